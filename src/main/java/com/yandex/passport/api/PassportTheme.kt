/*
 * The visual themes; themeResId maps each to a bottom-sheet style.
 */
package com.yandex.passport.api

enum class PassportTheme {
    LIGHT,
    DARK
}

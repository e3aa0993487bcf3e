package common.base.display.res

import android.content.Context
import com.yandex.passport.R
import com.yandex.passport.api.PassportTheme

/**
 * The style for a theme; the context is the one the style will be applied to.
 */
@Suppress("UNUSED_PARAMETER")
fun themeResId(theme: PassportTheme, context: Context): Int = when (theme) {
    PassportTheme.LIGHT -> R.style.Passport_BottomSheet_Light
    PassportTheme.DARK -> R.style.Passport_BottomSheet_Dark
}

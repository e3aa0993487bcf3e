package com.yandex.passport.internal.ui

import androidx.fragment.app.FragmentActivity

/**
 * The base of the account library's activities.
 */
open class BaseActivity : FragmentActivity()

/*
 * Shows a dialog fragment chosen by intent extras. onCreate applies the theme from the extras,
 * then builds the dialog with the chosen DialogType's factory, passing the whole extras bundle as
 * its arguments, and shows it under TAG.
 */
package com.yandex.passport.internal.ui.base

import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.yandex.passport.api.PassportTheme
import com.yandex.passport.internal.ui.BaseActivity
import com.yandex.passport.internal.ui.domik.openwith.OpenWithFragment
import common.base.display.res.themeResId

/**
 * Activity for fragments that uses in BottomSheetDialogFragment
 */
internal class BottomSheetActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are required: with none, `!!` throws and the activity fails to start.
        val bundle = intent.extras!!
        setTheme(themeResId(
            bundle.getSerializable("extra_theme") as PassportTheme,
            this
        ))

        // Runs only on first creation, because after recreation the fragment manager restores the
        // dialog itself, so showing it again would add a duplicate.
        if (savedInstanceState == null) {
            val fragmentFactory = (bundle.getSerializable("extra_dialog_type") as DialogType).fragmentFactory
            fragmentFactory(bundle).show(supportFragmentManager, TAG)
        }
    }

    /**
     * Each type pairs with a factory that turns the extras bundle into its dialog's arguments.
     */
    enum class DialogType(val fragmentFactory: (Bundle) -> DialogFragment) {
        OPEN_WITH({ arguments ->
            OpenWithFragment().apply {
                setArguments(arguments)
            }
        })
    }

    companion object {
        val TAG: String = BottomSheetActivity::class.java.canonicalName
    }
}

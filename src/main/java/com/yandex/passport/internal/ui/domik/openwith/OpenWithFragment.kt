/*
 * Shows a dialog listing the apps that handle a view intent for the KEY_URL argument and, when one
 * is picked, starts that exact activity. The intent is rebuilt from the arguments each time.
 * Dismissing the dialog, whether by a pick or otherwise, finishes the host activity.
 */
package com.yandex.passport.internal.ui.domik.openwith

import android.app.AlertDialog
import android.app.Dialog
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.yandex.passport.R

/**
 * Lists the apps that can open the link in its arguments and starts the one chosen. The host
 * activity finishes when the dialog goes.
 */
internal class OpenWithFragment : DialogFragment() {

    private fun viewIntent() = Intent(Intent.ACTION_VIEW, Uri.parse(requireArguments().getString(KEY_URL)))

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val packageManager = requireContext().packageManager
        // With flags 0 the list is not limited to the default category; if no app matches, the
        // dialog shows no items.
        val apps = packageManager.queryIntentActivities(viewIntent(), 0)
        val labels = apps.map { it.loadLabel(packageManager) }.toTypedArray()
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.passport_open_with_title)
            .setItems(labels) { _, which ->
                val activityInfo = apps[which].activityInfo
                startActivity(viewIntent().setComponent(ComponentName(activityInfo.packageName, activityInfo.name)))
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        activity?.finish()
    }

    companion object {
        const val KEY_URL = "extra_url"
    }
}

package com.yandex.passport.internal.ui.suspicious

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.yandex.passport.R

/**
 * Tells the user that a suspicious sign-in to their account happened, with the details that its
 * arguments carry, and closes the screen on the button.
 */
class SuspiciousEnterFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.passport_fragment_suspicious_enter, container, false)
        val arguments = requireArguments()
        view.requireViewById<TextView>(R.id.text_details).text =
            arguments.keySet().sorted().joinToString("\n") { "$it: ${arguments.get(it)}" }
        view.requireViewById<View>(R.id.button_close).setOnClickListener { requireActivity().finish() }
        return view
    }
}

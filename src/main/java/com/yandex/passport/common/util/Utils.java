package com.yandex.passport.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * The project's own small helpers.
 */
public class Utils {

    /** An empty string becomes null. */
    public static String emptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** Tints the progress bar's spinner with the colour. */
    public static void tintProgressBar(Context context, ProgressBar progressBar, int colorRes) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }
}

package c.b.d.r;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

/**
 * The project's own helpers, under the short names its files call.
 */
public class a {

    /** An empty string becomes null. */
    public static String k0(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** Tints the progress bar's spinner with the colour. */
    public static void o(Context context, ProgressBar progressBar, int colorRes) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(ContextCompat.getColor(context, colorRes)));
    }
}

/*
 * Hosts a single SuspiciousEnterFragment in a portrait, full-window activity. On first creation,
 * the intent's extras are handed to the fragment as its arguments. After a recreation, the
 * fragment manager restores the fragment instead.
 */
package com.yandex.passport.internal.ui.suspicious;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yandex.passport.R;
import com.yandex.passport.internal.ui.BaseActivity;

import java.util.Objects;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class SuspiciousEnterActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation request can throw IllegalStateException on some Android versions, for
        // example for non-opaque activities. The exception is swallowed so the screen still opens
        // in whatever orientation the system allows.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_suspicious_enter_activity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // This runs only on the first creation. After a recreation the fragment manager restores
        // the existing fragment, and adding another would stack a duplicate in the container.
        if (savedInstanceState == null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            Bundle extras = getIntent().getExtras();
            // The fragment needs these arguments, so a launch without extras fails here with a
            // NullPointerException.
            Objects.requireNonNull(extras);
            Fragment fragment = new SuspiciousEnterFragment();
            fragment.setArguments(extras);
            transaction.add(R.id.container, fragment, null);
            transaction.commit();
        }
    }
}

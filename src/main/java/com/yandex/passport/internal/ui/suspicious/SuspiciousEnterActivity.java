package com.yandex.passport.internal.ui.suspicious;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;

import com.yandex.passport.R;
import com.yandex.passport.internal.ui.BaseActivity;

import java.util.Objects;

import l.p.b.c0;
import l.p.b.q_2;

/**
 * Hosts SuspiciousEnterFragment, built from this activity's intent extras.
 */
public class SuspiciousEnterActivity extends BaseActivity {

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getRequestedOrientation();
        // The portrait lock is best-effort: if the platform throws IllegalStateException, the
        // activity opens in its current orientation.
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (IllegalStateException e) {
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passport_suspicious_enter_activity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        // Only on first creation; after recreation the fragment manager restores the fragment, so
        // adding it again would duplicate it.
        if (savedInstanceState == null) {
            c0 fm = getSupportFragmentManager();
            l.p.b.d t = new l.p.b.d(fm);
            Bundle extras = getIntent().getExtras();
            // Extras are required; starting without any throws NullPointerException here.
            Objects.requireNonNull(extras);
            q_2 fragment = new SuspiciousEnterFragment();
            fragment.B0(extras);
            t.g(R.id.container, fragment, null);
            t.d();
        }
    }
}

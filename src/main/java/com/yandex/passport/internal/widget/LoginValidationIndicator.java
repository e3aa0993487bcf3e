/*
 * Shows a login's validation status as one of three stacked child views: a valid icon, an error
 * icon or a progress spinner. INDETERMINATE shows nothing. The views are built once, hidden, and
 * looked up by state through a map. animateToState cross-fades and slides the outgoing view up
 * while the incoming view rises from below. It records the new state in currentState.
 */
package com.yandex.passport.internal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yandex.passport.R;
import com.yandex.passport.common.util.Utils;

import java.util.Map;

import androidx.core.content.res.ResourcesCompat;

public class LoginValidationIndicator extends FrameLayout {
    public enum ValidationState {
        INDETERMINATE,
        PROGRESS,
        VALID,
        INVALID
    }

    /**
     * Records the state most recently animated to. animateToState does not read it, so callers
     * must pass the old state themselves.
     */
    public ValidationState currentState = ValidationState.INDETERMINATE;
    public final ImageView validIcon;
    public final ImageView errorIcon;
    public final ProgressBar progressBar;
    /**
     * Maps each state to its view. INDETERMINATE maps to null, which animateToState treats as "no
     * view to animate".
     */
    public Map<ValidationState, View> stateViews = new androidx.collection.ArrayMap<>();

    public LoginValidationIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        validIcon = new ImageView(getContext());
        validIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.passport_ic_login_validation_ok, getContext().getTheme()));
        validIcon.setVisibility(View.GONE);
        addView(validIcon);

        errorIcon = new ImageView(getContext());
        errorIcon.setImageDrawable(ResourcesCompat.getDrawable(getResources(),
                R.drawable.passport_ic_login_validation_error, getContext().getTheme()));
        errorIcon.setVisibility(View.GONE);
        addView(errorIcon);

        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        Utils.tintProgressBar(getContext(), progressBar,
                R.color.passport_login_validation_progress_bar);
        addView(progressBar);

        stateViews.put(ValidationState.INDETERMINATE, null);
        stateViews.put(ValidationState.VALID, validIcon);
        stateViews.put(ValidationState.INVALID, errorIcon);
        stateViews.put(ValidationState.PROGRESS, progressBar);

        // Children are translated by a full height during transitions. Turning off clipping keeps
        // them drawn while they are outside the frame's bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * If oldState does not match what is actually shown, the wrong view fades out. The outgoing
     * view is only faded to alpha 0, never set back to GONE.
     */
    public final void animateToState(ValidationState oldState, ValidationState newState) {
        // When the states are equal, it returns early and currentState is left unchanged.
        if (oldState == newState)
            return;

        currentState = newState;
        View oldView = stateViews.get(oldState);
        View newView = stateViews.get(newState);
        if (oldView != null) {
            oldView.animate().setDuration(150).alpha(0F).start();
            // With a measured height of 40 px, the outgoing view moves from 0 to -40 over 150 ms.
            oldView.animate().setDuration(150).translationY(-getMeasuredHeight()).start();
        }
        if (newView != null) {
            // Alpha is zeroed before the view becomes visible so it does not flash at full
            // opacity.
            newView.setAlpha(0F);
            newView.setVisibility(View.VISIBLE);
            newView.animate().setDuration(150).alpha(1F).start();
            // The incoming view starts one height below, for example at +40 for 40 px, and slides
            // up to 0.
            newView.setTranslationY(getMeasuredHeight());
            newView.animate().setDuration(150).translationY(0F).start();
        }
    }
}

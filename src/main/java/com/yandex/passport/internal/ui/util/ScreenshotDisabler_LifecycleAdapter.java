/*
 * Forwards lifecycle events to a ScreenshotDisabler. Only ON_CREATE and ON_DESTROY reach the
 * receiver, through its onCreate and onDestroy. The adapter is stateless apart from the receiver
 * it wraps.
 */
package com.yandex.passport.internal.ui.util;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for ScreenshotDisabler.
 *
 */
public class ScreenshotDisabler_LifecycleAdapter implements androidx.lifecycle.GeneratedAdapter {
    /**
     * The object whose lifecycle methods are invoked. It is fixed at construction.
     */
    public final ScreenshotDisabler mReceiver;

    public ScreenshotDisabler_LifecycleAdapter(ScreenshotDisabler receiver) {
        mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, androidx.lifecycle.Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        // The receiver has no handlers for the "any event" pass, so that pass does nothing. The
        // specific event is delivered in the separate call where onAny is false.
        if (onAny) {
            return;
        }
        if (event == androidx.lifecycle.Lifecycle.Event.ON_CREATE) {
            // Without a logger the receiver is always called; with one, only when
            // logger.approveCall accepts the method name.
            if (!hasLogger || logger.approveCall("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        // Other events, such as ON_START or ON_PAUSE, fall through without any call.
        if (event == androidx.lifecycle.Lifecycle.Event.ON_DESTROY) {
            if (!hasLogger || logger.approveCall("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}

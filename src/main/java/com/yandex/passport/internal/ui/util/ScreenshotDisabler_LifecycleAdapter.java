package com.yandex.passport.internal.ui.util;

import l.r.p_2;
import l.r.v_2;

/**
 * Adapter for ScreenshotDisabler.
 *
 */
public class ScreenshotDisabler_LifecycleAdapter implements l.r.h {
    public final ScreenshotDisabler mReceiver;

    public ScreenshotDisabler_LifecycleAdapter(ScreenshotDisabler receiver) {
        mReceiver = receiver;
    }

    @Override
    public void a(p_2 owner, l.r.j_2.a event, boolean onAny, v_2 logger) {
        boolean hasLogger = logger != null;
        // onAny dispatch is ignored; only ON_CREATE and ON_DESTROY reach the receiver.
        if (onAny) {
            return;
        }
        if (event == l.r.j_2.a.ON_CREATE) {
            // Without a logger the receiver is always called; with one, only when logger.a accepts
            // the method name.
            if (!hasLogger || logger.a("onCreate", 1)) {
                mReceiver.onCreate();
            }
            return;
        }
        if (event == l.r.j_2.a.ON_DESTROY) {
            if (!hasLogger || logger.a("onDestroy", 1)) {
                mReceiver.onDestroy();
            }
            return;
        }
    }
}

// Stand-in for the PiracyChecker licence-check library. This stand-in ALWAYS REFUSES: it checks
// nothing, makes no key, and start() answers the callback with NOT_LICENSED; nothing passes it.
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.javiersantos.piracychecker.enums.PiracyCheckerCallback;
import com.github.javiersantos.piracychecker.enums.PiracyCheckerError;

public class PiracyChecker {
    private PiracyCheckerCallback callback;

    public PiracyChecker(Context context) {
    }

    public PiracyChecker a(String licenceKey) {
        return this;
    }

    public PiracyChecker a() {
        return this;
    }

    public PiracyChecker a(PiracyCheckerCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Always posts NOT_LICENSED; PiracyChecker's start() instead runs its checks and calls allow
     * when they pass.
     */
    public void b() {
        final PiracyCheckerCallback refused = callback;
        if (refused != null) {
            new Handler(Looper.getMainLooper()).post(() -> refused.a(PiracyCheckerError.NOT_LICENSED, null));
        }
    }
}

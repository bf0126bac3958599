// Stand-in for the OneSignal SDK (push service): init does nothing; permission observers are kept.
package com.onesignal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class OneSignal {
    static final List<OSPermissionObserver> observers = new ArrayList<>();

    public enum OSInFocusDisplayOption { None, Notification }

    public static Builder a(Context context) {
        return new Builder();
    }

    /**
     * Kept but never notified here; OneSignal calls its permission observers when the permission
     * changes.
     */
    public static void a(OSPermissionObserver observer) {
        observers.add(observer);
    }

    public static final class Builder {
        public Builder a(boolean flag) {
            return this;
        }

        public Builder b(boolean flag) {
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public void a() {
        }
    }
}

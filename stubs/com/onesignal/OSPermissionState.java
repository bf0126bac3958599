// Stand-in for the OneSignal SDK (push service): a notification permission state; b() = enabled.
package com.onesignal;

public class OSPermissionState {
    private final boolean enabled;

    public OSPermissionState(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean b() {
        return enabled;
    }
}

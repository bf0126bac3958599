// Stand-in for the OneSignal SDK (push service): a change of the notification permission;
// a() is the new state, b() the old one.
package com.onesignal;

public class OSPermissionStateChanges {
    private final OSPermissionState from;
    private final OSPermissionState to;

    public OSPermissionStateChanges(OSPermissionState from, OSPermissionState to) {
        this.from = from;
        this.to = to;
    }

    public OSPermissionState a() {
        return to;
    }

    public OSPermissionState b() {
        return from;
    }
}

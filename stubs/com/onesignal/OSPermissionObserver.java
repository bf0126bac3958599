// Stand-in for the OneSignal SDK (push service): observer of the notification permission.
package com.onesignal;

public interface OSPermissionObserver {
    void onOSPermissionChanged(OSPermissionStateChanges stateChanges);
}

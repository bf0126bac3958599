// Stand-in for the TedPermission library (small replacement), obfuscated name: the builder.
// a() calls the listener when every permission is held, else asks the activity for them; the
// rationale/denied/button texts are accepted and not shown.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class d_2 {
    private final Context context;
    private a_2 listener;
    private String[] permissions = new String[0];

    public d_2(Context context) {
        this.context = context;
    }

    public d_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public d_2 a(String rationale) {
        return this;
    }

    public d_2 b(String deniedMessage) {
        return this;
    }

    public d_2 c(String text) {
        return this;
    }

    public d_2 d(String text) {
        return this;
    }

    public d_2 e(String text) {
        return this;
    }

    public d_2 a(boolean flag) {
        return this;
    }

    public d_2 a(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void a() {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ((Activity) context).requestPermissions(permissions, 1);
                return;
            }
        }
        if (listener != null) {
            listener.a();
        }
    }
}

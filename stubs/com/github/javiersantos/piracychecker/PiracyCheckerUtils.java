// Stand-in for the PiracyChecker licence-check library: reads the app's signing certificate.
package com.github.javiersantos.piracychecker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public final class PiracyCheckerUtils {

    /** Base64 of the SHA-1 of the app's first signature; "" when there is none. */
    public static String a(Context context) {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            return Base64.encodeToString(sha1, Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}

// Stand-in for the Vitamio video library's logger: hands on to android.util.Log.
package io.vov.vitamio.utils;

public final class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}

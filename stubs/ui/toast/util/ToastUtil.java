// Stand-in for a styled-toast library (small replacement): each call gives a plain Toast with the
// message; the icon flag is accepted and ignored.
package ui.toast.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Callers must still call show() on the returned Toast; the duration goes straight to
 * Toast.makeText, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public final class ToastUtil {
    public static Toast makeToast(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast makeToast(Context context, CharSequence message, int duration, boolean withIcon) {
        return makeToast(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration, boolean withIcon) {
        return makeToast(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration, boolean withIcon) {
        return makeToast(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration, boolean withIcon) {
        return makeToast(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return makeToast(context, message, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return makeToast(context, message, duration);
    }
}

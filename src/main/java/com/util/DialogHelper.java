/*
 * Shows a one-button alert dialog built from the given text.
 */
package com.util;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public class DialogHelper {

    /**
     * Shows a message with an OK button; status picks an info (true) or warning (false) icon.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The boxed Boolean allows null, which leaves the dialog without an icon.
        if (status != null) {
            builder.setIcon(status ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        }
        // A null listener means OK only dismisses the dialog.
        builder.setPositiveButton("OK", null);
        builder.show();
    }
}

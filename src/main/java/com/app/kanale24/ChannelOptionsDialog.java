/*
 * Builds and shows a title-less dialog for one channel. Its buttons open the EPG dialog, go to
 * Settings, share a store link, close, or open ReportChannelActivity filled in with the channel's
 * details, and each closes the dialog after acting. Everything is created on each call and nothing
 * is kept between calls; the arguments are used only inside the click handlers.
 */
package com.app.kanale24;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Handles the long-click dialog for a channel.
 * Shows: EPG, change player, share, close, report buttons.
 */
public class ChannelOptionsDialog {

    /**
     * The parameters are final because the anonymous click listeners capture them. itemId is
     * turned into a String only when the report intent is built.
     */
    public static void showChannelOptionsDialog(final Activity activity,
                                                 final String channelName,
                                                 final int itemId,
                                                 final String imageUrl,
                                                 final String playbackUrl) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must contain every id looked up below. A missing one gives null from
        // findViewById, and the following setText or setOnClickListener throws.
        dialog.setContentView(R.layout.longerclicked);
        // Being cancelable, Back or an outside touch closes the dialog without running any button
        // action.
        dialog.setCancelable(true);

        new PreferenceStore(activity);

        // Set the dialog title
        TextView onClick = (TextView) dialog
                .findViewById(R.id.txt_view_onClick);
        onClick.setText("Zgjidhni Funksionin Për Kanalin: " + channelName);

        // Get references to buttons
        Button hapEpgKanal = (Button) dialog.findViewById(R.id.hapepg);
        Button ndryshoplayerbut = (Button) dialog
                .findViewById(R.id.ndryshoplayerbut);
        Button shperndajebuton = (Button) dialog
                .findViewById(R.id.shperndajebuton);
        Button mbylledialogview = (Button) dialog
                .findViewById(R.id.mbyllekrejt);
        Button raportokanal = (Button) dialog
                .findViewById(R.id.raportokanal);

        // EPG button
        hapEpgKanal.setText("Hape EPG Për Kanalin: " + channelName);
        hapEpgKanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EPG dialog is given the activity, not this dialog, so dismissing this one
                // right after does not close it.
                EpgDialog.showEpgDialog(activity, channelName);
                dialog.dismiss();
            }
        });

        // Change player button
        ndryshoplayerbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, Settings.class);
                activity.startActivity(i);
                dialog.dismiss();
            }
        });

        // Share button
        shperndajebuton.setText("Shpërndani Kanale24 :)");
        shperndajebuton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package name is read at run time, so the shared store link always names the
                // package that is actually running.
                String packageName = activity.getPackageName();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent
                        .putExtra(
                                Intent.EXTRA_TEXT,
                                "Shiko Filma & Seriale & Shqip Tv Live Me Një App Te Vetëm\nKanale24 Permbledh Të Gjita Programet Shqiptare Per #ShqipTv Ne Nje Te Vetem\n\nShkarko Tani: https://play.google.com/store/apps/details?id="
                                        + packageName);
                sendIntent.setType("text/plain");
                activity.startActivity(Intent.createChooser(sendIntent,
                        "Shpërndaje Duke Përdorur..."));
                dialog.dismiss();
            }
        });

        // Close button
        mbylledialogview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Report button
        raportokanal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Timestamp with a two-digit year and a 24-hour clock, formatted in the device's
                // default locale and time zone when the button is pressed.
                DateFormat dateFormat = new SimpleDateFormat(
                        "dd-MM-yy HH:mm:ss");
                Date date = new Date();

                Intent i = new Intent(activity,
                        ReportChannelActivity.class);
                // ReportChannelActivity receives these extras under these exact keys. DESC is
                // empty, and MERRIP carries only its label with nothing appended.
                i.putExtra("ID", String.valueOf(itemId));
                i.putExtra("NAME", channelName);
                i.putExtra("DESC", "");
                i.putExtra("IMAGE", imageUrl);
                i.putExtra("server", playbackUrl);
                i.putExtra("CHNAME", " Kanali: " + channelName);
                i.putExtra("Raportimi",
                        " ~~~ Raportimi:   ");
                i.putExtra("MERRIP", " ~~~ IP:     ");
                i.putExtra("ORA", " ~~~ Koha:     "
                        + dateFormat.format(date));
                activity.startActivity(i);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}

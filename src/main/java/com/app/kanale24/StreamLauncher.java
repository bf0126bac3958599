/*
 * Routes a channel the user picked to an in-app playback screen or to an external video player
 * app. Four static entry points each serve one server group and read that group's player choice
 * from its own private preferences file. Each one fills in a user agent or token, works out a
 * player label and a link-type label, and then branches on the channel type. "web" hands the raw
 * inputs to brkan, a few fixed types always use one player, and every other type dispatches on the
 * stored player choice. External players are started by explicit component name; when that fails
 * and the package is missing, a dialog offers a store page or the Settings screen. Every entry
 * point overwrites the static Constants.deviceId, so it holds the tag of the most recent launch.
 */
package com.app.kanale24;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.AnalyticsEvent;
import com.common.Constants;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.storage.prefs.PreferenceStore;

/**
 * Holds only static launch helpers and keeps no state of its own. The only effects beyond the
 * started activities are the write to Constants.deviceId and the analytics and log calls.
 */
public class StreamLauncher {
    /**
     * Launches one channel using the player choice stored under key "albtvserver_player" in the
     * preferences file of the same name. useragent_vecant may be empty but not null, because its
     * length is read before anything is launched. referurl reaches only the "web" route. Nothing
     * is returned; playback happens in whichever activity gets started, and a failed external
     * start ends either silently or in the install dialog.
     */
    public static void playAlbtvServer(final Activity activity, String channelType, String channelUrl,
                                       String titleName, String useragent_vecant, String referurl) {
        // Wraps the app-wide preferences. Here it is read only for the user-agent keys, and only
        // when the caller passes an empty user agent.
        PreferenceStore preferenceStore =
                new PreferenceStore(activity);
        // This private file holds only this server group's player choice. Every read below passes
        // the default "", so a choice that was never saved behaves exactly like an empty one and
        // never as null.
        SharedPreferences sharedPreferences = activity.getSharedPreferences
                ("albtvserver_player", Context.MODE_PRIVATE);
        // Written before any branch, so the tag changes even when nothing is launched, for example
        // when the stored choice is an unrecognised value.
        Constants.deviceId = "albtvapi";
        // Stays "" unless channelUrl matches one of the three host checks below. Only the "web"
        // route forwards it, so on every other route it has no effect.
        String linktype = "";
        // One event per call, logged before routing, so a launch that later fails or shows the
        // install dialog is still counted.
        AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("Kanali: " + titleName + " Server StreamHub " +
                "Web"));
        // Logs every input in one error-level entry. The user agent logged is the caller's value,
        // taken before the fallback below can replace an empty one.
        Log.e("ALLDATA_StreamHubWeb: ", "channel_type: " + channelType + "\nreferurl: " + referurl + "\n" +
                "ChannelUrl: " + channelUrl + "\ntitlename: " + titleName + "\nuseragent_vecant: " + useragent_vecant);


        // An empty user agent is replaced from the stored preferences. The generated agent is used
        // when the flag key holds "aktiv"; otherwise the app's default agent key is used. A
        // non-empty argument is kept as passed, and a null argument throws NullPointerException
        // here.
        if (useragent_vecant.length() == 0) {

            if (preferenceStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {
                useragent_vecant = preferenceStore.getString("useragentgjeneruar");

            } else {

                useragent_vecant = preferenceStore.getString("useragentalbtv");

            }

        }

        // Turns the stored choice into a label that only the "web" route uses. An empty or unset
        // choice gives the same label as the intent-based external player. "xmtv" and "albtv" map
        // to themselves, and any other value leaves player as "". For example, a stored "foo"
        // gives "".
        String player = "";
        if (sharedPreferences.getString("albtvserver_player", "").isEmpty() || sharedPreferences.getString("albtvserver_player", "").equals("mxplayer")) {

            player = "mxplayer";

        } else if (sharedPreferences.getString("albtvserver_player", "").equals("xmtv")) {

            player = "xmtv";

        } else if (sharedPreferences.getString("albtvserver_player", "").equals("albtv")) {

            player = "albtv";

        }

        // The host checks run in order and the first match wins, so a URL containing two markers
        // gets the earlier label. contains() matches anywhere in the string, including query text.
        if (channelUrl.contains("http://widestream.io")) {

            linktype = "widestream";

        } else if (channelUrl.contains("abcast.net")) {

            linktype = "abcast";

        } else if (channelUrl.contains("albanian.tv")) {

            linktype = "albanian";

        }


        // Every channel type except "web" is played inside this block. The "web" route at the
        // bottom does no player dispatch of its own.
        if (!channelType.equals("web")) {
            // This first fixed channel type always uses the external path-bundle player, whatever
            // the stored choice. The URL goes in unchanged and no user agent is attached.
            if (channelType.equals("wuffy")) {
                // The bundle carries the path, a display name and three true flags. The two ad
                // keys hold an empty zone and zero time; the later player-choice route with the
                // same player does not set them.
                Bundle args = new Bundle();

                args.putString("path", channelUrl);
                args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                args.putBoolean("HiddenMode", true);
                args.putBoolean("NoExitPrompt", true);
                args.putBoolean("HideBufferLine", true);

                args.putString("adszone", "");
                args.putInt("adstime", 0);


                // setClassName pins one activity in one package, so no chooser appears.
                // startActivityForResult throws ActivityNotFoundException when that component
                // cannot be found, and the catch below handles it. Request code 100 is what the
                // calling activity's result callback would receive.
                try {
                    Intent intent = new Intent();
                    intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                    intent.putExtras(args);
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException anfe) {
                    // The package check splits the failure into two cases. If the package exists
                    // but the activity still could not be started, nothing more happens. Only a
                    // missing package leads to the install dialog.
                    boolean exst = isPackageInstalled("co.wuffy.player", activity);
                    if (exst) {


                    } else {

                        try {
                            // Builds and shows the dialog in a single expression from the
                            // styled-dialog library, so no reference to it is kept. The first
                            // callback passed opens this player's store listing; the second opens
                            // the app's Settings screen so another player can be chosen.
                            new MaterialStyledDialog.Builder(activity)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            // The store app opens the page; without one, the catch
                                            // opens it on the web.
                                            try {
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=co.wuffy.player")
                                                ));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                ));
                                            }

                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            // Opens Settings with no extras and without finishing
                                            // the current activity, so returning goes back to the
                                            // screen that tried to play.
                                            Intent intent = new Intent(activity, Settings.class);
                                            activity.startActivity(intent);

                                        }
                                    }).a().show();

                        } catch (android.content.ActivityNotFoundException dialogError) {
                            // Only ActivityNotFoundException thrown while building or showing the
                            // dialog is caught and printed. Any other exception from the dialog
                            // propagates to the caller.
                            dialogError.printStackTrace();
                        }
                    }
                }

            } else if (channelType.equals("albaniantv")) {
                // This channel type is always played in the in-app TvPlay screen, whatever player
                // is stored. The short toast tells the user before the switch happens.
                Toast.makeText(activity, "Ky Kanal Hapet Vetem Me StreamHub Player", Toast.LENGTH_SHORT).show();

                // TvPlay receives the URL and the resolved user agent, meaning the caller's value
                // or, when that was empty, the stored fallback chosen above.
                Intent intent = new Intent(activity, TvPlay.class);
                intent.putExtra("url", channelUrl);
                intent.putExtra("useragent", useragent_vecant);
                activity.startActivity(intent);

            } else {
                // The four checks below are separate ifs, but each compares the same stored string
                // to a different value: "albtv", empty, the intent-player value and "xmtv". So at
                // most one of them launches. Any other stored value launches nothing on this route
                // and shows no message.
                if (sharedPreferences.getString("albtvserver_player", "").equals
                        ("albtv")) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                // An unset or empty choice defaults to TvPlay on this route. For the same empty
                // value, the player label computed above reports the intent-based external player,
                // which only the "web" route sees.
                if (sharedPreferences.getString
                        ("albtvserver_player", "").isEmpty()) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                if (sharedPreferences.getString
                        ("albtvserver_player", "").equals("mxplayer")) {

                    // Builds a generic VIEW intent with a video MIME type. It is pinned below to
                    // one package and activity, so only that app can receive it.
                    Uri location = Uri.parse(channelUrl);
                    Intent mpIntent = new Intent(Intent.ACTION_VIEW);
                    mpIntent.setDataAndType(location, "video/*");

                    // The start position, decode mode, result request and zoom travel as extras.
                    // decode_mode is cast to byte, so the receiver gets a byte extra and not an
                    // int one.
                    mpIntent.putExtra("position", 0);
                    mpIntent.putExtra("decode_mode", (byte) 2);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("video_zoom", 0);
                    // The headers extra is a string array whose first element is the full
                    // User-Agent header line ending in CRLF. It is built from the resolved
                    // useragent_vecant.
                    mpIntent.putExtra("headers", new String[]{
                            "User-Agent:" + useragent_vecant + "\r\n"
                            , ""
                            , "Extra-Header"
                            , "911"
                    });
                    // The title is a fixed prefix, the channel title and a fixed suffix, the same
                    // text the path-bundle player gets as "name".
                    mpIntent.putExtra("title", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    mpIntent.putExtra("secure_uri", true);


                    // setPackage and setClassName name the same package. Request code 0 separates
                    // this launch from the path-bundle player's 100 in any result handler.
                    try {
                        mpIntent.setPackage("com.mxtech.videoplayer.ad");
                        mpIntent.setClassName("com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        activity.startActivityForResult(mpIntent, 0);


                    } catch (ActivityNotFoundException e) {
                        // Handled the same way as the path-bundle player: installed but not
                        // started does nothing, while a missing package shows the dialog that
                        // points to this player's store listing.
                        boolean exst = isPackageInstalled("com.mxtech.videoplayer.ad", activity);
                        if (exst) {


                        } else {

                            try {
                                // This is the same dialog text and layout as the other
                                // missing-player cases. Only the package id in both store URIs
                                // differs.
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                // The market URI is tried first. The catch takes any
                                                // Exception, not only a missing handler, and retries
                                                // with the Play Store web listing URL.
                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                // The second callback reopens Settings, where the
                                                // stored choice for this server group can be changed
                                                // before trying again.
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException anfe) {
                                // As with the other dialogs, only a missing-activity error during
                                // build or show is printed; anything else escapes.
                                anfe.printStackTrace();
                            }
                        }
                    }
                }

                // This player choice reuses the path-bundle player, with the user agent placed
                // inside the path after a space. For URL U and agent A the path is "U
                // user-agent=A"; an empty agent still leaves the "user-agent=" suffix in place.
                if (sharedPreferences.getString("albtvserver_player", "").equals
                        ("xmtv")) {
                    String pathlink = channelUrl + " user-agent=" + useragent_vecant;

                    // Unlike the fixed channel type route, no ad keys are put here; the name and
                    // the three flags match it.
                    Bundle args = new Bundle();

                    args.putString("path", pathlink);
                    args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    args.putBoolean("HiddenMode", true);
                    args.putBoolean("NoExitPrompt", true);
                    args.putBoolean("HideBufferLine", true);

                    // Same component and request code 100 as the fixed channel type route, so a
                    // result handler cannot tell the two launches apart by code.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                        intent.putExtras(args);
                        activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException anfe) {
                        // A missing package shows the install-or-change dialog; an installed
                        // package that still failed to start is left without a message.
                        boolean exst = isPackageInstalled("co.wuffy.player", activity);
                        if (exst) {


                        } else {

                            try {
                                // The first callback opens the same store listing as the fixed
                                // channel type route, because both routes target the same package.
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=co.wuffy.player")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException dialogError) {
                                // Printed and swallowed; the caller returns normally even when
                                // neither the player nor the dialog could be shown.
                                dialogError.printStackTrace();
                            }
                        }
                    }
                }

            }
        } else {
            // The "web" route hands the title, the raw URL, the derived player label, the link
            // type and the referrer to brkan. No user agent is sent, so the fallback computed
            // above does not reach this route.
            Intent intent = new Intent(activity, brkan.class);
            intent.putExtra("titlename", titleName);
            intent.putExtra("url", channelUrl);
            intent.putExtra("player", player);
            intent.putExtra("linktype", linktype);
            intent.putExtra("refer", referurl);
            activity.startActivity(intent);
        }
    }


    /**
     * Reports whether the package manager knows the package. getPackageInfo with flags 0 returns
     * for an installed package and throws NameNotFoundException otherwise, which maps to false. It
     * is called only after a launch has failed, to choose between doing nothing and showing the
     * install dialog.
     */
    private static boolean isPackageInstalled(String packagename, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Same flow as playAlbtvServer, but the choice is read under "tibo_player" and a different
     * device tag is written. It adds a second fixed channel type that, like "albaniantv", always
     * opens TvPlay. Inputs must be non-null, for the same length check reason.
     */
    public static void playTiboServer(Activity activity, String channelType, String channelUrl,
                                      String titleName, String useragent_vecant, String referurl) {
        // Used only for the user-agent fallback, exactly as in the other entry points.
        PreferenceStore preferenceStore =
                new PreferenceStore(activity);
        // Separate preferences file, so a player picked for this server group does not affect the
        // others even though the stored values are the same strings.
        SharedPreferences sharedPreferences = activity.getSharedPreferences
                ("tibo_player", Context.MODE_PRIVATE);
        // The event text leaves out the trailing word used by the first entry point, so the two
        // groups can be told apart in analytics. It is logged before the tag is written and before
        // routing.
        AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("Kanali: " + titleName + " Server StreamHub"));
        Constants.deviceId = "albtvtibo";

        // Logs the caller's inputs before the user-agent fallback, like the first entry point.
        Log.e("ALLDATA_StreamHub: ", "channel_type: " + channelType + "\nreferurl: " + referurl + "\n" +
                "ChannelUrl: " + channelUrl + "\ntitlename: " + titleName + "\nuseragent_vecant: " + useragent_vecant);

        String linktype = "";

        // Same fallback rule: an empty agent becomes the generated agent when the flag holds
        // "aktiv", and the app default otherwise.
        if (useragent_vecant.length() == 0) {

            if (preferenceStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {
                useragent_vecant = preferenceStore.getString("useragentgjeneruar");

            } else {

                useragent_vecant = preferenceStore.getString("useragentalbtv");

            }

        }

        // Label mapping identical to the first entry point, read from this group's key; unknown
        // values leave "".
        String player = "";
        if (sharedPreferences.getString("tibo_player", "").isEmpty() || sharedPreferences.getString("tibo_player", "").equals("mxplayer")) {

            player = "mxplayer";

        } else if (sharedPreferences.getString("tibo_player", "").equals("xmtv")) {

            player = "xmtv";

        } else if (sharedPreferences.getString("tibo_player", "").equals("albtv")) {

            player = "albtv";

        }

        // Same ordered host checks; the first match decides linktype.
        if (channelUrl.contains("http://widestream.io")) {

            linktype = "widestream";

        } else if (channelUrl.contains("abcast.net")) {

            linktype = "abcast";

        } else if (channelUrl.contains("albanian.tv")) {

            linktype = "albanian";

        }


        // Non-"web" types are handled here; "web" skips all player dispatch.
        if (!channelType.equals("web")) {
            // The fixed channel type starts the path-bundle player with the plain URL, the ad keys
            // and request code 100, ignoring the stored choice.
            if (channelType.equals("wuffy")) {
                Bundle args = new Bundle();

                args.putString("path", channelUrl);
                args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                args.putBoolean("HiddenMode", true);
                args.putBoolean("NoExitPrompt", true);
                args.putBoolean("HideBufferLine", true);

                args.putString("adszone", "");
                args.putInt("adstime", 0);


                try {
                    Intent intent = new Intent();
                    intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                    intent.putExtras(args);
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException anfe) {
                    boolean exst = isPackageInstalled("co.wuffy.player", activity);
                    if (exst) {


                    } else {

                        // Shown only when the target package is not installed at all.
                        try {
                            new MaterialStyledDialog.Builder(activity)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            try {
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=co.wuffy.player")
                                                ));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                ));
                                            }

                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intent intent = new Intent(activity, Settings.class);
                                            activity.startActivity(intent);

                                        }
                                    }).a().show();

                        } catch (android.content.ActivityNotFoundException dialogError) {
                            dialogError.printStackTrace();
                        }
                    }
                }

            } else if (channelType.equals("albaniantv")) {
                // Forced in-app route with a toast; the stored choice is ignored.
                Toast.makeText(activity, "Ky Kanal Hapet Vetem Me StreamHub Player", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(activity, TvPlay.class);
                intent.putExtra("url", channelUrl);
                intent.putExtra("useragent", useragent_vecant);
                activity.startActivity(intent);

            } else if (channelType.equals("geektv")) {
                // The second fixed channel type, found only in this entry point. It behaves
                // exactly like the one above it: toast, then TvPlay with URL and resolved agent.
                Toast.makeText(activity, "Ky Kanal Hapet Vetem Me StreamHub Player", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(activity, TvPlay.class);
                intent.putExtra("url", channelUrl);
                intent.putExtra("useragent", useragent_vecant);
                activity.startActivity(intent);

            } else {
                // Four exclusive checks on one stored string; at most one starts a player, and any
                // unrecognised value starts none.
                if (sharedPreferences.getString("tibo_player", "").equals
                        ("albtv")) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                // Empty or unset choice opens TvPlay, the in-app default for this route.
                if (sharedPreferences.getString
                        ("tibo_player", "").isEmpty()) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                // Intent-based external player, with the same extras and the same header-array
                // layout as the first entry point.
                if (sharedPreferences.getString
                        ("tibo_player", "").equals("mxplayer")) {

                    Uri location = Uri.parse(channelUrl);
                    Intent mpIntent = new Intent(Intent.ACTION_VIEW);
                    mpIntent.setDataAndType(location, "video/*");

                    mpIntent.putExtra("position", 0);
                    mpIntent.putExtra("decode_mode", (byte) 2);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("video_zoom", 0);
                    mpIntent.putExtra("headers", new String[]{
                            "User-Agent:" + useragent_vecant + "\r\n"
                            , ""
                            , "Extra-Header"
                            , "911"
                    });
                    mpIntent.putExtra("title", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    mpIntent.putExtra("secure_uri", true);


                    // Package and class pinned; request code 0.
                    try {
                        mpIntent.setPackage("com.mxtech.videoplayer.ad");
                        mpIntent.setClassName("com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        activity.startActivityForResult(mpIntent, 0);


                    } catch (ActivityNotFoundException e) {
                        // Install dialog only when the package is absent.
                        boolean exst = isPackageInstalled("com.mxtech.videoplayer.ad", activity);
                        if (exst) {


                        } else {

                            try {
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    }
                }

                // The path-bundle player choice appends the agent to the path string as "U
                // user-agent=A".
                if (sharedPreferences.getString("tibo_player", "").equals
                        ("xmtv")) {
                    // Built from the resolved agent, so an empty caller value is already replaced
                    // here when a stored fallback exists.
                    String pathlink = channelUrl + " user-agent=" + useragent_vecant;

                    Bundle args = new Bundle();

                    args.putString("path", pathlink);
                    args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    args.putBoolean("HiddenMode", true);
                    args.putBoolean("NoExitPrompt", true);
                    args.putBoolean("HideBufferLine", true);

                    // Request code 100 again, shared with the fixed channel type route.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                        intent.putExtras(args);
                        activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException anfe) {
                        boolean exst = isPackageInstalled("co.wuffy.player", activity);
                        if (exst) {


                        } else {

                            try {
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=co.wuffy.player")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException dialogError) {
                                dialogError.printStackTrace();
                            }
                        }
                    }
                }

            }
        } else {
            // Forwards the raw inputs and derived labels to brkan without any user agent.
            Intent intent = new Intent(activity, brkan.class);
            intent.putExtra("titlename", titleName);
            intent.putExtra("url", channelUrl);
            intent.putExtra("player", player);
            intent.putExtra("linktype", linktype);
            intent.putExtra("refer", referurl);
            activity.startActivity(intent);
        }
    }

    /**
     * Same flow as playAlbtvServer with the choice under "sport_player" and device tag "sport". No
     * analytics event is logged here, unlike the other three entry points. It has only one fixed
     * in-app channel type.
     */
    public static void playSportServer(Activity activity, String channelType, String channelUrl,
                                       String titleName, String useragent_vecant, String referurl) {
        // Read only when the caller's user agent is empty.
        PreferenceStore preferenceStore =
                new PreferenceStore(activity);
        // Private file holding only this group's player choice, default "".
        SharedPreferences sharedPreferences = activity.getSharedPreferences
                ("sport_player", Context.MODE_PRIVATE);
        // Set before routing, so it changes even if nothing is launched.
        Constants.deviceId = "sport";

        // A single error-level entry with all inputs, logged before the agent fallback.
        Log.e("ALLDATATIBO: ", "channel_type: " + channelType + "\nreferurl: " + referurl + "\n" +
                "ChannelUrl: " + channelUrl + "\ntitlename: " + titleName + "\nuseragent_vecant: " + useragent_vecant);

        String linktype = "";

        // Empty agent replaced by the generated or the default stored agent, chosen by the "aktiv"
        // flag; null throws here.
        if (useragent_vecant.length() == 0) {

            if (preferenceStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {
                useragent_vecant = preferenceStore.getString("useragentgjeneruar");

            } else {

                useragent_vecant = preferenceStore.getString("useragentalbtv");

            }

        }

        // Player label for the "web" route; an empty choice maps to the intent-player label.
        String player = "";
        if (sharedPreferences.getString("sport_player", "").isEmpty() || sharedPreferences.getString("sport_player", "").equals("mxplayer")) {

            player = "mxplayer";

        } else if (sharedPreferences.getString("sport_player", "").equals("xmtv")) {

            player = "xmtv";

        } else if (sharedPreferences.getString("sport_player", "").equals("albtv")) {

            player = "albtv";

        }

        // Ordered substring checks; the first hit sets linktype.
        if (channelUrl.contains("http://widestream.io")) {

            linktype = "widestream";

        } else if (channelUrl.contains("abcast.net")) {

            linktype = "abcast";

        } else if (channelUrl.contains("albanian.tv")) {

            linktype = "albanian";

        }


        if (!channelType.equals("web")) {
            // The fixed channel type always uses the path-bundle player with the unmodified URL
            // and the ad keys.
            if (channelType.equals("wuffy")) {
                Bundle args = new Bundle();

                args.putString("path", channelUrl);
                args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                args.putBoolean("HiddenMode", true);
                args.putBoolean("NoExitPrompt", true);
                args.putBoolean("HideBufferLine", true);

                args.putString("adszone", "");
                args.putInt("adstime", 0);


                // A missing component raises ActivityNotFoundException, which the catch turns into
                // a package check.
                try {
                    Intent intent = new Intent();
                    intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                    intent.putExtras(args);
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException anfe) {
                    boolean exst = isPackageInstalled("co.wuffy.player", activity);
                    if (exst) {


                    } else {

                        try {
                            new MaterialStyledDialog.Builder(activity)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            try {
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=co.wuffy.player")
                                                ));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                ));
                                            }

                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intent intent = new Intent(activity, Settings.class);
                                            activity.startActivity(intent);

                                        }
                                    }).a().show();

                        } catch (android.content.ActivityNotFoundException dialogError) {
                            dialogError.printStackTrace();
                        }
                    }
                }

            } else if (channelType.equals("albaniantv")) {
                // Always TvPlay for this type, whatever the stored choice.
                Toast.makeText(activity, "Ky Kanal Hapet Vetem Me StreamHub Player", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(activity, TvPlay.class);
                intent.putExtra("url", channelUrl);
                intent.putExtra("useragent", useragent_vecant);
                activity.startActivity(intent);

            } else {
                // The separate ifs compare one stored string against distinct values, so at most
                // one launch happens.
                if (sharedPreferences.getString("sport_player", "").equals
                        ("albtv")) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                // The empty choice lands on TvPlay.
                if (sharedPreferences.getString
                        ("sport_player", "").isEmpty()) {

                    Intent intent = new Intent(activity, TvPlay.class);
                    intent.putExtra("url", channelUrl);
                    intent.putExtra("useragent", useragent_vecant);
                    activity.startActivity(intent);

                }

                // Stored intent-player choice: a VIEW intent pinned to one package, carrying a
                // byte decode mode and the agent header array.
                if (sharedPreferences.getString
                        ("sport_player", "").equals("mxplayer")) {

                    Uri location = Uri.parse(channelUrl);
                    Intent mpIntent = new Intent(Intent.ACTION_VIEW);
                    mpIntent.setDataAndType(location, "video/*");

                    mpIntent.putExtra("position", 0);
                    mpIntent.putExtra("decode_mode", (byte) 2);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("return_result", true);
                    mpIntent.putExtra("video_zoom", 0);
                    mpIntent.putExtra("headers", new String[]{
                            "User-Agent:" + useragent_vecant + "\r\n"
                            , ""
                            , "Extra-Header"
                            , "911"
                    });
                    mpIntent.putExtra("title", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    mpIntent.putExtra("secure_uri", true);


                    // Request code 0 for this player, 100 for the path-bundle one.
                    try {
                        mpIntent.setPackage("com.mxtech.videoplayer.ad");
                        mpIntent.setClassName("com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        activity.startActivityForResult(mpIntent, 0);


                    } catch (ActivityNotFoundException e) {
                        // Installed but unstartable stays silent; missing shows the dialog.
                        boolean exst = isPackageInstalled("com.mxtech.videoplayer.ad", activity);
                        if (exst) {


                        } else {

                            try {
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=com.mxtech.videoplayer.ad")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException anfe) {
                                anfe.printStackTrace();
                            }
                        }
                    }
                }

                // The path-bundle player gets the agent inside the path string, after a space.
                if (sharedPreferences.getString("sport_player", "").equals
                        ("xmtv")) {
                    // For URL U and agent A this gives "U user-agent=A".
                    String pathlink = channelUrl + " user-agent=" + useragent_vecant;

                    Bundle args = new Bundle();

                    args.putString("path", pathlink);
                    args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    args.putBoolean("HiddenMode", true);
                    args.putBoolean("NoExitPrompt", true);
                    args.putBoolean("HideBufferLine", true);

                    try {
                        Intent intent = new Intent();
                        intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                        intent.putExtras(args);
                        activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException anfe) {
                        boolean exst = isPackageInstalled("co.wuffy.player", activity);
                        if (exst) {


                        } else {

                            try {
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=co.wuffy.player")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException dialogError) {
                                dialogError.printStackTrace();
                            }
                        }
                    }
                }

            }
        } else {
            // The "web" route passes the referrer along with the labels.
            Intent intent = new Intent(activity, brkan.class);
            intent.putExtra("titlename", titleName);
            intent.putExtra("url", channelUrl);
            intent.putExtra("player", player);
            intent.putExtra("linktype", linktype);
            intent.putExtra("refer", referurl);
            activity.startActivity(intent);
        }
    }

    /**
     * Token-based variant. Instead of a caller user agent and referrer it takes two tokens, and it
     * picks one token and one user agent from the stored platform value under "iosorandroid".
     * There is no caller agent, so no empty-agent fallback runs, and the "web" route sends no
     * referrer.
     */
    public static void playEliteHdServer(Activity activity, String channelType, String channelUrl,
                                         String titleName, String tokenios, String tokenandroid) {
        // Supplies the platform value, the agent keys and the generated-agent flag used below.
        PreferenceStore preferenceStore =
                new PreferenceStore(activity);
        // Private file with this group's player choice. Only empty, "xmtv" and "albtv" start
        // anything on the non-web, non-fixed route.
        SharedPreferences sharedPreferences = activity.getSharedPreferences
                ("elitehd_player", Context.MODE_PRIVATE);

        // Assigned only in the last else branch; for a given platform value at most one of the two
        // is non-empty.
        String useragent_ios;
        String useragent_android;
        // Stays "" when the platform is neither "ios" nor "android", so the in-app URLs then get
        // no token appended.
        String tokenka = "";
        String linktype = "";
        // Tag written before routing, like the other entry points.
        Constants.deviceId = "elitehd";
        // Logged once per call before any branch.
        AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("Kanali: " + titleName + " Server Elite HD"));

        // Same label mapping as elsewhere; it is used only by the "web" route.
        String player = "";
        if (sharedPreferences.getString("elitehd_player", "").isEmpty() || sharedPreferences.getString("elitehd_player", "").equals("mxplayer")) {

            player = "mxplayer";

        } else if (sharedPreferences.getString("elitehd_player", "").equals("xmtv")) {

            player = "xmtv";

        } else if (sharedPreferences.getString("elitehd_player", "").equals("albtv")) {

            player = "albtv";

        }

        // Ordered host checks for the "web" route's link type.
        if (channelUrl.contains("http://widestream.io")) {

            linktype = "widestream";

        } else if (channelUrl.contains("abcast.net")) {

            linktype = "abcast";

        } else if (channelUrl.contains("albanian.tv")) {

            linktype = "albanian";

        }


        if (!channelType.equals("web")) {
            // The fixed channel type uses the path-bundle player with the plain URL, with no token
            // and no agent.
            if (channelType.equals("wuffy")) {
                Bundle args = new Bundle();

                args.putString("path", channelUrl);
                args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                args.putBoolean("HiddenMode", true);
                args.putBoolean("NoExitPrompt", true);
                args.putBoolean("HideBufferLine", true);

                args.putString("adszone", "");
                args.putInt("adstime", 0);


                try {
                    Intent intent = new Intent();
                    intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                    intent.putExtras(args);
                    activity.startActivityForResult(intent, 100);
                } catch (ActivityNotFoundException anfe) {
                    // Dialog only when the package is absent.
                    boolean exst = isPackageInstalled("co.wuffy.player", activity);
                    if (exst) {


                    } else {

                        try {
                            new MaterialStyledDialog.Builder(activity)
                                    .a("Kujdes :)")
                                    .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(true)
                                    .c("Instalo Tani")
                                    .e("Ndrysho Player")
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {

                                            try {
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=co.wuffy.player")
                                                ));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                activity.startActivity(new Intent(
                                                        Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                ));
                                            }

                                        }
                                    })
                                    .c(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(MaterialDialog dialog, DialogAction which) {
                                            Intent intent = new Intent(activity, Settings.class);
                                            activity.startActivity(intent);

                                        }
                                    }).a().show();

                        } catch (android.content.ActivityNotFoundException dialogError) {
                            dialogError.printStackTrace();
                        }
                    }
                }

            } else if (channelType.toLowerCase().equals("albacast")) {


                // The type check above lowercases first, so a mixed-case value such as "AlbaCast"
                // also lands here. TvPlay gets the URL without any token.
                Intent intent = new Intent(activity, TvPlay.class);
                intent.putExtra("url", channelUrl);

                // The agent is chosen with the same "aktiv" flag rule the other entry points use
                // for their fallback; the platform value plays no part on this route.
                if (preferenceStore.getString("useragentgjeneruaraktiv").equals("aktiv")) {
                    intent.putExtra("useragent", preferenceStore.getString("useragentgjeneruar"));

                } else {
                    intent.putExtra("useragent", preferenceStore.getString("useragentalbtv"));
                }

                activity.startActivity(intent);

            } else {
                // Maps the platform value to an agent: "ios" uses the stored agent for this
                // server, "android" uses the generated agent, and anything else gives both "".
                if (preferenceStore.getString("iosorandroid").equals("ios")) {
                    useragent_ios = preferenceStore.getString("useragentelitehd");
                    useragent_android = "";

                } else if (preferenceStore.getString("iosorandroid").equals("android")) {
                    useragent_android = preferenceStore.getString("useragentgjeneruar");
                    useragent_ios = "";
                } else {
                    useragent_android = "";
                    useragent_ios = "";
                }
                // Picks the token that matches the platform. Example: platform "android" with
                // tokenandroid "T" makes tokenka "T", and an unknown platform leaves "".
                if (preferenceStore.getString("iosorandroid").equals("ios")) {
                    tokenka = tokenios;
                } else if (preferenceStore.getString("iosorandroid").equals("android")) {
                    tokenka = tokenandroid;
                }
                // The path-bundle player choice puts the token and the agent into the path string.
                // For URL U, token T and agent A on "ios" the path is "UT user-agent=A".
                if (sharedPreferences.getString("elitehd_player", "").equals
                        ("xmtv")) {
                    String pathlink;

                    if (preferenceStore.getString("iosorandroid").equals("ios")) {
                        pathlink = channelUrl + tokenios + " user-agent=" + useragent_ios;
                    } else if (preferenceStore.getString("iosorandroid").equals("android")) {

                        pathlink = channelUrl + tokenandroid + " user-agent=" + useragent_android;
                    } else {
                        // With no recognised platform neither a token nor an agent is added, so
                        // the path ends in a bare "user-agent=".
                        pathlink = channelUrl + " user-agent=";
                    }

                    Bundle args = new Bundle();

                    args.putString("path", pathlink);
                    args.putString("name", "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    args.putBoolean("HiddenMode", true);
                    args.putBoolean("NoExitPrompt", true);
                    args.putBoolean("HideBufferLine", true);

                    // Request code 100, the same as the fixed channel type route.
                    try {
                        Intent intent = new Intent();
                        intent.setClassName("co.wuffy.player", "org.wuffy.videoplayer.WuffyPlayer");
                        intent.putExtras(args);
                        activity.startActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException anfe) {
                        // An installed but unstartable package gives no message; a missing one
                        // shows the dialog.
                        boolean exst = isPackageInstalled("co.wuffy.player", activity);
                        if (exst) {


                        } else {

                            try {
                                new MaterialStyledDialog.Builder(activity)
                                        .a("Kujdes :)")
                                        .b("Player Qe Zgjodhet Nuk Eshte i Instaluar Ju Lutem Provoni Player Tjeter Ose Instaloni Player Qe Zgjodhet :)")
                                        .a(Style.HEADER_WITH_TITLE)
                                        .b(true)
                                        .a(true)
                                        .c(true)
                                        .c("Instalo Tani")
                                        .e("Ndrysho Player")
                                        .a(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                                try {
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=co.wuffy.player")
                                                    ));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    activity.startActivity(new Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("https://play.google.com/store/apps/details?id=co.wuffy.player")
                                                    ));
                                                }

                                            }
                                        })
                                        .c(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                                Intent intent = new Intent(activity, Settings.class);
                                                activity.startActivity(intent);

                                            }
                                        }).a().show();

                            } catch (android.content.ActivityNotFoundException dialogError) {
                                dialogError.printStackTrace();
                            }
                        }
                    }
                }


                // Empty choice opens TvPlayhdv. The URL already has tokenka appended, and the
                // token is also sent as its own extra. With an unrecognised platform neither
                // useragent nor token is set, so the activity sees only the plain URL.
                if (sharedPreferences.getString
                        ("elitehd_player", "").isEmpty()) {

                    Intent intent = new Intent(activity, TvPlayhdv.class);
                    intent.putExtra("url", channelUrl + tokenka);
                    // The agent extra follows the platform: the stored server agent for "ios", the
                    // generated agent for "android".
                    if (preferenceStore.getString("iosorandroid").equals("ios")) {
                        intent.putExtra("useragent", preferenceStore.getString("useragentelitehd"));
                    }
                    if (preferenceStore.getString("iosorandroid").equals("android")) {
                        intent.putExtra("useragent", preferenceStore.getString("useragentgjeneruar"));
                    }
                    if (preferenceStore.getString("iosorandroid").equals("ios")) {
                        intent.putExtra("token", tokenios);
                    }
                    if (preferenceStore.getString("iosorandroid").equals("android")) {
                        intent.putExtra("token", tokenandroid);
                    }
                    activity.startActivity(intent);

                }

                // "albtv" behaves exactly like the empty choice. This route has no branch for the
                // intent-based player, so that stored choice launches nothing here.
                if (sharedPreferences.getString("elitehd_player", "").equals
                        ("albtv")) {


                    Intent intent = new Intent(activity, TvPlayhdv.class);
                    // The URL is the channel URL with the platform token appended, and the token
                    // also goes out separately below.
                    intent.putExtra("url", channelUrl + tokenka);
                    if (preferenceStore.getString("iosorandroid").equals("ios")) {
                        intent.putExtra("useragent", preferenceStore.getString("useragentelitehd"));
                    }
                    if (preferenceStore.getString("iosorandroid").equals("android")) {
                        intent.putExtra("useragent", preferenceStore.getString("useragentgjeneruar"));
                    }
                    if (preferenceStore.getString("iosorandroid").equals("ios")) {
                        intent.putExtra("token", tokenios);
                    }
                    if (preferenceStore.getString("iosorandroid").equals("android")) {
                        intent.putExtra("token", tokenandroid);
                    }
                    activity.startActivity(intent);

                }
            }
        } else {
            // The "web" route sends the title, raw URL and the two labels. Unlike the other entry
            // points it adds no referrer extra.
            Intent intent = new Intent(activity, brkan.class);
            intent.putExtra("titlename", titleName);
            intent.putExtra("url", channelUrl);
            intent.putExtra("player", player);
            intent.putExtra("linktype", linktype);
            activity.startActivity(intent);
        }
    }


}

/*
 * Decides at startup whether the app may go on to MainActivity. It scans the device hosts file for
 * ad-blocking entries, fetches a remote JSON configuration with Volley, copies its fields into
 * PreferenceStore, and shows recovery dialogs when the fetch fails. loadAppConfig is the main
 * entry: its success listener calls checkAdBlockAndStart, which either launches MainActivity after
 * three seconds or shows a dialog that sends the user home and ends the process. The static fields
 * are shared state: activeDataPath starts as the HTTPS address, is switched to the HTTP one on
 * retries, and stays switched for later calls. fetchPastebinStatus and ensureConfigLoaded are
 * separate entry points, and every request is queued on AppController, so its callbacks run after
 * the calling method has returned.
 */
package com.app.kanale24;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Constants;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.storage.prefs.PreferenceStore;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles loading app-wide configuration, ad block detection, and server status checks.
 */
public class AppConfigLoader {

    // Set once the remote configuration has been stored
    private static boolean configLoaded = false;

    // Server status check URL
    private static String checkJsonUrl = "http://status.example/check.json";

    // Default support social links
    public static String reportEmail = "support@mail.example";
    public static String facebookUrl = "https://www.facebook.com/example.page/";

    // Main app configuration URLs
    private static String primaryDataPath = Constants.SERVER_HTTPS + Constants.PATH_PREFIX + "appdata.json";
    /**
     * Points at the same appdata.json file but is built from Constants.SERVER_HTTP instead of
     * SERVER_HTTPS, and serves as the retry address when the first request fails.
     */
    private static String altDataPath = Constants.SERVER_HTTP + Constants.PATH_PREFIX + "appdata.json";
    /**
     * Read each time loadAppConfig builds a request. Once it is reassigned to altDataPath, nothing
     * in this class sets it back to primaryDataPath, so every later load in the same process uses
     * the alternate address.
     */
    private static String activeDataPath = primaryDataPath;

    /**
     * Log tag shared by the config request's success and error logging.
     */
    private static String statusTag = "jsonstatus";

    /**
     * The error handler compares activeDataPath against this value to tell whether the fallback
     * address has already been tried.
     */
    static String getAltDataPath() {
        return altDataPath;
    }

    /**
     * Checks if user has an ad blocker enabled by searching hosts file.
     * Shows a blocking dialog if detected.
     */
    public static void showAdBlockWarning(Context context) {
        // Starts false, so when the hosts file cannot be opened or read, the IOException branch
        // leaves it false and the user is treated as having no blocker.
        boolean isAdBlockEnabled = false;
        try {
            // Reads the hosts file line by line. Any line containing the case-sensitive substring
            // "admob" anywhere counts as a detection, whatever else is on that line.
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/etc/hosts")));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("admob")) {
                    isAdBlockEnabled = true;
                    // The first match is enough, so the scan stops there instead of reading the
                    // rest of the file.
                    break;
                }
            }
            br.close();
        } catch (UnknownHostException e) {
            isAdBlockEnabled = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The dialog is built only when a match was found. Otherwise this method returns without
        // doing anything, and unlike checkAdBlockAndStart it never starts MainActivity.
        if (isAdBlockEnabled) {
            new MaterialStyledDialog.Builder(context)
                    .a("Kujdes!")
                    .b(Html.fromHtml("<b><p>Ju Keni Bllokues Reklamash Aktiv</b></p>\n\nJu Lutem Hiqeni Bllokuesin e Reklamave Pasi Reklamat Janë e Vetmja Mënyrë Që Ky App Te Rrijë Hapur Pasi Reklamat Mbulojnë Shumicën e Pagesave Që Janë Të Nevojshme Për Të Mbajtur Kanale24 Aktiv<b><p>\n\nFaleminderit Për Mirëkuptimin</p></b>"))
                    .a(Style.HEADER_WITH_TITLE)
                    .b(true)
                    .a(true)
                    .c(false)
                    .c("Faleminderit :)")
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            // Sends the user to the launcher and then ends the whole process,
                            // which also drops any queued requests. FLAG_ACTIVITY_NEW_TASK lets
                            // the intent start from a Context that need not be an Activity.
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                            System.exit(0);
                        }
                    }).a().show();
        }
    }

    /**
     * Checks if ad blocking is enabled and starts the MainActivity after a delay.
     * If an ad blocker is detected, shows a blocking dialog instead.
     */
    public static void checkAdBlockAndStart(final Context context) {
        // Repeats the same hosts-file scan as showAdBlockWarning. Its result picks exactly one of
        // the two branches below: the delayed start or the exit dialog.
        boolean isAdBlockEnabled = false;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/etc/hosts")));
            String line;
            while ((line = br.readLine()) != null) {
                if (line.contains("admob")) {
                    isAdBlockEnabled = true;
                    break;
                }
            }
            br.close();
        } catch (UnknownHostException e) {
            isAdBlockEnabled = false;
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!isAdBlockEnabled) {
            // The wait runs on a separate thread so the calling thread, which is the Volley
            // response callback when reached from loadAppConfig, is not blocked for three seconds.
            Thread splashThread = new Thread() {
                @Override
                public void run() {
                    try {
                        int waited = 0;
                        // Sixty sleeps of 50 ms each add up to the 3000 ms limit, so MainActivity
                        // starts about three seconds after this thread begins.
                        while (waited < 3000) {
                            sleep(50);
                            waited += 50;
                        }
                    } catch (InterruptedException e) {
                        // Do nothing
                    } finally {
                        // Because this is in finally, an interrupt only shortens the wait and
                        // MainActivity is still started.
                        Intent i = new Intent(context,
                                MainActivity.class);
                        context.startActivity(i);
                    }
                }
            };
            splashThread.start();
        }

        // On this path no MainActivity intent is ever sent. The dialog's callback, which goes home
        // and exits, is the only action this code wires up.
        if (isAdBlockEnabled) {
            new MaterialStyledDialog.Builder(context)
                    .a("Kujdes!")
                    .b(Html.fromHtml("<b><p>Ju Keni Bllokues Reklamash Aktiv</b></p>\n\nJu Lutem Hiqeni Bllokuesin e Reklamave Pasi Reklamat Janë e Vetmja Mënyrë Që Ky App Te Rrijë Hapur Pasi Reklamat Mbulojnë Shumicën e Pagesave Që Janë Të Nevojshme Për Të Mbajtur Kanale24 Aktiv<b><p>\n\nFaleminderit Për Mirëkuptimin</p></b>"))
                    .a(Style.HEADER_WITH_TITLE)
                    .b(true)
                    .a(true)
                    .c(false)
                    .c("Faleminderit :)")
                    .a(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                            homeIntent.addCategory(Intent.CATEGORY_HOME);
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(homeIntent);
                            System.exit(0);
                        }
                    }).a().show();
        }
    }

    /**
     * Loads the app configuration from the remote server via JSON API.
     * Falls back to the alternative URL on failure (automatically on API 19
     * and below, otherwise through the retry button).
     */
    public static void loadAppConfig(final Context context) {
        // Checks connectivity before building a request. With no active connected network, no
        // request is made and MainActivity is started directly in the else branch at the end.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // getset is captured by the success listener and written inside onResponse, so init() is
        // called here, before the request is queued.
        PreferenceStore getset = new PreferenceStore(context);
        getset.init();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            // Uses whichever address activeDataPath holds at the moment of this call, and sends no
            // body since this is a GET.
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, activeDataPath, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(statusTag, "Config response received");

                            // Check if ad block is enabled and proceed
                            checkAdBlockAndStart(context);

                            try {
                                // Each getString throws JSONException if its key is missing. The
                                // first missing key skips every later read and write, keeps the
                                // writes already done, and leaves configLoaded false. popupid,
                                // bannerid and dialogUnit are only read, never stored, yet they
                                // must still be present for parsing to go on.
                                String popupid = response
                                        .getString("popupid");
                                String bannerid = response
                                        .getString("bannerid");
                                String dialogUnit = response
                                        .getString("dialogboxadunit");

                                // The three ad-unit keys are written with fixed literals, not with
                                // values from the response. ensureConfigLoaded checks these same
                                // keys, so once parsing reaches this point they are non-empty.
                                getset.putString("interstital",
                                        "YOUR_INTERSTITIAL_AD_UNIT_ID");

                                getset.putString("bannerads",
                                        "YOUR_BANNER_AD_UNIT_ID");

                                getset.putString("dialogboxadunit",
                                        "YOUR_DIALOG_AD_UNIT_ID");

                                String isadspopenabled = response
                                        .getString("isadspopenabled");
                                String kohaadspop = response
                                        .getString("kohaadspop");
                                String isadspopenabledplayer = response
                                        .getString("isadspopenabledplayer");
                                getset.putString("isadspopenabled",
                                        isadspopenabled);
                                // Integer.parseInt throws NumberFormatException for text such as
                                // "5s". That is not a JSONException, so it is not caught below and
                                // escapes onResponse, leaving the remaining keys unwritten.
                                getset.putInt("kohaadspop",
                                        Integer.parseInt(kohaadspop));
                                getset.putString("isadspopenabledplayer",
                                        isadspopenabledplayer);

                                String kohaadspopnoad = response
                                        .getString("kohaadspopnoad");
                                getset.putInt("kohaadspopnoad",
                                        Integer.parseInt(kohaadspopnoad));

                                String ndeshjemenu = response
                                        .getString("ndeshjemenu");
                                getset.putString("ndeshjemenu", ndeshjemenu);

                                String rekaktiv_befopench = response
                                        .getString("rekaktiv_befopench");
                                getset.putString("rekaktiv_befopench",
                                        rekaktiv_befopench);
                                String rekaktiv_oncat = response
                                        .getString("rekaktiv_oncat");
                                getset.putString("rekaktiv_oncat",
                                        rekaktiv_oncat);

                                String useragentgjeneruaraktiv = response
                                        .getString("useragentgjeneruaraktiv");
                                getset.putString("useragentgjeneruaraktiv",
                                        useragentgjeneruaraktiv);

                                String raportimet = response
                                        .getString("raportimet");
                                // The stored key differs from the response key: "raportimet" is
                                // saved as "raportimetaktive", so readers must use the stored
                                // name.
                                getset.putString("raportimetaktive", raportimet);

                                String useragentkanale24 = response
                                        .getString("useragentkanale24");
                                // Another renamed key: the response's "useragentkanale24" is
                                // stored as "useragentalbtv".
                                getset.putString("useragentalbtv",
                                        useragentkanale24);

                                String webbrouserag = response
                                        .getString("webbrouserag");
                                getset.putString("webbrouserag", webbrouserag);

                                String webbrouseragaktiv = response
                                        .getString("webbrouseragaktiv");
                                getset.putString("webbrouseragaktiv",
                                        webbrouseragaktiv);

                                String raportimetext = response
                                        .getString("raportimetext");
                                getset.putString("raportimetext", raportimetext);

                                String useragentelitehd = response
                                        .getString("useragentelitehd");
                                String useragentelitehdreq = response
                                        .getString("useragentelitehdreq");
                                String useragentelitehdlinkreq = response
                                        .getString("useragentelitehdlinkreq");
                                getset.putString("useragentelitehd",
                                        useragentelitehd);
                                getset.putString("useragentelitehdreq",
                                        useragentelitehdreq);
                                getset.putString("useragentelitehdlinkreq",
                                        useragentelitehdlinkreq);

                                String androidrequrl = response
                                        .getString("androidrequrl");
                                getset.putString("androidrequrl",
                                        androidrequrl);

                                String iosorandroid = response
                                        .getString("iosorandroid");
                                getset.putString("iosorandroid", iosorandroid);

                                String offchurl = response
                                        .getString("offchurl");
                                getset.putString("offchurl", offchurl);

                                String pw = response.getString("pw");
                                getset.putString("pw", pw);

                                String epgfull = response
                                        .getString("epgfull");
                                getset.putString("epgfull", epgfull);

                                String epgkanal = response
                                        .getString("epgkanal");
                                getset.putString("epgkanal", epgkanal);

                                String ppbutton = response
                                        .getString("ppbutton");

                                String ppurl = response
                                        .getString("ppurl");

                                String pptxt = response
                                        .getString("pptxt");
                                getset.putString("pptxt", pptxt);
                                // ppbutton and ppurl are read before pptxt but written after it,
                                // so a missing pptxt means neither of them is stored, even though
                                // both were read.
                                getset.putString("ppbutton", ppbutton);
                                getset.putString("ppurl", ppurl);

                                String njoftimebox = response
                                        .getString("njoftimebox");
                                getset.putString("njoftimebox", njoftimebox);

                                String urlnjoftimebox = response
                                        .getString("urlnjoftimebox");
                                getset.putString("urlnjoftimebox",
                                        urlnjoftimebox);

                                String updatebox = response
                                        .getString("updatebox");
                                getset.putString("updatebox", updatebox);

                                String tipsbox = response
                                        .getString("tipsbox");
                                getset.putString("tipsbox", tipsbox);

                                String title = response.getString("title");
                                getset.putString("title", title);

                                String subtitle = response
                                        .getString("subtitle");
                                getset.putString("subtitle", subtitle);

                                String body = response.getString("body");
                                getset.putString("body", body);

                                String urlopen = response
                                        .getString("urlopen");
                                getset.putString("urlopen", urlopen);

                                String butonnegativtxt = response
                                        .getString("butonnegativtxt");
                                getset.putString("butonnegativtxt",
                                        butonnegativtxt);

                                String butonpositivtxt = response
                                        .getString("butonpositivtxt");
                                getset.putString("butonpositivtxt",
                                        butonpositivtxt);

                                // Copies four more strings under their own names. Any missing one
                                // throws before configLoaded is set.
                                for (String tokenKey : new String[]{"albaniantv_tokendown", "albaniantv_useragent", "geektv_tokendown", "geektv_useragent"}) {
                                    getset.putString(tokenKey, response.getString(tokenKey));
                                }

                                // Set only after every read and write above has succeeded, so true
                                // means a complete configuration was stored during this process.
                                configLoaded = true;
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any failure is logged and its raw text is shown in a short toast before a
                    // recovery path is chosen.
                    VolleyLog.e(statusTag,
                            "Error: " + error.getMessage());
                    Toast.makeText(context, error.toString(),
                            Toast.LENGTH_SHORT).show();

                    // Checks connectivity again at the moment of failure, to tell a lost
                    // connection (go on to MainActivity) from a server failure (fallback or
                    // dialog).
                    ConnectivityManager cm = (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                    if (activeNetwork != null
                            && activeNetwork.isConnected()) {
                        // On API 19 or lower, retries once, automatically, with the HTTP address.
                        // The inequality keeps this from looping: if the retry also fails,
                        // activeDataPath already equals the alternate, so the dialog is shown. For
                        // example, on KitKat an HTTPS failure switches the path and calls
                        // loadAppConfig again, and a second failure lands in the else branch.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && !activeDataPath.equals(getAltDataPath())) {
                            activeDataPath = getAltDataPath();
                            loadAppConfig(context);
                        } else {
                            // Shown on newer devices, or after the alternate address has already
                            // failed. None of its three actions starts MainActivity, so the app
                            // stays on the current screen until the user acts.
                            new MaterialStyledDialog.Builder(context)
                                    .a("Problem Me Server!!!")
                                    .b("Na Vjen Keq :( Dicka Ka Ndodhur Gabim Me Server Tone Ju Lutem Na Kontaktoni Ne Facebook Ose na Shkruaj Ne Email(Duke Prek Butonat Me Poshte) Qe Ta Rregullojme Sa Me Shpejt Kete Problem :) Pasi Dhe Ne Ndoshta Nuk Jemi Ne Dijeni Te Ketij Problemi :) \n\nFaleminderit :)")
                                    .a(Style.HEADER_WITH_TITLE)
                                    .b(true)
                                    .a(true)
                                    .c(false)
                                    .c("Facebook")
                                    .a(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(
                                                MaterialDialog materialDialog,
                                                DialogAction dialogAction) {
                                            // Opens the page link held in facebookUrl with
                                            // ACTION_VIEW, leaving it to the system to pick the
                                            // app that handles the link.
                                            Intent browserIntent = new Intent(
                                                    Intent.ACTION_VIEW);
                                            browserIntent
                                                    .setData(Uri
                                                            .parse(facebookUrl));
                                            context.startActivity(browserIntent);
                                        }
                                    })
                                    .d("Email")
                                    .b(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(
                                                MaterialDialog materialDialog,
                                                DialogAction dialogAction) {
                                            // Builds a mailto intent to reportEmail. Its body adds
                                            // the Android release, device model and SDK level, so
                                            // the report arrives with these details attached.
                                            Intent emailInt = new Intent(
                                                    Intent.ACTION_SENDTO,
                                                    Uri.fromParts(
                                                            "mailto",
                                                            reportEmail,
                                                            null));
                                            emailInt.putExtra(
                                                    Intent.EXTRA_SUBJECT,
                                                    "Kanale24 Nuk Hapet");
                                            emailInt.putExtra(
                                                    Intent.EXTRA_TEXT,
                                                    "Kam Problem Me Hapjen e Programit Kanale24 Del Tabela Ne Fillim Te App-se(Problem Me Server)\n\nJu Lutem Mos i Fshini Te Dhenat Me Poshte :) \n\n\nVersioni Android: "
                                                            + Build.VERSION.RELEASE
                                                            + "\nModeli i Telefonit: "
                                                            + Build.MODEL
                                                            + "\nAPI Model: "
                                                            + Build.VERSION.SDK_INT);
                                            context.startActivity(Intent
                                                    .createChooser(
                                                            emailInt,
                                                            "Dergo email..."));
                                        }
                                    })
                                    .e("Provo Serisht")
                                    .c(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(
                                                MaterialDialog materialDialog,
                                                DialogAction dialogAction) {
                                            // Unlike the automatic retry, this one runs on any API
                                            // level and even when already on the alternate
                                            // address. Each press queues a fresh request to the
                                            // HTTP address and can bring this dialog back on
                                            // failure.
                                            Toast.makeText(
                                                    context,
                                                    "Po Provohet Te Hapet Me Force Kanale24 Ju Lutem Prisni Nese Nuk Ndodh Gje Nje Sekondat e Ardhshme Paisja Juaj Nuk e Suporton Kanale24 :( Ose Serveri Per Momentin Nuk Eshte Aktiv Provojeni Me Vone :) ",
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            activeDataPath = getAltDataPath();
                                            loadAppConfig(context);
                                        }
                                    }).a().show();
                        }
                    } else {
                        // With no connection at the time of failure, the app goes on to
                        // MainActivity using whatever preferences were stored earlier.
                        Intent i = new Intent(context,
                                MainActivity.class);
                        context.startActivity(i);
                    }
                }
            }) {
                // Every request attempt sends these headers. The Basic credentials are APP_VERSION
                // and APP_TOKEN_PREFIX joined by a colon and Base64-encoded with NO_WRAP, which
                // keeps a line break out of the header value. For example, "v" and "p" give "v:p",
                // which is sent as "Basic djpw".
                @Override
                /**
                 * Passing some request headers
                 * */
                public Map<String, String> getHeaders() {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/json");
                    String credentials = String.format("%s:%s",
                            Constants.APP_VERSION,
                            Constants.APP_TOKEN_PREFIX);
                    String auth = "Basic "
                            + Base64.encodeToString(
                            credentials.getBytes(), Base64.NO_WRAP);
                    headers.put("Authorization", auth);
                    return headers;
                }

            };

            // Adding request to request queue
            AppController.getInstance().addToRequestQueue(jsonObjReq);
        } else {
            // No internet — just start MainActivity
            Intent i = new Intent(context, MainActivity.class);
            context.startActivity(i);
        }
    }

    /**
     * Fetches the server status and dialog texts from check.json and saves them.
     */
    public static void fetchPastebinStatus(final Context context) {
        // Unlike loadAppConfig, this method has no fallback address, no dialog and no navigation.
        // When offline it does nothing at all.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        PreferenceStore getset = new PreferenceStore(context);

        if (activeNetwork != null && activeNetwork.isConnected()) {
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                    Method.GET, checkJsonUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            // Logs the whole response under the "PASTEBIN" tag before any field is
                            // read.
                            Log.d("PASTEBIN", response.toString());

                            try {
                                // All eight values are read before any write. So a missing key
                                // throws before the first putString, and the previously stored
                                // values stay untouched, unlike loadAppConfig's mixed reads and
                                // writes.
                                String isServerOnline = response
                                        .getString("isserveronline");
                                String dialogTitulli = response
                                        .getString("dialog_titulli");
                                String dialogSubtitle = response
                                        .getString("dialog_subtitle");
                                String dialogBody = response
                                        .getString("dialog_body");
                                String dialogButton = response
                                        .getString("dialog_button");
                                String openKodi = response
                                        .getString("open_kodi");
                                String openIsNeeded = response
                                        .getString("open_isneeded");
                                String openLojaur = response
                                        .getString("open_lojaur");

                                // The server and dialog fields get a "pastebin_" prefix, while the
                                // three open_* values keep the names they have in the response.
                                getset.putString(
                                        "pastebin_isserveronline",
                                        isServerOnline);
                                getset.putString(
                                        "pastebin_dialog_titulli",
                                        dialogTitulli);
                                getset.putString(
                                        "pastebin_dialog_subtitle",
                                        dialogSubtitle);
                                getset.putString(
                                        "pastebin_dialog_body",
                                        dialogBody);
                                getset.putString(
                                        "pastebin_dialog_button",
                                        dialogButton);
                                getset.putString(
                                        "open_kodi", openKodi);
                                getset.putString(
                                        "open_isneeded",
                                        openIsNeeded);
                                getset.putString(
                                        "open_lojaur",
                                        openLojaur);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged, so values stored by an earlier successful fetch stay
                    // in place.
                    VolleyLog.e("PASTEBIN", "Error: "
                            + error.getMessage());
                }
            });

            AppController.getInstance().addToRequestQueue(jsonObjReq);
        }
    }

    /**
     * Ensures the config is loaded (calls loadAppConfig if required prefs are missing).
     */
    public static void ensureConfigLoaded(final Context context) {
        // Offline, nothing is checked or reloaded.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            PreferenceStore getset = new PreferenceStore(context);

            // Reloads when any of the five keys is still empty, for example after a first launch
            // offline or a parse that stopped early. loadAppConfig then runs its full flow, so
            // calling this can start MainActivity or show the error dialog.
            if (getset.getString("interstital").isEmpty()
                    || getset.getString("bannerads").isEmpty()
                    || getset.getString("dialogboxadunit").isEmpty()
                    || getset.getString("isadspopenabled").isEmpty()
                    || getset.getString("isadspopenabledplayer").isEmpty()) {
                AppConfigLoader.loadAppConfig(context);
            }
            // Logged at error level on every online call, whether or not a reload was triggered.
            Log.e("kontrollotedhenat=", " u Kontrolluan");
        }
    }
}

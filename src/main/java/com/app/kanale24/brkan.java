/*
 * Opens a channel page in an embedded WebView and watches the requests that page makes for a
 * playable stream address, then hands that address to a video player and closes itself. onCreate
 * reads the start URL, referer, player choice and link type from the launching intent. It then
 * sets up the WebView with a client whose onLoadResource and shouldOverrideUrlLoading callbacks
 * both pass matching URLs to launchPlayer. launchPlayer picks an external player app or the in-app
 * TvPlay activity, based on the player and linkType extras and on the URL text. The launching flag
 * allows only one hand-off until onResume clears it, and onBackPressed needs a second press within
 * two seconds to leave the screen.
 */
package com.app.kanale24;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.common.Constants;
import com.kanale24tv_v5.R;
import ui.toast.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A single screen: the WebView, progress bar and info text are looked up once in onCreate and then
 * reused by the client callbacks and by launchPlayer.
 */
public class brkan extends android.support.v7.app.AppCompatActivity {
    /**
     * Shared by all instances and used only to pick which tip is shown in the info text.
     */
    private static final Random random = new Random();
    /**
     * Start page of the WebView, restored from saved state on recreation; its host is also the
     * baseline for deciding which clicked links may load.
     */
    String url;
    /**
     * Sent as the Referer header, but only with the initial loadUrl call in onCreate.
     */
    String referer;
    String defaultText;
    private WebView webView;
    /**
     * Chooses the launchPlayer branch: "mxplayer", empty, "albtv" or "xmtv"; any other value
     * launches nothing.
     */
    private String player;
    /**
     * Only the value "albanian" changes behaviour, in the empty-player and "albtv" branches.
     */
    private String linkType;
    ProgressBar progressBar;
    TextView infoView;
    /**
     * Armed by the first back press and reset by a delayed runnable after 2000 ms.
     */
    boolean exitPending = false;
    private String titleName;
    /**
     * Guard for launchPlayer: 0 means a launch may start, 1 means one already ran during this
     * resume.
     */
    int launching = 0;

    public void launchPlayer(String videoLink) {
        // onLoadResource fires for every resource, so a page that keeps refreshing a playlist
        // would call this repeatedly; after the first call any later URL is dropped. The flag is
        // not cleared when a launch fails, only in onResume.
        if (launching == 0) {
            launching = 1;
        } else {
            return;
        }
        com.storage.prefs.PreferenceStore pstore = new com.storage.prefs.PreferenceStore(
                brkan.this);
        try {
            Log.e("Link Player Final", videoLink);
            // This host check comes before any player check, so such links always go to the same
            // external player, whatever the player setting is.
            if (videoLink.contains("live.tvmak.com")) {
                try {
                    Bundle wuffyb = new Bundle();
                    wuffyb.putString("path", videoLink);
                    if (true) {
                        wuffyb.putString("name",
                                "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                        // All three boolean flags end up true.
                        wuffyb.putBoolean("HiddenMode", "true".equals("true"));
                        wuffyb.putBoolean("NoExitPrompt", "true".equals("true"));
                        wuffyb.putBoolean("HideBufferLine", "true".equals("true"));
                        Intent wuffyInt = new Intent();
                        wuffyInt.setClassName("co.wuffy.player",
                                "org.wuffy.videoplayer.WuffyPlayer");
                        wuffyInt.putExtras(wuffyb);
                        // Request code 100; the WebView is torn down and the activity finishes
                        // right after the start request.
                        startActivityForResult(wuffyInt, 100);
                        webView.destroy();
                        webView.loadUrl("");
                        finish();
                    }
                } catch (Exception ex) {

                    // Reached when starting the external activity throws, for example when its
                    // package is not installed; finish is skipped, so the page stays open while
                    // launching stays 1.
                    ToastUtil.info(this,
                            "Ky Kanal Hapet Vetem Me Wuffy Player Ju Lutem Instaloni Wuffy Player",
                            Toast.LENGTH_LONG, true).show();
                    ex.printStackTrace();
                }
            } else if (player.equals("mxplayer")) {

                // Branch for player "mxplayer". The intent carries the stream as video data plus
                // the player's extras, including the title built from titleName.
                Uri uri = Uri.parse(videoLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                intent.putExtra("position", 0);
                // The first matching substring wins, so a URL containing both "widestream" and
                // "abcast" gets byte 3. Unlike the linkType branches below, this chain also checks
                // Constants.sessionId and gives 2 when it equals 1 and no substring matched.
                if (videoLink.contains("widestream")) {
                    intent.putExtra("decode_mode", (byte) 3);
                } else if (videoLink.contains("abcast")
                        || videoLink.contains("albanian")) {
                    intent.putExtra("decode_mode", (byte) 2);
                } else if (videoLink.contains("liveonlinetv247")) {
                    intent.putExtra("decode_mode", (byte) 3);
                } else if(Constants.sessionId == 1) {
                    intent.putExtra("decode_mode", (byte) 2);
                } else {
                    intent.putExtra("decode_mode", (byte) 1);
                }
                intent.putExtra("fast_mode", true);
                intent.putExtra("return_result", true);
                intent.putExtra("video_zoom", 0);
                intent.putExtra("title",
                        "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                intent.putExtra("secure_uri", true);
                // setPackage and setClassName pin the intent to one activity; if that package is
                // absent, startActivityForResult throws and the outer catch shows its toast
                // without finishing.
                intent.setPackage("com.mxtech.videoplayer.ad");
                intent.setClassName("com.mxtech.videoplayer.ad",
                        "com.mxtech.videoplayer.ad.ActivityScreen");
                startActivityForResult(intent, 0);
                webView.destroy();
                webView.loadUrl("");
                finish();

            } else if (player.isEmpty()) {
                // Empty player: linkType "albanian" sends the URL to the external player; any
                // other linkType opens TvPlay inside the app.
                if (linkType.equals("albanian")) {
                    Uri uri = Uri.parse(videoLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.putExtra("position", 0);
                    if (videoLink.contains("widestream")) {
                        intent.putExtra("decode_mode", (byte) 3);
                    } else if (videoLink.contains("abcast")
                            || videoLink.contains("albanian")) {
                        intent.putExtra("decode_mode", (byte) 2);
                    } else if (videoLink.contains("liveonlinetv247")) {
                        intent.putExtra("decode_mode", (byte) 3);
                    } else {
                        intent.putExtra("decode_mode", (byte) 1);
                    }
                    intent.putExtra("fast_mode", true);
                    intent.putExtra("return_result", true);
                    intent.putExtra("video_zoom", 0);
                    intent.putExtra("title",
                            "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    intent.putExtra("secure_uri", true);
                    // This inner try catches a failed start with its own toast and then still
                    // falls through to finish, so the screen closes even when the player is
                    // missing.
                    try {
                        intent.setPackage("com.mxtech.videoplayer.ad");
                        intent.setClassName("com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        startActivityForResult(intent, 0);
                        ToastUtil.info(this,
                                "Ky Kanal Nuk Mund Te Hapet Me StreamHub Player Po Kalohet Ne Mx Player!",
                                Toast.LENGTH_SHORT, true).show();
                    } catch (Exception e) {

                        ToastUtil.error(this,
                                "Mx Player Nuk Eshte i Instaluar",
                                Toast.LENGTH_LONG, true).show();

                    }
                    webView.destroy();
                    webView.loadUrl("");
                    finish();
                } else {
                    // TvPlay receives two extras, the stream URL and a user agent string taken
                    // from preferences.
                    Intent launchPlayer = new Intent(
                            getApplicationContext(), TvPlay.class);
                    launchPlayer.putExtra("url", videoLink);

                    String useraktive = pstore.getString("useragentgjeneruaraktiv");
                    // If the "useragentgjeneruaraktiv" preference reads exactly "aktiv", the agent
                    // comes from "useragentgjeneruar"; any other value falls back to
                    // "useragentalbtv".
                    String userg = useraktive.equals("aktiv") ? "useragentgjeneruar" : "useragentalbtv";
                    String user = pstore.getString(userg);
                    launchPlayer.putExtra("useragent", user);
                    startActivity(launchPlayer);
                }
                webView.destroy();
                webView.loadUrl("");
                finish();
            } else if (player.equals("albtv")) {
                // The "albtv" branch does exactly what the empty-player branch does, for both
                // linkType cases.
                if (linkType.equals("albanian")) {
                    Uri uri = Uri.parse(videoLink);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "video/*");
                    intent.putExtra("position", 0);
                    if (videoLink.contains("widestream")) {
                        intent.putExtra("decode_mode", (byte) 3);
                    } else if (videoLink.contains("abcast")
                            || videoLink.contains("albanian")) {
                        intent.putExtra("decode_mode", (byte) 2);
                    } else if (videoLink.contains("liveonlinetv247")) {
                        intent.putExtra("decode_mode", (byte) 3);
                    } else {
                        intent.putExtra("decode_mode", (byte) 1);
                    }
                    intent.putExtra("fast_mode", true);
                    intent.putExtra("return_result", true);
                    intent.putExtra("video_zoom", 0);
                    intent.putExtra("title",
                            "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    intent.putExtra("secure_uri", true);
                    try {
                        intent.setPackage("com.mxtech.videoplayer.ad");
                        intent.setClassName("com.mxtech.videoplayer.ad",
                                "com.mxtech.videoplayer.ad.ActivityScreen");
                        startActivityForResult(intent, 0);
                        ToastUtil.info(this,
                                "Ky Kanal Nuk Mund Te Hapet Me StreamHub Player Po Kalohet Ne Mx Player!",
                                Toast.LENGTH_SHORT, true).show();
                    } catch (Exception e) {

                        ToastUtil.error(this,
                                "Mx Player Nuk Eshte i Instaluar",
                                Toast.LENGTH_LONG, true).show();

                    }
                    webView.destroy();
                    webView.loadUrl("");
                    finish();
                } else {
                    Intent launchPlayer = new Intent(
                            getApplicationContext(), TvPlay.class);
                    launchPlayer.putExtra("url", videoLink);

                    String useraktive = pstore
                            .getString("useragentgjeneruaraktiv");
                    String userg = useraktive.equals("aktiv") ? "useragentgjeneruar"
                            : "useragentalbtv";
                    String user = pstore.getString(userg);
                    launchPlayer.putExtra("useragent", user);
                    startActivity(launchPlayer);
                }
                webView.destroy();
                webView.loadUrl("");
                finish();
            } else if (player.equals("xmtv")) {
                // Same target and extras as the host check at the top, but with no inner catch, so
                // a missing player reaches the outer catch and the activity stays open.
                Bundle wuffyb = new Bundle();
                wuffyb.putString("path", videoLink);
                if (true) {
                    wuffyb.putString("name",
                            "|streamhub.example| | " + titleName + " | Live Ne StreamHub");
                    wuffyb.putBoolean("HiddenMode", "true".equals("true"));
                    wuffyb.putBoolean("NoExitPrompt", "true".equals("true"));
                    wuffyb.putBoolean("HideBufferLine", "true".equals("true"));
                    Intent wuffyInt = new Intent();
                    wuffyInt.setClassName("co.wuffy.player",
                            "org.wuffy.videoplayer.WuffyPlayer");
                    wuffyInt.putExtras(wuffyb);
                    startActivityForResult(wuffyInt, 100);
                    webView.destroy();
                    webView.loadUrl("");
                    finish();
                }
            } else {
                // An unrecognised player value launches nothing and leaves launching at 1, so
                // further matches are ignored until onResume.
                return;
            }
        } catch (Exception ex) {

            // Catches any failure in the branches above, such as a pinned activity that cannot be
            // found, and asks the user to install the chosen player or change it in settings.
            ToastUtil.error(this,
                    "Ju lutem Instaloni Playerin e Zgjedhur Ose Ndryshoni Player Ne Settings",
                    Toast.LENGTH_LONG, true).show();
        }

    }

    /**
     * Returns its argument unchanged, so each pattern below compares against its plain literal.
     */
    public String identity(String t) {
        return t;
    }

    /**
     * First press moves the WebView one page back and arms exitPending; a second press within 2000
     * ms reaches super.onBackPressed, which finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // if already back, exit
        if (exitPending)
            super.onBackPressed();
            //if got here, first hit

        else {
            // only web page back
            webView.goBack();

            //set cancel flag
            exitPending = true;

            //show toast of the action
            Toast.makeText(brkan.this, "Preke Serisht 'BACK' Per Ta Mbyllur",
                    Toast.LENGTH_SHORT).show();

            //setup handler that after 2 seconds, change back
            //flag
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // When the window expires, the flag is reset. The WebView is also cleared and
                    // destroyed if the second press closed the activity.
                    exitPending = false;
                    if (isFinishing()) {
                        webView.loadUrl("");
                        webView.destroy();
                    }
                }
            }, 2000);
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView; Android throws if a window feature is
        // requested after content is set.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        setContentView(R.layout.activity_webbrowser);

        // Shown in the toolbar and inserted into the title extra that every player intent carries.
        titleName = getIntent().getStringExtra("titlename");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Kanali: " + titleName);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        com.storage.prefs.PreferenceStore pstore = new com.storage.prefs.PreferenceStore(
                brkan.this);
        // These three extras are read only here; launchPlayer depends on player and linkType for
        // its branching.
        player = getIntent().getStringExtra("player");
        linkType = getIntent().getStringExtra("linktype");
        referer = getIntent().getStringExtra("refer");
        // On a fresh start, url comes from the launch extras. On recreation, it is read from the
        // saved state under the same "url" key, where onSaveInstanceState stores it.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            // With no extras at all, url stays null.
            if (extras == null) {
                url = null;
            } else {
                url = extras.getString("url");
                Log.e("URL", extras.getString("url"));
            }
        } else {
            // onSaveInstanceState stores url with putString; a String is Serializable, so
            // getSerializable returns the same value.
            url = (String) savedInstanceState
                    .getSerializable("url");
        }

        defaultText = "";

        webView = (WebView) findViewById(R.id.webView1_act);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().supportZoom();
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setClickable(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Replaced again further down by the anonymous client; a WebView keeps only the last
        // client set, so this one and the one above have no lasting effect.
        webView.setWebViewClient(new WebViewClient());
        // Passed only to the first loadUrl, so links followed later do not carry this header.
        Map<String, String> extraHeaders = new HashMap<>();
        extraHeaders.put("Referer", referer);
        // The stored browser agent replaces the WebView default only when this preference equals
        // "aktive"; otherwise the default agent stays.
        String webbrouseralb = pstore.getString("webbrouseragaktiv");

        String browservalledefaults = "aktive";

        if (webbrouseralb.equals(browservalledefaults)) {
            String getbrowseragent = pstore.getString("webbrouserag");
            webView.getSettings().setUserAgentString(getbrowseragent);
        }

        int min = 0;
        int max = Constants.PLAYER_TIPS.length;

        // With min 0, nextInt(max) gives 0 to length - 1; for example, 5 tips give an index from 0
        // to 4. An empty PLAYER_TIPS makes nextInt(0) throw IllegalArgumentException here, before
        // the try below.
        int index = random.nextInt(max - min);

        String randomStr = Constants.PLAYER_TIPS[index];

        infoView = (TextView) findViewById(R.id.infowebview);


        infoView.setText("Ju Lutem "
                + "Prisni Po Gjehet Linku :)\n"
                + "Nese Nuk Punon Ju Lutem Provojeni Prap :)\n\nKlikoni Tek Videoja Per Tu Hapur Nese Nuk Hapet Automatikisht :)\n\n\n\nTIP: "
                + randomStr
                + "\n\n\n\nNe Qofte Se Kanali Nuk Vonohet Me Shume Se 15 Sekonda Ai Nuk Punon :( \nPo Kini Kujdes N.q.s Keni Internet Te Ngadalte Ju Lutem Prisni Pak Me Shume :)");

        progressBar = (ProgressBar) findViewById(R.id.loading_webview);
        // Wraps client setup and the first load; any exception is swallowed, which leaves the page
        // unloaded with the info text still showing.
        try {

            webView.setWebViewClient(new WebViewClient() {
                // Called for each subresource the page requests. The patterns cover streaming
                // schemes, playlist names, token query parameters and specific hosts. For example,
                // a URL ending in "playlist.m3u8?x=1" fails endsWith(".m3u8") but matches
                // contains("playlist.m3u8"), so it is launched.
                public void onLoadResource(WebView view, String loadURL) {

                    if (loadURL.startsWith(identity("rtmp://"))
                            || loadURL.startsWith(identity("rtsp://"))
                            || loadURL.contains(identity("mipsplayer.net:"))
                            || loadURL.contains(identity("playlist.m3u8"))
                            || loadURL.endsWith(identity("websocket"))
                            || loadURL.contains(identity("live.tvmak.com"))
                            || loadURL.contains(identity("live.albanian.tv/stream"))
                            || loadURL.contains(identity("?token="))
                            || loadURL.contains(identity("&token="))
                            || loadURL.contains(identity("?wmsAuthSign="))
                            || loadURL.contains(identity("?wmsAuthSign2="))
                            || loadURL.startsWith(identity("http://env"))
                            || loadURL.contains(identity("aliez.me:8080"))
                            || loadURL
                            .contains(identity("live.abcast.net:8081"))
                            || loadURL.contains(identity("?nimblesessionid="))
                            || loadURL.contains(identity("?tkn="))
                            || loadURL.endsWith(identity(".m3u8"))
                            || loadURL.contains(identity("playlist.m3u8?wmsAuthSign="))) {

                        // launchPlayer usually finishes the activity, yet the cache clear and back
                        // navigation below still run on the same WebView.
                        launchPlayer(loadURL);

                        webView.clearCache(true);
                        webView.goBack();
                    }
                }

                // The page can keep requesting resources after it finishes, so stream detection
                // continues while the hint text is updated.
                public void onPageFinished(WebView view, String url) {
                    progressBar.setVisibility(View.GONE);
                    infoView.setTextSize(23);
                    infoView.setText("Nese Kanali Nuk Hapet Per Rreth 5 - 15 Sekonda Ai Nuk Punon!");
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url,
                                          Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // The WebView is visible only when sessionId is 1; otherwise the page loads
                    // hidden behind the spinner and info text, and detection still works.
                    if (Constants.sessionId == 1) {
                        webView.setVisibility(View.VISIBLE);
                    } else {
                        webView.setVisibility(View.INVISIBLE);
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    infoView.setVisibility(View.VISIBLE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        String url) {
                    // Example: if the start url's host is A, a link to another page on A returns
                    // false and loads in the WebView, while a link to host B returns true and is
                    // dropped.
                    try {

                        // Links that point straight at a media file go to launchPlayer and then
                        // reach the final return true, so the WebView never tries to load the file
                        // itself.
                        if (url.endsWith(".mp4") || url.endsWith(".ts")
                                || url.endsWith("?mime=true")
                                || url.endsWith(".m3u8")) {
                            launchPlayer(url);
                            webView.clearCache(true);
                            webView.goBack();

                        } else {
                            // stay in the WebView only for pages on the start host
                            return Uri.parse(url).getHost()
                                    .equals(Uri.parse(brkan.this.url).getHost()) ? false
                                    : true;
                        }
                    } catch (Exception ex) {
                    }
                    // Reached after a media launch, or after an exception such as a link with no
                    // host, where getHost() gives null and equals throws; in both cases the
                    // WebView does not load the link.
                    return true;
                }
            });

            // This first request is the only one that carries the Referer header.
            webView.loadUrl(url, extraHeaders);

        } catch (Exception e) {

        }
    }

    /**
     * The action bar home button goes through onBackPressed, so it follows the same two-press
     * rule.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // action bar home button acts as back
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate when the activity is recreated.
        outState.putString("url", url);
    }

    /**
     * Clears the launch guard each time the activity resumes, including on first start, so a
     * detected stream can trigger a launch again.
     */
    public void onResume() {
        super.onResume();
        launching = 0;
    }
}

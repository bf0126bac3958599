/*
 * Loads a page in a WebView, watches its resource loads and navigations for video links, and
 * offers a dialog to open such a link in an external player, close the screen, or download it. The
 * page URL comes from the launching intent or the saved state and is passed to webView.loadUrl.
 * The custom WebViewClient hands each matching URL to showPlayerDialog. That method reads the
 * saved player preference, then starts the matching player activity or enqueues a DownloadManager
 * request, and afterwards destroys the WebView and finishes the activity. dialogShown keeps only
 * one dialog open, and exitPending drives the two-press BACK exit; simulateClick and kliko send
 * synthetic touches to the screen centre.
 */
package com.app.kanale24;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Constants;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;
import ui.toast.util.ToastUtil;

import java.util.Random;

public class brfil extends android.support.v7.app.AppCompatActivity{

    /**
     * Shared by every instance; it picks a random entry from Constants.PLAYER_TIPS in onCreate and
     * again on each page start.
     */
    private static final Random random = new Random();
    String tag;
    /**
     * The page to load, taken from the launching intent's "url" extra or from the saved state;
     * shouldOverrideUrlLoading also compares link hosts against it.
     */
    String url;
    TextView infoText;
    ProgressBar loadingBar;
    private WebView webView;
    CountDownTimer timer = null;
    /**
     * True during the 2000 ms after a first BACK press; a second press while it is true closes the
     * activity.
     */
    boolean exitPending = false;
    /**
     * 0 means no player dialog is open, and 1 means one has been shown.
     */
    int dialogShown =0;

    /**
     * Builds one MotionEvent at the centre of the display and sends it through the activity's
     * dispatchTouchEvent. The argument goes into the event's action slot and the meta state is 0,
     * with downTime now and eventTime 100 ms later.
     */
    private void simulateTouch(int touchMetaState) {
        // Coordinates
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        long downTime = SystemClock.uptimeMillis();
        long eventTime = SystemClock.uptimeMillis() + 100;
        // The integer division happens before the float conversion, so a display 1081 pixels wide
        // gives posX 540, not 540.5.
        float posX = displaymetrics.widthPixels / 2;
        float posY = displaymetrics.heightPixels / 2;
        MotionEvent motionEvent = MotionEvent.obtain(
                downTime,
                eventTime,
                touchMetaState,
                posX,
                posY,
                0
        );

        dispatchTouchEvent(motionEvent);
    }

    /**
     * Sends five synthetic events in turn, all at the same centre point: DOWN, two MOVEs, UP and a
     * final DOWN, each with its own fresh downTime.
     */
    public void simulateClick() {
        simulateTouch(MotionEvent.ACTION_DOWN);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_MOVE);
        simulateTouch(MotionEvent.ACTION_UP);
        simulateTouch(MotionEvent.ACTION_DOWN);
    }

    public void showPlayerDialog(final String playerUrl){
        // Only the first detected media link opens the dialog, until a choice that leaves the
        // screen open or onResume re-arms it. onLoadResource and shouldOverrideUrlLoading can both
        // fire, and can fire again for every .ts segment of the same stream. Without this guard
        // the dialogs would pile up.
        if(dialogShown == 0) {
            dialogShown =1;

            PreferenceStore dbhandler = new PreferenceStore(brfil.this);
            // The player choice is read from the key "filma_player" in the private preferences
            // file of the same name; a missing key reads as "", which selects the first branch
            // below.
            final SharedPreferences prefs = getSharedPreferences("filma_player", MODE_PRIVATE);
            new MaterialStyledDialog.Builder(brfil.this)
                    .a(Constants.selectedServer)
                    .b(Constants.selectedServer + " Eshte Gati Te Shikohet ose Shkarkohet")
                    .a(Style.HEADER_WITH_TITLE)
                    .b(true)
                    .a(true)
                    .c(false)
                    .c("Hape")
                    .e("Mbylle")
                    .d("Shkarkoje")
                    .a(new MaterialDialog.SingleButtonCallback() { // ejo ke player

                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {

                                Log.e("linkweb", playerUrl);

                                // An empty preference gets the same intent as the "mx" branch,
                                // plus a toast about changing the player in settings.
                                if(prefs.getString("filma_player", "").isEmpty()){
                                    Uri path = Uri.parse(playerUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(path, "video/*");
                                    intent.putExtra("position", 0);
                                    intent.putExtra("decode_mode", (byte) 1);
                                    intent.putExtra("return_result", true);
                                    intent.putExtra("return_result", true);
                                    intent.putExtra("video_zoom", 0);
                                    intent.putExtra("title", Constants.selectedServer + " |streamhub.example|");
                                    intent.putExtra("secure_uri", true);
                                    // setClassName names an exact activity in that package; if the
                                    // package is not installed, startActivityForResult throws
                                    // ActivityNotFoundException and the catch below handles it.
                                    intent.setPackage("com.mxtech.videoplayer.ad");
                                    intent.setClassName("com.mxtech.videoplayer.ad",
                                            "com.mxtech.videoplayer.ad.ActivityScreen");

                                    ToastUtil.info(brfil.this, "Shkoni Ne Settings Nese Doni Te Ndryshoni Player :)", Toast.LENGTH_LONG, true).show();

                                    startActivityForResult(intent, 0);

                                }else if(prefs.getString("filma_player", "").equals("mx")){
                                    Uri path = Uri.parse(playerUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(path, "video/*");
                                    intent.putExtra("position", 0);
                                    intent.putExtra("decode_mode", (byte) 1);
                                    intent.putExtra("return_result", true);
                                    intent.putExtra("return_result", true);
                                    intent.putExtra("video_zoom", 0);
                                    intent.putExtra("title", Constants.selectedServer + " |streamhub.example|");
                                    intent.putExtra("secure_uri", true);
                                    intent.setPackage("com.mxtech.videoplayer.ad");
                                    intent.setClassName("com.mxtech.videoplayer.ad",
                                            "com.mxtech.videoplayer.ad.ActivityScreen");
                                    startActivityForResult(intent, 0);
                                }else if(prefs.getString("filma_player", "").equals("vlc")){
                                    Uri path = Uri.parse(playerUrl);
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    // setDataAndTypeAndNormalize exists from API 16 on; it
                                    // lowercases the URI scheme and the MIME type before setting
                                    // them.
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        intent.setDataAndTypeAndNormalize(path, "video/*");
                                    } else {
                                        intent.setDataAndType(path, "video/*");
                                    }
                                    intent.putExtra("title", Constants.selectedServer + " |streamhub.example|");
                                    intent.putExtra("from_start",true);
                                    intent.setComponent(new ComponentName("org.videolan.vlc", "org.videolan.vlc.gui.video.VideoPlayerActivity"));
                                    intent.setPackage("org.videolan.vlc");
                                    startActivityForResult(intent, 100);
                                }else if(prefs.getString("filma_player", "").equals("xmtv")){
                                    // This branch passes the link and the title in a Bundle under
                                    // the "path" and "name" keys, not as intent data.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", playerUrl);
                                    bundle.putString("name", Constants.selectedServer + " | Ne StreamHub |streamhub.example|");
                                    bundle.putBoolean("HiddenMode",	true);
                                    bundle.putBoolean("NoExitPrompt",	true);
                                    bundle.putBoolean("HideBufferLine",	true);
                                    Intent intent = new Intent();
                                    intent.setClassName("com.xmtvplayer.watch.live.streams", "org.zeipel.videoplayer.XMTVPlayer");
                                    intent.putExtras(bundle);
                                    startActivityForResult(intent, 100);
                                }

                                // Teardown and finish run only if nothing above threw. When the
                                // chosen player is not installed, the activity stays open with the
                                // error toast, and dialogShown goes back to 0 so the next link
                                // opens the dialog again.
                                webView.destroy();
                                webView.loadUrl("");
                                brfil.this.finish();

                            }catch (Exception e){
                                dialogShown = 0;
                                ToastUtil.error(brfil.this, "Ju Lutem Instaloni Playerin e Zgjedhur Ose Ndryshoni Player Ne Settings", Toast.LENGTH_LONG, true).show();
                            }
                        }
                    }).c(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    webView.destroy();
                    webView.loadUrl("");
                    brfil.this.finish();
                }
            })
                    .b(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            try {
                                if(playerUrl.endsWith(".m3u8") || playerUrl.endsWith(".ts") || playerUrl.startsWith("rtmp://") || playerUrl.startsWith("rtsp://")){
                                    dialogShown = 0;
                                    ToastUtil.error(brfil.this, "Ky Film/Serial Nuk Mund Te Shkarkohet :(\nProvoni Hoste Te Tjere :)", Toast.LENGTH_LONG, true).show();
                                }else {
                                    Toast.makeText(brfil.this, "Shkarkimi Filloi! \n\nShikoni Njoftimet(Status Bar)!", Toast.LENGTH_LONG).show();
                                    DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                                    Uri uri = Uri.parse(playerUrl);

                                    DownloadManager.Request request = new DownloadManager.Request(uri);
                                    request.setTitle(Constants.selectedServer);
                                    request.setDescription(Constants.selectedServer + " Po Shkarkohet");
                                    // The download notification stays visible while the file
                                    // downloads and after it completes.
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                                    // The file is saved to the public Downloads folder and named
                                    // after Constants.selectedServer plus ".mp4", whatever the
                                    // real media type is.
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Constants.selectedServer + ".mp4");

                                    downloadManager.enqueue(request);

                                    webView.destroy();
                                    webView.loadUrl("");
                                    brfil.this.finish();
                                }
                            }catch (Exception e){
                                // A failure while enqueuing resets the guard and shows an error
                                // toast instead of closing the activity. An example is a URL whose
                                // scheme DownloadManager.Request rejects with
                                // IllegalArgumentException.
                                dialogShown = 0;
                                ToastUtil.error(brfil.this, "Dicka Ndodhi Gabim Provoni Serisht Ose Kontaktoni Ne Facebook Per Me Shume Info", Toast.LENGTH_LONG, true).show();
                            }
                        }
                    }).a().show();
        }
    }

    /**
     * Returns its argument unchanged; onLoadResource passes each suffix through it, so those tests
     * match the plain literals.
     */
    public String identity(String var) {
        return var;
    }

    /**
     * Takes a View so it matches the signature of a click handler; the view itself is never read.
     */
    public void kliko(View v) {
        simulateClick();
    }

    @Override
    public void onBackPressed() {
        // The first BACK press steps the WebView back and opens a 2000 ms window. A second press
        // inside that window closes the activity, and the WebView is destroyed when the window
        // ends. Otherwise the window expires and the next press starts over.
        if (exitPending) {
            super.onBackPressed();
            return;
        }

        webView.goBack();
        this.exitPending = true;
        Toast.makeText(this, "Preke Serisht 'BACK' Per Ta Mbyllur", Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, here the main thread, so the
        // runnable runs there after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exitPending = false;
                // isFinishing is true only if a second press inside the window finished the
                // activity; otherwise the WebView is kept for further browsing.
                if (isFinishing()) {
                    webView.destroy();
                    webView.loadUrl("");
                }

            }
        }, 2000);
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestFeature has to be called before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        setContentView(R.layout.activity_webbrowser);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.selectedServer);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // When state is restored, the "url" value is read from the saved bundle (onSaveInstanceState
        // stores it) and the launching intent's extras are ignored.
        url = (savedInstanceState == null) ? null : (String) savedInstanceState.getSerializable("url");
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            url = (extras == null) ? null : extras.getString("url");
        }
        Log.e("URLFINALE: ", url);
        tag = "";

        webView = (WebView) findViewById(R.id.webView1_act);

        webView.setWebChromeClient(new WebChromeClient());

        webView.setWebViewClient(new WebViewClient());

        // The settings enable JavaScript, DOM storage, wide viewport with overview mode, built-in
        // zoom and automatic image loading; supportZoom() only returns a value and changes
        // nothing.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().supportZoom();



        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        loadingBar = (ProgressBar) findViewById(R.id.loading_webview);
        // Constants.PLAYER_TIPS needs at least one entry; with length 0, nextInt throws
        // IllegalArgumentException here, outside the try block.
        int tipCount = Constants.PLAYER_TIPS.length;
        String tip = Constants.PLAYER_TIPS[random.nextInt(tipCount)];
        infoText = (TextView) findViewById(R.id.infowebview);
        infoText.setText("Ju Lutem Prisni Po Gjehet Linku Per Filmin :)\nNese Nuk Punon Ju Lutem Provojeni Prap :)" +
                "\n\nKlikoni Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)" +
                "\n\n\n\nTIP: " +tip);
        loadingBar = (ProgressBar) findViewById(R.id.loading_webview);

        try {

            // This client replaces the plain WebViewClient instances set earlier, because only the
            // last client set on a WebView receives callbacks.
            webView.setWebViewClient(new WebViewClient() {

                // The two markers are matched anywhere in the URL and ignoring case, while the
                // suffix tests below are case-sensitive. For example, "...?mime=VIDEO/MP4&x=1"
                // matches through containsMime, but a path ending in ".MP4" matches none of the
                // tests.
                String mimeMarker = "mime=video/mp4";
                String h264Marker = "h264.mp4?validfrom";

                @Override
                public void onLoadResource(WebView view, String url) {
                    boolean containsMime = url.toLowerCase().contains(mimeMarker.toLowerCase());
                    boolean containsH264 = url.toLowerCase().contains(h264Marker.toLowerCase());

                    if(containsMime ||
                            url.endsWith(identity(".mp4")) ||
                            containsH264 ||
                            url.endsWith(identity(".ts")) ||
                            url.endsWith(identity("?mime=true")) ||
                            url.endsWith(identity(".m3u8"))){
                            // Every match still clears the cache and steps back, including repeat
                            // segments while a dialog is already up, because only showPlayerDialog
                            // itself is guarded.
                            showPlayerDialog(url);
                            webView.clearCache(true);
                            webView.goBack();

                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Each finished page hides the progress bar, shows the WebView and swaps the
                    // info text for a shorter hint.
                    loadingBar.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    infoText.setText("Klikoni DISA HERE Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)");
                    super.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // A fresh random tip is drawn on each page start, and the WebView stays hidden
                    // until onPageFinished.
                    String tip = Constants.PLAYER_TIPS[random.nextInt(tipCount)];
                    super.onPageStarted(view, url, favicon);
                    loadingBar.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.INVISIBLE);
                    infoText.setText("Ju Lutem Prisni Po Gjehet Linku Per Filmin :)\nNese Nuk Punon Ju Lutem Provojeni Prap :)" +
                            "\n\nKlikoni Tek Filmi Per Tu Hapur Nese Nuk Hapet Automatikisht :)" +
                            "\n\n\n\nTIP: " +tip);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Only the four suffix tests are used here; the mime and h264 markers
                        // checked in onLoadResource are not.
                        if ((url.endsWith(".mp4")) || (url.endsWith(".ts")) || (url.endsWith("?mime=true")) || (url.endsWith(".m3u8"))) {
                            showPlayerDialog(url);
                            webView.clearCache(true);
                            webView.goBack();
                        } else {
                            // Only stay inside the WebView for links on the starting host
                            return !Uri.parse(url).getHost().equals(Uri.parse(brfil.this.url).getHost());
                        }
                    }catch (Exception e){}
                    // Reached after a media match or after any exception, and true tells the
                    // WebView not to load the URL itself. For example, a link with no host makes
                    // getHost() return null, so the equals call throws and ends up here.
                    return true;
                }

            });
            // Any exception from installing the client or starting the load is swallowed by the
            // empty catch below.
            webView.loadUrl(url);

            }catch (Exception e){
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through onBackPressed, so it follows the same two-press rule
        // as the BACK key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate, which reads the same "url" key from the saved
        // bundle.
        outState.putString("url", url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the guard each time the activity comes to the foreground, so the next detected
        // link can show the dialog even if an earlier dialog closed without resetting it.
        dialogShown =0;

    }


}

/*
 * Shows one category of channels, fetched as JSON, in a list or a grid chosen by a stored design
 * preference, together with ads, a WebView panel and optional notice or app-launch dialogs.
 * onCreate sets up views, ads and click handlers, and ChannelLoaderTask fills the shared
 * channelList, which applyDesignChoice binds to an adapter. A tap stores the channel in
 * selectedChannel and sets streamUrl. For two channel types it first fetches a token in the
 * background and then continues in playWithToken. Playback either goes through the interstitial,
 * whose listener's b() plays the stream, or calls StreamLauncher.playTiboServer directly.
 */
package com.valvarex.multi.tiboiptv;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ui.adapter.ChannelAdapter;
import com.analytics.helper.AnalyticsHelper;
import com.app.kanale24.AdCountdownDialog;
import com.app.kanale24.CategoryItemActivity;
import com.app.kanale24.ChannelOptionsDialog;
import com.app.kanale24.IpInfoFetcher;
import com.app.kanale24.Settings;
import com.app.kanale24.StreamLauncher;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.f.resources.ViewIds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.AnalyticsEvent;
import com.util.DialogHelper;
import com.util.NetworkUtil;
import ui.toast.util.ToastUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivityTibo extends AppCompatActivity {

    ProgressBar progressBar;
    ListView listView;
    GridView gridView;

    /**
     * The address the next playback uses. It is set by the tap handlers or playWithToken just
     * before playing, and read again later by the interstitial listener's b() callback.
     */
    String streamUrl;
    ChannelAdapter adapter;
    /**
     * One list object for the whole activity. ChannelLoaderTask clears and refills it, each new
     * ChannelAdapter is built on it, and tap handlers index it by adapter position, so a position
     * is only meaningful while it matches what the adapter shows.
     */
    List<ChannelItem> channelList;
    DialogHelper alertHelper = new DialogHelper();
    /**
     * The channel of the most recent tap or long press. The interstitial listener reads it after
     * the tap handler has returned, so a later tap changes what that callback plays.
     */
    ChannelItem selectedChannel;


    /**
     * Holds the last token body received; playWithToken logs it and appends it to the channel URL.
     */
    String token;

    private WebView webView;
    private AdView bannerAd;
    private ImageView searchIcon;
    private ImageView facebookButton;

    /**
     * Serves both as the SharedPreferences file name and as the key inside that file. Its value
     * "listView" or "gridView" picks the layout; any other value leaves both views without an
     * adapter or click handlers.
     */
    final String designPrefKey ="design_choose";
    private FirebaseAnalytics mFirebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryitem_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar title and the three analytics labels below are all built from the static
        // Constants.serverOverride.
        toolbar.setTitle(Constants.serverOverride);
        setSupportActionBar(toolbar);
        // The up arrow enabled here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The same category label is sent to Firebase Analytics, AnalyticsHelper and
        // AnalyticsClient, once per onCreate.
        Bundle bundle = new Bundle();

        bundle.putString("Kategorite", "Kategoria: "+Constants.serverOverride + " Server Tibo");
        mFirebaseAnalytics.logEvent("Kategorite", bundle);
        AnalyticsHelper.startTracking();
        AnalyticsHelper.trackScreen("Kategoria: " + Constants.serverOverride + " Server Tibo");


        AnalyticsClient.getInstance().logEvent(new AnalyticsEvent("Kategoria: "+Constants.serverOverride + " Server Tibo"));



        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        listView = (ListView) findViewById(R.id.lsv_latest);
        gridView = (GridView) findViewById(R.id.lsv_latest_grid);
        listView.setSelector(R.drawable.list_selector);
        gridView.setSelector(R.drawable.list_selector);

        channelList = new ArrayList<>();

        final PreferenceStore prefs = new PreferenceStore(CategoryItemActivityTibo.this);

        // A user agent is fetched only when nothing is stored under "useragentgjeneruar".
        if (prefs.getString("useragentgjeneruar").isEmpty()) {
            IpInfoFetcher.fetchUserAgent(this);
        }

        Settings.promptTiboPlayerWithRestart(this);


        bannerAd = new AdView(CategoryItemActivityTibo.this);
        bannerAd.setAdSize(AdSize.g);
        // The ad unit id is whatever is stored under the "bannerads" preference.
        bannerAd.setAdUnitId(prefs.getString("bannerads"));


        final RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.adskategori);
        // The banner must be added before getLayoutParams is called. RelativeLayout.addView gives
        // a child default RelativeLayout.LayoutParams; before that the call returns null, and the
        // addRule below would fail.
        adsContainer.addView(bannerAd);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bannerAd.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bannerAd.setLayoutParams(params);
        // A failed banner load hides the whole container, so no empty strip is left at the bottom.
        bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adsContainer.setVisibility(View.GONE);
            }
        });

        // The interstitial request further down repeats this same builder chain, so a change to
        // the targeting here needs the same change there.
        AdRequest adRequest = new AdRequest.Builder()
                .a("mesothelioma lawyer directory")
                .a("lawyer")
                .a("host")
                .a("sport")
                .a("premium channels")
                .a("Hosting")
                .a("Claim")
                .a("Trading")
                .a("security")
                .a("bitcoin")
                .a("cryptocurrency")
                .a("car")
                .a("gas")
                .a("electricity")
                .a("mortage")
                .a("loans")
                .a("donate")
                .a("credit")
                .a("conference")
                .a("degree")
                .a("Attorney")
                .a("software")
                .a("rehab")
                .a("transfer")
                .a("classes")
                .a("cord blood")
                .a("recovery")
                .a("seo")
                .a("marketing")
                .b(false)
                .a(false)
                .a();
                bannerAd.loadAd(adRequest);


        searchIcon = (ImageView) findViewById(R.id.kerkoicon);

        // The search dialog uses the Material light alert theme only from API 21 on, where that
        // theme exists.
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialog;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    alertDialog = new AlertDialog.Builder(CategoryItemActivityTibo.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                }
                else {
                    alertDialog = new AlertDialog.Builder(CategoryItemActivityTibo.this);
                }
                alertDialog.setTitle("Kerko Kanalin\n");
                final EditText text = new EditText(CategoryItemActivityTibo.this);
                text.setInputType(InputType.TYPE_CLASS_TEXT);
                text.setHint("Prekni Ketu Per Te Kerkuar");
                text.clearFocus();
                text.setHintTextColor(Color.GRAY);
                text.setTextColor(Color.RED);
                alertDialog.setView(text);
                alertDialog.setPositiveButton("Kerko",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // With an empty field, pressing the button only closes the dialog.
                                // A non-empty query reaches SearchTibo only through the static
                                // Constants.userAgent, not as an intent extra.
                                if (text.length() > 0) {
                                    Constants.userAgent = text.getText().toString();
                                    Intent intent = new Intent(CategoryItemActivityTibo.this, SearchTibo.class);
                                    startActivity(intent);
                                }
                            }
                        });

                alertDialog.setNeutralButton("Mbylle", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();

            }
        });

        facebookButton = (ImageView) findViewById(R.id.fblikebutton);

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the PackageManager is needed to build the URI, so the application context
                // is passed.
                Intent openFacebook = new Intent(Intent.ACTION_VIEW, Uri.parse(getFacebookPageUrl(getApplicationContext())));
                startActivity(openFacebook);

            }
        });




        webView = (WebView) findViewById(R.id.catbrowser);
        // The page cache is off, and the no-cache headers below are sent as well, so this load
        // asks the server for fresh content.
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        // TiboWebViewClient drops every navigation, so links tapped inside the page do not load in
        // this view.
        webView.setWebViewClient(new TiboWebViewClient());

        final String url = Constants.WEBVIEW_CATEGORY_URL;
        Map<String, String> map = new HashMap<>(2);
        map.put("Pragma", "no-cache");
        map.put("Cache-Control", "no-cache");
        // Builds an HTTP Basic credential from two constants joined by a colon and Base64-encoded;
        // it is passed only with this loadUrl call.
        final String mAuthorization = "Basic " + Base64.encodeToString(String.format("%s:%s", Constants.APP_VERSION, Constants.APP_TOKEN_PREFIX).getBytes(), Base64.DEFAULT);
        map.put("Authorization", mAuthorization);

        webView.loadUrl(url, map);

// check for internet connection
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();

        // Only the WebView reacts to this check. Without a connection it is hidden for the rest of
        // this instance, and the reload in onResume does not make it visible again.
        if (isConnected) {
            Log.e("Internet", "Interneti Aktiv");
        } else {
            Log.e("Internet", "Interneti Jo Aktiv");
            webView.setVisibility(View.GONE);
        }


        // First check for internet connection
        // Load channels
        if (NetworkUtil.isNetworkAvailable(this)) {
            // An empty or missing result makes onPostExecute start one more load from
            // TIBO_CATEGORY_URL while a network is available.
            new ChannelLoaderTask().execute(Constants.TIBO_MAIN_URL + Constants.connectionFlag);
        }

        // The version code is compared as a string, and only "1" shows the ad countdown dialog.
        if (Constants.VERSION_CODE.equals("1")) {
            AdCountdownDialog.showAdDialog(this);
        }

        // Constants.selectedChannel works as a mode switch. "njoftim" shows a notice dialog, "yes"
        // opens or offers to install another app, and any other value shows nothing. The value is
        // lowercased first, so "YES" also matches.
        if (Constants.selectedChannel.toLowerCase().equals("njoftim")) {
            ViewIds.Builder dialogBuilder = new ViewIds.Builder(CategoryItemActivityTibo.this);
            dialogBuilder.setTitle(Constants.selectedCategory);
            dialogBuilder.setMessage(Constants.selectedSearch);
            dialogBuilder.setNegativeBtnBackground(R.color.kurzgjidhetkanal);
            // In this branch lastRequestUrl is only the text of the dismiss button; in the "yes"
            // branch below it is read as a package name.
            dialogBuilder.setNegativeBtnText(Constants.lastRequestUrl);
            dialogBuilder.setNegativeListener(new ViewIds.DismissListener() {
                @Override
                public void onClick(View dialogButton, Dialog dialog) {
                    dialog.dismiss();
                }
            });
            dialogBuilder.setPositiveBtnBackground(R.color.m_tab_clr);
            dialogBuilder.setCancelable(true);
            // Without a lastResponse the notice has only the dismiss button. Otherwise "Hape"
            // opens lastResponse as a URI with ACTION_VIEW.
            if (Constants.lastResponse.isEmpty()) {
                Log.e("APPJA", "Eshte Bosh Sben Gje");
            } else {
                dialogBuilder.setPositiveBtnText("Hape");
                dialogBuilder.setPositiveListener(new ViewIds.ActionListener() {
                    @Override
                    public void onClick(View dialogButton, Dialog dialog) {
                        Intent inst = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.lastResponse));
                        startActivity(inst);
                    }
                });
            }
            dialogBuilder.setTitleAlignment(ViewIds.Alignment.CENTER);
            dialogBuilder.setMessageAlignment(ViewIds.Alignment.CENTER);
            dialogBuilder.setButtonsAlignment(ViewIds.Alignment.RIGHT);
            dialogBuilder.build();
            dialogBuilder.show();
        } else if (Constants.selectedChannel.toLowerCase().equals("yes")) {

            // Here Constants.lastRequestUrl is a package name. If that package is installed but
            // has no launch intent, nothing is shown and this screen stays open.
            boolean installed = isPackageInstalled(Constants.lastRequestUrl, this);
            if (installed) {
                //This intent will help you to launch if the package is already installed
                Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(Constants.lastRequestUrl);
                if (LaunchIntent != null) {
                    ToastUtil.makeToast(CategoryItemActivityTibo.this, "App-ja Po Hapet...", Toast.LENGTH_SHORT).show();
                    LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(LaunchIntent);
                    // Once the other app has started, this activity finishes and System.exit ends
                    // the process, so the rest of onCreate never runs.
                    finish();
                    System.exit(0);
                }
            } else {
                ViewIds.Builder dialogBuilder = new ViewIds.Builder(CategoryItemActivityTibo.this);
                dialogBuilder.setTitle(Constants.selectedCategory);
                dialogBuilder.setMessage(Constants.selectedSearch);
                dialogBuilder.setNegativeBtnBackground(R.color.kurzgjidhetkanal);
                dialogBuilder.setNegativeBtnText("Mbylle");
                dialogBuilder.setNegativeListener(new ViewIds.DismissListener() {
                    @Override
                    public void onClick(View dialogButton, Dialog dialog) {
                        dialog.dismiss();
                        onBackPressed();
                    }
                });
                dialogBuilder.setPositiveBtnText("Instalo!");
                dialogBuilder.setPositiveBtnBackground(R.color.m_tab_clr);
                // The dialog cannot be cancelled, so the user must pick either install, which
                // opens lastResponse and ends the process, or close.
                dialogBuilder.setCancelable(false);
                dialogBuilder.setPositiveListener(new ViewIds.ActionListener() {
                    @Override
                    public void onClick(View dialogButton, Dialog dialog) {
                        Intent inst = new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.lastResponse));
                        startActivity(inst);
                        finish();
                        System.exit(0);
                    }
                });
                dialogBuilder.setNegativeListener(new ViewIds.DismissListener() {
                    @Override
                    public void onClick(View dialogButton, Dialog dialog) {
                        finish();
                    }
                });
                dialogBuilder.setTitleAlignment(ViewIds.Alignment.CENTER);
                dialogBuilder.setMessageAlignment(ViewIds.Alignment.CENTER);
                dialogBuilder.setButtonsAlignment(ViewIds.Alignment.RIGHT);
                dialogBuilder.build();
                dialogBuilder.show();
            }
        }


        // The interstitial is requested here and again after every playback, so each tap finds the
        // ad from a fresh request.
        interstitialAd = new InterstitialAd(CategoryItemActivityTibo.this);
        interstitialAd.setAdUnitId(prefs.getString("interstital"));
        adRequest2 = new AdRequest.Builder()
                .a("mesothelioma lawyer directory")
                .a("lawyer")
                .a("host")
                .a("sport")
                .a("premium channels")
                .a("Hosting")
                .a("Claim")
                .a("Trading")
                .a("security")
                .a("bitcoin")
                .a("cryptocurrency")
                .a("car")
                .a("gas")
                .a("electricity")
                .a("mortage")
                .a("loans")
                .a("donate")
                .a("credit")
                .a("conference")
                .a("degree")
                .a("Attorney")
                .a("software")
                .a("rehab")
                .a("transfer")
                .a("classes")
                .a("cord blood")
                .a("recovery")
                .a("seo")
                .a("marketing")
                .b(false)
                .a(false)
                .a();
        interstitialAd.setAdListener(new AdListener(){
            // One flag for the whole life of this listener. It is set on the first failure and
            // cleared in a(), so failures between two a() callbacks cause only one retry.
            boolean adRetried;

            @Override
            public void a() {
                Log.e("ADSSS","U Ngarkua Reklama");
                adRetried = false;
            }
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load requests another ad with the same request, once until a load
                // succeeds.
                if (!adRetried) {
                    adRetried = true;
                    interstitialAd.loadAd(adRequest2);
                }
            }

            @Override
            public void b() {
                // Plays using the fields as they are when this callback fires, which means the
                // channel and streamUrl of the most recent tap.
                StreamLauncher.playTiboServer(CategoryItemActivityTibo.this, selectedChannel.getType(), streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
            }
        });
        interstitialAd.loadAd(adRequest2);

        SharedPreferences designPrefs = getSharedPreferences(designPrefKey, MODE_PRIVATE);
        String design = designPrefs.getString(designPrefKey, "");

        // The preference is read only once, here. Handlers are attached to the named view alone,
        // so changing the design while this activity lives leaves them where they are.
        if (design.equals("listView")) {
            listView.setLongClickable(true);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // position comes from the adapter and indexes channelList directly.
                    selectedChannel = channelList.get(position);

                    PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());

                    // "l2" is compared after lowercasing. randomChoice then picks either the
                    // referer field or the channel URL as the stream address, so repeated taps on
                    // the same channel can use either one.
                    if (selectedChannel.getType().toLowerCase().equals("l2")) {
                        if (randomChoice()) {
                            streamUrl = selectedChannel.getReferer();
                        } else {
                            streamUrl = selectedChannel.getUrl();
                        }
                    } else {
                        // These types are matched case-sensitively, unlike "l2". The token is
                        // fetched in the background; playWithToken goes on with the tap when it
                        // has come.
                        if (selectedChannel.getType().equals("albaniantv")) {
                            fetchAlbanianTvToken();
                            return;
                        } else if (selectedChannel.getType().equals("geektv")) {
                            fetchGeekTvToken();
                            return;
                        } else {
                            streamUrl = selectedChannel.getUrl();
                        }
                    }

                    // If interstitialAd.a() is true, b() is called and playback is left to the
                    // listener's b() callback; otherwise the stream starts at once. In both cases
                    // a new ad is requested afterwards.
                    if (interstitialAd.a()) {
                        interstitialAd.b();
                    } else {
                        StreamLauncher.playTiboServer(CategoryItemActivityTibo.this, selectedChannel.getType(), streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
                    }

                    interstitialAd.loadAd(adRequest2);

                }
            });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedChannel = channelList.get(position);
                    String serverInformation = "Server Kanale24 ~~~";
                    // The options dialog gets the title, id and thumbnail together with a fixed
                    // server label.
                    ChannelOptionsDialog.showChannelOptionsDialog(CategoryItemActivityTibo.this, selectedChannel.getTitle(), selectedChannel.getId(), selectedChannel.getThumbnail(), serverInformation);
                    // Returning true consumes the long press, so onItemClick does not also fire
                    // for it.
                    return true;
                }
            });
        } else if (design.equals("gridView")) {
            // Handled the same way as the list branch above; a change to one branch needs the same
            // change in the other.
            gridView.setLongClickable(true);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selectedChannel = channelList.get(position);

                    PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());

                    if (selectedChannel.getType().toLowerCase().equals("l2")) {
                        if (randomChoice()) {
                            streamUrl = selectedChannel.getReferer();
                        } else {
                            streamUrl = selectedChannel.getUrl();
                        }
                    } else {
                        if (selectedChannel.getType().equals("albaniantv")) {
                            fetchAlbanianTvToken();
                            return;
                        } else if (selectedChannel.getType().equals("geektv")) {
                            fetchGeekTvToken();
                            return;
                        } else {
                            streamUrl = selectedChannel.getUrl();
                        }
                    }

                    if (interstitialAd.a()) {
                        interstitialAd.b();
                    } else {
                        StreamLauncher.playTiboServer(CategoryItemActivityTibo.this, selectedChannel.getType(), streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
                    }

                    interstitialAd.loadAd(adRequest2);
                }
            });
            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                    selectedChannel = channelList.get(position);
                    String serverInformation = "Server Kanale24 ~~~";
                    ChannelOptionsDialog.showChannelOptionsDialog(CategoryItemActivityTibo.this, selectedChannel.getTitle(), selectedChannel.getId(), selectedChannel.getThumbnail(), serverInformation);
                    return true;
                }
            });
        }

    }

    /**
     * getPackageInfo throws NameNotFoundException when no package has that name, and that becomes
     * false. The flag value 0 asks for no extra details.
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
     * Both are set in onCreate. adRequest2 is reused for every later interstitial load, whether
     * after a playback or after a failed load.
     */
    InterstitialAd interstitialAd;
    AdRequest adRequest2;

    /**
     * Starts GeekTvTokenTask without waiting for it; when the token has come, playWithToken plays
     * the tapped channel. A failed request yields the text "Failed".
     */
    private void fetchGeekTvToken() {
        GeekTvTokenTask geekTvToken = new CategoryItemActivityTibo.GeekTvTokenTask();
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        // The token address comes from the "geektv_tokendown" preference. The task captures
        // selectedChannel when it is constructed above, after the tap handler has set it.
        String tokenUrl = preferenceStore.getString("geektv_tokendown");

        geekTvToken.execute(tokenUrl);
    }

    /**
     * Works like fetchGeekTvToken but reads "albaniantv_tokendown". The tap handler returns right
     * after this call, so nothing plays until the task's onPostExecute.
     */
    private void fetchAlbanianTvToken() {
        AlbanianTvTokenTask tokenTask = new CategoryItemActivityTibo.AlbanianTvTokenTask();
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        String tokenUrl = preferenceStore.getString("albaniantv_tokendown");

        tokenTask.execute(tokenUrl);
    }

    /**
     * Goes on with a tap on a token channel once its token has come: appends the token to the
     * channel URL and plays it as the tap does, after the interstitial if one is ready.
     */
    private void playWithToken(ChannelItem channel, String result) {
        // The channel comes from the task, so a tap made while the token was loading does not
        // change which channel plays. selectedChannel is reset to it so the interstitial listener
        // plays the same one.
        selectedChannel = channel;
        token = result;
        Log.i("TOKENAlbacast", token);
        // The token is appended with no separator, as the whole body exactly as read.
        streamUrl = selectedChannel.getUrl() + token;
        if (interstitialAd.a()) {
            interstitialAd.b();
        } else {
            StreamLauncher.playTiboServer(CategoryItemActivityTibo.this, selectedChannel.getType(), streamUrl, selectedChannel.getTitle(), selectedChannel.getDescription(), selectedChannel.getReferer());
        }
        interstitialAd.loadAd(adRequest2);
    }

    private class ChannelLoaderTask extends AsyncTask<String, Void, String> {

        /**
         * Read when the task is constructed; onPreExecute and onPostExecute take the design value
         * from it.
         */
        SharedPreferences prefs = getSharedPreferences(designPrefKey, MODE_PRIVATE);
        /** The address this task loads; an empty answer from the fallback ends in the error. */
        String url;

        @Override
        protected String doInBackground(String... params) {
            // url is written on the worker thread and read in onPostExecute; AsyncTask makes that
            // write visible on the main thread.
            url = params[0];
            return NetworkUtil.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The progress bar is hidden and the chosen view shown before the result is checked,
            // so the view stays visible even when loading fails.
            progressBar.setVisibility(View.INVISIBLE);

            if(prefs.getString(designPrefKey, "" ).equals("gridView")) gridView.setVisibility(View.VISIBLE);
            else if(prefs.getString(designPrefKey, "" ).equals("listView")) listView.setVisibility(View.VISIBLE);

            // If no results, then try backup connection once
            if (result == null || result.length() == 0) {
                // Worked case: the first load uses TIBO_MAIN_URL + connectionFlag. If its body is
                // empty, a new task tries TIBO_CATEGORY_URL + connectionFlag. If that body is also
                // empty, url equals the fallback, so the toast and alert appear. With no network,
                // the error appears already at the first empty body.
                if (!url.equals(Constants.TIBO_CATEGORY_URL + Constants.connectionFlag) && NetworkUtil.isNetworkAvailable(CategoryItemActivityTibo.this)) new ChannelLoaderTask().execute(Constants.TIBO_CATEGORY_URL + Constants.connectionFlag);
                else {
                    showToast(getString(R.string.conn_msg3));
                    alertHelper.showAlertDialog(CategoryItemActivityTibo.this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
                }
                return;
            }

            // The list is cleared only once a body has come, so an empty answer keeps the channels
            // of the previous load, which the adapter still shows.
            channelList.clear();
            try {
                JSONObject rootObject = new JSONObject(result);
                // Only this array key is read. A missing key, or a missing field in any object,
                // throws JSONException, which stops the loop and keeps the channels parsed before
                // that point.
                JSONArray resultArray = rootObject.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");
                for (int i = 0; i < resultArray.length(); i++) {
                    JSONObject channelObj = resultArray.getJSONObject(i);
                    ChannelItem channel = new ChannelItem();
                    channel.setId(channelObj.getInt("id"));
                    channel.setTitle(channelObj.getString("channel_title"));
                    channel.setUrl(channelObj.getString("channel_url"));
                    channel.setDescription(channelObj.getString("channel_desc"));
                    channel.setType(channelObj.getString("channel_type"));
                    channel.setThumbnail(channelObj.getString("channel_thumbnail"));
                    channel.setReferer(channelObj.getString("channel_refer"));
                    channelList.add(channel);
                }
            }catch (JSONException e) {
                e.printStackTrace();
            }

            // Also runs after a parse failure, so an empty or partial list is bound.
            applyDesignChoice();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // Only the view named by the preference is hidden while loading.
            if(prefs.getString(designPrefKey, "" ).equals("gridView")) gridView.setVisibility(View.GONE);
            else if(prefs.getString(designPrefKey, "" ).equals("listView")) listView.setVisibility(View.GONE);
        }

    }

    /**
     * A new Random each call; nextBoolean gives true or false with equal chance.
     */
    public boolean randomChoice() {
        return new Random().nextBoolean();
    }

    /**
     * Each call builds a new ChannelAdapter on channelList, with the row layout that matches the
     * design, and shows only that view. For any other design value nothing is bound.
     */
    public void applyDesignChoice() {
        SharedPreferences prefs = getSharedPreferences(designPrefKey, MODE_PRIVATE);
        String design = prefs.getString(designPrefKey, "" );

        if(design.equals("gridView")) {
            adapter = new ChannelAdapter(this, R.layout.list_row_new, channelList);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        else if(design.equals("listView")) {
            adapter = new ChannelAdapter(this, R.layout.list_row_viewlist, channelList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Used for the connection error after the fallback load also fails.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public String getFacebookPageUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) {
                return "fb://page/" + CategoryItemActivity.facebookPageId;//newer versions of fb app
            } else {
                return "fb://page/" + CategoryItemActivity.facebookPageId; //older versions of fb app
            }
        } catch (PackageManager.NameNotFoundException e) {
            return CategoryItemActivity.facebookPageUrl; //normal web url
        }
    }
    @Override
    public void onResume() {
        super.onResume();

        if (NetworkUtil.isNetworkAvailable(this)) {
            // Runs on every return to the screen, including right after onCreate, so the list is
            // fetched again each time. onPostExecute clears channelList before refilling it from a
            // body.
            new ChannelLoaderTask().execute(Constants.TIBO_MAIN_URL + Constants.connectionFlag);
        }
        // Reloads the current page, even when the WebView was hidden for lack of a connection.
        webView.reload();
    }

    /**
     * Downloads a token as plain text, sending the stored user agent, and hands the whole body, or
     * "Failed" on any exception, to playWithToken.
     */
    public class AlbanianTvTokenTask extends AsyncTask<String, String, String> {


        /**
         * The user agent is read from preferences when the task is constructed, on the thread that
         * creates it.
         */
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        String useragent = preferenceStore.getString("albaniantv_useragent");
        /** The channel tapped when the fetch started. */
        ChannelItem channel = selectedChannel;

        @Override
        protected void onPostExecute(String result) {
            playWithToken(channel, result);
        }

        @Override
        protected String doInBackground(String... strings) {

            String current = "";

            try{
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                // The stored value is sent as the User-Agent header of the token request.
                connection.setRequestProperty("User-Agent", useragent);

                InputStream is = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                // Reads one char at a time, using the platform default charset, and collects the
                // full body into one string.
                int data = isr.read();

                while (data != -1)
                {
                    current += (char) data;
                    data = isr.read();
                }
                return current;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Reached only after an exception. HttpURLConnection.getInputStream throws for HTTP
            // error statuses, so those also end here.
            return "Failed";
        }
    }


    /**
     * Same steps as AlbanianTvTokenTask, but the user agent comes from the "geektv_useragent"
     * preference.
     */
    public class GeekTvTokenTask extends AsyncTask<String, String, String> {


        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext());
        String useragent = preferenceStore.getString("geektv_useragent");
        /**
         * Captured at construction, so it is the channel tapped when fetchGeekTvToken ran.
         */
        ChannelItem channel = selectedChannel;

        @Override
        protected void onPostExecute(String result) {
            playWithToken(channel, result);
        }

        @Override
        protected String doInBackground(String... strings) {

            String current = "";

            try{
                URL url = new URL(strings[0]);
                HttpURLConnection connection = (HttpURLConnection)url.openConnection();
                connection.setRequestProperty("User-Agent", useragent);

                InputStream is = connection.getInputStream();
                InputStreamReader isr = new InputStreamReader(is);
                int data = isr.read();

                while (data != -1)
                {
                    current += (char) data;
                    data = isr.read();
                }
                return current;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return "Failed";
        }
    }

    private class TiboWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView the app has handled the URL. Because nothing else
            // happens here, the navigation is dropped.
            return true;
        }
    }
}

/*
 * Searches channels for the text held in Constants.userAgent, lists the results in a grid and
 * plays the one tapped. ChannelLoadTask fetches the search URL, falling back once to a second
 * base, and parses the JSON into channels. A tap picks the stream URL by the channel's type; for
 * one type it first fetches a token with UrlFetchTask, whose completion finishes the play. The
 * tap, the token task and the ad listener are linked through the shared fields selectedChannel and
 * streamUrl: whichever path starts playback reads those two, so both must be set first.
 */
package com.valvarex.multi.tiboiptv;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ui.adapter.ChannelAdapter;
import com.analytics.tracking.events.AnalyticsClient;
import com.analytics.tracking.events.StreamRequest;
import com.app.kanale24.ChannelOptionsDialog;
import com.app.kanale24.StreamLauncher;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.util.DialogHelper;
import com.util.NetworkUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTibo extends AppCompatActivity {

    /**
     * Starts the token fetch without waiting for it; the task's onPostExecute appends the token to
     * the tapped channel's URL and plays it.
     */
    private void loadAlbanianToken() {
        UrlFetchTask urlFetchTask = new UrlFetchTask();
        // The token address is read from preferences on each tap, and each tap starts its own
        // task, so quick taps run several fetches at once.
        String referURL = new PreferenceStore(getApplicationContext()).getString("albaniantv_tokendown");

        urlFetchTask.execute(referURL);
    }

    /**
     * Set by each UrlFetchTask when it ends, then joined to the channel URL to form streamUrl.
     */
    String albanianToken;
    /**
     * Written by each tap and each token task, and read wherever playback starts, including the ad
     * listener, so the last writer decides what plays.
     */
    String streamUrl;
    InterstitialAd interstitialAd;
    AdRequest adRequest;
    private ImageView likeButton, searchIcon;

    /**
     * Reads the whole response body character by character, sending the stored user agent. Any
     * exception makes the result the text "Failed" rather than null. onPostExecute goes on with
     * the tap: it plays the channel with the token, after the interstitial if one is ready.
     */
    public class UrlFetchTask extends AsyncTask<String, String, String> {
        /**
         * Field initialisers run when the task is created on the main thread, so the user agent
         * and the channel are captured at tap time, not when the fetch ends.
         */
        PreferenceStore prefs = new PreferenceStore(getApplicationContext());
        String talbaniaAgent = prefs.getString("albaniantv_useragent");
        /** The channel tapped when the fetch started. */
        ChannelItem channel = selectedChannel;

        @Override
        protected void onPostExecute(String result) {
            // Puts back the channel captured at start, so a tap on another channel during the
            // fetch does not change which channel this token is joined to.
            selectedChannel = channel;
            albanianToken = result;
            Log.i("TOKENAlbacast", albanianToken);
            // A plain join with no separator. Example: a channel URL "U" and a token "T" give
            // "UT"; on failure the text from doInBackground is joined in the same way.
            streamUrl = selectedChannel.getUrl() + albanianToken;
            if (interstitialAd.a()) {
                interstitialAd.b();
            } else {
                StreamLauncher.playTiboServer(SearchTibo.this, selectedChannel.getType(), streamUrl,
                        selectedChannel.getTitle(), selectedChannel.getReferer(),
                        selectedChannel.getReferer());
            }
            // Asks for a fresh ad after each play attempt, whichever branch ran.
            interstitialAd.loadAd(adRequest);
        }

        @Override
        protected String doInBackground(String... params) {
            String str = "";
            try {
                URL url = new URL(params[0]);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // The stored agent replaces the default User-Agent header for this one request.
                conn.setRequestProperty("User-Agent", talbaniaAgent);
                InputStream in = conn.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                // read() gives one character at a time and returns -1 at the end of the stream,
                // which ends the loop.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    data = reader.read();
                    str += current;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "Failed";
            }
            return str;
        }
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public boolean pickRandom() {
        // Each call makes a new Random, so every "l2" tap is an even draw between the two URLs.
        return new Random().nextBoolean(); // returns true or false
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categoryitem);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title shows the search text as typed, while the request below uses the encoded form.
        toolbar.setTitle("Kerkimi: " + Constants.userAgent);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        gridView = (GridView) findViewById(R.id.lsv_latest);
        gridView.setSelector(R.drawable.list_selector);
        likeButton = (ImageView) findViewById(R.id.fblikebutton);
        likeButton.setVisibility(View.GONE);
        searchIcon = (ImageView) findViewById(R.id.kerkoicon);
        searchIcon.setVisibility(View.INVISIBLE);
        io.vov.vitamio.utils.Log.e("ST", "Tibo");
        channels = new ArrayList<>();

        // URL-encoded as UTF-8, with spaces as %20. Example: "top sport" becomes "top%20sport".
        searchQuery = Uri.encode(Constants.userAgent);

        AnalyticsClient analyticsClient = AnalyticsClient.getInstance();
        StreamRequest defaultStream = new StreamRequest();
        // Logs the raw search text once each time the activity is created.
        analyticsClient.logEvent(defaultStream.withQuery(Constants.userAgent));

        if (NetworkUtil.isNetworkAvailable(this)) {
            // Example: a query "a b" requests TIBO_SEARCH_URL_SECURE followed by "a%20b".
            new SearchTibo.ChannelLoadTask().execute(Constants.TIBO_SEARCH_URL_SECURE + searchQuery);
        }

        PreferenceStore prefs = new PreferenceStore(this);

        interstitialAd = new InterstitialAd(this);

        // The ad unit id is read from preferences under the key "interstital", spelled as it
        // stands.
        interstitialAd.setAdUnitId(prefs.getString("interstital"));

        // Built once here; this same request object is reused for every later loadAd call.
        adRequest = new AdRequest.Builder()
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

        // Set the AdListener.
        interstitialAd.setAdListener(new AdListener() {
            // Cleared in a() and set on the first failure, so a run of failures makes only one
            // extra load until a() runs again.
            boolean adRetried;

            @Override
            public void a() {
                Log.e("ADSSS", "U Ngarkua Reklama");
                adRetried = false;
            }

            @Override
            public void onAdFailedToLoad(int error) {
                // a failed load asks again once, until a load succeeds
                if (!adRetried) {
                    adRetried = true;
                    interstitialAd.loadAd(adRequest);
                }
            }

            @Override
            public void b() {

                // Plays from the shared fields, so it uses whatever selectedChannel and streamUrl
                // the last tap or token task left.
                StreamLauncher.playTiboServer(SearchTibo.this, selectedChannel.getType(), streamUrl,
                        selectedChannel.getTitle(), selectedChannel.getReferer(),
                        selectedChannel.getReferer());

            }
        });

        // The first load starts here; each play path below loads again after it runs.
        interstitialAd.loadAd(adRequest);

        gridView.setLongClickable(true);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                selectedChannel = channels.get(position);
                // "l2" channels pick one of two stream urls at random
                if (selectedChannel.getType().toLowerCase().equals("l2")) {
                    // For "l2" the referer value is used as the stream URL itself on half of the
                    // taps.
                    if (pickRandom()) streamUrl = selectedChannel.getReferer();
                    else streamUrl = selectedChannel.getUrl();
                } else if (selectedChannel.getType().equals("albaniantv")) {
                    // these streams need a freshly fetched token appended; the fetch plays the
                    // channel when the token has come
                    loadAlbanianToken();
                    // Returning here skips both the play and the ad reload below; the token task
                    // does both when it ends.
                    return;
                } else {
                    streamUrl = selectedChannel.getUrl();
                }

                if (interstitialAd.a()) {
                    interstitialAd.b();
                } else {
                    StreamLauncher.playTiboServer(SearchTibo.this, selectedChannel.getType(), streamUrl,
                            selectedChannel.getTitle(), selectedChannel.getReferer(),
                            selectedChannel.getReferer());
                }
                // The same reload runs after the token path, so every play attempt leads to one
                // new load.
                interstitialAd.loadAd(adRequest);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                selectedChannel = channels.get(position);
                // The dialog gets the channel's title, id and thumbnail and a fixed server label.
                ChannelOptionsDialog.showChannelOptionsDialog(SearchTibo.this, selectedChannel.getTitle(),
                        selectedChannel.getId(), selectedChannel.getThumbnail(), "Server Vistacast ~~~");
                // Returning true consumes the long press, so no tap is sent after it.
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                // The toolbar's up arrow behaves like the Back key.
                onBackPressed();
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    ProgressBar progressBar;
    GridView gridView;
    List<ChannelItem> channels;
    ChannelAdapter adapter;
    DialogHelper dialogHelper = new DialogHelper();
    String searchQuery;
    ChannelItem selectedChannel;

    public void showChannels() {
        // A new adapter is built over the channels list after each successful load.
        adapter = new ChannelAdapter(this, R.layout.list_row_new, channels);
        gridView.setAdapter(adapter);
    }

    private class ChannelLoadTask extends AsyncTask<String, String, String> {
        /** The address this task loads; an empty answer from the fallback ends in the error. */
        String url;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressBar.setVisibility(android.view.View.VISIBLE);
            gridView.setVisibility(android.view.View.GONE);
        }

        @Override
        protected String doInBackground(String... params) {
            url = params[0];
            return NetworkUtil.fetchUrl(params[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressBar.setVisibility(android.view.View.INVISIBLE);
            gridView.setVisibility(android.view.View.VISIBLE);
            // Unlike the category lists, channels is not cleared here, so each parsed entry is
            // appended to whatever the list already holds.
            if (result != null && result.length() != 0) {

                try {

                    JSONObject mainObject = new JSONObject(result);
                    // A missing key or wrong type throws, keeping the channels parsed before it;
                    // showChannels still runs.
                    JSONArray heroArray = mainObject.getJSONArray("kanale24_te_qifsha_ropt_nqs_i_vjedh");
                    for (int i = 0; i < heroArray.length(); i++) {
                        JSONObject channelObject = heroArray.getJSONObject(i);
                        ChannelItem singleChannel = new ChannelItem();

                        singleChannel.setId(channelObject.getInt("id"));
                        singleChannel.setTitle(channelObject.getString("channel_title"));
                        singleChannel.setUrl(channelObject.getString("channel_url"));
                        singleChannel.setDescription(channelObject.getString("channel_desc"));
                        singleChannel.setType(channelObject.getString("channel_type"));
                        singleChannel.setThumbnail(channelObject.getString("channel_thumbnail"));
                        singleChannel.setReferer(channelObject.getString("channel_refer"));

                        channels.add(singleChannel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                showChannels();

            } else {
                // retry once with the fallback search url
                if (!url.equals(Constants.TIBO_SEARCH_URL + searchQuery) && NetworkUtil.isNetworkAvailable(SearchTibo.this)) {
                    new SearchTibo.ChannelLoadTask().execute(Constants.TIBO_SEARCH_URL + searchQuery);
                } else {
                    showToast(getString(R.string.conn_msg3));
                    dialogHelper.showAlertDialog(SearchTibo.this, getString(R.string.conn_msg4), getString(R.string.conn_msg2), false);
                }
            }
        }

    }

}

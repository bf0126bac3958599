package com.app.kanale24;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.helper.AnalyticsHelper;
import com.common.Constants;
import com.common.ImageLoader;
import com.storage.prefs.PreferenceStore;
import com.util.NetworkUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kanale24tv_v5.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for reporting a problem with one channel. It shows the channel and a web page, then sends
 * the report as a single GET request.
 */
public class ReportChannelActivity extends AppCompatActivity {


    String channelId;
    String channelName;
    String channelDesc;
    String imageUrl;
    ImageView channelImage;
    EditText commentInput;
    TextView channelDescView;
    TextView channelNameView;
    Button submitButton;

    ImageLoader imageLoader;

    String reportTime;
    String channelCode;
    String reportReason;
    String reporterIp;
    String serverName;
    private WebView webView;

    private FirebaseAnalytics analytics;

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reportchannel);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Constants.serverOverride);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        channelImage=(ImageView)findViewById(R.id.img_channel);
        channelNameView=(TextView)findViewById(R.id.txt_channelname);
        channelDescView=(TextView)findViewById(R.id.txt_channeldesc);
        commentInput=(EditText)findViewById(R.id.edt_comment);
        submitButton=(Button)findViewById(R.id.btn_submit);

        imageLoader = new ImageLoader(this);

        final PreferenceStore prefs = new PreferenceStore(ReportChannelActivity.this);
        channelDescView.setText(prefs.getString("raportimetext"));

        // look up the user's location once if it is not stored yet
        if (prefs.getString("userip").isEmpty() || prefs.getString("country").isEmpty() || prefs.getString("city").isEmpty()) {
            IpInfoFetcher.fetchUserIpInfo(this);
        }

        webView = (WebView) findViewById(R.id.webView2);
        webView.getSettings().setAppCacheEnabled(false);
        AnalyticsHelper.trackEvent("Raportohet_Kanal");
        analytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString("Hapet_Raporto_Kanalin", getIntent().getStringExtra("CHNAME"));
        analytics.logEvent("Hapet_Raporto_Kanalin", bundle);

        String reportwebviewUrl = Constants.WEBVIEW_REPORT_URL;
        webView.getSettings().setJavaScriptEnabled(true);
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // When offline the page is hidden, but loadUrl below still runs.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            Log.e("Internet", "Interneti Aktiv");
        } else {
            Log.e("Internet", "Interneti Jo Aktiv");
            webView.setVisibility(View.GONE);

        }

        // The capacity of 2 is only a starting size, and the map grows to hold the third header.
        Map<String, String> headers = new HashMap<>(2);
        headers.put("Pragma", "no-cache");
        headers.put("Cache-Control", "no-cache");
        // The Basic credentials are "APP_VERSION:APP_TOKEN_PREFIX" in Base64. Base64.NO_WRAP keeps
        // a line break out of the header value.
        headers.put(
                "Authorization",
                "Basic " + Base64.encodeToString(
                        String.format("%s:%s", Constants.APP_VERSION, Constants.APP_TOKEN_PREFIX).getBytes(),
                        Base64.NO_WRAP
                )
        );

        webView.loadUrl(reportwebviewUrl, headers);


        // These extras are read after the page load starts, and any of them may be null. "CHNAME"
        // was already used above for the analytics event.
        Intent intent = getIntent();
        channelId = intent.getStringExtra("ID");
        channelName = intent.getStringExtra("NAME");
        channelDesc = intent.getStringExtra("DESC");
        imageUrl = intent.getStringExtra("IMAGE");
        channelCode = intent.getStringExtra("CHNAME");
        reportReason = intent.getStringExtra("Raportimi");
        reporterIp = intent.getStringExtra("MERRIP");
        reportTime = intent.getStringExtra("ORA");
        serverName = intent.getStringExtra("server");

        channelNameView.setText(channelName);
        if (channelDesc != null) channelDesc.length();
        imageLoader.displayImage(imageUrl, channelImage);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The report travels in the URL as one URL-encoded text (spaces written as %20).
                // Server, code, reason and comment are joined with no separator.
                String comment = serverName.toString() + channelCode.toString() + reportReason.toString() + (commentInput).getText().toString();
                comment+=" ~~~ IP:"+prefs.getString("userip");
                comment+=" ~~ Shteti: "+prefs.getString("country");
                comment+=" ~~Qyteti: "+prefs.getString("city");
                comment+=reportTime;

                // The report text is built before this check, but it is only sent when the comment
                // box holds text.
                if(commentInput.length()>0){

                    if (NetworkUtil.isNetworkAvailable(ReportChannelActivity.this)) {
                        // A stored value of "disable", in any letter case, blocks sending.
                        if (prefs.getString("raportimetaktive").toLowerCase().equals("disable")) {
                            Toast.makeText(ReportChannelActivity.this, "Dicka Ka Ndodhur Gabim Ju Nuk Mund Te Raportoni Kanale Ne Kete Moment Provojeni Me Vone :) \nFaleminderit", Toast.LENGTH_SHORT).show();
                        } else {

                            // The request is the review URL, then the encoded report, then the
                            // channel_id parameter.
                            new ReportTask()
                                    .execute(new String[]{
                                            Constants.REVIEW_URL + Uri.encode(comment) + "&channel_id=" + channelId});

                        }
                    }else{
                        showToast(getString(R.string.conn_msg3));
                    }
                }
                else{
                    commentInput.setError("Ju Lutem Shkruani Se Cfare Problemi Keni");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the report URL off the main thread and shows the reply messages from the server.
     */
    private class ReportTask extends AsyncTask<String, Void, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... args) {

            return NetworkUtil.fetchUrl(args[0]);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // onPreExecute always shows the dialog, so this path normally dismisses it and leaves
            // the screen before the reply is read.
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.dismiss();
                ReportChannelActivity.this.onBackPressed();
            }

            // A null or empty reply shows the nodata message. Malformed JSON is only logged.
            if(result != null && result.length() != 0) {
                try {

                    JSONObject jsonObject = new JSONObject(result);
                    // The expected reply has the shape {"LIVETV":[{"msg":...}]}, and each msg is
                    // shown as a toast.
                    JSONArray livetvarray = jsonObject.getJSONArray("LIVETV");

                    for (int i = 0; i < livetvarray.length(); i++) {
                        JSONObject livetv=livetvarray.getJSONObject(i);
                        showToast(livetv.getString("msg"));
                        ReportChannelActivity.this.onBackPressed();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                showToast(getString(R.string.nodata));
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ReportChannelActivity.this);
            progressDialog.setMessage("Ju Lutem Prisni...");
            // The dialog cannot be cancelled, so it stays up until the request returns.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

}

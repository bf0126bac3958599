/*
 * Shows a full-screen WebView with the URL stored under "open_lojaur", asking for it with no-cache
 * request headers. If no active network is connected, the WebView is hidden, leaving only the back
 * button. Both the system back key and that button end up in the default back handling.
 */
package com.app.kanale24;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;

import java.util.HashMap;
import java.util.Map;

public class passw_loja extends AppCompatActivity {

    WebView webView;
    Button backButton;
    SharedPreferences prefs = null;

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView. Android refuses window feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pasw_screen_loja);

        PreferenceStore pref = new PreferenceStore(this);
        String url = pref.getString("open_lojaur");
        webView = (WebView) findViewById(R.id.loja_webview);
        backButton = (Button) findViewById(R.id.buton_mbrapa);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);

        // Load the URL bypassing the cache
        Map<String, String> noCacheHeaders = new HashMap<>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");
        // The load starts before the connectivity check below, so the request is made even when
        // offline. The only offline effect is hiding the view.
        webView.loadUrl(url, noCacheHeaders);

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connectivityManager != null;
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports isConnected. A null
        // from getActiveNetworkInfo means offline.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if (isConnected){
            Log.e("Internet","Interneti Aktiv");
        }
        else {
            Log.e("Internet", "Interneti Jo Aktiv");
            webView.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Calls the superclass back handling directly. It behaves the same as pressing
                // back, since this class's override only calls super.
                passw_loja.super.onBackPressed();
            }
        });
    }
}

package com.app.kanale24;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.storage.prefs.PreferenceStore;
import com.kanale24tv_v5.R;

import java.util.HashMap;
import java.util.Map;

public class EpgDialog {

    public static void showEpgDialog(final Context context, String name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.epgkanal);
        dialog.setCancelable(true);
        final String kanalinput=name;
        final PreferenceStore prefs = new PreferenceStore(context);
        String epgUrl=prefs.getString("epgkanal");
        final String url=epgUrl+Uri.encode(kanalinput);
        Log.e("URLEPG",url);
        TextView textView=(TextView)dialog.findViewById(R.id.epgtxtkanali);
        final WebView webView=(WebView)dialog.findViewById(R.id.epgkanalwebview);
        Button mbyllepg=(Button) dialog.findViewById(R.id.mbylleepgkanal);

        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setClickable(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        textView.setTextSize(16);
        textView.setText("EPG Per Kanalin: "+kanalinput);
        Map<String, String> noCacheHeaders = new HashMap<String, String>(2);
        noCacheHeaders.put("Pragma", "no-cache");
        noCacheHeaders.put("Cache-Control", "no-cache");
        webView.loadUrl(url,noCacheHeaders);
        mbyllepg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.loadUrl("");
                webView.destroy();
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                webView.loadUrl("");
                webView.destroy();
            }
        });

        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected();
        if(isConnected){
            Log.e("Internet","Interneti Aktiv");
        }
        else{
            Log.e("Internet","Interneti Jo Aktiv");
            webView.setVisibility(View.GONE);
        }
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow()
                .getAttributes());
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        else
        {
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        }
        dialog.getWindow().setAttributes(lp);
        dialog.show();



    }
}

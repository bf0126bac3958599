/*
 * Offers a connectivity check and a blocking GET that returns the whole body as text. fetchUrl
 * does network I/O, so it has to run off the main thread, as ChannelListFragment does from
 * doInBackground.
 */
package com.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // offline.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Returns the body of a GET on url as UTF-8 text, or null when the request fails or the server
     * answers with an error, so that callers can try their fallback address.
     */
    public static String fetchUrl(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // An HTTP error status makes this throw, so an error page never comes back as a body.
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    body.write(buffer, 0, count);
                }
                // Decoding only after the whole body is read keeps a multi-byte UTF-8 character
                // intact even when it spans two 8192-byte reads.
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.e("NetworkUtil", "Fetch failed: " + url, e);
            return null;
        }
    }
}

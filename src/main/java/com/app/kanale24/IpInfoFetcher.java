/*
 * Two independent, fire-and-forget lookups against public JSON endpoints, both queued on
 * AppController's Volley queue. Each stores a few response fields in PreferenceStore, shows a
 * toast if a field is missing, and only logs network errors. They have no order between them and
 * their results arrive after the calling method returns.
 */
package com.app.kanale24;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.storage.prefs.PreferenceStore;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches user IP info and user agent via API calls.
 */
public class IpInfoFetcher {

    /**
     * Fetches the user's IP, country, and city from ip-api.com
     * and saves them to shared preferences.
     */
    public static void fetchUserIpInfo(final Context context) {
        // Plain-HTTP endpoint whose response is expected to hold "query" (the IP), "country" and
        // "city".
        String url = "http://ip-api.com/json";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("getipjson", response.toString());
                        PreferenceStore getset = new PreferenceStore(context);
                        SharedPreferences myPreferences = context
                                .getSharedPreferences("userip",
                                        Context.MODE_PRIVATE);
                        SharedPreferences.Editor myEditor = myPreferences.edit();
                        try {
                            // All three fields are read before any write, so a missing field
                            // stores none of them and shows the exception message in a long toast
                            // instead.
                            String userip = response.getString("query");
                            String country = response.getString("country");
                            String city = response.getString("city");
                            getset.putString("userip", userip);
                            getset.putString("country", country);
                            getset.putString("city", city);
                            myEditor.apply();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, with no toast, and any values stored earlier
                // are kept.
                VolleyLog.e("getipjson", "Error: "
                        + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Fetches the user agent reported by trackip.net, appends a random number
     * and saves it to shared preferences.
     */
    public static void fetchUserAgent(final Context context) {
        String url = "https://www.trackip.net/ip?json";

        // Created once per call and captured by the listener, so the random suffix is picked only
        // when the response arrives.
        final Random rand = new Random();

        // Only this string's length is used, as the exclusive upper bound for the random suffix
        // below.
        String temeCharsGjerKerkim = "eyrjhnvmnskl;1234567890qwertyuiop[]asdfghjkl;zxcvbnm,./";

        for (int i = 0; i < 50; i++) {
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(
                Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("merruauser", response.toString());
                        PreferenceStore getset = new PreferenceStore(context);
                        try {
                            // The stored value is the response's "UA" text followed directly by a
                            // decimal number from zero up to the bound minus one. For example, if
                            // nextInt returns 7, a UA of "X" is stored as "X7".
                            String merruauser = response.getString("UA")
                                    + rand.nextInt(temeCharsGjerKerkim.length());
                            getset.putString("useragentgjeneruar", merruauser);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context,
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the IP lookup, errors are only logged and "useragentgjeneruar" keeps its
                // previous value.
                VolleyLog.e("merruauser", "Error: "
                        + error.getMessage());
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }
}

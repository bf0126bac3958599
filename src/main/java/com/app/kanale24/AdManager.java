/*
 * Reads the stored "bannerads" value and only writes it to the debug log; no ad view or ad library
 * is touched here.
 */
package com.app.kanale24;

import android.content.Context;
import android.util.Log;

import com.storage.prefs.PreferenceStore;

/**
 * Ads set-up for the screens that show ads; the ad units come from the stored config.
 */
public class AdManager {

    public static void init(Context context) {
        Log.d("AdManager", "Banner: " + new PreferenceStore(context).getString("bannerads"));
    }
}

/*
 * Fires the status request before deciding anything, then branches once: the intro when "firstrun"
 * is unset or true, the config load otherwise.
 */
package com.app.kanale24;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.app.kanale24.appintro.IntroActivity;

/**
 * Launcher. It asks for the server status, then shows the intro on the first run (until the code
 * screen clears "firstrun") and otherwise loads the remote config, which opens MainActivity.
 */
public class Splash extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfigLoader.fetchPastebinStatus(this);
        // The flag lives in its own preferences file, not PreferenceStore's, and defaults to true,
        // so a fresh install always goes to the intro.
        if (getSharedPreferences("com.kanale24_kodi_v.1.0.9", MODE_PRIVATE).getBoolean("firstrun", true)) {
            startActivity(new Intent(this, IntroActivity.class));
        } else {
            AppConfigLoader.loadAppConfig(this);
        }
    }
}

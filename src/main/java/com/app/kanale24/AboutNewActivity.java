/*
 * Builds its only view in code, a padded text view, so the screen needs no layout file. The text
 * is the app name from resources plus the installed version name.
 */
package com.app.kanale24;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.kanale24tv_v5.R;

/**
 * Shows the app's name and version.
 */
public class AboutNewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup of the app's own package throws, the version is left blank so the
            // screen still opens.
            version = "";
        }
        TextView text = new TextView(this);
        text.setTextSize(20);
        text.setPadding(40, 40, 40, 40);
        text.setText(getString(R.string.app_name) + "\nVersioni " + version);
        setContentView(text);
    }
}

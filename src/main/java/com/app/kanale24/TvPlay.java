/*
 * Builds a VideoView in code, attaches playback controls and starts the stream from the intent
 * extras at once, without waiting for a prepared callback.
 */
package com.app.kanale24;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.HashMap;
import java.util.Map;

/**
 * In-app player: plays the "url" extra, sending the "useragent" extra as the User-Agent header.
 */
public class TvPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Map<String, String> headers = new HashMap<>();
        String userAgent = getIntent().getStringExtra("useragent");
        // With no "useragent" extra the header map stays empty, so no User-Agent is forced and the
        // player's own default applies.
        if (userAgent != null) {
            headers.put("User-Agent", userAgent);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")), headers);
        videoView.start();
    }
}

/*
 * Robolectric tests of SingleChannelActivity against the test backend. The channel is chosen
 * through static Constants fields, with retryCount as its id and selectedServer as its name, and a
 * related-channel tap rewrites them before starting the next screen. The albtvserver_player
 * preference picks the player: the in-app TvPlay, MX Player or the XMTV player.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.Constants;
import com.kanale24tv_v5.R;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SingleChannelTest {

    static final String BASE = TestSupport.BASE;
    /**
     * This is the stream the backend gives channel 302, and every player must receive it
     * unchanged.
     */
    static final String URL = BASE + "/live/bregu/playlist.m3u8";

    @Test
    public void showsTheChannelWithItsRelatedOnesAndPlaysWithTheChosenPlayer() throws Exception {
        SingleChannelActivity activity = open();
        // The related list has two children; the second holds the Kodra entry, whose image view
        // has id 1.
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.rel_c_content)).getChildCount());
        Bitmap bregu = BitmapFactory.decodeStream(new URL(BASE + "/img/bregu.png").openStream());
        Bitmap kodra = BitmapFactory.decodeStream(new URL(BASE + "/img/kodra.png").openStream());
        // Images load asynchronously, so the test waits until the shown bitmaps equal the ones
        // fetched straight from the backend.
        TestSupport.waitFor(() -> shown(activity.findViewById(R.id.img_channel)).sameAs(bregu)
                && shown(((ViewGroup) activity.findViewById(R.id.rel_c_content)).getChildAt(1).findViewById(1)).sameAs(kodra));

        player(activity, "albtv");
        activity.findViewById(R.id.img_play).performClick();
        assertEquals(URL, TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));
        // An empty choice falls back to MX Player, which gets the URL as intent data.
        player(activity, "");
        activity.findViewById(R.id.img_play).performClick();
        assertEquals(URL, TestSupport.nextStarted("com.mxtech.videoplayer.ad.ActivityScreen").getDataString());
        player(activity, "xmtv");
        // The media-play key plays like the play button, and XMTV gets the URL and an empty
        // user-agent in one path extra.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        assertEquals(URL + " user-agent=", TestSupport.nextStarted("org.zeipel.videoplayer.XMTVPlayer").getStringExtra("path"));
    }

    @Test
    public void reportCommentsMenuAndRelatedTapOpenTheirScreens() {
        SingleChannelActivity activity = open();
        activity.findViewById(R.id.btn_report).performClick();
        Intent report = TestSupport.nextStarted(ReportChannelActivity.class.getName());
        // The report screen gets the channel id and the name already prefixed for the report text.
        assertEquals("302", report.getStringExtra("ID"));
        assertEquals(" Kanali: Bregu TV", report.getStringExtra("CHNAME"));

        activity.findViewById(R.id.Button123).performClick();
        // The comments page address is built from the channel name, space included.
        assertEquals("http://tvportal.example/fb-comments_Bregu TV.html", TestSupport.nextStarted(FbCommentsActivity.class.getName()).getStringExtra("url"));
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_SEND, TestSupport.nextStarted(Intent.ACTION_CHOOSER).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        shadowOf(activity).clickMenuItem(R.id.settingsapp);
        TestSupport.nextStarted(Settings.class.getName());

        ((ViewGroup) activity.findViewById(R.id.rel_c_content)).getChildAt(1).findViewById(1).performClick();
        // A related tap stores that channel's id and name, 303 and Kodra Live, in Constants for
        // the new screen.
        TestSupport.nextStarted(SingleChannelActivity.class.getName());
        assertEquals(303, Constants.retryCount);
        assertEquals("Kodra Live", Constants.selectedServer);
    }

    @Test
    public void aChannelTheServerDoesNotKnowShowsNoDataAndPlaysNothing() {
        // The backend has no channel for this id, so loading ends in the nodata toast.
        Constants.retryCount = 999;
        SingleChannelActivity activity = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        TestSupport.waitFor(() -> activity.getString(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
        // Without data, play starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static SingleChannelActivity open() {
        // These are set before building because the activity reads them during setup.
        Constants.retryCount = 302;
        Constants.selectedServer = "Bregu TV";
        SingleChannelActivity activity = Robolectric.buildActivity(SingleChannelActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adssinglechannel).getVisibility());
        // A non-zero height of the content's parent shows the screen was laid out.
        assertTrue(((View) activity.findViewById(R.id.content).getParent()).getHeight() > 0);
        TextView name = activity.findViewById(R.id.txt_channelname);
        TestSupport.waitFor(() -> name.getText().toString().equals("Bregu TV"));
        return activity;
    }

    private static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    private static void player(SingleChannelActivity activity, String player) {
        // This uses the same file-named key convention that Settings uses for player choices.
        activity.getSharedPreferences("albtvserver_player", 0).edit().putString("albtvserver_player", player).commit();
    }
}

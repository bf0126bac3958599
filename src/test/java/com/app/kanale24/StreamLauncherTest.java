/*
 * Robolectric tests of StreamLauncher's static play methods, one per server, which pick the
 * activity for a stream from its link type and the player stored for that server. The play helper
 * stores the choice, calls the server's method with a fixed title, URL and referer, and returns
 * the intent the host started. Web links go to the brkan browser, some link types force a player,
 * and the rest follow the stored choice among TvPlay, MX Player and Wuffy, while EliteHD picks
 * tokens and agents by platform.
 */
package com.app.kanale24;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.storage.prefs.PreferenceStore;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamLauncherTest {

    static final String BASE = TestSupport.BASE;
    /**
     * Preference files for the albtv, tibo, sport and EliteHD launchers, in the order play
     * dispatches them; tests index into this array.
     */
    static final String[] SERVERS = {"albtvserver_player", "tibo_player", "sport_player", "elitehd_player"};
    static final String URL = "http://live.albanian.tv/k1/playlist.m3u8";
    /**
     * Flattened package/class names of the Wuffy and MX Player activities, compared with target().
     */
    static final String WUFFY = "co.wuffy.player/org.wuffy.videoplayer.WuffyPlayer";
    static final String MX = "com.mxtech.videoplayer.ad/com.mxtech.videoplayer.ad.ActivityScreen";

    Activity host;
    PreferenceStore prefs;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = new PreferenceStore(host);
        // Distinct stored agents let tests tell which one a launcher picked when the caller gives
        // none.
        prefs.putString("useragentalbtv", "AlbUA");
        prefs.putString("useragentgjeneruar", "GenUA");
        prefs.putString("useragentelitehd", "EliteUA");
    }

    private Intent play(String server, String player, String type, String ua) {
        host.getSharedPreferences(server, 0).edit().putString(server, player).commit();
        switch (server) {
            case "albtvserver_player": StreamLauncher.playAlbtvServer(host, type, URL, "T", ua, "R"); break;
            case "tibo_player": StreamLauncher.playTiboServer(host, type, URL, "T", ua, "R"); break;
            case "sport_player": StreamLauncher.playSportServer(host, type, URL, "T", ua, "R"); break;
            // EliteHD takes no agent or referer, and its last two arguments are the ios and
            // android tokens.
            default: StreamLauncher.playEliteHdServer(host, type, URL, "T", "?i=1", "?a=2");
        }
        return shadowOf(host).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        return intent.getComponent().flattenToString();
    }

    private static void assertTvPlay(Intent intent, String ua) {
        assertEquals(TvPlay.class.getName(), intent.getComponent().getClassName());
        assertEquals(URL, intent.getStringExtra("url"));
        assertEquals(ua, intent.getStringExtra("useragent"));
    }

    @Test
    public void webChannelsOpenTheChannelBrowserWithThePlayerOfTheirServer() {
        // These pair each server's stored player with the player expected in the intent: an empty
        // choice is sent as mxplayer and the rest pass through, and EliteHD sends no referer.
        String[] stored = {"", "albtv", "xmtv", "mxplayer"};
        String[] sent = {"mxplayer", "albtv", "xmtv", "mxplayer"};
        for (int i = 0; i < 4; i++) {
            Intent intent = play(SERVERS[i], stored[i], "web", "UA");
            assertEquals(brkan.class.getName(), intent.getComponent().getClassName());
            assertEquals("T", intent.getStringExtra("titlename"));
            assertEquals(URL, intent.getStringExtra("url"));
            assertEquals(sent[i], intent.getStringExtra("player"));
            assertEquals("albanian", intent.getStringExtra("linktype"));
            assertEquals(i < 3 ? "R" : null, intent.getStringExtra("refer"));
        }
    }

    @Test
    public void wuffyAlbaniantvGeektvAndAlbacastIgnoreTheStoredPlayer() {
        // wuffy links go to Wuffy on every server, even with mxplayer stored.
        for (String server : SERVERS) {
            Intent intent = play(server, "mxplayer", "wuffy", "UA");
            assertEquals(WUFFY, target(intent));
            assertEquals(URL, intent.getExtras().getString("path"));
        }
        // albaniantv links on the first three servers open TvPlay and show a toast naming the
        // required player.
        for (int i = 0; i < 3; i++) {
            assertTvPlay(play(SERVERS[i], "mxplayer", "albaniantv", "UA"), "UA");
            assertEquals("Ky Kanal Hapet Vetem Me StreamHub Player", ShadowToast.getTextOfLatestToast());
        }
        // geektv on tibo and albacast on EliteHD also force TvPlay, which then gets the stored
        // useragentalbtv because no agent is given.
        assertTvPlay(play("tibo_player", "mxplayer", "geektv", ""), "AlbUA");
        assertTvPlay(play("elitehd_player", "mxplayer", "albacast", ""), "AlbUA");
    }

    @Test
    public void otherTypesFollowTheStoredPlayerWithTheStoredAgentWhenNoneIsGiven() {
        for (int i = 0; i < 3; i++) {
            prefs.putString("useragentgjeneruaraktiv", "");
            // An empty stored player means TvPlay; with no agent given and the generated agent
            // off, useragentalbtv is used, while a given agent passes through.
            assertTvPlay(play(SERVERS[i], "", "hls", ""), "AlbUA");
            assertTvPlay(play(SERVERS[i], "albtv", "l2", "UA"), "UA");
            prefs.putString("useragentgjeneruaraktiv", "aktiv");
            // With useragentgjeneruaraktiv on and no agent given, MX Player gets GenUA as one
            // User-Agent header line ending in CRLF.
            Intent mx = play(SERVERS[i], "mxplayer", "hls", "");
            assertEquals(MX, target(mx));
            assertEquals(URL, mx.getDataString());
            assertEquals("User-Agent:GenUA\r\n", mx.getStringArrayExtra("headers")[0]);
            // xmtv launches Wuffy, whose path extra is the URL followed by a user-agent suffix.
            Intent xmtv = play(SERVERS[i], "xmtv", "hls", "UA");
            assertEquals(WUFFY, target(xmtv));
            assertEquals(URL + " user-agent=UA", xmtv.getExtras().getString("path"));
        }
    }

    @Test
    public void eliteHdAddsTheTokenAndAgentChosenByIosOrAndroid() {
        // On android, EliteHD appends the android token, uses the generated agent and passes the
        // token separately to TvPlayhdv.
        prefs.putString("iosorandroid", "android");
        Intent intent = play("elitehd_player", "", "hls", null);
        assertEquals(TvPlayhdv.class.getName(), intent.getComponent().getClassName());
        assertArrayEquals(new String[]{URL + "?a=2", "GenUA", "?a=2"}, new String[]{
                intent.getStringExtra("url"), intent.getStringExtra("useragent"), intent.getStringExtra("token")});
        prefs.putString("iosorandroid", "ios");
        // On ios the ios token and useragentelitehd are used, chosen by platform because no agent
        // is given.
        intent = play("elitehd_player", "albtv", "hls", null);
        assertEquals(URL + "?i=1", intent.getStringExtra("url"));
        assertEquals("EliteUA", intent.getStringExtra("useragent"));
        intent = play("elitehd_player", "xmtv", "hls", null);
        assertEquals(WUFFY, target(intent));
        assertEquals(URL + "?i=1 user-agent=EliteUA", intent.getExtras().getString("path"));
    }

    @Test
    public void aMissingPlayerShowsTheInstallOrChangePlayerDialog() {
        // With activity checking on, starting an activity that no installed package handles
        // throws, and every external player choice ends in the install-or-change dialog instead.
        shadowOf(host.getApplication()).checkActivities(true);
        String[] players = {"mxplayer", "xmtv", "mxplayer", "xmtv"};
        MaterialDialog dialog = null;
        for (int i = 0; i < 4; i++) {
            play(SERVERS[i], players[i], "hls", "UA");
            dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Kujdes :)", dialog.getTitleView().getText().toString());
            assertEquals("Instalo Tani", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
            assertEquals("Ndrysho Player", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        }
        dialog.getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Settings.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

        // Checking is turned off after the Wuffy prompt is shown, so that Instalo Tani can start
        // the store link naming the Wuffy package.
        play("tibo_player", "", "wuffy", "UA");
        shadowOf(host.getApplication()).checkActivities(false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=co.wuffy.player",
                shadowOf(host).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInAppPlayersPlayTheUrlWithTheGivenUserAgent() throws Exception {
        prefs.putString("iosorandroid", "android");
        // Each case gives the server, the URI the in-app player should load and the User-Agent it
        // should send.
        String[][] cases = {{"albtvserver_player", URL, "UA"}, {"elitehd_player", URL + "?a=2", "GenUA"}};
        for (String[] c : cases) {
            Intent intent = play(c[0], "", "hls", "UA");
            // Builds whichever in-app player the launcher chose from its own intent and reads the
            // VideoView it adds first to the content root.
            Activity player = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(c[1], field(video, "mUri").toString());
            assertEquals(c[2], ((Map<?, ?>) field(video, "mHeaders")).get("User-Agent"));
        }
    }

    /**
     * VideoView has no getters for its URI or headers, so its private mUri and mHeaders fields are
     * read by reflection.
     */
    private static Object field(VideoView video, String name) throws Exception {
        Field field = VideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(video);
    }
}

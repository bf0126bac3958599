/*
 * Robolectric tests for the three in-app browser activities brkan, brfil and brweb, and for the
 * comments and about screens. Each test builds an activity from an intent that carries the page
 * URL and its extras. It then hands URLs to the WebView's installed client, through onLoadResource
 * or shouldOverrideUrlLoading, as if the page had requested them. Finally it checks the next
 * started activity, the latest dialog or the latest toast. setUp writes a static server name and a
 * user agent preference before every test, because the film dialog title and the TvPlay extras are
 * read back from them.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Constants;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    /**
     * Every page and media URL in this class is built on TestSupport.BASE, so same-host and
     * other-host cases differ only by this prefix.
     */
    static final String BASE = TestSupport.BASE;
    static final String PAGE = BASE + "/pages/channel.html";
    static final String STREAM = BASE + "/live/k1/playlist.m3u8";
    static final String MP4 = BASE + "/video/kalaja.mp4";
    /**
     * Flattened "package/class" component names, compared with what target() returns for a started
     * intent.
     */
    static final String MX = "com.mxtech.videoplayer.ad/com.mxtech.videoplayer.ad.ActivityScreen";
    static final String WUFFY = "co.wuffy.player/org.wuffy.videoplayer.WuffyPlayer";

    Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Constants.selectedServer is static, so it is reset before each test;
        // filmBrowserOffersToOpenTheFirstVideoInTheStoredPlayer expects this exact value as the
        // film dialog title.
        Constants.selectedServer = "Kalaja e Heshtur";
        // The channel browser passes this value as the "useragent" extra to TvPlay, as
        // channelBrowserPicksThePlayerByItsExtras asserts with "AlbUA".
        new PreferenceStore(app).putString("useragentalbtv", "AlbUA");
    }

    /**
     * Builds brkan with a title, the channel page, a referer and the caller's player and linktype.
     * setup() runs create, start and resume, so the WebView has already loaded PAGE when this
     * returns.
     */
    private brkan channelPage(String player, String linktype) {
        Intent intent = new Intent(app, brkan.class).putExtra("titlename", "Kanal").putExtra("url", PAGE)
                .putExtra("player", player).putExtra("linktype", linktype).putExtra("refer", BASE + "/");
        return Robolectric.buildActivity(brkan.class, intent).setup().get();
    }

    private static WebView web(Activity activity) {
        // brweb inflates a layout with a different WebView id from brkan and brfil, so the id is
        // chosen by the activity's type.
        return activity.findViewById(activity instanceof brweb ? R.id.webView1_webeb : R.id.webView1_act);
    }

    /**
     * Calls the installed client's onLoadResource directly, as the page would when it fetches url.
     * It then removes and returns the oldest started activity not yet taken, or null when nothing
     * was started.
     */
    private static Intent pageRequests(Activity activity, String url) {
        shadowOf(web(activity)).getWebViewClient().onLoadResource(web(activity), url);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String target(Intent intent) {
        // Throws a NullPointerException for an intent without an explicit component, so use it
        // only on intents meant for a known player.
        return intent.getComponent().flattenToString();
    }

    private brfil filmPage(String filmaPlayer, String video) {
        // The player choice is committed synchronously to the "filma_player" file before the
        // activity is built, so brfil sees it when it reacts to the video.
        app.getSharedPreferences("filma_player", 0).edit().putString("filma_player", filmaPlayer).commit();
        brfil activity = Robolectric.buildActivity(brfil.class,
                new Intent(app, brfil.class).putExtra("url", BASE + "/pages/film-401.html")).setup().get();
        // brfil answers a video with a dialog rather than an activity, so the returned intent is
        // ignored here and tests read ShadowDialog instead.
        pageRequests(activity, video);
        return activity;
    }

    private static View content(Activity activity) {
        // The first child of android.R.id.content is the root view given to setContentView; for
        // the screens tested here it is a WebView or a TextView.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * The cast fails if the latest dialog is not a MaterialDialog, so call this only after a brfil
     * dialog has been shown.
     */
    private static void click(DialogAction button) {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(button).performClick();
    }

    @Test
    public void channelBrowserOpensTheFirstStreamThePageRequestsInTheChosenPlayer() {
        brkan activity = channelPage("mxplayer", "");
        assertEquals(PAGE, shadowOf(web(activity)).getLastLoadedUrl());
        assertEquals(BASE + "/", shadowOf(web(activity)).getLastAdditionalHttpHeaders().get("Referer"));
        // The first stream request starts the MX component with the URL as intent data and
        // finishes the browser.
        Intent mx = pageRequests(activity, STREAM);
        assertEquals(MX, target(mx));
        assertEquals(STREAM, mx.getDataString());
        assertTrue(activity.isFinishing());
        // A second stream on the same page starts nothing, so only the first request the page
        // makes is acted on.
        assertNull(pageRequests(activity, BASE + "/live/k2/playlist.m3u8"));

        activity = channelPage("mxplayer", "");
        // A single back press only shows the toast and keeps the page; a second press finishes the
        // activity.
        activity.onBackPressed();
        assertEquals("Preke Serisht 'BACK' Per Ta Mbyllur", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void channelBrowserReactsOnlyToStreamUrls() {
        brkan activity = channelPage("xmtv", "");
        // An image resource is ignored, so only stream-like URLs start a player.
        assertNull(pageRequests(activity, BASE + "/img/logo.png"));
        WebView web = web(activity);
        // A same-host page returns false and loads in the WebView; a link to another host returns
        // true, is blocked and starts nothing.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, BASE + "/pages/next.html"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An rtmp URL and an HTTP URL with a token query are both taken as streams; the xmtv
        // choice passes them in the "path" extra.
        for (String stream : new String[]{"rtmp://live.example/k1", BASE + "/live/k1?token=0123456789abcdef"}) {
            assertEquals(stream, pageRequests(channelPage("xmtv", ""), stream).getStringExtra("path"));
        }
        activity = channelPage("xmtv", "");
        web = web(activity);
        // An MP4 link followed by navigation is overridden and sent to the WUFFY component with
        // "path", even though xmtv was chosen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, MP4));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WUFFY, target(started));
        assertEquals(MP4, started.getStringExtra("path"));
    }

    @Test
    public void channelBrowserPicksThePlayerByItsExtras() {
        Intent played = pageRequests(channelPage("albtv", ""), STREAM);
        assertEquals(TvPlay.class.getName(), played.getComponent().getClassName());
        // The two extras are joined into one string, so a single assert checks both the URL and
        // the stored user agent.
        assertEquals(STREAM + "AlbUA", played.getStringExtra("url") + played.getStringExtra("useragent"));
        assertEquals(TvPlay.class.getName(), pageRequests(channelPage("", ""), STREAM).getComponent().getClassName());
        // An empty player with linktype "albanian" is switched to MX, and a toast explains the
        // switch.
        assertEquals(MX, target(pageRequests(channelPage("", "albanian"), STREAM)));
        assertEquals("Ky Kanal Nuk Mund Te Hapet Me StreamHub Player Po Kalohet Ne Mx Player!", ShadowToast.getTextOfLatestToast());
        // This host goes to WUFFY even when mxplayer was chosen, so the host overrides the player
        // extra.
        assertEquals(WUFFY, target(pageRequests(channelPage("mxplayer", ""), "http://live.tvmak.com/k1.m3u8")));

        // checkActivities(true) makes startActivity throw when nothing resolves the intent; the
        // browser then shows a toast and stays open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        brkan activity = channelPage("mxplayer", "");
        pageRequests(activity, STREAM);
        assertEquals("Ju lutem Instaloni Playerin e Zgjedhur Ose Ndryshoni Player Ne Settings", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void filmBrowserOffersToOpenTheFirstVideoInTheStoredPlayer() {
        // An empty stored player value still yields a dialog whose positive button opens the MX
        // component.
        brfil activity = filmPage("", MP4);
        assertEquals(BASE + "/pages/film-401.html", shadowOf(web(activity)).getLastLoadedUrl());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Kalaja e Heshtur", dialog.getTitleView().getText().toString());
        assertEquals("Hape", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        assertEquals("Shkarkoje", dialog.getActionButton(DialogAction.NEGATIVE).getText().toString());
        assertEquals("Mbylle", dialog.getActionButton(DialogAction.NEUTRAL).getText().toString());
        click(DialogAction.POSITIVE);
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals(MX, target(mx));
        assertEquals(MP4, mx.getDataString());
        assertTrue(activity.isFinishing());

        // Each stored value and the component it must start; for xmtv the URL travels in the
        // "path" extra, for the others as intent data.
        String[][] players = {{"mx", MX}, {"vlc", "org.videolan.vlc/org.videolan.vlc.gui.video.VideoPlayerActivity"},
                {"xmtv", "com.xmtvplayer.watch.live.streams/org.zeipel.videoplayer.XMTVPlayer"}};
        for (String[] player : players) {
            activity = filmPage(player[0], MP4);
            click(DialogAction.POSITIVE);
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(player[1], target(started));
            assertEquals(MP4, player[0].equals("xmtv") ? started.getStringExtra("path") : started.getDataString());
        }
    }

    @Test
    public void filmBrowserDetectsVideosAndDownloadsOnlyFiles() {
        // An HTML page request shows no dialog, while a videoplayback URL with a video/mp4 mime
        // query is taken as a video.
        filmPage("", BASE + "/pages/film-402.html");
        assertNull(ShadowDialog.getLatestDialog());
        filmPage("", BASE + "/videoplayback?mime=video/mp4&id=7");
        assertEquals("Kalaja e Heshtur", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // A stream cannot be downloaded, so the negative button shows a toast, enqueues nothing
        // and leaves the activity open.
        brfil activity = filmPage("", STREAM);
        click(DialogAction.NEGATIVE);
        assertEquals("Ky Film/Serial Nuk Mund Te Shkarkohet :(\nProvoni Hoste Te Tjere :)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.getRequestCount());
        assertFalse(activity.isFinishing());
        MaterialDialog refused = (MaterialDialog) ShadowDialog.getLatestDialog();
        // After the refusal, the same stream request opens a new dialog, so detection stays
        // active; the neutral button then closes the page.
        pageRequests(activity, STREAM);
        assertNotSame(refused, ShadowDialog.getLatestDialog());
        click(DialogAction.NEUTRAL);
        assertTrue(activity.isFinishing());

        // A file URL is enqueued once in DownloadManager with the same URI, and the activity
        // finishes.
        activity = filmPage("", MP4);
        click(DialogAction.NEGATIVE);
        assertEquals(1, downloads.getRequestCount());
        assertEquals(MP4, shadowOf(downloads.getRequest(0)).getUri().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webBrowserOffersTheVideoAndHandlesItsMenu() {
        String page = BASE + "/pages/kanal-501.html";
        brweb activity = Robolectric.buildActivity(brweb.class,
                new Intent(app, brweb.class).putExtra("title", "Nata 1").putExtra("url", page)).setup().get();
        WebView web = web(activity);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        pageRequests(activity, BASE + "/video/nata.mp4");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Filmi/Seriali Eshte Gati",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Shkarkoje", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Mbylle", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // AlertDialog dispatches button clicks through a Handler message, so the main looper must
        // be idled before the player intent exists.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mx = shadowOf(activity).getNextStartedActivity();
        assertEquals(MX, target(mx));
        assertEquals(BASE + "/video/nata.mp4", mx.getDataString());

        // Gives the shadow WebView two history entries before the refresh, back and forward menu
        // items are clicked once each.
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(BASE + "/pages/next.html");
        shadowOf(activity).clickMenuItem(R.id.refresh_web);
        shadowOf(activity).clickMenuItem(R.id.back_web);
        shadowOf(activity).clickMenuItem(R.id.forward_web);
        assertEquals(1, shadowOf(web).getReloadInvocations());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(activity).clickMenuItem(R.id.close_web);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void webBrowserOffersTheNextVideoOnceItsDialogIsClosed() {
        brweb activity = Robolectric.buildActivity(brweb.class, new Intent(app, brweb.class).putExtra("url", PAGE)).setup().get();
        pageRequests(activity, MP4);
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // After the first dialog is closed and the looper has run, the same MP4 produces a fresh
        // dialog, so closing it re-arms detection.
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pageRequests(activity, MP4);
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aBackPressThatRunsOutKeepsThePageAndTheNextStartsOver() {
        // Both brkan and brfil are run; PAGE given as the film "video" shows no dialog that could
        // take the back presses.
        for (Activity activity : new Activity[]{channelPage("mxplayer", ""), filmPage("", PAGE)}) {
            activity.onBackPressed();
            // Waiting 3 s lets the double-press window lapse: the WebView is not destroyed, and
            // the next press counts as a first press again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertFalse(shadowOf(web(activity)).wasDestroyCalled());
            activity.onBackPressed();
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
            // The WebView is destroyed only after the activity finishes and the looper has run on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(shadowOf(web(activity)).wasDestroyCalled());
        }
    }

    @Test
    public void browsersLoadTheirPageAgainWhenRecreated() {
        for (Class<? extends Activity> type : Arrays.asList(brkan.class, brfil.class, brweb.class)) {
            // recreate() destroys the activity and builds a new instance from the same intent;
            // that new instance must load the "url" extra again.
            Activity activity = Robolectric.buildActivity(type, new Intent(app, type).putExtra("url", PAGE)).setup().recreate().get();
            assertEquals(PAGE, shadowOf(web(activity)).getLastLoadedUrl());
        }
    }

    @Test
    public void commentsPageLoadsItsUrlAndAboutShowsNameAndVersion() {
        String url = "http://tvportal.example/fb-comments_Kanal.html";
        Activity comments = Robolectric.buildActivity(FbCommentsActivity.class,
                new Intent(app, FbCommentsActivity.class).putExtra("url", url)).setup().get();
        // The comments screen's root view is a WebView, and it loads the "url" extra unchanged.
        assertEquals(url, shadowOf((WebView) content(comments)).getLastLoadedUrl());

        Activity about = Robolectric.buildActivity(AboutNewActivity.class).setup().get();
        String text = ((TextView) content(about)).getText().toString();
        // The text is passed as the assert message, so a failure shows what the about screen
        // actually printed.
        assertTrue(text, text.contains("Kanale24 Tv") && text.contains("1.0.9"));
    }
}

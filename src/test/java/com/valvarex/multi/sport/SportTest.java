/*
 * Exercises the sport screens against the local backend: the main screen's sport tab,
 * CategoryItemActivitySport's channel list, and SearchSport. Helpers put the Constants fields and
 * preferences these screens read in place before Robolectric builds them, then wait until the
 * adapters hold the backend's two categories or three channels. Taps are checked through the
 * intents the app starts and the static Constants values it writes. The empty-answer test routes
 * all plain http traffic to a server that returns empty bodies and counts the server=sport
 * requests.
 */
package com.valvarex.multi.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.app.kanale24.CategoryItemActivity;
import com.app.kanale24.MainActivity;
import com.app.kanale24.TestSupport;
import com.app.kanale24.TvPlay;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.data.model.items.CategoryItem;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SportTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void sportTabListsTheCategoriesAndATapStoresTheCategoryAndOpensItsChannels() {
        AdapterView<?> list = sportList(mainWithSportTab().get());
        assertEquals("Basketboll", ((CategoryItem) list.getAdapter().getItem(1)).getCategoryName());

        // TIMEOUT_MS starts at 10000, so the later assertion of 5000 shows that the tap itself
        // wrote it.
        Constants.TIMEOUT_MS = 10000;
        list.performItemClick(null, 0, 0);
        TestSupport.nextStarted(CategoryItemActivitySport.class.getName());
        // Tapping "Futboll" at item 0 leaves 1 in connectionFlag, the name in serverOverride and
        // "1" in VERSION_CODE, the same fields channels() sets by hand.
        assertEquals(1, Constants.connectionFlag);
        assertEquals("Futboll", Constants.serverOverride);
        assertEquals("1", Constants.VERSION_CODE);
        assertEquals(5000, Constants.TIMEOUT_MS);
    }

    @Test
    public void sportChannelsListPlayAndShowTheWebPanelFacebookAndNoBannerWithoutAds() {
        CategoryItemActivitySport activity = channels("0").get();
        AdapterView<?> list = activity.findViewById(R.id.lsv_latest);
        assertEquals("Stadiumi TV", ((ChannelItem) list.getAdapter().getItem(2)).getTitle());

        list.performItemClick(null, 0, 0);
        assertEquals(BASE + "/live/shqiponja1/playlist.m3u8", TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));

        // The web panel loads Constants.WEBVIEW_CATEGORY_URL, and the Facebook button starts an
        // ACTION_VIEW intent for CategoryItemActivity.facebookPageUrl.
        assertEquals(Constants.WEBVIEW_CATEGORY_URL, shadowOf((WebView) activity.findViewById(R.id.catbrowser)).getLastLoadedUrl());
        activity.findViewById(R.id.fblikebutton).performClick();
        assertEquals(CategoryItemActivity.facebookPageUrl, TestSupport.nextStarted(Intent.ACTION_VIEW).getDataString());
        // channels("0") puts "0" in VERSION_CODE, so no countdown dialog appears and the ad banner
        // ends up GONE; aCategoryWithAdsShowsTheCountdownDialog covers "1".
        assertNull(ShadowDialog.getLatestDialog());
        TestSupport.waitFor(() -> activity.findViewById(R.id.adskategori).getVisibility() == View.GONE);
    }

    @Test
    public void l2PlaysOneOfItsTwoUrlsAndAlbaniantvAppendsTheFetchedToken() {
        CategoryItemActivitySport activity = channels("0").get();
        // The config is loaded before the taps because item 2's url gets a fetched token appended.
        TestSupport.loadConfig(activity);
        AdapterView<?> list = activity.findViewById(R.id.lsv_latest);

        list.performItemClick(null, 1, 1);
        String url = TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url");
        // Item 1 may play either of two urls, so both are accepted; the message argument shows the
        // actual url on failure.
        assertTrue(url, url.equals(BASE + "/live/shqiponja2/playlist.m3u8") || url.equals(BASE + "/live/shqiponja2b/playlist.m3u8"));
        list.performItemClick(null, 2, 2);
        url = TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url");
        // The quoted prefix matches literally, including the dot and the question mark, and must
        // be followed by exactly 16 lowercase hex digits to the end.
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(BASE + "/live/stadiumi/playlist.m3u8?token=") + "[0-9a-f]{16}"));
    }

    @Test
    public void longPressNoticeAndTheHiddenSearchIconsDialogOpensSearchSportOnlyWithText() {
        CategoryItemActivitySport activity = channels("0").get();
        AdapterView<?> list = activity.findViewById(R.id.lsv_latest);
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Nuk Ofrohet Asnje Sherbim Per Kete Server!", ShadowToast.getTextOfLatestToast());

        View icon = activity.findViewById(R.id.kerkoicon);
        // The search icon is INVISIBLE yet still takes clicks. Confirming the dialog with no text
        // must start no SearchSport, which the loop checks after 300 ms by draining every intent
        // started so far.
        assertEquals(View.INVISIBLE, icon.getVisibility());
        icon.performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.runFor(300);
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(SearchSport.class.getName(), i.getComponent().getClassName());
        }

        icon.performClick();
        search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("Shqiponja");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.nextStarted(SearchSport.class.getName());
        // The entered text is passed on through Constants.userAgent, which the SearchSport tests
        // below set directly as the query.
        assertEquals("Shqiponja", Constants.userAgent);
    }

    @Test
    public void aCategoryWithAdsShowsTheCountdownDialog() {
        // Here VERSION_CODE "1" makes the channel screen show a dialog that already holds the
        // textklkads view when setup ends.
        Constants.TIMEOUT_MS = 5000;
        channels("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.textklkads) != null);
    }

    @Test
    public void searchSportShowsTheMatchingChannelsAndATapPlays() {
        Constants.userAgent = "Shqiponja";
        SearchSport search = Robolectric.buildActivity(SearchSport.class).setup().get();
        AdapterView<?> grid = search.findViewById(R.id.lsv_latest);
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("Shqiponja Sport 2", ((ChannelItem) grid.getAdapter().getItem(1)).getTitle());

        grid.performItemClick(null, 0, 0);
        assertEquals(BASE + "/live/shqiponja1/playlist.m3u8", TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));
    }

    @Test
    public void aSlowTokenHoldsNoTapAndThePlayerGetsItWhenItComes() throws Exception {
        HttpServer slow = TestSupport.lateTokenPage();
        try {
            CategoryItemActivitySport activity = channels("0").get();
            // The token address is overwritten after loadConfig so that the stored config cannot
            // replace it. The page answers 2 s late, so tapQuickly checks that the tap returns
            // first and that the player still gets ?token=late.
            TestSupport.loadConfig(activity).putString("albaniantv_tokendown", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
            assertEquals(BASE + "/live/stadiumi/playlist.m3u8?token=late", TestSupport.tapQuickly(activity.findViewById(R.id.lsv_latest), 2));
            Constants.userAgent = "Stadiumi";
            // "Stadiumi" matches one channel, so the search screen is checked with the same late
            // token.
            AdapterView<?> grid = Robolectric.buildActivity(SearchSport.class).setup().get().findViewById(R.id.lsv_latest);
            TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            assertEquals(BASE + "/live/stadiumi/playlist.m3u8?token=late", TestSupport.tapQuickly(grid, 0));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void emptySportAnswersEndInTheErrorOnceKeepTheShownEntriesAndALeftTabIgnoresItsLoad() throws Exception {
        ActivityController<MainActivity> main = mainWithSportTab();
        AdapterView<?> list = sportList(main.get());
        // With empty answers, a pause and resume may send at most two sport requests. The list
        // keeps its two shown categories, and the error toast is shown.
        assertTrue(emptySport(() -> main.pause().resume()) <= 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());

        // The tab is removed right after setup, while its load is still waiting on the 0.3 s
        // reply; this step passes if the late empty answer causes no exception.
        emptySport(() -> {
            MainActivity left = mainWithSportTab().get();
            left.getSupportFragmentManager().beginTransaction().remove(sportTab(left)).commitNow();
        });

        ActivityController<CategoryItemActivitySport> channels = channels("0");
        assertTrue(emptySport(() -> channels.pause().resume()) <= 2);
        // adapter is read as a field of the activity; the three channels shown before the failed
        // reload stay.
        assertEquals(3, channels.get().adapter.getCount());

        // Clearing old toasts makes the next check prove that SearchSport itself showed the error.
        ShadowToast.reset();
        Constants.userAgent = "Shqiponja";
        assertTrue(emptySport(() -> Robolectric.buildActivity(SearchSport.class).setup()) <= 2);
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());
    }


    /** Runs step, then 3 s, while every request gets an empty body 0.3 s late; returns the number of server=sport ones. */
    private static long emptySport(Runnable step) throws IOException {
        return TestSupport.withEmptyReplies(() -> {
            step.run();
            TestSupport.runFor(3000);
        }).stream().filter(url -> url.contains("server=sport")).count();
    }

    private static ActivityController<MainActivity> mainWithSportTab() {
        // The ndeshjemenu preference is written before setup so that it is in place when
        // MainActivity is created.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("ndeshjemenu", "aktive");
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static Fragment sportTab(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.pager);
        // Returns the fragment of the page shown first, which these tests take to be the sport tab
        // once ndeshjemenu is aktive.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    private static AdapterView<?> sportList(MainActivity main) {
        AdapterView<?> list = sportTab(main).getView().findViewById(R.id.lsv_latest);
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        return list;
    }

    private static ActivityController<CategoryItemActivitySport> channels(String hasAds) {
        // The fields are set before the build so they are in place when the activity is created.
        // hasAds goes into VERSION_CODE, where "1" brings the countdown dialog and "0" does not.
        Constants.connectionFlag = 1;
        Constants.serverOverride = "Futboll";
        Constants.VERSION_CODE = hasAds;
        ActivityController<CategoryItemActivitySport> activity = Robolectric.buildActivity(CategoryItemActivitySport.class).setup();
        AdapterView<?> list = activity.get().findViewById(R.id.lsv_latest);
        // setup() returns before the load finishes, so this waits for the three channels.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        return activity;
    }
}

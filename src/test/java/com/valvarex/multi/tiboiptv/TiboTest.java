/*
 * Exercises the Tibo screens: the category tab on the main screen, CategoryItemActivityTibo's
 * channels and notice dialog, and SearchTibo. The stored design_choose preference decides whether
 * a screen fills lsv_latest (listView) or lsv_latest_grid (gridView), so tests write it before
 * building activities. Channel screens get their category id, server and notice key from static
 * Constants fields that channels() sets. Results are checked through started intents, dialog texts
 * and those same fields, while the empty-answer test counts server=tibo requests against a server
 * sending empty bodies.
 */
package com.valvarex.multi.tiboiptv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.kanale24.MainActivity;
import com.app.kanale24.TestSupport;
import com.app.kanale24.TvPlay;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.data.model.items.CategoryItem;
import com.kanale24tv_v5.R;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
public class TiboTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void tiboTabShowsTheCategoriesByDesignAndATapStoresTheCategoryAndItsNotice() {
        design("listView");
        // In list mode the three categories are in lsv_latest.
        AdapterView<?> list = categories(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.lsv_latest);
        assertEquals("Fëmijë", ((CategoryItem) list.getAdapter().getItem(2)).getCategoryName());

        design("gridView");
        AdapterView<?> grid = categories(Robolectric.buildActivity(MainActivity.class).setup().get(), R.id.lsv_latest_grid);
        // Tapping item 1 of the grid stores 12, "Lajme" and "0" in the fields that channels() also
        // sets. It also stores the category's notice key, title, text, button label and page url
        // in selectedChannel, selectedCategory, selectedSearch, lastRequestUrl and lastResponse.
        grid.performItemClick(null, 1, 1);
        TestSupport.nextStarted(CategoryItemActivityTibo.class.getName());
        assertEquals(12, Constants.connectionFlag);
        assertEquals("Lajme", Constants.serverOverride);
        assertEquals("0", Constants.VERSION_CODE);
        assertEquals("njoftim", Constants.selectedChannel);
        assertEquals("Njoftim", Constants.selectedCategory);
        assertEquals("Kanalet e lajmeve përditësohen çdo mëngjes.", Constants.selectedSearch);
        assertEquals("Mbylle", Constants.lastRequestUrl);
        assertEquals(BASE + "/pages/lajme.html", Constants.lastResponse);
    }

    @Test
    public void tiboChannelsInTheGridPlayLongPressOpensOptionsAndSearchOpensSearchTibo() {
        design("gridView");
        CategoryItemActivityTibo activity = channels(11, "").get();
        AdapterView<?> grid = activity.findViewById(R.id.lsv_latest_grid);
        assertEquals("Zëri i Jugut", ((ChannelItem) grid.getAdapter().getItem(3)).getTitle());
        // In grid mode only the grid gets an adapter; the list view stays without one.
        assertNull(((AdapterView<?>) activity.findViewById(R.id.lsv_latest)).getAdapter());

        grid.performItemClick(null, 0, 0);
        assertEquals(BASE + "/live/drita/playlist.m3u8", TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));

        // The long press opens a dialog whose txt_view_onClick names the pressed channel, here
        // item 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("Zgjidhni Funksionin Për Kanalin: Drita TV",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_view_onClick)).getText().toString());

        // The search icon's dialog passes its text on in Constants.userAgent before SearchTibo
        // starts.
        activity.findViewById(R.id.kerkoicon).performClick();
        android.app.AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("Drita TV");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.nextStarted(SearchTibo.class.getName());
        assertEquals("Drita TV", Constants.userAgent);
    }

    @Test
    public void tiboListPlaysL2AndAppendsTheAlbaniantvAndGeektvTokens() {
        design("listView");
        CategoryItemActivityTibo activity = channels(11, "").get();
        TestSupport.loadConfig(activity);
        AdapterView<?> list = activity.findViewById(R.id.lsv_latest);

        list.performItemClick(null, 1, 1);
        // After the config is loaded, items 1 and 2 get 16-digit hex tokens appended, while item 3
        // may play either of two urls.
        assertTrue(TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url").matches(token("malesia")));
        list.performItemClick(null, 2, 2);
        assertTrue(TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url").matches(token("liqeni")));
        list.performItemClick(null, 3, 3);
        String url = TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url");
        assertTrue(url, url.equals(BASE + "/live/zeri/playlist.m3u8") || url.equals(BASE + "/live/zerib/playlist.m3u8"));
    }

    @Test
    public void categoryNoticeModes() {
        design("listView");
        // These fields fill the notice dialog: title, text and close label, with lastResponse
        // holding the address that a further button opens.
        Constants.selectedCategory = "Njoftim";
        Constants.selectedSearch = "Kanalet e lajmeve";
        Constants.lastRequestUrl = "Mbylle";
        Constants.lastResponse = BASE + "/pages/lajme.html";
        channels(12, "njoftim");
        Dialog notice = ShadowDialog.getLatestDialog();
        // texts walks the dialog's view tree. A non-empty lastResponse adds a fourth button,
        // "Hape", and clicking it opens lastResponse with ACTION_VIEW.
        assertEquals(List.of("Njoftim", "Kanalet e lajmeve", "Mbylle", "Hape"), texts(notice.getWindow().getDecorView(), null));
        texts(notice.getWindow().getDecorView(), "Hape");
        assertEquals(Constants.lastResponse, TestSupport.nextStarted(Intent.ACTION_VIEW).getDataString());

        Constants.lastResponse = "";
        // With lastResponse empty the button is left out, and the upper-case key "NJOFTIM" still
        // brings the notice.
        channels(12, "NJOFTIM");
        assertEquals(List.of("Njoftim", "Kanalet e lajmeve", "Mbylle"), texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null));

        Constants.lastRequestUrl = "com.example.ylberiplayer";
        Constants.lastResponse = "https://play.google.com/store/apps/details?id=com.example.ylberiplayer";
        // Category 13 with key "yes" shows an "Instalo!" button instead, and its "Mbylle" button
        // finishes the channel activity.
        Activity yes = channels(13, "yes").get();
        View install = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(List.of("Njoftim", "Kanalet e lajmeve", "Mbylle", "Instalo!"), texts(install, null));
        assertFalse(yes.isFinishing());
        texts(install, "Mbylle");
        assertTrue(yes.isFinishing());

        // Category 11 with an empty key shows no notice, so the latest dialog stays the one from
        // before.
        Dialog last = ShadowDialog.getLatestDialog();
        channels(11, "");
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void searchTiboShowsTheMatchesTapPlaysAndLongPressOpensOptions() {
        Constants.userAgent = "tv";
        SearchTibo search = Robolectric.buildActivity(SearchTibo.class).setup().get();
        AdapterView<?> grid = search.findViewById(R.id.lsv_latest);
        // The query "tv" matches three channels.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("Përralla TV", ((ChannelItem) grid.getAdapter().getItem(2)).getTitle());

        grid.performItemClick(null, 2, 2);
        assertEquals(BASE + "/live/perralla/playlist.m3u8", TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        assertEquals("Zgjidhni Funksionin Për Kanalin: Liqeni TV",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_view_onClick)).getText().toString());
    }

    @Test
    public void aSlowTokenHoldsNoTapAndThePlayerGetsItWhenItComes() throws Exception {
        HttpServer slow = TestSupport.lateTokenPage();
        try {
            design("listView");
            CategoryItemActivityTibo activity = channels(11, "").get();
            // The token address is set after loadConfig so that the loaded config cannot overwrite
            // it. Item 1 must tap quickly and still play with ?token=late, and "HD" finds the same
            // channel in SearchTibo.
            TestSupport.loadConfig(activity).putString("albaniantv_tokendown", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
            assertEquals(BASE + "/live/malesia/playlist.m3u8?token=late", TestSupport.tapQuickly(activity.findViewById(R.id.lsv_latest), 1));
            Constants.userAgent = "HD";
            AdapterView<?> grid = Robolectric.buildActivity(SearchTibo.class).setup().get().findViewById(R.id.lsv_latest);
            TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
            assertEquals(BASE + "/live/malesia/playlist.m3u8?token=late", TestSupport.tapQuickly(grid, 0));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void emptyTiboAnswersEndInTheErrorOnceAndKeepTheShownEntries() throws Exception {
        design("listView");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AdapterView<?> list = categories(main.get(), R.id.lsv_latest);
        // At most two tibo requests may follow the reload; the three shown categories stay and the
        // error toast appears.
        assertTrue(emptyTibo(() -> main.pause().resume()) <= 2);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());

        ActivityController<CategoryItemActivityTibo> channels = channels(11, "");
        assertTrue(emptyTibo(() -> channels.pause().resume()) <= 2);
        // The four channels shown before the failed reload are kept.
        assertEquals(4, channels.get().adapter.getCount());

        // Clearing toasts makes the check below prove that SearchTibo itself showed the error.
        ShadowToast.reset();
        assertTrue(emptyTibo(() -> Robolectric.buildActivity(SearchTibo.class).setup()) <= 2);
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());
    }


    /** Runs step, then 3 s of app time, while every request gets an empty body; returns the number of server=tibo ones. */
    private static long emptyTibo(Runnable step) throws IOException {
        // The 3 s after step leave room for the 0.3 s replies, so repeated requests show up in the
        // count.
        return TestSupport.withEmptyReplies(() -> {
            step.run();
            TestSupport.runFor(3000);
        }).stream().filter(url -> url.contains("server=tibo")).count();
    }

    private static void design(String design) {
        // commit writes synchronously, so the design is stored before the next activity is built;
        // mode 0 is MODE_PRIVATE.
        RuntimeEnvironment.getApplication().getSharedPreferences("design_choose", 0).edit().putString("design_choose", design).commit();
    }

    private static AdapterView<?> categories(MainActivity main, int id) {
        ViewPager pager = main.findViewById(R.id.pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The Tibo tab is page 0 when the first page is a TiboCategoryFragment, and page 1
        // otherwise; it is made current before its view is read.
        int tab = pages.getItem(0) instanceof TiboCategoryFragment ? 0 : 1;
        pager.setCurrentItem(tab);
        // getView() is used right away, so the fragment must already be attached after setup; the
        // wait is for its three categories.
        AdapterView<?> view = pages.getItem(tab).getView().findViewById(id);
        TestSupport.waitFor(() -> view.getAdapter() != null && view.getAdapter().getCount() == 3);
        return view;
    }

    private static ActivityController<CategoryItemActivityTibo> channels(int cid, String notice) {
        // cid goes into connectionFlag and notice into selectedChannel; in categoryNoticeModes
        // "njoftim", "NJOFTIM" and "yes" bring a notice dialog, and "" brings none.
        Constants.connectionFlag = cid;
        Constants.serverOverride = "Tibo";
        Constants.VERSION_CODE = "0";
        Constants.selectedChannel = notice;
        ActivityController<CategoryItemActivityTibo> activity = Robolectric.buildActivity(CategoryItemActivityTibo.class).setup();
        // The wait accepts any non-empty adapter, because the number of channels differs by
        // category.
        TestSupport.waitFor(() -> activity.get().adapter != null && !activity.get().adapter.isEmpty());
        return activity;
    }

    private static String token(String name) {
        // Quoting makes the dot and the question mark literal. matches() then needs exactly 16
        // lowercase hex digits to the end, e.g. .../malesia/playlist.m3u8?token=0123456789abcdef.
        return java.util.regex.Pattern.quote(BASE + "/live/" + name + "/playlist.m3u8?token=") + "[0-9a-f]{16}";
    }

    /** The shown texts under view; clicks the one equal to click, if given. */
    private static List<String> texts(View view, String click) {
        List<String> out = new ArrayList<>();
        // Views that are INVISIBLE or GONE are skipped together with their whole subtree, so
        // hidden buttons are neither listed nor clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons are TextViews too, so their labels are collected; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
            // out is still empty before this view's own text is added, so index 0 is that text; a
            // null click never matches.
            if (out.get(0).equals(click)) {
                view.performClick();
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each parent comes before its children, in child order, so the list follows the
                // layout depth-first, e.g. title, text, then buttons.
                out.addAll(texts(((ViewGroup) view).getChildAt(i), click));
            }
        }
        return out;
    }
}

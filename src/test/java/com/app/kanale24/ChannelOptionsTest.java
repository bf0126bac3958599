/*
 * Robolectric tests for the Search screen's channel grid and its long-press options dialog, run
 * with the TestSupport helpers and BackendServer. search() writes the term into the static
 * Constants.userAgent, builds Search, and waits until the grid's adapter holds exactly one match.
 * The grid is filled asynchronously, so every test starts from a single-item grid. Taps are
 * checked by the activity they start, options() opens the dialog through the long-click listener,
 * and reports are checked by what reaches BackendServer.reports().
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelOptionsTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void webSearchShowsTheMatchesAndATapPlaysWithTheAlbtvserverPlayer() {
        // The grid is ready only once the adapter holds one item, so getItem(0) is the single
        // match.
        Search search = search("Bregu TV");
        AdapterView<?> grid = search.findViewById(R.id.lsv_latest);
        assertEquals("Bregu TV", ((ChannelItem) grid.getAdapter().getItem(0)).getTitle());

        // With no albtvserver_player value stored, a tap starts TvPlay with the stream in the
        // "url" extra.
        grid.performItemClick(null, 0, 0);
        assertEquals(BASE + "/live/bregu/playlist.m3u8", TestSupport.nextStarted(TvPlay.class.getName()).getStringExtra("url"));
        // After mxplayer is committed in the albtvserver_player file, the same tap starts the MX
        // activity with the stream as intent data.
        search.getSharedPreferences("albtvserver_player", 0).edit().putString("albtvserver_player", "mxplayer").commit();
        grid.performItemClick(null, 0, 0);
        assertEquals(BASE + "/live/bregu/playlist.m3u8", TestSupport.nextStarted("com.mxtech.videoplayer.ad.ActivityScreen").getDataString());
    }

    @Test
    public void anAlbaniantvMatchFetchesItsTokenWithoutHoldingTheScreen() throws Exception {
        // The server from lateTokenPage answers the token request; it is stopped in finally with
        // no delay, so its port is released even when the assert fails.
        HttpServer slow = TestSupport.lateTokenPage();
        try {
            Search search = search("Valë Muzike");
            new PreferenceStore(search).putString("albaniantv_tokendown", "http://127.0.0.1:" + slow.getAddress().getPort() + "/t");
            // tapQuickly returns the URL the tap finally played; it must end with the token the
            // slow server returned.
            assertEquals(BASE + "/live/vale/playlist.m3u8?token=late", TestSupport.tapQuickly(search.findViewById(R.id.lsv_latest), 0));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void emptyRepliesFromTheSearchAddressesEndInTheConnectionError() throws Exception {
        // withEmptyReplies runs the block while the search addresses answer with empty bodies, and
        // returns the addresses that were requested.
        List<String> asked = TestSupport.withEmptyReplies(() -> {
            Constants.userAgent = "Bregu TV";
            Robolectric.buildActivity(Search.class).setup();
            // The app gets 3000 ms to retry; at most two requests may be made before it gives up
            // with the no-connection toast.
            TestSupport.runFor(3000);
        });
        assertTrue(asked.toString(), asked.size() <= 2);
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void optionsOpenTheEpgSettingsShareAndClose() {
        Search search = search("Bregu TV");
        // loadConfig runs before options are opened, so the EPG address below starts with BASE.
        TestSupport.loadConfig(search);
        Dialog options = options(search);
        assertEquals("Zgjidhni Funksionin Për Kanalin: Bregu TV", ((TextView) options.findViewById(R.id.txt_view_onClick)).getText().toString());
        options.findViewById(R.id.hapepg).performClick();
        assertFalse(options.isShowing());
        Dialog epg = ShadowDialog.getLatestDialog();
        assertEquals("EPG Per Kanalin: Bregu TV", ((TextView) epg.findViewById(R.id.epgtxtkanali)).getText().toString());
        // The channel name is URL-encoded in the EPG query, so the space in "Bregu TV" appears as
        // %20.
        assertEquals(BASE + "/pages/epg.html?kanali=Bregu%20TV",
                Shadows.shadowOf((WebView) epg.findViewById(R.id.epgkanalwebview)).getLastLoadedUrl());

        // Each options() call opens a new dialog, because the previous button either dismissed it
        // or started another activity.
        options(search).findViewById(R.id.ndryshoplayerbut).performClick();
        TestSupport.nextStarted(Settings.class.getName());
        options(search).findViewById(R.id.shperndajebuton).performClick();
        // Share goes through a chooser; the wrapped ACTION_SEND text must end with the store query
        // for this app's package.
        Intent send = TestSupport.nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + search.getPackageName()));
        options = options(search);
        options.findViewById(R.id.mbyllekrejt).performClick();
        assertFalse(options.isShowing());
    }

    @Test
    public void reportFromTheOptionsIsSentForThatChannel() {
        Search search = search("Bregu TV");
        options(search).findViewById(R.id.raportokanal).performClick();
        Intent intent = TestSupport.nextStarted(ReportChannelActivity.class.getName());
        assertEquals("Bregu TV", intent.getStringExtra("NAME"));
        // CHNAME carries the name with a leading " Kanali: " prefix, and that prefix shows up
        // again in the sent report.
        assertEquals(" Kanali: Bregu TV", intent.getStringExtra("CHNAME"));

        ReportChannelActivity report = Robolectric.buildActivity(ReportChannelActivity.class, intent).setup().get();
        ((EditText) report.findViewById(R.id.edt_comment)).setText("Ngec");
        // BackendServer.reports() is static and may already hold reports from other tests, so the
        // new entry is found by the count taken before the submit.
        int before = BackendServer.reports().size();
        report.findViewById(R.id.btn_submit).performClick();
        // The report is sent asynchronously, so the test waits until the list grows before reading
        // it.
        TestSupport.waitFor(() -> BackendServer.reports().size() > before);
        assertTrue(BackendServer.reports().get(before), BackendServer.reports().get(before)
                .startsWith("channel 302: Server StreamBox Web ~~~ Kanali: Bregu TV ~~~ Raportimi:   Ngec"));
    }

    private static Search search(String term) {
        // The search term goes into Constants.userAgent, and the results in the grid follow that
        // value.
        Constants.userAgent = term;
        Search search = Robolectric.buildActivity(Search.class).setup().get();
        AdapterView<?> grid = search.findViewById(R.id.lsv_latest);
        // Waits for exactly one match, so a term that matches several channels or none would make
        // waitFor give up.
        TestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        return search;
    }

    private static Dialog options(Search search) {
        AdapterView<?> grid = search.findViewById(R.id.lsv_latest);
        // Calls the long-click listener directly with a null view for position 0; ShadowDialog
        // then returns the options dialog it showed.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        return ShadowDialog.getLatestDialog();
    }
}

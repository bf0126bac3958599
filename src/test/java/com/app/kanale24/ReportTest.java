/*
 * Robolectric tests of ReportChannelActivity. A comment is combined with the intent extras, posted
 * once to the in-process BackendServer, and the server's reply is shown as a toast, while an empty
 * comment or disabled reporting sends nothing. BackendServer.reports() accumulates across tests,
 * so counts are compared with the size taken just before submitting.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void aReportIsSentOnceWithTheEncodedTextAndTheServersReplyIsShown() {
        ReportChannelActivity report = report();
        assertEquals("Kanali Agimi", ((TextView) report.findViewById(R.id.txt_channelname)).getText().toString());
        PreferenceStore prefs = new PreferenceStore(report);
        // Location is filled in asynchronously and is part of the report text, so the test waits
        // for city first.
        TestSupport.waitFor(() -> !prefs.getString("city").isEmpty());
        ((EditText) report.findViewById(R.id.edt_comment)).setText("Nuk hapet #2 & s'ka zë");
        int before = BackendServer.reports().size();
        report.findViewById(R.id.btn_submit).performClick();

        TestSupport.waitFor(() -> "Faleminderit! Raportimi juaj për kanalin Kanali Agimi u pranua dhe do të shqyrtohet."
                .equals(ShadowToast.getTextOfLatestToast()));
        // Another 500 ms gives any second send time to arrive, so the count proves exactly one
        // report was sent.
        TestSupport.runFor(500);
        assertEquals(before + 1, BackendServer.reports().size());
        // The comment's #, & and apostrophe must survive the request unchanged; IP, country and
        // city come from PreferenceStore, and the text ends with the ORA extra.
        assertEquals("channel 301: Server IM ~~~ Kanali: Kanali Agimi ~~~ Raportimi:   Nuk hapet #2 & s'ka zë ~~~ IP:" + prefs.getString("userip")
                + " ~~ Shteti: " + prefs.getString("country") + " ~~Qyteti: " + prefs.getString("city") + " ~~~ Ora:     ",
                BackendServer.reports().get(before));
    }

    @Test
    public void anEmptyCommentOrDisabledReportingSendsNothing() {
        ReportChannelActivity report = report();
        EditText comment = report.findViewById(R.id.edt_comment);
        int before = BackendServer.reports().size();
        report.findViewById(R.id.btn_submit).performClick();
        // An empty comment only sets an error on the field.
        assertEquals("Ju Lutem Shkruani Se Cfare Problemi Keni", comment.getError().toString());

        // With raportimetaktive set to Disable, even a filled-in comment is refused with a toast
        // and no request.
        new PreferenceStore(report).putString("raportimetaktive", "Disable");
        comment.setText("Nuk hapet");
        report.findViewById(R.id.btn_submit).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Dicka Ka Ndodhur Gabim Ju Nuk Mund Te Raportoni Kanale"));
        TestSupport.runFor(500);
        assertEquals(before, BackendServer.reports().size());
    }

    @Test
    public void opensWithoutADescriptionAndItsPageGetsAOneLineAuthorization() {
        // Only NAME is given, so the screen must open without ID, DESC or IMAGE.
        ReportChannelActivity report = Robolectric.buildActivity(ReportChannelActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), ReportChannelActivity.class).putExtra("NAME", "Kanali Agimi")).setup().get();
        assertEquals("Kanali Agimi", ((TextView) report.findViewById(R.id.txt_channelname)).getText().toString());
        WebView page = report.findViewById(R.id.webView2);
        // The header is compared exactly, so the encoded credentials must not end in a line break.
        assertEquals("Basic NTprYW5hbGUyNA==", shadowOf(page).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    private static ReportChannelActivity report() {
        // server, CHNAME, Raportimi, MERRIP and ORA are the text pieces the report is assembled
        // from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportChannelActivity.class)
                .putExtra("ID", "301").putExtra("NAME", "Kanali Agimi").putExtra("DESC", "Kanal i përgjithshëm")
                .putExtra("IMAGE", BASE + "/img/agimi.png").putExtra("server", "Server IM ~~~")
                .putExtra("CHNAME", " Kanali: Kanali Agimi").putExtra("Raportimi", " ~~~ Raportimi:   ")
                .putExtra("MERRIP", " ~~~ IP:     ").putExtra("ORA", " ~~~ Ora:     ");
        return Robolectric.buildActivity(ReportChannelActivity.class, intent).setup().get();
    }
}

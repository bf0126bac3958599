/*
 * Robolectric checks for the IP and User-Agent lookups, the countdown ad dialog and the ad-block
 * notice screen, each hosted in a checkadblockactive activity.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.Constants;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsAndLookupsTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void ipInfoAndUserAgentLookupsAreStored() {
        Activity activity = Robolectric.setupActivity(checkadblockactive.class);
        IpInfoFetcher.fetchUserIpInfo(activity);
        IpInfoFetcher.fetchUserAgent(activity);
        PreferenceStore prefs = new PreferenceStore(activity);
        // Waits until both lookups have stored their last key, since they finish off the test
        // thread.
        TestSupport.waitFor(() -> !prefs.getString("city").isEmpty() && !prefs.getString("useragentgjeneruar").isEmpty());
        assertEquals("127.0.0.1", prefs.getString("userip"));
        assertEquals("Shqipëri", prefs.getString("country"));
        assertEquals("Tiranë", prefs.getString("city"));
        String agent = System.getProperty("http.agent");
        // Mirrors the default User-Agent of java.net's HttpURLConnection: "Java/" plus the JVM
        // version, preceded by http.agent when that property is set.
        String sent = (agent == null ? "" : agent + " ") + "Java/" + System.getProperty("java.version");
        String stored = prefs.getString("useragentgjeneruar");
        assertTrue(stored, stored.startsWith(sent));
        // The stored value must be that agent followed by a number below 55. With no http.agent
        // and Java 17.0.2, "Java/17.0.242" passes because the suffix is 42.
        assertTrue(stored, Integer.parseInt(stored.substring(sent.length())) < 55);
    }

    @Test
    public void countdownAdDialogClosesItselfAfterTheTimerPastTheFailedAd() {
        // Sets the 5000 ms timeout that the timing below is checked against.
        Constants.TIMEOUT_MS = 5000;
        Activity activity = Robolectric.setupActivity(checkadblockactive.class);
        AdCountdownDialog.showAdDialog(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close button starts hidden.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.mbyllads).getVisibility());
        // After 5000 ms of main-looper time the dialog is still open and shows the countdown
        // prompt.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000 + 4000));
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.textklkads)).getText().toString().startsWith("KLIKONI Reklamen Ose Prisni: "));
        // Another 1500 ms, 6500 ms in all, and the dialog has closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void adBlockNoticeScreenShowsItsText() {
        Activity activity = Robolectric.setupActivity(checkadblockactive.class);
        // The screen's content is expected to be a single text view at child 0.
        TextView text = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("bllokues reklamash"));
    }
}

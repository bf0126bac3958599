/*
 * Robolectric checks for the password-locked Adult tab of MainActivity. Setup waits until the
 * tab's grid holds two channels. The tests then drive the password field, the back button and item
 * taps, and check the retry and late-reply handling of a ChannelListFragment hosted on its own.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdultTabTest {

    static final String BASE = TestSupport.BASE;

    View tab;
    GridView grid;

    @Before
    public void openTheAdultTab() {
        // Seeds the stored "pw" value before MainActivity is built; "ylli7" unlocks the grid below
        // and "ylli" does not.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("pw", "ylli7");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        // The Adult tab is expected to be the last page of the pager.
        int last = pager.getAdapter().getCount() - 1;
        assertEquals("Adult", pager.getAdapter().getPageTitle(last));
        pager.setCurrentItem(last);
        Fragment fragment = ((FragmentPagerAdapter) pager.getAdapter()).getItem(last);
        // The condition both assigns tab and grid and tests them, so the fields are set once the
        // fragment's view exists and the grid holds two items.
        TestSupport.waitFor(() -> (tab = fragment.getView()) != null
                && (grid = tab.findViewById(R.id.lsv_latest)).getAdapter() != null && grid.getAdapter().getCount() == 2);
    }

    @Test
    public void anEmptyReplyIsAskedForAgainOnceThenTheErrorShows() throws Exception {
        // withEmptyReplies collects the urls requested while the server answers with empty bodies.
        List<String> asked = TestSupport.withEmptyReplies(() -> {
            hostAnotherTab();
            TestSupport.runFor(3000);
        });
        // Two adult requests mean the first request plus exactly one repeat, after which the
        // no-connection toast shows.
        assertEquals(2, asked.stream().filter(url -> url.contains("server=adult")).count());
        assertEquals("Nuk ka lidhje interneti!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplyAfterTheScreenHasGoneIsDropped() {
        // This task holds AsyncTask's default serial executor until the latch opens. Any task the
        // hosted fragment starts with execute() can therefore run only after the host is
        // destroyed, and the test passes if that late reply throws nothing.
        CountDownLatch hold = new CountDownLatch(1);
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... none) {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return null;
            }
        }.execute();
        ActivityController<FragmentActivity> host = hostAnotherTab();
        host.destroy();
        hold.countDown();
        TestSupport.runFor(1000);
    }

    private static ActivityController<FragmentActivity> hostAnotherTab() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // commitNow attaches the fragment synchronously, so its view exists when this returns.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ChannelListFragment()).commitNow();
        return host;
    }

    private void enter(String password) {
        ((EditText) tab.findViewById(R.id.editTextpwkanale)).setText(password);
        tab.findViewById(R.id.pwbutton).performClick();
    }

    private Intent tap(int position) {
        // Clicks with a null view; nextStarted then returns the intent that the click started.
        grid.performItemClick(null, position, position);
        return TestSupport.nextStarted();
    }

    @Test
    public void theRightPasswordShowsTheServersChannelsWhichOpenTheirBrowser() {
        enter("ylli7");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Nata 1", ((ChannelItem) grid.getAdapter().getItem(0)).getTitle());

        // Reset so that the count after the taps below can be checked as exactly 1.
        Constants.sessionId = 0;
        Intent web = tap(0);
        assertEquals(brweb.class.getName(), web.getComponent().getClassName());
        assertEquals("Nata 1", web.getStringExtra("title"));
        assertEquals(BASE + "/pages/kanal-501.html", web.getStringExtra("url"));
        Intent hls = tap(1);
        assertEquals(brkan.class.getName(), hls.getComponent().getClassName());
        assertEquals("Nata 2", hls.getStringExtra("titlename"));
        assertEquals(BASE + "/live/nata2/playlist.m3u8", hls.getStringExtra("url"));
        // The HLS channel opens in brkan with "mxplayer" as the player extra.
        assertEquals("mxplayer", hls.getStringExtra("player"));
        assertEquals(1, Constants.sessionId);
    }

    @Test
    public void aWrongPasswordKeepsTheGridLockedAndTheBackButtonLocksItAgain() {
        // A prefix of the right password still fails, so the check is not a prefix match.
        enter("ylli");
        assertEquals(View.GONE, grid.getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Fjalekalimi Gabim !"));

        enter("ylli7");
        // Unlocking shows the back button; pressing it hides the grid, shows the password button
        // again and clears the field.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.gobackpwch).getVisibility());
        tab.findViewById(R.id.gobackpwch).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.pwbutton).getVisibility());
        assertEquals("", ((EditText) tab.findViewById(R.id.editTextpwkanale)).getText().toString());
    }
}

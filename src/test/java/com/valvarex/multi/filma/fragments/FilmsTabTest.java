/*
 * Checks that page 1 of the main screen's pager, titled "Filma", lists the backend's three films
 * in order. It also checks that tapping one starts brfil with the film's page url and records its
 * title in Constants.selectedServer.
 */
package com.valvarex.multi.filma.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.app.kanale24.MainActivity;
import com.app.kanale24.TestSupport;
import com.app.kanale24.brfil;
import com.common.Constants;
import com.data.channel.model.ChannelItem;
import com.kanale24tv_v5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilmsTabTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void theFilmsTabListsTheServersFilmsAndATapOpensTheFilmBrowser() {
        // setup() drives the activity through create, start and resume, so the pager and its
        // fragments exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals("Filma", pager.getAdapter().getPageTitle(1));
        pager.setCurrentItem(1);
        ChannelListFragment tab = (ChannelListFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        ListView[] list = new ListView[1];
        // The fragment's view exists only once it is attached, so it is checked first; the list is
        // kept in a holder array for the assertions below.
        TestSupport.waitFor(() -> tab.getView() != null
                && (list[0] = tab.getView().findViewById(R.id.lsv_latest)).getAdapter() != null);
        String[] titles = {"Kalaja e Heshtur", "Udha e Malit", "Dasma në Fshat"};
        assertEquals(3, list[0].getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((ChannelItem) list[0].getAdapter().getItem(i)).getTitle());
        }

        // Clearing selectedServer first makes the last assertion prove that the tap itself stored
        // the title of item 1.
        Constants.selectedServer = "";
        list[0].performItemClick(null, 1, 1);
        Intent intent = TestSupport.nextStarted();
        assertEquals(brfil.class.getName(), intent.getComponent().getClassName());
        assertEquals(BASE + "/pages/film-402.html", intent.getStringExtra("url"));
        assertEquals("Udha e Malit", Constants.selectedServer);
    }
}

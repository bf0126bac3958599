/*
 * Robolectric test of the launch path through Splash. On a first run Splash starts the intro
 * screen. Once the firstrun flag is false, it loads the remote configuration into PreferenceStore
 * and then starts MainActivity.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.app.kanale24.appintro.IntroActivity;
import com.storage.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void firstRunShowsTheIntroAndLaterRunsLoadTheConfigThenOpenTheMainScreen() {
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(IntroActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Clearing firstrun in the same preference file that Splash reads sends the second launch
        // down the configuration path, and the ndeshjemenu and pw values asserted afterwards come
        // from that fetch.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.kanale24_kodi_v.1.0.9", 0)
                .edit().putBoolean("firstrun", false).commit();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Intent main = TestSupport.nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PreferenceStore prefs = new PreferenceStore(splash);
        assertEquals("aktive", prefs.getString("ndeshjemenu"));
        assertFalse(prefs.getString("pw").isEmpty());
    }
}

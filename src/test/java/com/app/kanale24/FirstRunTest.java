/*
 * Tests for the first-run gate: the intro slides, the code screen, and the game page that a wrong
 * code or a back press leads to. The firstrun flag in the versioned preferences file is read after
 * each step, to show that only the correct code clears it. enter() types a code and presses the
 * submit button.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.app.kanale24.appintro.IntroActivity;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    static final String BASE = TestSupport.BASE;
    private final SharedPreferences firstRun = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.kanale24_kodi_v.1.0.9", 0);

    @Test
    public void introHasFiveSlidesAndDoneOpensTheCodeGate() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(com.github.paolorotolo.appintro.R.id.view_pager);
        assertEquals(5, pager.getAdapter().getCount());
        // Moves to the last of the five slides and runs 500 ms so the pager settles before Done is
        // pressed.
        pager.setCurrentItem(4);
        TestSupport.runFor(500);
        intro.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        assertEquals(passw_screen_open.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void theShownCodeClearsFirstRunAndOpensSplash() {
        passw_screen_open gate = Robolectric.buildActivity(passw_screen_open.class).setup().get();
        // The code screen shows the code in text_kodi; entering that same code is what clears
        // firstrun.
        assertTrue(((TextView) gate.findViewById(R.id.text_kodi)).getText().toString().contains("7890"));
        enter(gate, "7890");
        assertFalse(firstRun.getBoolean("firstrun", true));
        assertEquals(Splash.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("Kodi i Sakte!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeOrBackOpensTheGamePage() {
        passw_screen_open gate = Robolectric.buildActivity(passw_screen_open.class).setup().get();
        enter(gate, "1234");
        assertEquals(passw_loja.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Kodi Gabim"));
        // firstrun is read with a default of true, so the flag is either still set or was never
        // written; either way a wrong code does not clear it.
        assertTrue(firstRun.getBoolean("firstrun", true));

        gate.onBackPressed();
        assertEquals(passw_loja.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // Back also opens the game page but keeps the code screen open beneath it.
        assertFalse(gate.isFinishing());
    }

    @Test
    public void gamePageLoadsTheStoredUrlAndItsButtonGoesBack() {
        // The game page reads its address from open_lojaur, the same key Splash fills from the
        // server configuration.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("open_lojaur", BASE + "/pages/loja.html");
        passw_loja game = Robolectric.buildActivity(passw_loja.class).setup().get();
        assertEquals(BASE + "/pages/loja.html", shadowOf((WebView) game.findViewById(R.id.loja_webview)).getLastLoadedUrl());
        game.findViewById(R.id.buton_mbrapa).performClick();
        assertTrue(game.isFinishing());
    }

    private static void enter(passw_screen_open gate, String code) {
        ((EditText) gate.findViewById(R.id.input_kodi)).setText(code);
        gate.findViewById(R.id.buton_kodi).performClick();
    }
}

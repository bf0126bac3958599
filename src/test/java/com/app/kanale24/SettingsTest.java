/*
 * Robolectric tests of the Settings screen and its static player prompts. Every choice lives in
 * its own SharedPreferences file under a key equal to the file name, which stored and setPlayer
 * read and write directly. Picking an option saves it and shows either a restart warning or, for
 * an external player that is not installed, a prompt naming it. The static prompts check their own
 * stored player and stay silent once the players are installed.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.RadioButton;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kanale24tv_v5.R;
import com.storage.prefs.PreferenceStore;

import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static final String BASE = TestSupport.BASE;

    private static String stored(String file) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).getString(file, "");
    }

    private static MaterialDialog latest() {
        // Callers assume the most recent dialog is a MaterialDialog, and the cast fails otherwise.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static String title() {
        return latest().getTitleView().getText().toString();
    }

    /**
     * Checking a radio button fires its listener, which saves the choice and shows the dialog.
     */
    private static void check(Settings settings, int id) {
        ((RadioButton) settings.findViewById(id)).setChecked(true);
    }

    private static void setPlayer(String file, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(file, 0).edit().putString(file, value).commit();
    }

    @Test
    public void choicesAreStoredWithTheRestartDialogOrTheMissingPlayerPrompt() {
        // The sport group is visible only when ndeshjemenu is set to aktive; the next test leaves
        // it unset and sees GONE.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("ndeshjemenu", "aktive");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.sport_group).getVisibility());

        check(settings, R.id.design_gridview);
        assertEquals("gridView", stored("design_choose"));
        // A design change is followed by the KUJDES! restart warning.
        assertEquals("KUJDES!", title());

        check(settings, R.id.tibo_player_albtv);
        check(settings, R.id.sport_player_albtv);
        assertEquals("albtv", stored("tibo_player"));
        assertEquals("albtv", stored("sport_player"));
        // albtv needs no installed app, so it gets the restart warning rather than a
        // missing-player prompt.
        assertEquals("KUJDES!", title());

        // Neither external player is installed here, so mxplayer and xmtv both give the Kujdes :)
        // prompt, and xmtv names Wuffy Player.
        check(settings, R.id.sport_player_mx);
        assertEquals("mxplayer", stored("sport_player"));
        assertEquals("Kujdes :)", title());
        check(settings, R.id.tibo_player_xmtv);
        assertEquals("xmtv", stored("tibo_player"));
        assertTrue(latest().getContentView().getText().toString().startsWith("Wuffy Player Nuk Eshte"));
    }

    @Test
    public void savedChoicesAreShownWithoutPromptAndTheSportGroupNeedsTheSportMenu() {
        setPlayer("tibo_player", "mxplayer");
        setPlayer("design_choose", "listView");
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        assertTrue(((RadioButton) settings.findViewById(R.id.tibo_player_mx)).isChecked());
        assertTrue(((RadioButton) settings.findViewById(R.id.design_listview)).isChecked());
        // Restoring saved choices on open does not trigger the prompts.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, settings.findViewById(R.id.sport_group).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void eachStaticPromptWarnsOnlyAboutItsOwnUninstalledPlayer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each row holds a static prompt, the file it reads and a stored external player; xmtv is
        // expected to name Wuffy Player and mxplayer Mx Player.
        Object[][] cases = {
                {(Consumer<Activity>) Settings::promptTiboPlayer, "tibo_player", "mxplayer"},
                {(Consumer<Activity>) Settings::promptSportPlayer, "sport_player", "xmtv"},
                {(Consumer<Activity>) Settings::promptTiboPlayerWithRestart, "tibo_player", "xmtv"},
                {(Consumer<Activity>) Settings::promptEliteHdPlayer, "elitehd_player", "xmtv"},
                {(Consumer<Activity>) Settings::promptAlbtvServerPlayer, "albtvserver_player", "mxplayer"}};
        for (Object[] c : cases) {
            // Comparing with the dialog from before each call shows that every prompt opened a new
            // one.
            Dialog before = ShadowDialog.getLatestDialog();
            setPlayer((String) c[1], (String) c[2]);
            ((Consumer<Activity>) c[0]).accept(activity);
            assertNotSame(before, latest());
            assertEquals("Kujdes :)", title());
            assertTrue(latest().getContentView().getText().toString()
                    .startsWith(c[2].equals("xmtv") ? "Wuffy Player" : "Mx Player"));
        }
        // The last prompt's neutral button restarts Settings and finishes the host.
        latest().getActionButton(DialogAction.NEUTRAL).performClick();
        assertEquals(Settings.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // With both player packages installed, no prompt finds anything missing, so the latest
        // dialog stays the same.
        for (String pkg : new String[]{"com.mxtech.videoplayer.ad", "co.wuffy.player"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(activity.getPackageManager()).installPackage(info);
        }
        Dialog before = ShadowDialog.getLatestDialog();
        for (Object[] c : cases) {
            setPlayer((String) c[1], (String) c[2]);
            ((Consumer<Activity>) c[0]).accept(activity);
        }
        assertSame(before, ShadowDialog.getLatestDialog());
    }
}

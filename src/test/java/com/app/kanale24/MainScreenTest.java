/*
 * Robolectric tests of MainActivity: tabs and startup notices driven by configuration flags, the
 * download page and its header, the refusal dialog, the back-key confirmation, the menu and the
 * notification-permission warning. Each test either runs Splash first so the real configuration is
 * loaded, or seeds PreferenceStore and builds MainActivity alone. The helpers walk a dialog's view
 * tree to read its visible texts and buttons, so assertions match what the user sees.
 */
package com.app.kanale24;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.common.Constants;
import com.kanale24tv_v5.R;
import com.onesignal.OSPermissionState;
import com.onesignal.OSPermissionStateChanges;
import com.storage.prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    static final String BASE = TestSupport.BASE;

    @Test
    public void mainScreenShowsTheConfiguredTabsOneNoticeChangelogAndDownloadPage() {
        // Without this flag Splash would start the intro, and nextStarted would hand MainActivity
        // the wrong intent.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.kanale24_kodi_v.1.0.9", 0)
                .edit().putBoolean("firstrun", false).commit();
        Robolectric.buildActivity(Splash.class).setup();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, TestSupport.nextStarted()).setup().get();

        TabLayout tabs = main.findViewById(R.id.tabs);
        // The configuration loaded by Splash yields four tabs, while the next test gets three when
        // ndeshjemenu is jo.
        assertEquals(4, tabs.getTabCount());
        assertEquals("Ndeshje Live", tabs.getTabAt(0).getText());
        List<Dialog> notices = plainDialogs();
        // Two plain dialogs remain: first the notice showing the stored body text, then the
        // changelog, which its close button dismisses.
        assertEquals(2, notices.size());
        assertTrue(text(notices.get(0)).contains(new PreferenceStore(main).getString("body")));
        notices.get(1).findViewById(R.id.Mbyllechangelog).performClick();
        assertFalse(notices.get(1).isShowing());

        assertArrayEquals(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        WebView download = main.findViewById(R.id.downWebView);
        assertEquals(Constants.WEBVIEW_MAIN_URL, shadowOf(download).getLastLoadedUrl());
        // The page is loaded with a Basic Authorization header, and its exact value is checked.
        String auth = shadowOf(download).getLastAdditionalHttpHeaders().get("Authorization");
        assertEquals("Basic NTprYW5hbGUyNA==", auth);
    }

    @Test
    public void noticeRulesChangelogOnceThreeTabsAndTheFailedAdPopup() {
        // Splash is skipped here, so only these seeded flags decide what MainActivity shows.
        PreferenceStore prefs = new PreferenceStore(RuntimeEnvironment.getApplication());
        // njoftimebox is written in upper case and the notice still appears, so that check accepts
        // this spelling.
        prefs.putString("njoftimebox", "AKTIVE");
        for (String flag : new String[]{"updatebox", "urlnjoftimebox", "tipsbox", "isadspopenabled"}) {
            prefs.putString(flag, "aktive");
        }
        prefs.putString("ndeshjemenu", "jo");
        prefs.putString("title", "Lajm");
        prefs.putString("butonnegativtxt", "Mbylle");
        prefs.putString("butonpositivtxt", "Hape");
        MainActivity main = build();
        assertEquals(3, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        List<Dialog> shown = plainDialogs();
        // Even with the update, URL-notice and tips boxes enabled, only two plain dialogs show,
        // and the notice's only visible button is the negative Mbylle, so Hape stays hidden.
        assertEquals(2, shown.size());
        assertTrue(text(shown.get(0)).contains("Lajm"));
        assertEquals("Mbylle", buttons(shown.get(0)));

        // Advancing the clock 1.5 s lets the delayed ad popup run, yet although isadspopenabled is
        // on, no shown dialog holds the ad layout.
        TestSupport.runFor(1500);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.admainrelative));
            dialog.dismiss();
        }

        // A package named com.kanale24tv_v4 makes the next build show only the delete-old-version
        // prompt instead of the notices; the earlier dialogs were dismissed, so plainDialogs does
        // not count them.
        PackageInfo oldEdition = new PackageInfo();
        oldEdition.packageName = "com.kanale24tv_v4";
        shadowOf(main.getPackageManager()).installPackage(oldEdition);
        build();
        shown = plainDialogs();
        assertEquals(1, shown.size());
        assertTrue(text(shown.get(0)).contains("Per Te Hapur Kanale24 Tv Ju Lutem Fshini Versionin e Kaluar :)"));
        assertEquals("Fshije :)", buttons(shown.get(0)));
    }

    @Test
    public void theLicenceCheckRefusesWithTheModifiedAppDialog() {
        // A plain build already shows the refusal, a MaterialDialog with the modified-app title
        // that the back key cannot close.
        build();
        MaterialDialog refusal = (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog).findFirst().get();
        assertEquals("Kanale24 Eshte Modifikuar!", refusal.getTitleView().getText().toString());
        refusal.onBackPressed();
        assertTrue(refusal.isShowing());
    }

    @Test
    public void backAsksToLeaveMenuOpensAboutAndSettingsAndDisabledNotificationsWarn() {
        MainActivity main = build();
        // onKeyDown consumes back and asks for confirmation instead of finishing; buttons joins
        // both labels, Jo Tani and Po, with a space.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(text(ask).contains("Jeni I/e Sigurt Qe Doni Te Hiqni App-ne?"));
        assertEquals("Jo Tani Po", buttons(ask));
        // Jo Tani closes the question and keeps the activity open.
        findButton(ask.getWindow().getDecorView(), "Jo Tani").performClick();
        assertFalse(ask.isShowing());
        assertFalse(main.isFinishing());

        shadowOf(main).clickMenuItem(R.id.about);
        assertEquals(AboutNewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.settingsapp);
        assertEquals(Settings.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Going from disabled to enabled shows nothing, so the latest dialog is still the back
        // question; only going from enabled to disabled shows the warning.
        main.onOSPermissionChanged(new OSPermissionStateChanges(new OSPermissionState(false), new OSPermissionState(true)));
        assertSame(ask, ShadowDialog.getLatestDialog());
        main.onOSPermissionChanged(new OSPermissionStateChanges(new OSPermissionState(true), new OSPermissionState(false)));
        assertEquals("Njoftimet Jane Caktivizuar!",
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }

    private static MainActivity build() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The showing startup notices and changelog (plain Dialogs), in the order shown. */
    private static List<Dialog> plainDialogs() {
        // Matching the exact Dialog class leaves out MaterialDialog and other subclasses, and
        // because ShadowDialog keeps every dialog shown so far, isShowing drops the dismissed
        // ones.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.getClass() == Dialog.class).collect(Collectors.toList());
    }

    private static String text(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), TextView.class, texts);
        return String.join(" ", texts);
    }

    private static String buttons(Dialog dialog) {
        List<String> texts = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), Button.class, texts);
        return String.join(" ", texts);
    }

    /**
     * Walks the tree depth-first: a visible view of the given type adds its text and is not
     * searched further, while any other ViewGroup is descended. A Button is a TextView, so text()
     * includes button labels while buttons() takes only them.
     */
    private static void collect(View view, Class<? extends TextView> type, List<String> texts) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, texts);
            }
        }
    }

    /**
     * Returns the first Button in depth-first order whose text matches exactly, or null, and
     * unlike collect it ignores visibility.
     */
    private static View findButton(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findButton(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

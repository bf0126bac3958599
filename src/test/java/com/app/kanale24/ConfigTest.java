/*
 * Tests for the startup path: Splash saving the server configuration into PreferenceStore, the
 * error dialog when the configuration server fails, a network-less start, and the ad-block hosts
 * check. laterRun marks the first run as done in the versioned preferences file, so Splash skips
 * the intro. Static state is changed inside try blocks and put back in finally, so later tests see
 * the original values; this covers AppConfigLoader.activeDataPath and the hosts file.
 */
package com.app.kanale24;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.storage.prefs.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    static final String BASE = TestSupport.BASE;
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashStoresTheServerStatus() {
        Robolectric.buildActivity(Splash.class).setup();
        PreferenceStore prefs = new PreferenceStore(app);
        // The configuration loads asynchronously, so the test waits until open_lojaur is filled;
        // the other keys come from the same load.
        TestSupport.waitFor(() -> !prefs.getString("open_lojaur").isEmpty());
        assertEquals(BASE + "/pages/loja.html", prefs.getString("open_lojaur"));
        assertEquals("7890", prefs.getString("open_kodi"));
        assertEquals("jo", prefs.getString("open_isneeded"));
        assertEquals("yes", prefs.getString("pastebin_isserveronline"));
        assertEquals("Serveri", prefs.getString("pastebin_dialog_titulli"));
        assertEquals("Në rregull", prefs.getString("pastebin_dialog_button"));
    }

    @Test
    public void serverErrorOffersFacebookEmailAndRetryOnTheAltPath() throws Exception {
        // activeDataPath is a private static field, so reflection both redirects it and checks
        // later that the retry switched it.
        Field path = AppConfigLoader.class.getDeclaredField("activeDataPath");
        path.setAccessible(true);
        Object primary = path.get(null);
        // Port 0 makes the system choose a free port, which is then read back through
        // getAddress().getPort().
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            // Every request gets status 503 with a 4-byte body, matching the length of "down".
            exchange.sendResponseHeaders(503, 4);
            exchange.getResponseBody().write("down".getBytes());
            exchange.close();
        });
        failing.start();
        path.set(null, "http://127.0.0.1:" + failing.getAddress().getPort() + "/api/appdata.json");
        try {
            laterRun();
            Robolectric.buildActivity(Splash.class).setup();
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("Problem Me Server!!!", dialog.getTitleView().getText().toString());
            // The dialog cannot be cancelled, so the user must choose one of its three buttons.
            assertFalse(shadowOf(dialog).isCancelable());

            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            Intent facebook = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, facebook.getAction());
            assertEquals(AppConfigLoader.facebookUrl, facebook.getDataString());

            dialog.getActionButton(DialogAction.NEGATIVE).performClick();
            // The email goes through a chooser whose wrapped SENDTO intent has
            // AppConfigLoader.reportEmail as the scheme-specific part of its data URI.
            Intent email = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SENDTO, email.getAction());
            assertEquals(AppConfigLoader.reportEmail, email.getData().getSchemeSpecificPart());

            // Retry moves activeDataPath to the alternate path, starts MainActivity and stores
            // "aktive" under ndeshjemenu.
            dialog.getActionButton(DialogAction.NEUTRAL).performClick();
            assertEquals(AppConfigLoader.getAltDataPath(), path.get(null));
            assertEquals(MainActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertEquals("aktive", new PreferenceStore(app).getString("ndeshjemenu"));
        } finally {
            path.set(null, primary);
            failing.stop(0);
        }
    }

    @Test
    public void withoutNetworkTheMainScreenOpensAtOnce() {
        laterRun();
        // A null active network makes the device look offline, so Splash starts MainActivity
        // during setup() without waiting for any load.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdBlockHostsEntryBlocksTheStart() throws Exception {
        Activity activity = Robolectric.setupActivity(checkadblockactive.class);
        Path hosts = Paths.get("/etc/hosts");
        byte[] original = Files.readAllBytes(hosts);
        try {
            // Appends a hosts line that maps an ad host to a loopback address; this needs write
            // access to /etc/hosts in the test environment.
            Files.write(hosts, (new String(original) + "\n127.0.0.2 admob.blocked.test\n").getBytes());
            AppConfigLoader.checkAdBlockAndStart(activity);
        } finally {
            // The hosts file is restored before any assert runs, so a failing check cannot leave
            // the block line behind.
            Files.write(hosts, original);
        }
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Kujdes!", dialog.getTitleView().getText().toString());
        // After 3500 ms of app time no activity has started, which shows that the warning dialog
        // blocks the start.
        TestSupport.runFor(3500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private void laterRun() {
        // The preferences file name includes the app version; firstrun=false sends Splash down the
        // later-run path.
        app.getSharedPreferences("com.kanale24_kodi_v.1.0.9", 0).edit().putBoolean("firstrun", false).commit();
    }
}

/*
 * Helpers that step Robolectric's paused main looper together with real sleeps, so the app's
 * background threads and local HTTP servers get wall-clock time while queued main-thread work and
 * app time advance. waitFor is the base loop that nextStarted, loadConfig and tapQuickly build on.
 * The server helpers swap in slow or empty local replies, and withEmptyReplies changes JVM-wide
 * proxy properties while its body runs.
 */
package com.app.kanale24;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AdapterView;

import com.storage.prefs.PreferenceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

/**
 * Shared test helpers. Loading this class starts the backend stand-in before the app's Constants
 * read the server address, so every test class touches BASE (e.g. in a static field) first.
 */
public class TestSupport {

    /**
     * The returned address is the prefix every test builds its expected urls from, such as BASE +
     * "/live/shqiponja1/playlist.m3u8".
     */
    public static final String BASE = BackendServer.start();

    /**
     * Runs the main looper (and app time) until done holds, while the backend and the app's
     * background threads answer; fails after about 15 s of real time.
     */
    public static void waitFor(BooleanSupplier done) {
        // Each pass idles 50 ms of app time and then sleeps 50 ms of real time, so 300 passes give
        // about 15 s of each. done is checked after the idle, so even a condition that is already
        // true costs one 50 ms step.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            sleep(50);
        }
        throw new AssertionError("timed out waiting for the app");
    }

    /** Runs the main looper through the given real and app time. */
    public static void runFor(int millis) {
        // Integer division drops the remainder: runFor(300) runs 6 steps, runFor(120) runs only 2
        // (100 ms), and anything under 50 runs none.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            sleep(50);
        }
    }

    /** Waits for the next activity that the app starts, and returns its intent. */
    public static Intent nextStarted() {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so each intent is returned
        // once and a later call sees the following one; the one-element array carries it out of
        // the lambda.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Waits for the next started activity whose class name (or, for an implicit intent, action) is
     * target, passing over others, such as the main screen that a config load starts 3 s later.
     */
    public static Intent nextStarted(String target) {
        // Intents that do not match are consumed and lost. If no match comes, the inner waitFor
        // throws its timeout, with a fresh 15 s budget for each started activity.
        while (true) {
            Intent intent = nextStarted();
            if (target.equals(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction())) {
                return intent;
            }
        }
    }

    /** Stores the remote config through the app's own loader, as a later run's Splash does. */
    public static PreferenceStore loadConfig(Activity activity) {
        AppConfigLoader.loadAppConfig(activity);
        PreferenceStore prefs = new PreferenceStore(activity);
        // A non-empty geektv_useragent value is taken as the sign that the loader has finished
        // storing the config.
        waitFor(() -> !prefs.getString("geektv_useragent").isEmpty());
        return prefs;
    }

    /**
     * Runs body while the app's plain http requests go, through the proxy settings, to a local
     * server that answers each with an empty body 0.3 s late; returns the addresses asked for.
     */
    public static List<String> withEmptyReplies(Runnable body) throws IOException {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port. The list is synchronized because the handler
        // adds to it on the server's threads while the test later reads it.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().toString());
            sleep(300);
            // A length of -1 sends the 200 status with no body at all.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        String port = System.getProperty("http.proxyPort");
        String direct = System.getProperty("http.nonProxyHosts");
        // Only the port is swapped, so requests reach this server only if http.proxyHost already
        // points at 127.0.0.1. Clearing nonProxyHosts sends local addresses through the proxy too.
        System.setProperty("http.proxyPort", String.valueOf(empty.getAddress().getPort()));
        System.setProperty("http.nonProxyHosts", "");
        try {
            body.run();
        } finally {
            // The saved values are written back even if body throws. System.setProperty rejects
            // null, so both properties must be set before this helper is called.
            System.setProperty("http.proxyPort", port);
            System.setProperty("http.nonProxyHosts", direct);
            empty.stop(0);
        }
        return asked;
    }

    /** Starts a local token page that answers "?token=late" 2 s late; stop it with stop(0). */
    public static HttpServer lateTokenPage() throws IOException {
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            sleep(2000);
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("?token=late".getBytes());
            exchange.close();
        });
        slow.start();
        return slow;
    }

    /** Taps item i of view, checks that the tap returns at once, and returns the url the in-app player gets. */
    public static String tapQuickly(AdapterView<?> view, int i) {
        long start = System.nanoTime();
        view.performItemClick(null, i, i);
        // The tap must return within one second, so a 2 s token fetch that it starts has to run
        // off the main thread.
        assertTrue(System.nanoTime() - start < 1_000_000_000L);
        return nextStarted(TvPlay.class.getName()).getStringExtra("url");
    }

    private static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Starts from the launcher intent and builds each activity from the intent the previous one
 * started. Each activity gets six seconds of app time, then is printed, saved and acted on, before
 * the next in-app intent is taken. The loop ends on MainActivity and fails if the chain of started
 * activities breaks off first. show() dismisses every dialog it records, so dialogs from one
 * screen are not reported again with the next.
 */
package com.app.kanale24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.kanale24.appintro.IntroActivity;
import com.kanale24tv_v5.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.BackendServer;

/**
 * The start (mvn -q test -Pstart, not part of the test run): starts the backend stand-in, launches
 * Splash as Android launches a launcher, runs app time, and launches every activity the app starts
 * in turn. Each screen is printed (class, title, texts, dialogs) and saved under target/screens/.
 * On the first run it acts as the user: Done on the intro, then the code that the code screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    /**
     * Counts screens across the launch; the number prefixes the file names, so saved images sort
     * in launch order.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        System.out.println("Backend stand-in: " + BackendServer.start());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Splash.class.getName());
        while (intent != null) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            runAppTime(6);
            show(activity);
            if (activity instanceof MainActivity) {
                return;
            }
            actAsUser(activity);
            intent = nextAppActivity();
        }
        throw new AssertionError("the app stopped before its main screen");
    }

    private void actAsUser(Activity activity) {
        if (activity instanceof IntroActivity) {
            ViewPager pager = findFirst(activity.getWindow().getDecorView(), ViewPager.class);
            // Jumps to the last intro page and waits one second, so Done can be pressed on the
            // final slide.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            runAppTime(1);
            activity.findViewById(com.github.paolorotolo.appintro.R.id.done).performClick();
        } else if (activity instanceof passw_screen_open) {
            // Takes the first run of four digits in the shown text; the text must contain one, or
            // group() throws and the launch stops.
            Matcher code = Pattern.compile("\\d{4}").matcher(((TextView) activity.findViewById(R.id.text_kodi)).getText());
            code.find();
            ((EditText) activity.findViewById(R.id.input_kodi)).setText(code.group());
            activity.findViewById(R.id.buton_kodi).performClick();
        }
        runAppTime(1);
    }

    /** Runs the main looper through app time while the backend and the app's threads answer. */
    private static void runAppTime(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Takes started intents in order. Those without a component or for another package are printed
     * and skipped; the first one in this app's package is returned, and any intents after it stay
     * queued.
     */
    private static Intent nextAppActivity() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                return next;
            }
            System.out.println("  leaves the app: " + next);
        }
        return null;
    }

    private void show(Activity activity) throws Exception {
        screens++;
        // Uses the first Toolbar's title when the screen has one, and the activity title
        // otherwise.
        Toolbar toolbar = findFirst(activity.getWindow().getDecorView(), Toolbar.class);
        System.out.println("\n== Screen " + screens + ": " + activity.getClass().getName());
        System.out.println("  title: " + (toolbar != null ? toolbar.getTitle() : activity.getTitle()));
        printTexts(activity.getWindow().getDecorView());
        String name = screens + "-" + activity.getClass().getSimpleName();
        save(activity.getWindow().getDecorView(), name);
        int n = 0;
        // getShownDialogs lists every dialog shown so far, so only those still showing are
        // numbered, saved and then dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("  dialog " + (++n) + ":");
                printTexts(dialog.getWindow().getDecorView());
                save(dialog.getWindow().getDecorView(), name + "-dialog" + n);
                dialog.dismiss();
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so nothing inside it is printed.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " / " so that each text stays on one output line.
            System.out.println("  | " + ((TextView) view).getText().toString().replace("\n", " / "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, String name) throws Exception {
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so it is skipped.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Real pixels are drawn only because the class runs in NATIVE graphics mode.
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    /**
     * Searches depth-first, with the view itself checked before its children, and returns the
     * first match of the type, or null if there is none.
     */
    private static <T extends View> T findFirst(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findFirst(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

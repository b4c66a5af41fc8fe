/*
 * A single Robolectric test run by hand. start reads start.extras, prepares the box and a
 * StubServer with the update URLs pointed at it, opens the page, then performs each press step in
 * turn and prints a snapshot. act chooses where each step goes: the showing dialog, the activity,
 * a broadcast or the controller. run advances looper time while sleeping so real threads can
 * answer. print shows the visible texts and a few view states, plus only the broadcasts, toasts
 * and started activities that are new since the last print, tracked by the two counters.
 */
package com.teldefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.appdownload.R;
import com.teldefen.download.NetworkChecker;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.server.StubServer;
import com.teldefen.update.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Starts MarketActivity as the launcher assistant would, with the extras given in the system
 * property start.extras ("key=value;..."): request_pkgname, customer, setting_pkg,
 * has_launcherassistant, and AppMarketParam's fields (author, installPath, status, ...), which go
 * into appinfo_param. On the box's side, installed=package:versionCode puts an app on it and a
 * key beginning with "ro." sets that system property. press=a,b,... then acts on the page one step at a time: the id name of a view
 * to click (download_frame, retry, settings, ok, cancel), back, push (the launcher assistant
 * broadcasts the AppMarketParam), resume (the user comes back to the page) or unplug (the
 * Ethernet link goes down). After each step it prints what the page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private Application app;
    private ActivityController<MarketActivity> controller;
    /**
     * Count of recorded broadcasts already printed; print moves it forward so each one is shown
     * once.
     */
    private int broadcastsShown = 0;
    /**
     * Same for toasts.
     */
    private int toastsShown = 0;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Box.setUp();
        StubServer server = new StubServer(StubServer.PORT, new File("stubs/market"));
        Config.updateUrl = server.base + "/update/";
        Config.updateBackupUrl = server.base + "/update/";

        Intent intent = new Intent(app, MarketActivity.class);
        AppMarketParam param = new AppMarketParam();
        String press = "";
        // Pairs split on ';' and then at the first '=', so a value may contain '=' but not ';'; a
        // piece without '=' is skipped.
        for (String pair : System.getProperty("start.extras", "").split(";")) {
            String[] kv = pair.split("=", 2);
            if (kv.length < 2) {
                continue;
            }
            // press, ro. keys, installed and has_launcherassistant are handled first; any other
            // key goes to a matching AppMarketParam setter or else becomes a String extra.
            if (kv[0].equals("press")) {
                press = kv[1];
            } else if (kv[0].startsWith("ro.")) {
                ShadowSystemProperties.override(kv[0], kv[1]);
            } else if (kv[0].equals("installed")) {
                // The value must be package:versionCode; without the colon part this throws
                // ArrayIndexOutOfBoundsException, and with a non-number NumberFormatException.
                String[] installed = kv[1].split(":");
                Box.install(installed[0], Integer.parseInt(installed[1]));
            } else if (kv[0].equals("has_launcherassistant")) {
                // has_launcherassistant is the only extra put as an int.
                intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            } else if (!setField(param, kv[0], kv[1])) {
                intent.putExtra(kv[0], kv[1]);
            }
        }
        // appinfo_param is added even when no field key was given, and then holds an empty
        // AppMarketParam.
        intent.putExtra("appinfo_param", param);
        controller = Robolectric.buildActivity(MarketActivity.class, intent).setup();
        // 9000 ms is past the page's 8-second network timeout, so the first print shows how
        // loading ended.
        run(9000);
        print("started");
        for (String step : press.split(",")) {
            // Empty steps, from no press at all or a stray comma, are skipped.
            if (!step.isEmpty()) {
                act(step, param);
                run(3000);
                print(step);
            }
        }
        server.stop();
    }

    private static boolean setField(AppMarketParam param, String name, String value) throws Exception {
        // A name like installPath becomes setInstallPath; an empty name throws
        // StringIndexOutOfBoundsException from charAt(0).
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : AppMarketParam.class.getMethods()) {
            if (method.getName().equals(setter)) {
                // Only int and String parameters are expected: an int setter gets the value
                // parsed, any other gets the raw string, and the first method with that name is
                // used.
                boolean isInt = method.getParameterTypes()[0] == int.class;
                method.invoke(param, isInt ? (Object) Integer.parseInt(value) : value);
                return true;
            }
        }
        return false;
    }

    private void act(String step, AppMarketParam param) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so after it closes steps go to the
        // activity.
        boolean inDialog = dialog != null && dialog.isShowing();
        if (step.equals("back")) {
            // Back is sent as a down and then an up event, one full key press.
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
            if (inDialog) {
                dialog.dispatchKeyEvent(down);
                dialog.dispatchKeyEvent(up);
            } else {
                controller.get().dispatchKeyEvent(down);
                controller.get().dispatchKeyEvent(up);
            }
        } else if (step.equals("push")) {
            // Sends the same param built from start.extras, so push re-delivers the info the page
            // started with.
            app.sendBroadcast(new Intent("com.teldefen.launcherassistant.POST_APPMARKET")
                    .putExtra("com.teldefen.launcherassistant.APPINFO", param));
        } else if (step.equals("resume")) {
            controller.pause().resume();
        } else if (step.equals("unplug")) {
            Box.plugEthernet(false);
            // The link change is announced with the Ethernet state-change action, not
            // CONNECTIVITY_ACTION.
            app.sendBroadcast(new Intent("android.net.ethernet.STATE_CHANGE"));
        } else {
            // Any other step is a view id name; an unknown name gives 0, which matches no view and
            // ends in the exception below.
            int id = app.getResources().getIdentifier(step, "id", app.getPackageName());
            View view = inDialog ? dialog.findViewById(id) : controller.get().findViewById(id);
            if (view == null) {
                throw new IllegalArgumentException("no view " + step + " on the page");
            }
            view.performClick();
        }
    }

    /** Lets the main looper run for the given time while the app's threads work. */
    private static void run(long millis) throws InterruptedException {
        // Each round sleeps 50 ms, then idles 50 ms of looper time; 9000 ms is 180 rounds, and a
        // value that is not a multiple of 50 rounds up.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("== after " + step + "\n");
        MarketActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Dialog texts are printed first, and only while a dialog is showing.
        if (dialog != null && dialog.isShowing()) {
            out.append("dialog:");
            texts(dialog.getWindow().getDecorView(), out);
            out.append("\n");
        }
        out.append("page:");
        texts(activity.getWindow().getDecorView(), out);
        // The score's children are the stars; fullStars counts those drawn from full_star.
        ViewGroup stars = activity.findViewById(R.id.score_layout);
        out.append("\nstars: ").append(fullStars(stars)).append(" full of ").append(stars.getChildCount());
        out.append("\nbutton: ").append(((TextView) activity.findViewById(R.id.btn_text)).getText());
        // Prints the width set on the progress view's LayoutParams.
        out.append("\nprogress bar width: ").append(activity.findViewById(R.id.progress).getLayoutParams().width);
        out.append("\nnetwork connected: ").append(NetworkChecker.isConnected());
        out.append("\nfinishing: ").append(activity.isFinishing());
        out.append("\nprocess killed: ").append(ShadowProcess.wasKilled(android.os.Process.myPid()));
        java.util.List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        // Starts from the counter so only broadcasts sent since the last print appear.
        for (; broadcastsShown < broadcasts.size(); broadcastsShown++) {
            Intent sent = broadcasts.get(broadcastsShown);
            out.append("\nbroadcast: ").append(sent.getAction()).append(" ").append(sent.getExtras());
        }
        java.util.List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            // Reads the text field from each new toast's shadow by reflection.
            Object text = ReflectionHelpers.getField(shadowOf(toasts.get(toastsShown)), "text");
            out.append("\ntoast: ").append(text);
        }
        // getNextStartedActivity removes each intent it returns, so this loop drains them and
        // every started activity is printed once.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.append("\nstarted activity: ").append(started);
        }
        System.out.println(out);
    }

    /** How many of the score's stars show full_star. */
    public static int fullStars(ViewGroup stars) {
        int full = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            // Each child must be an ImageView; the drawable's resource id is compared with
            // full_star.
            ImageView star = (ImageView) stars.getChildAt(i);
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.full_star) {
                full++;
            }
        }
        return full;
    }

    private static void texts(View view, StringBuilder out) {
        // A hidden view and everything under it is skipped; isShown also looks at the ancestors.
        if (!view.isShown()) {
            return;
        }
        // Walks depth-first, so texts appear in layout order, and empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}

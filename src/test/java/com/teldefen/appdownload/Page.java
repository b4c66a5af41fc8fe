/*
 * Test helpers that open MarketActivity through an Intent built from name, value pairs, fill in
 * the Notes app info the tests share, and poll a condition. start takes the activity through setup
 * before returning. until alternates short real sleeps with main-looper idles, so that work on
 * other threads and the posted UI updates both move forward.
 */
package com.teldefen.appdownload;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcelable;

import com.teldefen.launcherassistant.api.AppMarketParam;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Opens the page as the launcher assistant does and lets the app's threads and main looper run. */
public class Page {

    /** extras: name, value, name, value, ... */
    public static ActivityController<MarketActivity> start(Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketActivity.class);
        // Extras must come in pairs; a trailing name without a value throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            String name = (String) extras[i];
            Object value = extras[i + 1];
            // Integer, Parcelable and String are matched before the Serializable fallback so each
            // goes in through its own putExtra overload.
            if (value instanceof Integer) {
                intent.putExtra(name, (int) (Integer) value);
            } else if (value instanceof Parcelable) {
                intent.putExtra(name, (Parcelable) value);
            } else if (value instanceof String) {
                intent.putExtra(name, (String) value);
            } else {
                // Anything else, such as an ArrayList of recommendations, is cast to Serializable;
                // a value that is not Serializable throws ClassCastException.
                intent.putExtra(name, (Serializable) value);
            }
        }
        // setup() runs create, start, resume and makes the activity visible, so the page's loading
        // has begun when start returns.
        return Robolectric.buildActivity(MarketActivity.class, intent).setup();
    }

    /** Notes as the launcher assistant hands it over (versionCode is the apk_id). */
    public static AppMarketParam notes(int apkId, int versionCode) {
        AppMarketParam app = new AppMarketParam();
        app.setAuthor("com.example.notes");
        app.setInstallPath("Notes");
        // apkId goes into versionCode and versionCode into status, the fields the page reads them
        // from.
        app.setVersionCode(apkId);
        app.setStatus(versionCode);
        app.setVersionName("0.3KB");
        app.setDownloadUrl("2.3.0");
        app.setIconUrl("Example Studio");
        app.setSize(15230);
        app.setDescription("Notes on the big screen.");
        app.setType(8);
        return app;
    }

    public static void until(BooleanSupplier done) {
        // Polls every 20 ms for at most 15000 ms of counted time, about 750 rounds; each round
        // sleeps for other threads, then idles the looper by the same 20 ms.
        for (int t = 0; t < 15000 && !done.getAsBoolean(); t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Fails if the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }
}

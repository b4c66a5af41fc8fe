/*
 * Robolectric tests of how MarketActivity fills its page from the app parameters it is started
 * with and chooses between Install and Open by comparing installed and offered versions. They also
 * check that it withholds key events until loaded and builds its request JSON from device facts.
 * Each test starts from Box.setUp(); no server is started, so pages either get their app info
 * through appinfo_param or stay unloaded.
 */
package com.teldefen.appdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.teldefen.market.MarketRequestBuilder;
import com.teldefen.start.Box;
import com.teldefen.start.StartApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class MarketActivityTest {

    @Before
    public void box() {
        Box.setUp();
    }

    @Test
    public void showsTheAppHandedOverWithInstall() {
        // Installed version 11 is below the 12 passed to Page.notes, so the button must read
        // Install; with 12 installed, as in the next test, it reads Open.
        Box.install("com.example.notes", 11);
        MarketActivity activity = Page.start("has_launcherassistant", 1, "appinfo_param", Page.notes(101, 12)).get();
        MarketContent content = activity.marketContent;

        // The loading view is already gone because the app info arrives with the start arguments.
        assertEquals(View.GONE, activity.load_linear.getVisibility());
        assertEquals("Notes", content.title.getText().toString());
        assertEquals("0.3KB", content.size.getText().toString());
        assertEquals("2.3.0", content.version.getText().toString());
        assertEquals("Example Studio", content.developer.getText().toString());
        assertEquals("15230", content.downloads.getText().toString());
        assertEquals("Introduction: Notes on the big screen.", content.info.getText().toString());
        // Five star views are built, and four of them are full.
        assertEquals(5, content.score_layout.getChildCount());
        assertEquals(4, StartApp.fullStars(content.score_layout));
        assertEquals("Install", content.btnText.getText().toString());
    }

    @Test
    public void installedVersionNotLowerShowsOpen() {
        Box.install("com.example.notes", 12);
        MarketActivity activity = Page.start("has_launcherassistant", 1, "appinfo_param", Page.notes(101, 12)).get();
        assertEquals("Open", activity.marketContent.btnText.getText().toString());
    }

    @Test
    public void versionCodeZeroShowsNoData() {
        // A first argument of 0 to Page.notes shows the no-data view in place of the content.
        MarketActivity activity = Page.start("has_launcherassistant", 1, "appinfo_param", Page.notes(0, 12)).get();
        assertEquals(View.VISIBLE, activity.marketContent.no_data.getVisibility());
        assertEquals(View.GONE, activity.marketContent.content_linear.getVisibility());
    }

    @Test
    public void keysAreSwallowedUntilThePageHasLoaded() {
        // No server runs here, so a page asked to fetch com.example.none does not load, and a
        // return of true means the key was consumed.
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.none").get();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));

        activity = Page.start("has_launcherassistant", 1, "appinfo_param", Page.notes(101, 12)).get();
        // A page given its app info directly has loaded, so the key is passed on and false is
        // returned.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, down));
    }

    @Test
    public void deviceFactsGoIntoTheRequest() throws Exception {
        MarketActivity activity = Page.start("customer", "BSLYUN01").get();
        // buildBaseJson returns a JSON string, which is parsed here to read single fields.
        JSONObject request = new JSONObject(MarketRequestBuilder.buildBaseJson(activity));
        assertEquals("acme", request.getString("source"));
        assertEquals("BSLYUN01", request.getString("customer"));
        // The customer value is echoed into the request and also sets isBslyun to 1.
        assertEquals(1, activity.isBslyun);

        // With the ro.live.chip system property overridden, a page started without arguments
        // reports a different source value.
        ShadowSystemProperties.override("ro.live.chip", "3128mid");
        activity = Page.start().get();
        assertEquals("sound", new JSONObject(MarketRequestBuilder.buildBaseJson(activity)).getString("source"));
    }
}

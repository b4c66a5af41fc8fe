/*
 * Drives MarketActivity under Robolectric against a StubServer that serves the stubs/market
 * folder. The tests check how the page loads an app's info, falls back to a network-error dialog,
 * reacts to launcher-assistant broadcasts and network changes, and builds its request. Each test
 * first calls Box.setUp so the shadowed box has Ethernet, storage and a library folder. Tests that
 * need the market start the server themselves, and stopServer stops it only when one was started.
 * Time moves through the main looper's idle helpers, or through Page.until, which also sleeps so
 * the server's answer can arrive from other threads.
 */
package com.teldefen.appdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.teldefen.download.NetworkChecker;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.launcherassistant.api.AppMarketRecommendParam;
import com.teldefen.market.MarketRequestBuilder;
import com.teldefen.server.StubServer;
import com.teldefen.start.Box;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MarketLoadTest {
    /**
     * The Robolectric application whose shadow records every broadcast the page sends;
     * broadcasts() filters that record.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Null until startServer runs; a test that never starts it gets a market that does not answer.
     */
    private StubServer server;

    @Before
    public void box() {
        Box.setUp();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    private void startServer() throws Exception {
        // StubServer.PORT is the port the page's requests reach, which is why the raw HttpServer
        // test further down binds the same one.
        server = new StubServer(StubServer.PORT, new File("stubs/market"));
    }

    /**
     * Keeps the recorded broadcasts with one action, in the order they were sent, across the whole
     * test so far.
     */
    private List<Intent> broadcasts(String action) {
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (intent.getAction().equals(action)) {
                sent.add(intent);
            }
        }
        return sent;
    }

    private static void idle(long millis) {
        // Runs the main-looper tasks due within the given time and moves the clock by it, so an
        // 8-second timeout passes without real waiting.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void showsAnAppByPackageNameFromTheMarket() throws Exception {
        startServer();
        // Extras go in as name, value pairs for Page.start; request_pkgname names the app whose
        // info the page asks the stub server for.
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.notes").get();
        // The answer comes from another thread, so the test polls with Page.until instead of a
        // single idle.
        Page.until(() -> activity.marketContent.title.getText().toString().equals("Notes"));

        assertEquals(1, broadcasts("appdownload.getinfo.success").size());
        // The answer's main apk link ends up in appMarketParam's category and the backup link in
        // its md5 field.
        assertEquals(server.base + "/files/notes.apk", activity.appMarketParam.getCategory());
        assertEquals(server.base + "/backup/notes.apk", activity.appMarketParam.getMd5());
        assertEquals("Example Studio", activity.marketContent.developer.getText().toString());
        // The loading layout is hidden once the info is shown.
        assertEquals(View.GONE, activity.load_linear.getVisibility());
    }

    @Test
    public void noAnswerWithin8SecondsOpensTheNetErrorDialog() throws Exception {
        startServer();
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.none").get();
        // At 7900 ms no dialog exists yet; 200 ms more crosses 8000 ms and the dialog is showing.
        idle(7900);
        assertNull(activity.netErrorDialog);
        idle(200);
        assertTrue(activity.netErrorDialog.isShowing());
    }

    @Test
    public void appInfoPushedByTheLauncherAssistantRefreshesThePage() {
        // has_launcherassistant 1 with appinfo_param hands the info over directly, so this test
        // starts no server.
        MarketActivity activity = Page.start("has_launcherassistant", 1, "appinfo_param", Page.notes(101, 12)).get();
        AppMarketParam pushed = Page.notes(101, 13);
        // installPath carries the title the page shows, as the assertion below confirms.
        pushed.setInstallPath("Notes Plus");
        app.sendBroadcast(new Intent("com.teldefen.launcherassistant.POST_APPMARKET")
                .putExtra("com.teldefen.launcherassistant.APPINFO", pushed));
        // idle(0) delivers the already-queued broadcast to the page's receiver without moving the
        // clock.
        idle(0);
        assertEquals("Notes Plus", activity.marketContent.title.getText().toString());
    }

    @Test
    public void netErrorDialogRetriesOpensSettingsAndGoesBack() throws Exception {
        // Installs the settings package with a launcher activity so the dialog's settings button
        // has an app to start for setting_pkg.
        Box.install("com.example.settings", 1);
        ArrayList<AppMarketRecommendParam> recommended = new ArrayList<>();
        recommended.add(new AppMarketRecommendParam());
        // recommendinfo_param already holds one recommendation, which is why the successful retry
        // below sends no POST_APPMARKET_RECOMMEND broadcast.
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.notes",
                "setting_pkg", "com.example.settings", "recommendinfo_param", recommended).get();
        // No server runs yet, so after 8000 ms the error dialog is up.
        idle(8000);

        activity.netErrorDialog.setting_btn.performClick();
        assertEquals("com.example.settings", shadowOf(app).getNextStartedActivity().getPackage());

        // The server is started only now so that the retry, not the first load, is what succeeds.
        startServer();
        activity.netErrorDialog.retry_btn.performClick();
        assertFalse(activity.netErrorDialog.isShowing());
        Page.until(() -> activity.marketContent.title.getText().toString().equals("Notes"));
        assertTrue(broadcasts("com.teldefen.launcherassistant.POST_APPMARKET_RECOMMEND").isEmpty());

        // Stopping and nulling the server keeps stopServer from stopping it again; showNetError
        // then reopens the dialog directly to check back.
        server.stop();
        server = null;
        activity.showNetError();
        activity.netErrorDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.netErrorDialog.isShowing());
        // Back in the dialog both closes it and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retryWithoutRecommendationsBroadcastsTheMarketsList() throws Exception {
        // Without recommendinfo_param the page broadcasts the recommendation list itself after the
        // retry succeeds.
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.notes").get();
        idle(8000);
        startServer();
        activity.netErrorDialog.retry_btn.performClick();
        Page.until(() -> !broadcasts("com.teldefen.launcherassistant.POST_APPMARKET_RECOMMEND").isEmpty());

        Intent sent = broadcasts("com.teldefen.launcherassistant.POST_APPMARKET_RECOMMEND").get(0);
        List<?> list = (List<?>) sent.getSerializableExtra("com.teldefen.launcherassistant.RECOMMENDINFO");
        // The stub answer holds two recommendations, each carried as an AppMarketRecommendParam.
        assertEquals(2, list.size());
        assertTrue(list.get(0) instanceof AppMarketRecommendParam);
    }

    @Test
    public void networkBroadcastsCheckEthernetElseTheInternet() {
        // Box.setUp left Ethernet connected, so the first check ends connected with checking back
        // to false.
        Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.none");
        idle(200);
        assertTrue(NetworkChecker.isConnected());
        assertFalse(NetworkChecker.checking);

        Box.plugEthernet(false);
        // The connectivity broadcast makes NetworkChecker check again against the now-disconnected
        // Ethernet info.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertFalse(NetworkChecker.isConnected());

        // a box without Ethernet has no network info for it
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, null);
        // With no Ethernet info at all the checker falls back to an internet check, which also
        // reports no connection here.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(200);
        assertFalse(NetworkChecker.isConnected());
    }

    @Test
    public void theMarketsAnswerCountsOnlyWithErrCodeZero() throws Exception {
        // Binds the market's port directly with a handler that answers every path with data but no
        // err_code, so no success broadcast may follow.
        HttpServer market = HttpServer.create(new InetSocketAddress("localhost", StubServer.PORT), 0);
        market.createContext("/", exchange -> {
            byte[] body = "{\"data\":{\"pkg_name\":\"com.example.notes\",\"apk_id\":101}}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        market.start();
        try {
            MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.notes").get();
            // Asks for the info again, passing 0, against this server instead of the stub one.
            activity.marketDataSource.loadAppInfo(0);
            idle(0);
            assertTrue(broadcasts("appdownload.getinfo.success").isEmpty());
        } finally {
            // stop(0) frees the port at once for the next test's server.
            market.stop(0);
        }
    }

    @Test
    public void requestSendsApkIdOnlyWhenPositive() throws Exception {
        // Only the request body is built here, so no server is started.
        MarketActivity activity = Page.start("request_pkgname", "com.example.notes").get();
        JSONObject withId = new JSONObject(MarketRequestBuilder.buildAppInfoJson(activity, 101));
        assertEquals(101, withId.getInt("apk_id"));
        assertEquals("com.example.notes", withId.getString("pkg_name"));
        // With 0 the body has no apk_id key at all; with 101 it carries it alongside pkg_name.
        assertFalse(new JSONObject(MarketRequestBuilder.buildAppInfoJson(activity, 0)).has("apk_id"));
    }
}

/*
 * Robolectric tests of the market page's download button against a local StubServer that serves
 * files from stubs/market. Most tests open the page for com.example.notes, point the download link
 * at a server file, click downloadFrame, and then wait on the button text, toasts or files on
 * disk. They cover a normal install, checksum and backup-link fallbacks, a full disk, cancelling,
 * Back, a second app shown mid-download, and opening an installed app. One test instead checks
 * that InstallProgressBar leaves no clip in force after drawing.
 */
package com.teldefen.appdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Process;

import com.teldefen.download.NetworkChecker;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.market.InstallProgressBar;
import com.teldefen.server.StubServer;
import com.teldefen.start.Box;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, and a fresh server is started on StubServer.PORT each time.
        Box.setUp();
        server = new StubServer(StubServer.PORT, new File("stubs/market"));
    }

    @After
    public void tearDown() {
        // Stopped after every test, since each setUp starts a new server on the same fixed port.
        server.stop();
    }

    /** The page with Notes as the market serves it, once the network check has run. */
    private MarketActivity notesPage() {
        MarketActivity activity = Page.start("has_launcherassistant", 0, "request_pkgname", "com.example.notes").get();
        // Both conditions are awaited so that clicks act on a page that has loaded and has a
        // network.
        Page.until(() -> activity.loaded && NetworkChecker.isConnected());
        return activity;
    }

    /** The page while the 2 MB weather.apk downloads. */
    private MarketContent bigDownloadRunning() {
        MarketActivity activity = notesPage();
        // In these tests the category field carries the download URL; a large file keeps the
        // download running while the test acts on it.
        activity.appMarketParam.setCategory(server.base + "/files/weather.apk");
        activity.marketContent.downloadFrame.performClick();
        // The temp file's existence marks the download as under way.
        Page.until(() -> new File(activity.marketContent.tempPath).isFile());
        return activity.marketContent;
    }

    private static String button(MarketActivity activity) {
        return activity.marketContent.btnText.getText().toString();
    }

    @Test
    public void installDownloadsChecksAndInstallsTheApp() {
        MarketActivity activity = notesPage();
        activity.marketContent.downloadFrame.performClick();
        // The label switches to Cancel immediately on click, before the download finishes.
        assertEquals("Cancel", button(activity));
        Page.until(() -> button(activity).equals("Open"));

        MarketContent content = activity.marketContent;
        assertTrue(content.apkPath.startsWith(ChannelHelper.apkPath));
        assertTrue(new File(content.apkPath).isFile());
        assertTrue(content.progressPercent > 0);
        // Only the most recent broadcast is checked, so an earlier broadcast of the same action
        // would not satisfy this.
        Intent sent = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("appdownload.install.success", sent.getAction());
        assertEquals("com.example.notes", sent.getStringExtra("install_pkgname"));

        // Points apkPath at a file that does not exist so installApk fails; the toast is posted to
        // the main looper, hence the idle before reading it.
        content.apkPath = content.apkPath + ".gone";
        content.installApk();
        ShadowLooper.idleMainLooper();
        assertEquals("The installation failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresFallBackToTheBackupLink() {
        MarketActivity activity = notesPage();
        MarketContent content = activity.marketContent;

        // As the saved names show, the title field holds the checksum and the md5 field holds the
        // backup link; both are restored in the last phase.
        String md5 = activity.appMarketParam.getTitle();
        String backup = activity.appMarketParam.getMd5();
        // A 32-hex-digit value that cannot match the file, so the check fails, the page retries
        // from the backup link, and that copy fails the same check before the button returns to
        // Install.
        activity.appMarketParam.setTitle("0123456789abcdef0123456789abcdef");
        content.downloadFrame.performClick();
        Page.until(() -> ShadowToast.showedToast("The downloaded file is damaged"));
        assertTrue(ShadowToast.showedToast("The file is damaged, downloading it from the backup link"));
        assertEquals("Install", button(activity));

        // With the main link missing and no backup link, the download fails outright and the
        // button goes back to Install.
        activity.appMarketParam.setCategory(server.base + "/files/missing.apk");
        activity.appMarketParam.setMd5("");
        content.downloadFrame.performClick();
        Page.until(() -> ShadowToast.showedToast("The download failed, please try again later"));
        assertEquals("Install", button(activity));

        // The arguments are block count, free blocks and available blocks; with none free, the
        // attempt ends on Install with neither downloading nor installing set.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        activity.appMarketParam.setCategory(server.base + "/files/notes.apk");
        content.downloadFrame.performClick();
        Page.until(() -> button(activity).equals("Install"));
        assertFalse(content.downloading);
        assertFalse(content.installing);

        // Half the blocks are freed and the checksum and backup link are restored; the main link
        // now serves notes.png, yet the page must still end on Open.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        activity.appMarketParam.setTitle(md5);
        activity.appMarketParam.setMd5(backup);
        activity.appMarketParam.setCategory(server.base + "/files/notes.png");
        content.downloadFrame.performClick();
        Page.until(() -> button(activity).equals("Open"));
    }

    @Test
    public void aBackupDownloadWithoutAnMd5Installs() {
        MarketActivity activity = notesPage();
        // An empty title means no checksum. Unlike the empty-md5 case above, the backup link is
        // still present, so a missing main link must still lead to an install.
        activity.appMarketParam.setTitle("");
        activity.appMarketParam.setCategory(server.base + "/files/missing.apk");
        activity.marketContent.downloadFrame.performClick();
        Page.until(() -> button(activity).equals("Open"));
    }

    @Test
    public void anotherAppShownWhileADownloadRunsNeitherStartsNorTakesItsState() {
        MarketContent content = bigDownloadRunning();
        MarketActivity activity = content.activity;
        AppMarketParam other = Page.notes(102, 1);
        // The author field carries the package name, as the installStates lookups below show.
        other.setAuthor("com.example.other");
        other.setCategory(server.base + "/files/notes.apk");
        // Delivered through the POST_APPMARKET broadcast; idling the main looper lets the receiver
        // run.
        app.sendBroadcast(new Intent("com.teldefen.launcherassistant.POST_APPMARKET")
                .putExtra("com.teldefen.launcherassistant.APPINFO", other));
        ShadowLooper.idleMainLooper();
        assertEquals("Install", button(activity));

        content.downloadFrame.performClick();
        // Clicking for the other app must neither start a download nor record any state for it.
        assertEquals("Install", button(activity));
        assertNull(content.installStates.get("com.example.other"));

        // Message 2 goes straight to the running download's handler; afterwards only
        // com.example.notes holds state 0, and the other app still has none.
        content.downloadHandler.sendEmptyMessage(2);
        ShadowLooper.idleMainLooper();
        assertEquals(0, content.installStates.get("com.example.notes"));
        assertNull(content.installStates.get("com.example.other"));
        // Stops the weather.apk download so it does not run past the test.
        content.cancelDownloadApk();
    }

    /** Knows whether a clip is still in force once a drawing is done. */
    private static class ClipWatch extends Canvas {
        /**
         * depth counts this canvas's own saves from 0, independently of Canvas's save count;
         * clippedAt is the depth at which the active clip was made, or -1 when none is in force.
         */
        int depth;
        int clippedAt = -1;

        ClipWatch() {
            super(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public int save() {
            super.save();
            // Returns the depth before the save, so passing it to restoreToCount undoes exactly
            // this save.
            return depth++;
        }

        @Override
        public void restore() {
            restoreToCount(depth - 1);
        }

        @Override
        public void restoreToCount(int count) {
            while (depth > count) {
                depth--;
                // A clip made deeper than the level being restored to is undone with it. For
                // example, save takes depth from 0 to 1, clipRect sets clippedAt to 1, and restore
                // calls restoreToCount(0), which drops depth to 0 and resets clippedAt to -1. A
                // clip made at depth 0 with no save is never reset.
                if (clippedAt > depth) {
                    clippedAt = -1;
                }
                super.restore();
            }
        }

        @Override
        public boolean clipRect(int left, int top, int right, int bottom) {
            // Only the first clip since the last reset is recorded, so nested clips are cleared
            // when the outer clip's level is restored.
            if (clippedAt < 0) {
                clippedAt = depth;
            }
            return super.clipRect(left, top, right, bottom);
        }
    }

    @Test
    public void theProgressFillLeavesTheButtonsTextUnclipped() {
        InstallProgressBar bar = new InstallProgressBar(app, null);
        ClipWatch canvas = new ClipWatch();
        // Progress is reset and dispatchDraw is called directly, with no layout or window
        // involved.
        bar.resetProgress();
        bar.dispatchDraw(canvas);
        // -1 means every clip the bar made was inside a save that it also restored.
        assertEquals(-1, canvas.clippedAt);
    }

    @Test
    public void cancelStopsTheDownloadAndRemovesItsFiles() throws Exception {
        MarketContent content = bigDownloadRunning();
        MarketActivity activity = content.activity;

        // A second click on downloadFrame while the download runs cancels it.
        content.downloadFrame.performClick();
        assertEquals("Install", button(activity));
        assertFalse(content.downloading);
        assertFalse(new File(content.tempPath).exists());
        assertFalse(new File(content.apkPath).exists());
        // The pause lets anything the cancelled download still posts reach the main looper; the
        // Install label and the absent apk must survive it.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals("Install", button(activity));
        assertFalse(new File(content.apkPath).exists());
    }

    @Test
    public void backAbortsARunningDownloadAndEndsTheProcess() throws Exception {
        MarketContent content = bigDownloadRunning();
        MarketActivity activity = content.activity;

        activity.onBackPressed();
        assertFalse(content.downloading);
        assertFalse(new File(content.tempPath).exists());
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void openLaunchesTheInstalledAppAndClosesThePage() {
        // Installed beforehand so that the page shows Open at once.
        Box.install("com.example.notes", 12);
        MarketActivity activity = notesPage();
        assertEquals("Open", button(activity));
        activity.marketContent.downloadFrame.performClick();
        // The launch intent names the app's package, and the page finishes itself after launching.
        assertEquals("com.example.notes", shadowOf(app).getNextStartedActivity().getPackage());
        assertTrue(activity.isFinishing());
    }
}

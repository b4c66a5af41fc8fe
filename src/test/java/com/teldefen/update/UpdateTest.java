/*
 * Tests the self-update flow: AppUpdater fetches an XML catalogue from the update URLs, picks an
 * entry that fits the box and downloads its apk to /sdcard/Download. It then offers the apk in a
 * DescriptionDialog, or installs it at once when the entry is forced. setUp points both static
 * Config URLs at a fresh StubServer and deletes any earlier apk, and tearDown restores the URLs so
 * they do not carry over into other tests. The updater is driven either through MarketActivity's
 * resume or by calling checkForUpdate, showPendingDialog and parseUpdateInfo directly;
 * ApkDownloader and UpgradeXmlParser are also tested alone.
 */
package com.teldefen.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.appdownload.Page;
import com.teldefen.appdownload.R;
import com.teldefen.download.NetworkChecker;
import com.teldefen.server.StubServer;
import com.teldefen.start.Box;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Where the updater saves the update; its name matches NAME in the catalogue entries.
     */
    private static final File APK = new File("/sdcard/Download/appdownload-2.apk");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is built, before setUp changes the static fields, so tearDown can
     * put the earlier values back.
     */
    private final String updateUrl = Config.updateUrl;
    private final String updateBackupUrl = Config.updateBackupUrl;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Box.setUp();
        // Deleting first means a later isFile check proves this test's download.
        APK.delete();
        server = new StubServer(StubServer.PORT, new File("stubs/market"));
        Config.updateUrl = server.base + "/update/";
        Config.updateBackupUrl = server.base + "/update/";
    }

    @After
    public void tearDown() {
        server.stop();
        Config.updateUrl = updateUrl;
        Config.updateBackupUrl = updateBackupUrl;
    }

    private static Intent nextStarted(Application app) {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void onResumeWithTheNetworkUpAnUpdateIsOfferedAndInstalled() {
        ActivityController<MarketActivity> page = Page.start("request_pkgname", "com.example.none");
        // Waits until the network check ends connected, because the update check on resume needs
        // the network up.
        Page.until(NetworkChecker::isConnected);
        // pause then resume runs onResume a second time, now with the network known to be up.
        page.pause().resume();
        Page.until(() -> ShadowDialog.getLatestDialog() instanceof DescriptionDialog);

        DescriptionDialog dialog = (DescriptionDialog) ShadowDialog.getLatestDialog();
        assertEquals("What is new:\n1.Downloads resume from the backup link;\n2.The progress bar is smoother.",
                ((TextView) dialog.findViewById(R.id.updateDes)).getText().toString());
        // The apk is already on disk while the dialog is showing.
        assertTrue(APK.isFile());
        // Back does not close this dialog.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.ok).performClick();
        Intent install = nextStarted(app);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The install intent views the file URI with the package-archive MIME type.
        assertEquals("file:///sdcard/Download/appdownload-2.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void aDamagedDownloadToastsAndInstallsNothing() throws Exception {
        AppUpdater updater = new AppUpdater(app, 1280, 720);
        // checkForUpdate comes first and showPendingDialog second; the idle then runs what they
        // posted to the main looper.
        updater.checkForUpdate();
        updater.showPendingDialog();
        ShadowLooper.idleMainLooper();
        // Appending one byte breaks the file's match with the catalogue's MD5, so the check on ok
        // fails.
        try (FileOutputStream out = new FileOutputStream(APK, true)) {
            out.write('x');
        }
        updater.optionalDialog.findViewById(R.id.ok).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The update download failed", ShadowToast.getTextOfLatestToast());
        // No install activity is started.
        assertNull(nextStarted(app));
    }

    @Test
    public void aBrokenOrDamagedUpdateDownloadIsNoDownload() {
        ApkDownloader downloader = new ApkDownloader(app);
        // A URL with no file behind it returns false and leaves no file.
        assertFalse(downloader.downloadApk(server.base + "/files/missing.apk", APK.getName(), "0"));
        assertFalse(APK.exists());
        // notes.apk downloads but is rejected against MD5 "0".
        assertFalse(downloader.downloadApk(server.base + "/files/notes.apk", APK.getName(), "0"));
    }

    @Test
    public void aForcedEntryInstallsWithoutADialog() throws Exception {
        // The server keeps its catalogue as JSON, so setting force on the first entry changes what
        // the updater receives.
        server.catalogue.getJSONArray("updates").getJSONObject(0).put("force", 1);
        AppUpdater updater = new AppUpdater(app, 1280, 720);
        updater.checkForUpdate();
        ShadowLooper.idleMainLooper();
        // No dialog appears, and the install intent has already started after one idle.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("file:///sdcard/Download/appdownload-2.apk", nextStarted(app).getData().toString());
    }

    @Test
    public void theBackupServerAnswersWhenTheMainOneDoesNotAndCancelCloses() {
        // Only the main URL points at an unserved path, so the catalogue has to come from the
        // backup URL.
        Config.updateUrl = server.base + "/gone/";
        AppUpdater updater = new AppUpdater(app, 1280, 720);
        updater.checkForUpdate();
        updater.showPendingDialog();
        ShadowLooper.idleMainLooper();
        assertTrue(updater.optionalDialog.isShowing());

        // Cancel closes the dialog and starts nothing.
        updater.optionalDialog.findViewById(R.id.cancel).performClick();
        assertFalse(updater.optionalDialog.isShowing());
        assertNull(nextStarted(app));
    }

    /**
     * Builds one xml_update element where brand, hardware, software, force, mode and fixed vary
     * and every other tag stays the same.
     */
    private String entry(String brand, String hardware, String software, int force, int mode, String fixed) {
        return "<xml_update><NAME>appdownload-2.apk</NAME><DESCRIPTION></DESCRIPTION>"
                + "<CUSTOMER_INFO>" + brand + "</CUSTOMER_INFO><HARDWARE_VERSION>" + hardware + "</HARDWARE_VERSION>"
                + "<SOFTWARE_VERSION>" + software + "</SOFTWARE_VERSION><TIME>2026-12-01</TIME>"
                + "<URL>" + server.base + "/files/appdownload-2.apk</URL><MD5>0</MD5><FORCE>" + force + "</FORCE>"
                + "<MODE>" + mode + "</MODE><FIXED_VERSION>" + fixed + "</FIXED_VERSION></xml_update>";
    }

    /**
     * Parses a single entry without the network and reports whether pendingShow is set and
     * showType equals 5.
     */
    private boolean offered(String entry) {
        AppUpdater updater = new AppUpdater(app, 1280, 720);
        updater.parseUpdateInfo(new ByteArrayInputStream(("<updates>" + entry + "</updates>").getBytes()));
        return updater.pendingShow && updater.showType == 5;
    }

    @Test
    public void updatesMatchTheBoxAndANewerVersion() {
        // This entry is the one that matches; each of the next six changes a single part of it
        // (brand, hardware suffix, hardware name, or one of the three software parts) and is
        // refused.
        assertTrue(offered(entry("examplebrand", "RK3128_0001", "4.4.4_0000_2", 0, 0, "")));
        assertFalse(offered(entry("otherbrand", "RK3128_0001", "4.4.4_0000_2", 0, 0, "")));
        assertFalse(offered(entry("examplebrand", "RK3128_0002", "4.4.4_0000_2", 0, 0, "")));
        assertFalse(offered(entry("examplebrand", "S905_0001", "4.4.4_0000_2", 0, 0, "")));
        assertFalse(offered(entry("examplebrand", "RK3128_0001", "9.0_0000_2", 0, 0, "")));
        assertFalse(offered(entry("examplebrand", "RK3128_0001", "4.4.4_0007_2", 0, 0, "")));
        assertFalse(offered(entry("examplebrand", "RK3128_0001", "4.4.4_0000_1", 0, 0, "")));
        // With force and mode 1, a FIXED_VERSION equal to the hardware suffix is offered even with
        // a different software string; another FIXED_VERSION, or force 0 with the _1 software, is
        // refused.
        assertTrue(offered(entry("examplebrand", "RK3128_0001", "9.0_0007_0", 1, 1, "0001")));
        assertFalse(offered(entry("examplebrand", "RK3128_0001", "4.4.4_0000_2", 1, 1, "0002")));
        assertFalse(offered(entry("examplebrand", "RK3128_0001", "4.4.4_0000_1", 0, 1, "0001")));
    }

    @Test
    public void theXmlParserReadsEachEntry() {
        // The second entry leaves FORCE empty and MODE blank, and a NAME outside any xml_update
        // follows it.
        String xml = "<?xml version=\"1.0\" encoding=\"gb2312\"?><updates>"
                + entry("examplebrand", "RK3128_0001", "4.4.4_0000_2", 1, 1, "0001")
                + "<xml_update><NAME>b.apk</NAME><DESCRIPTION>one;two</DESCRIPTION><FORCE></FORCE><MODE> </MODE>"
                + "</xml_update><NAME>outside</NAME></updates>";
        ArrayList<?> list = UpgradeXmlParser.parseUpgradeXml(new ByteArrayInputStream(xml.getBytes()));
        // Two entries, since the stray NAME belongs to neither.
        assertEquals(2, list.size());
        UpgradeInfo first = (UpgradeInfo) list.get(0);
        assertEquals("appdownload-2.apk", first.getName());
        assertEquals("examplebrand", first.getCustomerInfo());
        assertEquals("RK3128_0001", first.getHardwareVersion());
        assertEquals("4.4.4_0000_2", first.getSoftwareVersion());
        assertEquals(server.base + "/files/appdownload-2.apk", first.getUrl());
        assertEquals("0", first.getMd5());
        assertEquals(1, first.getForce());
        assertEquals(1, first.getMode());
        assertEquals("0001", first.getFixedVersion());
        UpgradeInfo second = (UpgradeInfo) list.get(1);
        assertEquals("b.apk", second.getName());
        assertEquals("one;two", second.getDescription());
        // Empty or blank FORCE and MODE read as 0.
        assertEquals(0, second.getForce());
        assertEquals(0, second.getMode());
    }
}

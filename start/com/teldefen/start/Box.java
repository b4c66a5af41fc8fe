/*
 * Static helpers the tests call before opening the page. setUp gives the shadowed app a
 * native-library folder, connects Ethernet, registers storage stats and creates /sdcard/Download.
 * plugEthernet swaps the Ethernet NetworkInfo, and install adds a package with a launcher activity
 * to the shadow package manager. The state sits in Robolectric's environment for the current test,
 * which is why each test calls setUp again.
 */
package com.teldefen.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/**
 * The TV box's part, which Robolectric does not give: an Ethernet link, the folder of native
 * libraries that every device has, free storage and /sdcard/Download, and apps installed on it.
 */
public class Box {

    public static void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The lib folder sits beside the app's files folder and is created so the path set below
        // exists.
        File libs = new File(app.getFilesDir().getParentFile(), "lib");
        libs.mkdirs();
        app.getApplicationInfo().nativeLibraryDir = libs.getPath();
        plugEthernet(true);
        // Registers external storage as 1<<20 blocks in all, with 1<<19 free and 1<<19 available,
        // half the total.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        // The update apks are saved in this folder; mkdirs does nothing if it already exists.
        new File("/sdcard/Download").mkdirs();
    }

    public static void plugEthernet(boolean connected) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Arguments are state, type, subtype, available and connected; available stays true and
        // only the state and connected flag follow the argument.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_ETHERNET, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_ETHERNET, 0, true, connected));
    }

    /** An app with a launcher activity is installed on the box at that version. */
    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        // The PackageInfo carries an ApplicationInfo with the same package name, for lookups of
        // the app's info.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".MainActivity");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // The activity has to be registered before an intent filter can be attached to it; the
        // MAIN/LAUNCHER filter lets a launch-intent query for the package resolve to it.
        packageManager.addActivityIfNotPresent(main);
        packageManager.addIntentFilterForActivity(main, launcher);
    }
}

package com.teldefen.appdownload;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelHelper {

    public static int screenOffset = 0;
    public static int screenSpacing = 0;
    public static int baseX = 0;
    /** The folder the app's APKs are downloaded into, set by MarketActivity. */
    public static String apkPath = "";

    /**
     * Returns the CHANNEL meta-data of the manifest, or "" when there is none.
     */
    public static String getChannel(Context context) {
        String channel = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                channel = info.metaData.getString("CHANNEL", "");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}

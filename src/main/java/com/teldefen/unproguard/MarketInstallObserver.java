package com.teldefen.unproguard;

import android.content.pm.IPackageInstallObserver;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.download.AppLog;

public class MarketInstallObserver extends IPackageInstallObserver.Stub {
    private MarketActivity activity;

    public MarketInstallObserver(MarketActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads app info when pkg_name is null or equals the current getAuthor value. The install
     * result code is passed on as the id.
     */
    public void packageInstalled(String pkg_name, int code) {
        AppLog.log("info", "installinstall  pkg_name: " + pkg_name + ", code: " + code);
        if ((activity != null) && ((activity.marketContent != null && activity.marketContent.handler != null && activity.marketContent.handler.getAuthor().equals(pkg_name)) || pkg_name == null))
            activity.marketContent.loadAppInfo(code);
    }
}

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
     * Hands the install result code to the page when pkg_name is null or is the package being
     * installed.
     */
    public void packageInstalled(String pkg_name, int code) {
        AppLog.log("info", "installinstall  pkg_name: " + pkg_name + ", code: " + code);
        if ((activity != null) && activity.marketContent != null && ((activity.marketContent.appParam != null && activity.marketContent.appParam.getAuthor().equals(pkg_name)) || pkg_name == null))
            activity.marketContent.postInstallResult(code);
    }
}

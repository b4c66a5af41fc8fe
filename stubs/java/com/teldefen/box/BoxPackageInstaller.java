/*
 * Stand-in for the box's hidden PackageManager.installPackage(Uri, IPackageInstallObserver, int,
 * String), which the SDK 35 host lacks. The device is not rebuilt: it installs nothing and reports
 * 1 (success) for the package it is given through the observer when the APK file is there, a
 * failure code when it is not.
 */
package com.teldefen.box;

import android.content.pm.IPackageInstallObserver;
import android.net.Uri;

import java.io.File;

public class BoxPackageInstaller {
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INVALID_URI = -3;

    public static void installPackage(Uri packageUri, IPackageInstallObserver observer, int flags,
            String packageName) {
        boolean present = packageUri.getPath() != null && new File(packageUri.getPath()).isFile();
        observer.packageInstalled(packageName, present ? INSTALL_SUCCEEDED : INSTALL_FAILED_INVALID_URI);
    }
}

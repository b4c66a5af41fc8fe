/*
 * TimerTask that installApk schedules ten seconds after launching the package installer.
 */
package com.teldefen.update;

import java.util.TimerTask;

class InstallWatchdogTask extends TimerTask {
    final AppUpdater owner;

    InstallWatchdogTask(AppUpdater owner) {this.owner = owner;}

    @Override
    public void run() {
    }
}

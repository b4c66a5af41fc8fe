/*
 * OK button of the showForceDialog dialog: dismisses it, then calls startDownloadOrInstall to
 * verify and install the APK.
 */
package com.teldefen.update;

import android.view.View;

class ForceOkListener implements View.OnClickListener {
    final AppUpdater owner;

    ForceOkListener(AppUpdater owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        owner.forceDialog.dismiss();
        owner.startDownloadOrInstall();
    }
}

/*
 * Cancel button of the showForceDialog dialog: clears the downloader's downloading flag, then
 * dismisses the dialog.
 */
package com.teldefen.update;

import android.view.View;

class ForceCancelListener implements View.OnClickListener {
    final AppUpdater owner;

    ForceCancelListener(AppUpdater owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        owner.apkDownloader.downloading = false;
        owner.forceDialog.dismiss();
    }
}

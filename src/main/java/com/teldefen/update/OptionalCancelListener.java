/*
 * Cancel button of the showOptionalDialog dialog: clears downloading, so a later showPendingDialog
 * call can start a download, then dismisses the dialog.
 */
package com.teldefen.update;

import android.view.View;

class OptionalCancelListener implements View.OnClickListener {
    final AppUpdater owner;

    OptionalCancelListener(AppUpdater owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        owner.apkDownloader.downloading = false;
        owner.optionalDialog.dismiss();

    }
}

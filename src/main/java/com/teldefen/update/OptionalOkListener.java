/*
 * OK button of the showOptionalDialog dialog: dismisses it and calls startDownloadOrInstall, which
 * installs the APK or posts a failure toast.
 */
package com.teldefen.update;

import android.view.View;

class OptionalOkListener implements View.OnClickListener {
    final AppUpdater owner;

    OptionalOkListener(AppUpdater owner) {this.owner = owner;}

    @Override
    public void onClick(View v) {
        owner.optionalDialog.dismiss();
        owner.startDownloadOrInstall();

    }
}

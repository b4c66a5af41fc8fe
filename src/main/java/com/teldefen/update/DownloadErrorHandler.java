/*
 * Shows long toasts for download problems posted to AppUpdater's toastHandler. Code 0 shows
 * download_error, 1 shows Download_failed (posted by startDownloadOrInstall when Md5Checker.verify
 * returns false), and 2 shows lack_of_space; other codes do nothing.
 */
package com.teldefen.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldefen.appdownload.R;

class DownloadErrorHandler extends Handler {
    final AppUpdater owner;

    DownloadErrorHandler(AppUpdater owner) {this.owner = owner;}

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0)
        {
            Toast.makeText(owner.context, R.string.download_error,Toast.LENGTH_LONG).show();
        }
        else if(msg.what == 1)
        {
            Toast.makeText(owner.context, R.string.Download_failed,Toast.LENGTH_LONG).show();
        }
        else if(msg.what == 2)
        {
            Toast.makeText(owner.context, R.string.lack_of_space,Toast.LENGTH_LONG).show();
        }
    }
}

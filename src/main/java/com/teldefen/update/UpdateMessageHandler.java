/*
 * Dispatches AppUpdater's uiHandler messages on the Looper of the thread that built the updater.
 * Codes 0 to 4 show a long informational toast only when showToasts is set. Code 5 opens
 * showForceDialog, 6 opens showOptionalDialog, and 7, posted when a check ends without an offered
 * update, clears the downloader's downloading flag. Other codes are ignored.
 */
package com.teldefen.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldefen.appdownload.R;

class UpdateMessageHandler extends Handler {
    final AppUpdater owner;

    UpdateMessageHandler(AppUpdater owner) {this.owner = owner;}

    @Override
    public void handleMessage(Message msg) {
        if(msg.what == 0){
            if(owner.showToasts)
            {
                Toast.makeText(owner.context,owner.context.getResources().getString(R.string.no_upgrade), Toast.LENGTH_LONG).show();
            }
        }
        else if(msg.what == 1)
        {
            if(owner.showToasts)
            {
                Toast.makeText(owner.context,owner.context.getResources().getString(R.string.hardware_error),Toast.LENGTH_LONG).show();
            }
        }
        else if(msg.what == 2)
        {
            if(owner.showToasts)
            {
                Toast.makeText(owner.context,owner.context.getResources().getString(R.string.software_error),Toast.LENGTH_LONG).show();
            }
        }
        else if(msg.what == 3)
        {
            if(owner.showToasts)
            {
                Toast.makeText(owner.context,owner.context.getResources().getString(R.string.version_error),Toast.LENGTH_LONG).show();
            }
        }
        else if(msg.what == 4)
        {
            if(owner.showToasts)
            {
                Toast.makeText(owner.context,owner.context.getResources().getString(R.string.updateinfo_error),Toast.LENGTH_LONG).show();
            }
        }
        else if(msg.what == 5)
        {
            // showPendingDialog posts 5 or 6 as showType only after downloadApk accepted the
            // download.
            owner.showForceDialog();
        }
        else if(msg.what == 6)
        {
            owner.showOptionalDialog();
        }
        else if(msg.what == 7)
        {
            // Clearing the flag lets the next parseUpdateInfo or showPendingDialog call start a
            // download.
            owner.apkDownloader.downloading = false;
        }
    }
}

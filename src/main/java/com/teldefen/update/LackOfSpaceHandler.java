/*
 * Shows a long toast with the lack-of-space string, using the downloader's context, when it
 * receives message code 0; other codes are ignored. ApkDownloader sends 0 when free storage is not
 * larger than the download.
 */
package com.teldefen.update;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.teldefen.appdownload.R;

class LackOfSpaceHandler extends Handler{
    final ApkDownloader downloader;

    LackOfSpaceHandler(ApkDownloader downloader) {
        super();
        this.downloader = downloader;
    }

    @Override
    public void handleMessage(Message msg) {
        if(msg.what==0){
            Toast.makeText(downloader.context,R.string.lack_of_space,Toast.LENGTH_LONG).show();
        }
    }
}

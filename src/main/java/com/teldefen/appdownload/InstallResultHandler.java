/*
 * Applies an install result to a weakly held MarketContent: message 1 with arg1 equal to 1 is a
 * success and any other arg1 a failure.
 */
package com.teldefen.appdownload;

import android.os.Handler;
import android.os.Message;

import com.teldefen.download.AppLog;
import com.teldefen.download.BroadcastHelper;
import com.teldefen.download.ToastHelper;

import java.lang.ref.WeakReference;

class InstallResultHandler extends Handler {
    private WeakReference contentRef;

    public InstallResultHandler(MarketContent content) {
        contentRef = new WeakReference(content);
    }

    @Override
    public void handleMessage(Message msg) {
        MarketContent content = (MarketContent) contentRef.get();
        if (content == null) return;
        switch (msg.what) {
            case 1:
                // Success updates only the matching item: installing is cleared, the button reads
                // open_str, installState and its installStates entry become 3, and an
                // appdownload.install.success broadcast carries the author.
                if (msg.arg1 == 1) {
                    if (content.activity.appMarketParam != null && content.appParam != null
                            && content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                        AppLog.log("info", "installinstall_SUCCEEDED");
                        content.installing = false;
                        content.btnText.setText(content.activity.getResources().getString(R.string.open_str));
                        content.installState = 3;
                        content.installStates.put(content.appParam.getAuthor(), 3);
                        BroadcastHelper.sendAction(content.activity, "appdownload.install.success", content.appParam.getAuthor());
                    }
                } else {
                    // Failure is applied whatever item is shown: installing is cleared,
                    // installState returns to 0, and a short install_fail1 toast appears, while
                    // the installStates map is left unchanged.
                    AppLog.log("info", "installinstall_FAILED_TEST_ONLY");
                    content.installing = false;
                    content.installState = 0;
                    if (content.activity.appMarketParam == null || content.appParam == null
                            || content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                    }
                    ToastHelper.showToast(content.activity, "short",
                            content.activity.getResources().getString(R.string.install_fail1));
                }
                break;
            default:
                break;
        }
    }
}

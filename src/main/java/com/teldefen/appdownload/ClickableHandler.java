/*
 * Turns taps on a MarketContent's download frame back on when a message with what 0 arrives,
 * holding the content only weakly so a queued message does not keep it alive; once the content is
 * collected, messages are dropped.
 */
package com.teldefen.appdownload;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ClickableHandler extends Handler {
    private WeakReference contentRef;

    public ClickableHandler(MarketContent content) {
        contentRef = new WeakReference(content);
    }

    @Override
    public void handleMessage(Message msg) {
        MarketContent content = (MarketContent) contentRef.get();
        if (content == null) return;
        switch (msg.what) {
            case 0:
                content.downloadFrame.setClickable(true);
            default:
                break;
        }
    }
}

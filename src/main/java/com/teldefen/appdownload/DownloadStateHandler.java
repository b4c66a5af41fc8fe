/*
 * Turns download messages into state and UI changes on a weakly held MarketContent. Most cases
 * first test whether the content's appParam and the activity's appMarketParam are both non-null
 * and share one getAuthor() value, and use that to decide whether the progress bar and button
 * belong to the item being downloaded. Message 0 redraws progress, 1 and 11 handle a finished file
 * and call installApk, 2 and 21 cancel and reset after errors, 3 handles too little storage, and 4
 * forwards to tickInstallText. The downloading flag cleared here is the one the download loop
 * checks between chunks.
 */
package com.teldefen.appdownload;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.teldefen.download.AppLog;
import com.teldefen.download.ToastHelper;
import com.teldefen.util.Md5Checker;
import com.teldefen.download.UrlUtils;

import java.io.File;
import java.lang.ref.WeakReference;

class DownloadStateHandler extends Handler {

    private WeakReference contentRef;

    public DownloadStateHandler(MarketContent content) {
        contentRef = new WeakReference(content);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the content has been collected, every message is ignored.
        MarketContent content = (MarketContent) contentRef.get();
        if (content == null) return;
        switch (msg.what) {
            case 0:
                // When either param is null or the authors differ, the bar shows another item, so
                // it is collapsed to zero width rather than showing this download's percentage.
                if (content.activity.appMarketParam == null || content.appParam == null
                        || !content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                    ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                    mParams.width = 0;
                    content.progressLinear.setLayoutParams(mParams);
                    content.progressLinear.resetProgress();
                } else {
                    AppLog.log("info", "installinstall   ac.downAppMarketStruct.getProgress()=" + content.progressPercent);
                    // Usable width is the measured frame width minus a 6-pixel inset scaled to a
                    // 1280-wide screen; e.g. a 400 px frame on a 1920 px screen gives 400 - 9 =
                    // 391, and 50 percent then sets a width of 391 * 50 / 100 = 195.
                    int progressWidth = content.downloadFrame.getMeasuredWidth() - 6 * content.screenWidth / 1280;
                    ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                    // Multiplying before dividing keeps integer precision; dividing first would
                    // round every percentage below 100 down to zero.
                    mParams.width = (progressWidth * content.progressPercent) / 100;
                    content.progressLinear.setLayoutParams(mParams);
                    content.progressLinear.setProgress(content.progressPercent);
                }
                break;
            case 1: {
                // Clearing downloading here makes a running download loop stop after its current
                // chunk.
                content.installing = true;
                content.downloading = false;

                // install stays true when the authors differ, so the file is then installed
                // without the Md5Checker step and without resetting the button.
                boolean install = true;
                // 下载完成后校验MD5，不通过则不安装
                if (content.activity.appMarketParam != null && content.appParam != null
                        && content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                    if (!TextUtils.isEmpty(content.activity.appMarketParam.getTitle())) {
                        // An empty title skips verification; a failed check stops the install and
                        // calls startFallbackDownload(true) instead.
                        boolean md5pass = Md5Checker.verify(content.activity.appMarketParam.getTitle(), content.apkPath);
                        if (!md5pass) {
                            install = false;
                            content.installing = false;
                            content.startFallbackDownload(true);
                        }
                    }
                    if (install) {
                        ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                        mParams.width = 0;
                        content.progressLinear.setLayoutParams(mParams);
                        content.progressLinear.resetProgress();
                        // The button switches to installingTexts[0] and message 4 on
                        // downloadHandler starts the installing-text ticks handled in case 4.
                        content.btnText.setText(content.installingTexts[0]);
                        content.downloadHandler.sendEmptyMessage(4);
                        content.downloadFrame.setBackgroundResource(R.drawable.but1);
                    }
                }
                if (install) {
                    // installState 2 means installing; InstallResultHandler later moves it to 3 on
                    // success or 0 on failure.
                    content.installState = 2;
                    content.installApk();
                }
                break;
            }
            case 2: {
                if (content.activity.appMarketParam != null && content.appParam != null
                        && content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                    // 下载失败的任务回退并开始：
                    // 1.取消当前的下载任务
                    content.cancelDownloadApk();

                    // 2.检查是否有原始下载链接，如果有则开始下载
                    if (UrlUtils.isHttpUrl(content.activity.appMarketParam.getMd5())) {
                        // When getMd5() holds an http URL the fallback download starts and the
                        // break skips the reset and toast below; otherwise the matching item falls
                        // through to them.
                        content.startFallbackDownload(false);
                        break;
                    }
                } else {
                    // For a different item only its installStates entry returns to 0 before the
                    // shared reset below.
                    content.installStates.put(content.appParam.getAuthor(), 0);
                }
                // 下载失败进度清零
                ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                mParams.width = 0;
                content.progressLinear.setLayoutParams(mParams);
                content.progressLinear.resetProgress();
                // The button returns to the install label and default background, and a short
                // request_error toast follows.
                content.btnText.setText(content.activity.getText(R.string.install_str));
                content.downloadFrame.setBackgroundResource(R.drawable.but1);
                ToastHelper.showToast(content.activity, "short",
                        content.activity.getResources().getString(R.string.request_error));

                break;
            }
            case 3: {
                // Stopping the flag first means nothing further is treated as an active download
                // for this content.
                content.downloading = false;
                // not enough storage for the download, remove the apk file
                File cancelFile = new File(content.apkPath);
                if (cancelFile.exists())
                    cancelFile.delete();

                // Another item's UI is left as it is; only the matching item gets a cleared bar,
                // the install label and an installStates entry of 0.
                if (content.activity.appMarketParam == null || content.appParam == null
                        || !content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                } else {
                    // 下载失败进度清零
                    ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                    mParams.width = 0;
                    content.progressLinear.setLayoutParams(mParams);
                    content.progressLinear.resetProgress();
                    content.btnText.setText(content.activity.getResources().getString(R.string.install_str));
                    content.installStates.put(content.appParam.getAuthor(), 0);
                }
                break;
            }
            case 4:
                content.tickInstallText();
                break;
            case 21: {
                // 下载出错时取消下载
                if (content.activity.appMarketParam != null && content.appParam != null
                        && content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())) {
                    content.cancelDownloadApk();
                }
                // This runs for every item, so appParam must be non-null when 21 arrives;
                // cancelDownloadApk above runs only for the matching item.
                content.installStates.put(content.appParam.getAuthor(), 0);
                // 下载失败进度清零
                ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                mParams.width = 0;
                content.progressLinear.setLayoutParams(mParams);
                content.progressLinear.resetProgress();
                content.btnText.setText(content.activity.getText(R.string.install_str));
                content.downloadFrame.setBackgroundResource(R.drawable.but1);
                ToastHelper.showToast(content.activity, "short",
                        content.activity.getResources().getString(R.string.request_error));

                break;
            }
            case 11: {
                // Unlike case 1, a failed check here does not fall back: the else branch cancels,
                // resets the bar and button, sets installStates to 0 and shows md5_failed, and a
                // mismatched author or null param also lands there; an empty title counts as a
                // pass.
                content.installing = true;
                content.downloading = false;

                // 下载完成后校验MD5，不通过则不安装
                if (content.activity.appMarketParam != null && content.appParam != null
                        && content.appParam.getAuthor().equals(content.activity.appMarketParam.getAuthor())
                        && (TextUtils.isEmpty(content.activity.appMarketParam.getTitle())
                        || Md5Checker.verify(content.activity.appMarketParam.getTitle(), content.apkPath))) {
                    ViewGroup.LayoutParams mParams = content.progressLinear.getLayoutParams();
                    mParams.width = 0;
                    content.progressLinear.setLayoutParams(mParams);
                    content.progressLinear.resetProgress();
                    content.btnText.setText(content.installingTexts[0]);
                    content.downloadHandler.sendEmptyMessage(4);
                    content.downloadFrame.setBackgroundResource(R.drawable.but1);
                    content.installState = 2;
                    content.installApk();
                } else {
                    content.installing = false;
                    content.cancelDownloadApk();
                    // appParam is dereferenced here as well, so this branch also needs it non-null
                    // even when the author test failed.
                    content.installStates.put(content.appParam.getAuthor(), 0);
                    // 下载失败进度清零
                    ViewGroup.LayoutParams mParams2 = content.progressLinear.getLayoutParams();
                    mParams2.width = 0;
                    content.progressLinear.setLayoutParams(mParams2);
                    content.progressLinear.resetProgress();
                    content.btnText.setText(content.activity.getText(R.string.install_str));
                    content.downloadFrame.setBackgroundResource(R.drawable.but1);
                    ToastHelper.showToast(content.activity, "short",
                            content.activity.getResources().getString(R.string.md5_failed));
                }
            }
            break;
            default:
                break;
        }
    }
}

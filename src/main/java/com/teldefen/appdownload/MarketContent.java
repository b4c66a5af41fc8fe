/*
 * Shows one app's details from MarketActivity.appMarketParam with a single button whose label
 * drives everything: install starts a download thread, cancel stops it and open launches the app.
 * The download worker and this view share package-private fields (connection, streams, file paths,
 * progressPercent, downloading). cancelDownloadApk and abortDownload stop a transfer by clearing
 * the flag and closing those objects. Results come back as messages to downloadHandler,
 * installHandler and cancelHandler. installStates remembers, per package, what the button showed
 * so that refreshView can restore it when the displayed app changes.
 */
package com.teldefen.appdownload;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldefen.download.AppLog;
import com.teldefen.download.NetworkChecker;
import com.teldefen.download.ToastHelper;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.market.InstallProgressBar;
import com.teldefen.market.MarketController;
import com.teldefen.unproguard.MarketInstallObserver;
import com.teldefen.util.AppUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.teldefen.box.BoxPackageInstaller;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

public class MarketContent extends RelativeLayout implements View.OnClickListener, View.OnKeyListener,
        View.OnFocusChangeListener, View.OnLongClickListener {
    private static float offsetRatio = 0.01F;
    private static int minFocusIndex = 1;
    /**
     * The number of star images fillStars draws on each call, full or empty.
     */
    private static int scoreStarCount = 5;
    /**
     * The focus-frame margin, multiplied by screenWidth/1280 in onFocusChange.
     */
    private static int focusMarginDp = 54;
    @BindView(R.id.rl_market_layout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.fl_market_00)
    FrameLayout mFrameLayout;
    @BindView(R.id.iv_market_bg_00)
    SimpleDraweeView bg;
    @BindView(R.id.market_title)
    TextView title;
    @BindView(R.id.no_data)
    TextView no_data;
    @BindView(R.id.content_linear)
    RelativeLayout content_linear;
    @BindView(R.id.icon)
    SimpleDraweeView icon;
    @BindView(R.id.title_linear)
    LinearLayout title_linear;
    @BindView(R.id.downloads_info)
    TextView downloads;
    @BindView(R.id.size_info)
    TextView size;
    @BindView(R.id.version_info)
    TextView version;
    @BindView(R.id.developer_info)
    TextView developer;
    @BindView(R.id.score_layout)
    LinearLayout score_layout;
    @BindView(R.id.info)
    TextView info;
    @BindView(R.id.download_frame)
    FrameLayout downloadFrame;
    @BindView(R.id.btn_text)
    TextView btnText;
    @BindView(R.id.progress)
    InstallProgressBar progressLinear;
    MarketActivity activity;
    /**
     * The connection and the two streams are set by ApkDownloadRunnable on its thread and closed
     * from this class by abortDownload.
     */
    HttpURLConnection connection;
    BufferedInputStream inputStream;
    FileOutputStream outputStream;
    /**
     * Labels cycled by tickInstallText while an install runs, loaded from the installing_str array
     * before any view is built.
     */
    String[] installingTexts;
    /**
     * Keyed by the app's getAuthor value. The values set in this class are 1 while downloading, 0
     * after a cancel and 3 when an up-to-date version is installed; refreshView shows the
     * installing label when it finds 2. The map is raw, so reads are cast back to int.
     */
    Map installStates = new HashMap();
    int screenWidth;
    int totalSize;
    int installState = 0;
    /**
     * Written by the download thread; it runs 0 to 100 when the server sends a length.
     */
    int progressPercent = 0;
    private Thread downloadThread;
    private boolean needsFocusInit = true;
    private int screenHeight;
    private MarketController marketData;
    /**
     * The app being downloaded, copied from activity.appMarketParam when the download starts. It
     * stays fixed while the displayed app changes.
     */
    public AppMarketParam appParam = null;
    public ClickableHandler cancelHandler = new ClickableHandler(this);
    public DownloadStateHandler downloadHandler = new DownloadStateHandler(this);
    public InstallResultHandler installHandler = new InstallResultHandler(this);
    /**
     * Cleared by cancelDownloadApk. Once this is false, the download loop stops after its next
     * write.
     */
    boolean downloading = false;
    boolean installing = false;
    String apkPath = "";
    String tempPath = "";
    /**
     * Primary and fallback workers. Each start wraps one in a new Thread, so either can run again
     * later.
     */
    private Runnable downloadTask = new ApkDownloadRunnable(this);
    private Runnable fallbackTask = new DownloadApkRunnable(this);
    private int loadingIndex = 0;
    private int focusIndex = 0;
    private View selectedView = null;
    private Rect selectedRect = new Rect();
    private Rect unselectedRect = new Rect();
    private int focusOffset = 0;

    /**
     * Order matters: initView must inflate and bind the views before bindListeners touches
     * downloadFrame.
     */
    public MarketContent(MarketActivity activity, MarketController marketData, int width, int height) {
        super(activity);
        this.activity = activity;
        this.marketData = marketData;
        screenWidth = width;
        screenHeight = height;
        loadInstallingTexts();
        initView();
        bindListeners();
    }

    private void loadInstallingTexts() {
        installingTexts = activity.getResources().getStringArray(R.array.installing_str);
    }

    private void initView() {
        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Fresco has to be initialized before inflating a layout that contains SimpleDraweeView.
        Fresco.initialize(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.market_content, null);
        // Fills the @BindView fields from the inflated tree through MarketContent_ViewBinding.
        ButterKnife.bind(this, view);
        addView(view);
    }

    private void bindListeners() {
        downloadFrame.setOnKeyListener(this);
        downloadFrame.setOnClickListener(this);
        downloadFrame.setOnLongClickListener(this);
    }

    /**
     * A version code of 0 is treated as no app data, and only no_data is shown. In every case
     * activity.loaded becomes true, which unlocks onClick and onKey. The button gets focus only on
     * the first call.
     */
    public void refreshView() {
        if (activity.appMarketParam.getVersionCode() != 0) {
            content_linear.setVisibility(View.VISIBLE);
            no_data.setVisibility(View.GONE);
            title.setText(activity.appMarketParam.getInstallPath());
            size.setText(activity.appMarketParam.getVersionName());
            developer.setText(activity.appMarketParam.getIconUrl());
            downloads.setText((String.valueOf(activity.appMarketParam.getSize())));
            version.setText(activity.appMarketParam.getDownloadUrl());
            info.setText(activity.getResources().getString(R.string.app_introduction) + activity.appMarketParam.getDescription());
            icon.setImageURI(Uri.parse(activity.appMarketParam.getExtra()));
            int score = activity.appMarketParam.getType();
            try {
                if (score > 0) {
                    // The score is halved into full stars: 7 gives 3 full and 2 empty stars, while
                    // 0 or below clears the row.
                    fillStars(score / 2);
                } else {
                    score_layout.removeAllViews();
                }
            } catch (Exception e) {
                score_layout.removeAllViews();
            }
            // getAuthor serves as the package name throughout this class. A result of -1 is
            // handled the same way as an older installed version.
            int apkVersionCode = AppUtils.getVersionCode(activity.getPackageManager(),
                    activity.appMarketParam.getAuthor());
            // State 1 means this app's download is running, so the button offers cancel.
            if (installStates.get(activity.appMarketParam.getAuthor()) != null
                    && ((int) installStates.get(activity.appMarketParam.getAuthor())) == 1) {
                btnText.setText(activity.getText(R.string.cancel_str));
                downloadFrame.setBackgroundResource(R.drawable.empty);
            } else if (apkVersionCode == -1 || apkVersionCode < activity.appMarketParam.getStatus()) {
                ViewGroup.LayoutParams progressParams = progressLinear.getLayoutParams();
                progressParams.width = 0;
                progressLinear.setLayoutParams(progressParams);
                progressLinear.resetProgress();
                // State 2 restores the installing label, and message 4 restarts the label ticker.
                if (installStates.get(activity.appMarketParam.getAuthor()) != null
                        && ((int) installStates.get(activity.appMarketParam.getAuthor())) == 2) {
                    btnText.setText(installingTexts[0]);
                    downloadHandler.sendEmptyMessage(4);
                } else {
                    btnText.setText(activity.getText(R.string.install_str));
                }
                downloadFrame.setBackgroundResource(R.drawable.but1);
            } else {
                // Recording 3 keeps the open state until a later refresh finds an older version.
                installStates.put(activity.appMarketParam.getAuthor(), 3);
                btnText.setText(activity.getText(R.string.open_str));
                downloadFrame.setBackgroundResource(R.drawable.but1);
            }
        } else {
            no_data.setVisibility(View.VISIBLE);
            content_linear.setVisibility(View.GONE);
        }
        activity.loaded = true;
        if (needsFocusInit) {
            focusDownloadFrame();
            needsFocusInit = false;
        }
    }

    /**
     * Sizes scale with the screen. At 1920x1080 each star is 24x22 pixels with a 3-pixel right
     * margin.
     */
    private void fillStars(int score) {
        score_layout.removeAllViews();
        for (int index = 0; index < scoreStarCount; ++index) {
            ImageView star = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(16 * screenWidth / 1280,
                    15 * screenHeight / 720);
            params.setMargins(0, 0, 2 * screenWidth / 1280, 0);
            params.gravity = Gravity.BOTTOM;
            star.setLayoutParams(params);
            star.setClickable(false);
            star.setFocusable(false);
            star.setFocusableInTouchMode(false);
            if (index < score) {
                star.setImageResource(R.drawable.full_star);
            } else {
                star.setImageResource(R.drawable.empty_star);
            }
            score_layout.addView(star);
        }
    }

    public void focusDownloadFrame() {
        downloadFrame.requestFocus();
        downloadFrame.requestFocusFromTouch();
        invalidate();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.download_frame) {
            Log.d("MarketContent", "onClick");
            // Clicks do nothing until refreshView has run once and set activity.loaded.
            if (activity.loaded) {
                // The current label, compared with the string resources, decides which action
                // runs.
                if (btnText.getText().equals(activity.getString(R.string.install_str))) {
                    if (!NetworkChecker.isConnected()) {
                        Toast.makeText(activity, activity.getString(R.string.download_error),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Without a package name from getAuthor or a download address from
                    // getCategory, there is nothing to fetch.
                    if (TextUtils.isEmpty(activity.appMarketParam.getAuthor()) || TextUtils.isEmpty(activity
                            .appMarketParam.getCategory())) {
                        ToastHelper.showToast(activity, "short", activity.getResources().getString(
                                R.string.request_error));
                        return;
                    }
                    // A second tap while a download or install is running does nothing.
                    if (downloading || installing) {
                        return;
                    }
                    ViewGroup.LayoutParams progressParams = progressLinear.getLayoutParams();
                    progressParams.width = 0;
                    progressLinear.setLayoutParams(progressParams);
                    progressLinear.resetProgress();
                    btnText.setText(activity.getText(R.string.cancel_str));
                    downloadFrame.setBackgroundResource(R.drawable.but2);
                    installStates.put(activity.appMarketParam.getAuthor(), 1);
                    // This is assigned before startDownload because the worker reads appParam for
                    // its file names and URL.
                    appParam = activity.appMarketParam;
                    startDownload();
                } else if (btnText.getText().equals(activity.getString(R.string.cancel_str))) {
                    // The running transfer is stopped only if it belongs to the app now on screen.
                    // The displayed app's state is reset either way.
                    if (activity.appMarketParam != null && appParam != null
                            && appParam.getAuthor().equals(activity.appMarketParam.getAuthor())) {
                        cancelDownloadApk();
                    }
                    installStates.put(activity.appMarketParam.getAuthor(), 0);
                    ViewGroup.LayoutParams progressParams = progressLinear.getLayoutParams();
                    progressParams.width = 0;
                    progressLinear.setLayoutParams(progressParams);
                    progressLinear.resetProgress();
                    btnText.setText(activity.getText(R.string.install_str));
                    downloadFrame.setBackgroundResource(R.drawable.but1);
                    // The button stays unclickable until cancelHandler receives message 0, one
                    // second later.
                    downloadFrame.setClickable(false);
                    cancelHandler.sendEmptyMessageDelayed(0, 1000L);
                } else if (btnText.getText().equals(activity.getString(R.string.open_str)) && AppUtils
                        .launchApp(activity, activity.appMarketParam.getAuthor())) {
                    activity.exitApp();
                }
            }
        }
    }

    private void startDownload() {
        // The flag is set before the thread starts, so the loop's check after its first write does
        // not stop it.
        downloading = true;
        downloadThread = new Thread(downloadTask);
        downloadThread.start();
    }

    /**
     * The toast text depends on the mode. Both paths run the fallback worker on a new thread that
     * uses the same shared fields.
     */
    void startFallbackDownload(boolean isNormalMode) {
        if (isNormalMode) {
            ToastHelper.showToast(activity, "short", activity.getResources().getString(R.string.down_bak_md5_failed));
        } else {
            ToastHelper.showToast(activity, "short", activity.getResources().getString(R.string.down_bak));
        }
        downloading = true;
        downloadThread = new Thread(fallbackTask);
        downloadThread.start();
    }

    /**
     * First closes the worker's connection and streams, each only if it is set. It then clears
     * state and files through cancelDownloadApk. A failure while closing is printed and does not
     * prevent the cancel.
     */
    public void abortDownload() {
        try {
            if (connection != null) {
                connection.disconnect();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cancelDownloadApk();
    }

    /**
     * Clears the running flag, interrupts and drops the thread, resets progress and deletes both
     * the finished and the temporary file, so the next download starts from nothing.
     */
    final void cancelDownloadApk() {
        downloading = false;
        if (downloadThread != null && !downloadThread.isInterrupted()) {
            downloadThread.interrupt();
            downloadThread = null;
        }
        AppLog.log("info", "installinstall   cancelDownloadApk  isDownload=" + downloading);
        progressPercent = 0;
        installState = 0;
        File apk = new File(apkPath);
        if (apk.exists()) {
            apk.delete();
        }
        File apkTmp = new File(tempPath);
        if (apkTmp.exists()) {
            apkTmp.delete();
        }
    }

    /**
     * Runs only while installing and while the installing app is still the one shown. Each call
     * shows the next label and schedules itself again through message 4 in 500 ms; with 3 labels
     * the index goes 1, 2, 0, 1.
     */
    final void tickInstallText() {
        if (!installing || activity.appMarketParam == null || appParam == null
                || !appParam.getAuthor().equals(activity.appMarketParam.getAuthor())) {
            return;
        }
        ++loadingIndex;
        if (loadingIndex >= installingTexts.length) {
            loadingIndex = 0;
        }
        btnText.setText(installingTexts[loadingIndex]);
        downloadHandler.sendEmptyMessageDelayed(4, 500L);
    }

    /**
     * Installs the file at apkPath for appParam's package. If PackageManager already knows that
     * package, flag 2 is set; a NameNotFoundException leaves the flags at 0. The result is handled
     * by MarketInstallObserver.
     */
    public void installApk() {
        int installFlags = 0;
        installing = true;
        AppLog.log("info", "installinstall   installPkg=" + appParam.getAuthor());
        AppLog.log("info", "installinstall   installPath=" + apkPath);
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(appParam.getAuthor(), PackageManager.GET_UNINSTALLED_PACKAGES);
            if (pi != null) {
                // already present: replace the installed version
                installFlags |= 2;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        MarketInstallObserver obs = new MarketInstallObserver(activity);
        BoxPackageInstaller.installPackage(Uri.parse("file://" + apkPath), obs, installFlags, appParam.getAuthor());
    }

    /**
     * Wraps an install result code as message 1, with the code in arg1, and sends it to
     * installHandler.
     */
    public void postInstallResult(int code) {
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = code;
        installHandler.sendMessage(msg);
    }

    @Override
    public boolean onLongClick(View view) {
        // Long clicks are not consumed.
        return false;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int viewId = view.getId();
        Log.d("MarketContent", "onFocusChange viewID=" + viewId);
        if (viewId == R.id.download_frame) {
            focusIndex = 0;
        }
        if (focusIndex < 0) {
            return;
        }
        if (hasFocus) {
            selectedView = view;
            AppLog.log("info", "selectedView1527=" + selectedView);
            // The focus rectangle widens the frame by margins scaled to the screen. At width 1920,
            // the 54 margin becomes 81 pixels and the extra 108 becomes 162.
            selectedRect.left = (int) (mFrameLayout.getX() + ChannelHelper.baseX - focusMarginDp * screenWidth / 1280);
            selectedRect.top = (int) (mFrameLayout.getY() - focusMarginDp * screenWidth / 1280);
            selectedRect.right = view.getWidth() + 108 * screenWidth / 1280;
            selectedRect.bottom = view.getHeight() + 108 * screenHeight / 720;
            focusOffset = 0;
            invalidate();
        } else {
            // The rectangle for the view losing focus is computed the same way, but nothing is
            // redrawn.
            unselectedRect.left = (int) (mFrameLayout.getX() + ChannelHelper.baseX - focusMarginDp * screenWidth / 1280);
            unselectedRect.top = (int) (mFrameLayout.getY() - focusMarginDp * screenWidth / 1280);
            unselectedRect.right = view.getWidth() + 108 * screenWidth / 1280;
            unselectedRect.bottom = view.getHeight() + 108 * screenHeight / 720;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Until data has loaded, every key is consumed so that focus cannot move.
        if (!activity.loaded) {
            return true;
        }
        int viewId = view.getId();
        // After loading, only a D-pad up press on the download frame is consumed, which keeps
        // focus from leaving it upward; all other keys pass through.
        return event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP && viewId ==
                R.id.download_frame;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }
}

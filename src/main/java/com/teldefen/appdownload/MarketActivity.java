/*
 * Hosts the app market screen: it reads request details from the launching intent, adds a
 * MarketContent view and covers it with a loading overlay until a load succeeds. Startup work,
 * timeouts and network changes are all posted as numbered messages to one MarketHandler, so
 * message order and de-duplication decide what runs. Two broadcast receivers feed it: one replaces
 * the market parameter when data is posted, and the other re-posts message 5 on network changes. A
 * single background LoadThread starts the first time onResume finds the network connected. Leaving
 * by back or exitApp kills the whole process.
 */
package com.teldefen.appdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.teldefen.density.DensityAdapter;
import com.teldefen.download.AppLog;
import com.teldefen.download.CustomerConfig;
import com.teldefen.download.NetworkChecker;
import com.teldefen.download.PermissionHelper;
import com.teldefen.download.SystemPropertyUtil;
import com.teldefen.dialog.NetErrorDialog;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.market.MarketController;
import com.teldefen.update.AppUpdater;

import java.util.ArrayList;

public class MarketActivity extends AppCompatActivity{

    Context context;

    /**
     * Raw pixel size of the default display, read in onCreate before anything else, because
     * AppUpdater, MarketContent, NetErrorDialog and the ChannelHelper sizing all take it.
     */
    private int screenWidth;
    private int screenHeight;

    @BindView(R.id.content_linear)
    FrameLayout content_linear;

    @BindView(R.id.load_linear)
    LinearLayout load_linear;

    @BindView(R.id.progress_bar)
    ProgressBar progress_bar;

    public MarketContent marketContent;

    public AppUpdater appUpdater;
    /**
     * Starts as the CustomerConfig customer name and becomes "sound" only when the chip property
     * is exactly "3128mid".
     */
    public String deviceType = "";
    MarketController marketDataSource;
    NetErrorDialog netErrorDialog;
    /**
     * Cleared by showLoading; while false, onKeyDown consumes every key.
     */
    public boolean loaded = false;
    public String requestPkgname = "";

    public ArrayList recommendList = null;

    /**
     * The default instance is overwritten in receiveIntent by the intent extra, which is null when
     * absent; onLoadSuccess does nothing while it is null.
     */
    public AppMarketParam appMarketParam = new AppMarketParam();

    public String customer = "";

    public String settingPkg = "com.android.settings";

    /**
     * Zero or non-zero from the intent; it picks which startup messages onCreate posts.
     */
    public int hasLauncherAssistant = 0;

    public int isBslyun = 0;

    /**
     * Created with this activity at field initialisation; all delayed work goes through it and is
     * purged in onDestroy and exitApp.
     */
    public MarketHandler handler = new MarketHandler(this);

    private BroadcastReceiver dataReceiver;
    /**
     * Guards register and unregister so each happens at most once, since unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public int pendingState = -1;

    //network
    private WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private IntentFilter networkIntentFilter;
    private BroadcastReceiver networkReceiver;
    /**
     * Set once and never reset here, so at most one LoadThread runs per activity instance however
     * often onResume fires.
     */
    private boolean threadStarted = false;

    Thread loadThread = null;
    public Boolean networkRegistered = false;
    public Boolean firstLoad = true;

    /**
     * Order matters: screen size before initScreenConfig, which sets context and marketDataSource;
     * context before registerNetworkReceiver, which calls context.getSystemService;
     * ButterKnife.bind before initContent and showLoading, which use the bound views.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels ;
        screenHeight = metric.heightPixels ;

        setContentView(R.layout.market_activity_layout);

        ButterKnife.bind(this);

        AppLog.log("info", "onCreate width_value="+screenWidth+" height_value="+screenHeight);

        PermissionHelper.getInstance().requestStoragePermission(this);

        initScreenConfig();
        receiveIntent();

        registerBroadcast();

        registerNetworkReceiver();

        initContent();
        showLoading();

        // Without the assistant, message 3 runs at once; with it, message 1 runs now and 3 is
        // deferred 5 seconds, and a data broadcast in that window cancels the pending 3 and posts
        // 1 again.
        if (hasLauncherAssistant==0)
        {
            AppLog.log("info","onCreate  dothread");
            handler.removeMessages(3);
            handler.sendEmptyMessage(3);
        }
        else
        {
            handler.removeMessages(1);
            handler.sendEmptyMessage(1);

            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3,5*1000);
        }

    }

    /**
     * Rescales density on every call so the screen width equals 1280 dp, for example 1920 px wide
     * gives density 1.5.
     */
    public Resources getResources() {
       return DensityAdapter.adaptWidth(this,super.getResources(), 1280);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Does nothing when offline or already started; a later network change posts message 5
        // instead.
        startLoadThread();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        AppLog.log("info","onDestroy");

        // Drops every pending message and callback so none runs against the destroyed activity.
        handler.removeCallbacksAndMessages(null);

        unregisterNetworkReceiver();
        unregisterBroadcast();
    }

    private void initScreenConfig()
    {
        context = this;
        marketDataSource = new MarketController(this);
        appUpdater = new AppUpdater(context,screenWidth,screenHeight);

        // Removing before sending collapses repeated requests into one message 5, delivered 200 ms
        // after the latest one.
        handler.removeMessages(5);
        handler.sendEmptyMessageDelayed(5,200);

        // These are static, so every reader of ChannelHelper sees them; only the exact size
        // 1280x672 gets offset 8, and only 1920x1080 gets spacing 34 instead of 23.
        if (screenWidth == 1280 && screenHeight == 672 )
        {
            ChannelHelper.screenOffset = 0x08;// 8 ;
        }
        else
        {
            ChannelHelper.screenOffset = 0x00;
        }

        if (screenWidth == 1920 && screenHeight == 1080 )
        {
            ChannelHelper.screenSpacing = 0x22; // 34;
        }
        else
        {
            ChannelHelper.screenSpacing = 0x17; // 23 ;
        }

        // Downloaded APKs go to an "apk" folder in the app's external cache directory; the
        // trailing slash lets callers append a file name.
        ChannelHelper.apkPath = getExternalCacheDir().getPath()+"/apk/";

        deviceType = CustomerConfig.getCustomerName();
        String live_chip = SystemPropertyUtil.getProperty("ro.live.chip");
        AppLog.log("info", "init  live_chip=" + live_chip);

        if (TextUtils.isEmpty(live_chip)==false)
        {
            if (live_chip.equals("3128mid")==true){
                deviceType = "sound";
            }
        }

    }

    private void receiveIntent()
    {
        Intent intent = getIntent();
        // A missing extra gives null here; customer is checked with isEmpty before use, and
        // requestPkgname is stored as is.
        requestPkgname = intent.getStringExtra("request_pkgname");
        customer = intent.getStringExtra("customer");

        String setting_pkg = intent.getStringExtra("setting_pkg");
        // Keeps the default settings package unless a non-empty one is supplied.
        if (TextUtils.isEmpty(setting_pkg)==false)
        {
            settingPkg = setting_pkg;
        }

        hasLauncherAssistant = intent.getIntExtra("has_launcherassistant",0);

        appMarketParam = (AppMarketParam) intent.getParcelableExtra("appinfo_param");

        recommendList = (ArrayList)intent.getSerializableExtra("recommendinfo_param");

        if (TextUtils.isEmpty(customer) == false && customer.startsWith("BSLYUN") == true)
        {
            isBslyun = 1;
        }
        else
        {
            isBslyun = 0;
        }

        AppLog.log("info", "receiveIntent  cur_request_pkgname=" + requestPkgname);
        AppLog.log("info", "receiveIntent  customer=" + customer);
        AppLog.log("info", "receiveIntent  setting_pkg=" + settingPkg);
        AppLog.log("info", "receiveIntent  has_launcherassistant=" + hasLauncherAssistant);
        AppLog.log("info", "receiveIntent  is_bslyun=" + isBslyun);
        AppLog.log("info", "receiveIntent  mAppMarketParam="+appMarketParam);
        AppLog.log("info", "receiveIntent  recommendList="+recommendList);
    }


    private void initContent()
    {
        marketContent = new MarketContent(this,marketDataSource,screenWidth,screenHeight);
        content_linear.addView(marketContent);
    }

    /**
     * Runs only once both the parameter and the content exist; it then refreshes the view, hides
     * the overlay, cancels the pending 8-second message 0 and closes an open network-error dialog.
     */
    final void onLoadSuccess()
    {
        if (appMarketParam !=null && marketContent!=null)
        {
            marketContent.refreshView();
            load_linear.setVisibility(View.GONE);

            handler.removeMessages(0);

            if (netErrorDialog!=null && netErrorDialog.isShowing()==true){
                netErrorDialog.dismiss();
            }
        }
    }

    public void showLoading()
    {
        // Each call queues another delayed message 0 without removing earlier ones; onLoadSuccess
        // clears all of them at once.
        loaded = false;
        progress_bar.setVisibility(View.VISIBLE);
        load_linear.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(0,8000);
    }

    public void showNetError()
    {
        // The dialog is built once and reused; if it is already showing, nothing changes,
        // including the listeners.
        if (netErrorDialog==null)
        {
            netErrorDialog = new NetErrorDialog(context,R.style.NetErrorDialogStyle,screenWidth,screenHeight);
        }

        if (netErrorDialog.isShowing() == true) {
            return;
        }

        progress_bar.setVisibility(View.GONE);
        if (context!=null)
        {
            netErrorDialog.show();
        }

        // Listeners are reattached each time the dialog is newly shown, pointing retry, settings
        // and key handling back to this activity.
        netErrorDialog.retry_btn.setOnClickListener(new RefreshClickListener(this));
        netErrorDialog.setting_btn.setOnClickListener(new OpenClickListener(this));
        netErrorDialog.setOnKeyListener(new BackKeyListener(this));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Until loading finishes, keys are consumed without reaching the default handling.
        if (loaded==true)
        {
            return super.onKeyDown(keyCode, event);
        }
        else
        {
            return true;
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();

        // After the default finish, any running download is aborted and the process is killed, so
        // nothing keeps running in the background.
        marketContent.abortDownload();

        android.os.Process.killProcess(android.os.Process.myPid());
    }


    private void registerBroadcast() {

        AppLog.log("info", "registerBroadcast");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.teldefen.launcherassistant.POST_APPMARKET");
        intentFilter.addAction("appdownload.getinfo.success");
        // A new receiver object is built on every call, but only the first one is registered.
        dataReceiver = new ActivityReceiver(this);
        if (receiverRegistered == false)
        {
            registerReceiver(dataReceiver, intentFilter);
            receiverRegistered = true;
        }
    }

    private void unregisterBroadcast() {
        if (receiverRegistered == true) {
            unregisterReceiver(dataReceiver);
            receiverRegistered = false;
        }
    }

    /**
     * Both actions are handled the same way: the APPINFO extra replaces appMarketParam, the
     * pending fallback message 3 is cancelled and message 1 is posted again.
     */
    void handleBroadcast(Context context,Intent intent) {

        String action = intent.getAction();
        AppLog.log("info", "handleBroadcast action:" + action);

        if (action.equals("com.teldefen.launcherassistant.POST_APPMARKET") ||  action.equals("appdownload.getinfo.success") ) {
            if (intent.getExtras() != null) {

                handler.removeMessages(3);
                appMarketParam = (AppMarketParam) intent.getExtras().get("com.teldefen.launcherassistant.APPINFO");
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
            }
        }
    }

    public void startLoadThread() {

        // Both conditions are needed: offline calls leave the flag unset, so a later onResume can
        // still start the thread.
        if ( NetworkChecker.isConnected() && threadStarted == false)
        {
            threadStarted = true;
            loadThread = new Thread(new LoadThread(this));
            loadThread.start();
        }
    }

    //network

    private void registerNetworkReceiver()
    {

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkIntentFilter = new IntentFilter();

        // The ethernet action is given as a plain string next to the Wi-Fi and connectivity
        // constants.
        networkIntentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        networkIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        networkReceiver = new DownloadReceiver(this);

        if (networkRegistered==false) {

            registerReceiver(networkReceiver, networkIntentFilter);  //注册
            networkRegistered = true;
        }

    }

    private void unregisterNetworkReceiver()
    {
        if (networkRegistered==true) {

            unregisterReceiver(networkReceiver);
            networkRegistered = false;
        }
    }

    final void handleNetworkChange(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Any of the four actions posts the same debounced message 5 used at startup.
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) ||
                WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) ||
                ConnectivityManager.CONNECTIVITY_ACTION.equals(action) ||
                "android.net.ethernet.STATE_CHANGE".equals(action))
        {
            handler.removeMessages(5);
            handler.sendEmptyMessageDelayed(5,200);
        }

    }

    /**
     * Performs the same cleanup as onDestroy; since the flags are cleared here, a later onDestroy
     * skips the unregister calls. It then finishes the activity and ends the process.
     */
    public void exitApp()
    {
        handler.removeCallbacksAndMessages(null);

        unregisterNetworkReceiver();
        unregisterBroadcast();

        finish();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

}

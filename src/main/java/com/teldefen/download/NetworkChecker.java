/*
 * Decides whether the device is online. checkNetwork looks for a Wi-Fi link with an IP address or
 * a connected Ethernet link, and only when both are missing does it start a background thread that
 * probes two web addresses over HTTP. The outcome lives in static volatile flags shared with
 * PppoeCheckTask: checking is true while a decision is pending, connected holds the answer, and
 * checkResult is true only after the background probe succeeds. checkNetwork must run before the
 * probe because it stores the Context that checkBaidu reads.
 */
package com.teldefen.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.teldefen.appdownload.R;
import com.teldefen.util.HttpClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class NetworkChecker {

    /**
     * These three flags are written by checkNetwork on the caller's thread and by PppoeCheckTask
     * on its own thread. volatile makes each write visible to readers on other threads.
     */
    public static volatile boolean connected = false;
    public static volatile boolean checkResult = false;
    public static volatile boolean checking = false;
    private static String[] checkUrls = {
            "https://www.baidu.com",
            "http://cdn.acme.example/online.txt",
    };
    public static int timeoutSeconds = 4;
    /**
     * This is computed once at class load, so 4 seconds gives 4000 ms, and a later change to
     * timeoutSeconds leaves it unchanged.
     */
    public static int timeoutMillis = 1000 * NetworkChecker.timeoutSeconds;
    public static int lastStatus = 0;
    private static Thread pppoeThread;
    /**
     * Set by checkNetwork and read by checkBaidu to load the expected text.
     */
    private static Context context;

    public static boolean isConnected() {
        return connected;
    }

    public static void checkNetwork(Context context) {
        NetworkChecker.context = context;
        checking = true;
        connected = false;
        boolean wifiConnected = false;
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (wm.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
            // An IP address of 0 means no address has been assigned, so Wi-Fi counts as
            // disconnected even though it is enabled.
            if (wm.getConnectionInfo().getIpAddress() == 0) {
                wifiConnected = false;
            } else {
                // calculateSignalLevel with 4 levels returns 0 to 3, so any assigned address makes
                // Wi-Fi count as connected.
                wifiConnected = WifiManager.calculateSignalLevel(
                        wm.getConnectionInfo().getRssi(), 4) >= 0;
            }
        } else {
            wifiConnected = false;
        }

        NetworkInfo wiredInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
        // The value is 1 when an Ethernet network exists and is connected, and -1 otherwise.
        int isWired = wiredInfo != null && wiredInfo.isConnected() ? 1 : -1;

        // With no local link, checkNetwork returns while checking is still true, and the
        // background thread sets the final state.
        if ((!wifiConnected) && (isWired < 0)) {
            checkPppoe();
        } else {
            connected = true;
            checking = false;
            // A local link sets connected without probing the internet, so checkResult is false
            // here even though connected is true.
            checkResult = false;
        }
    }

    public static void checkPppoe() {
        AppLog.log("info", "checkPppoe");
        // A probe still running is interrupted and its reference dropped, so the condition below
        // always starts a fresh thread.
        if (pppoeThread != null && !pppoeThread.isInterrupted()) {
            pppoeThread.interrupt();
            pppoeThread = null;
        }
        if (pppoeThread == null || pppoeThread.isInterrupted()) {
            pppoeThread = new Thread(new PppoeCheckTask());
            pppoeThread.start();
        }
    }

    static boolean checkInternet() {
        boolean pinged = false;
        // The second address is probed only when the first fails, so the result is true if either
        // one answers.
        pinged = checkBaidu();
        AppLog.log("info", "checkBaidu:" + pinged);
        if (!pinged) {
            pinged = checkFallbackServer();
            AppLog.log("info", "checkAcme:" + pinged);
        }
        return pinged;
    }

    public static boolean checkBaidu() {
        try {
            String result = HttpClient.get(checkUrls[0]);
            // Success needs the response body to contain the net_baidu string resource. Any
            // exception from the request or the match returns false.
            if (result.contains(context.getResources().getString(R.string.net_baidu))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean checkFallbackServer() {
        try {
            URL url = new URL(checkUrls[1]);
            HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
            urlc.setRequestMethod("GET");
            urlc.setRequestProperty("connection", "close");
            // Connecting and reading may each block for up to timeoutMillis before failing.
            urlc.setConnectTimeout(timeoutMillis);
            urlc.setReadTimeout(timeoutMillis);
            try {
                urlc.connect();
                BufferedReader r = null;
                try {
                    if (urlc.getInputStream() != null) {
                        r = new BufferedReader(new InputStreamReader(urlc.getInputStream()), 512);
                    }
                } catch (IOException ioex) {
                    if (urlc.getErrorStream() != null) {
                        r = new BufferedReader(new InputStreamReader(urlc.getErrorStream()), 512);
                    }
                }
                if (r != null) {
                    r.close();
                }
                if (urlc != null) {
                    urlc.disconnect();
                }
                // Any completed connection counts as reachable, whatever its status code or body.
                return true;
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

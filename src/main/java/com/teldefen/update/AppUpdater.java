/*
 * Checks a remote update XML for a newer build of this app and drives download, prompt and
 * install. checkForUpdate picks which Config URL is primary from the device's region, downloadXml
 * fetches the XML from it or from the backup, and parseUpdateInfo takes the first entry that
 * matches this device. A mode-0 match with force other than 0 downloads at once. Other matches set
 * pendingShow and showType, which showPendingDialog later posts to uiHandler to open the
 * showForceDialog (5) or showOptionalDialog (6) dialog. OK buttons reach startDownloadOrInstall,
 * and message 7 ends a check without an update. URLs and the APK name are static and shared by all
 * instances.
 */
package com.teldefen.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldefen.appdownload.ChannelHelper;
import com.teldefen.appdownload.R;
import com.teldefen.download.AppLog;
import com.teldefen.download.HttpFetcher;
import com.teldefen.util.Md5Checker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdater {
    private static String defaultServerUrl;
    private static String defaultBackupUrl;
    /**
     * Both start as null, since the static defaults above are still unset when these initializers
     * run; checkForUpdate assigns them before downloadXml reads them.
     */
    public static String serverUrl = defaultServerUrl;
    public static String backupServerUrl = defaultBackupUrl;

    /**
     * Its downloading flag stops a second download from starting: parseUpdateInfo and
     * showPendingDialog start one only while it is false, and the cancel buttons, a failed MD5
     * check and message 7 reset it.
     */
    public ApkDownloader apkDownloader;
    public Context context;
    public ConfirmDialog forceDialog;
    public DescriptionDialog optionalDialog;
    /**
     * Replaced on every installApk call, which cancels the previous timer and task before
     * scheduling a new InstallWatchdogTask.
     */
    public Timer installTimer;
    public TimerTask installTimerTask;
    private int screenWidth;
    private int screenHeight;
    private String regionName;

    /**
     * Gates the informational toasts for messages 0 to 4 in UpdateMessageHandler; messages 5 to 7
     * act regardless of it.
     */
    boolean showToasts = false;

    public boolean checkEnabled = true;

    /**
     * Set by parseUpdateInfo when an update should be offered and read by showPendingDialog.
     * showType is the message posted to uiHandler: 5 for showForceDialog when the entry has no
     * description, 6 for showOptionalDialog when it has one.
     */
    public boolean pendingShow = false;
    public int showType = 0;

    /**
     * Both handlers use Handler's no-argument constructor during field initialization, so they
     * bind to the Looper of the thread that constructs AppUpdater. That thread needs a Looper, and
     * it runs all of the dialog and toast code.
     */
    private Handler uiHandler = new UpdateMessageHandler(this);
    private Handler toastHandler = new DownloadErrorHandler(this);

    public boolean foundUpdate = false;
    private ArrayList updateInfos = null;
    private String apkMd5 = "";
    /**
     * Semicolon-separated text from the chosen entry, which showOptionalDialog turns into a
     * numbered list.
     */
    private String updateDescription = "";

    public boolean installing = false;
    public static String CONFIG_FILE_NAME = "app_update_config.xml";
    public static String UPDATE_XML_NAME = "apk_update.xml";
    /**
     * parseUpdateInfo overwrites this with the chosen entry's name. It is joined to
     * downloadDirWithSlash to locate the file for the MD5 check and for the installer.
     */
    public static String APK_FILE_NAME = "launch2Signed.apk";
    public static String apkDownloadUrl;
    /**
     * The two directory forms must name the same place: downloadDirWithSlash builds the APK path,
     * and downloadDirPath is the base that isInsideDownloadDir checks names against.
     */
    public static String downloadDirWithSlash = "/sdcard/Download/";
    public static String downloadDirPath = "/sdcard/Download";

    /**
     * The channel only swaps the static Config URL pair before any check runs; checkForUpdate
     * later decides which URL of the pair is primary. Other channels leave Config as it is, and
     * the change affects every instance.
     */
    public AppUpdater(Context context, int width, int height) {
        this.context = context;
        apkDownloader = new ApkDownloader(this.context);
        this.screenWidth = width;
        this.screenHeight = height;

        if (ChannelHelper.getChannel(context).equals("yunos")) {
            Config.updateUrl = Config.yunosUpdateUrl;
            Config.updateBackupUrl = Config.yunosUpdateBackupUrl;
        } else if (ChannelHelper.getChannel(context).equals("client_yccx")) {
            Config.updateUrl = Config.yccxUpdateUrl;
            Config.updateBackupUrl = Config.yccxUpdateBackupUrl;
        }
    }

    /**
     * Fetches the IP lookup response, cuts out the JSON between the IPCallBack( wrapper and the
     * closing );}, and stores its addr field. For if(window.IPCallBack) {IPCallBack({"addr":"A
     * B"});} the substring is {"addr":"A B"} and regionName becomes A B. Any failure returns early
     * and keeps the previous regionName, which is null before the first success.
     */
    private void loadRegion() {
        try {
            String url = "http://" + "whois.pconline.com.cn" + "/ipJson.jsp";
            String body = fetchText(url);
            if (!body.startsWith("if(window.IPCallBack) {IPCallBack(")) return;
            int start = body.indexOf("if(window.IPCallBack) {IPCallBack(") + "if(window.IPCallBack) {IPCallBack(".length();
            int end = body.indexOf(");}");
            // Guards against a missing );} (indexOf gives -1) or one placed before the start of
            // the JSON.
            if (end <= start) return;
            String jsonStr = body.substring(start, end);
            JSONObject json = new JSONObject(jsonStr);
            regionName = json.getString("addr");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole response as GBK text and appends a newline after every line, with a 1 s
     * connect and a 2 s read timeout. Socket, timeout, URL and other I/O errors all return an
     * empty string instead of throwing, so callers only inspect the text; an empty result also
     * fails loadRegion's prefix test.
     */
    private String fetchText(String spec) {
        String result = "";
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL realUrl = new URL(spec);
            URLConnection conn = realUrl.openConnection();
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows 2000)");
            // With doOutput set, opening the output stream makes HttpURLConnection send the
            // request as a POST with an empty body.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setConnectTimeout(1000);
            conn.setReadTimeout(2000);
            out = new PrintWriter(conn.getOutputStream());
            out.flush();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "GBK"));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = in.readLine()) != null) {
                sb.append(line + "\n");
            }
            result = sb.toString();
        } catch (SocketException e) {
            return "";
        } catch (SocketTimeoutException e) {
            return "";
        } catch (MalformedURLException e) {
            return "";
        } catch (IOException e) {
            return "";
        } finally {
            if (out != null) out.close();
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Runs blocking network calls on the calling thread, so call it off the UI thread; results
     * reach the UI only through uiHandler messages. loadRegion runs first because the region
     * decides which Config URL becomes serverUrl.
     */
    public void checkForUpdate() {
        loadRegion();
        // Falls back to the default order when the region is unknown or is not a two-part name.
        // That covers null, at most 4 characters without spaces, no space at all, or a first space
        // among the last two characters. For ABCD E the space is at index 4 and 4 >= 6 - 2, so it
        // falls back; for AB CDE the index is 2 < 4, so the region part is CDE.
        if (regionName == null || regionName.replace(" ", "").length() <= 4
                || regionName.indexOf(" ") < 0
                || regionName.indexOf(" ") >= (regionName.length() - 2)) {
            defaultServerUrl = Config.updateUrl;
            defaultBackupUrl = Config.updateBackupUrl;
            serverUrl = defaultServerUrl;
            backupServerUrl = defaultBackupUrl;
            downloadXml(serverUrl, UPDATE_XML_NAME);
        } else {
            // Compared with two string resources: a match on R.string.wt makes the backup URL
            // primary, while R.string.dx and anything else keep Config.updateUrl first.
            String region = regionName.substring(regionName.indexOf(" ") + 1).trim();

            if (region.equals(context.getResources().getString(R.string.dx))) {
                defaultServerUrl = Config.updateUrl;
                defaultBackupUrl = Config.updateBackupUrl;
            } else if (region.equals(context.getResources().getString(R.string.wt))) {
                defaultServerUrl = Config.updateBackupUrl;
                defaultBackupUrl = Config.updateUrl;
            } else {
                defaultServerUrl = Config.updateUrl;
                defaultBackupUrl = Config.updateBackupUrl;
            }
            serverUrl = defaultServerUrl;
            backupServerUrl = defaultBackupUrl;
            downloadXml(serverUrl, UPDATE_XML_NAME);
        }
    }

    /**
     * Replaces any open update dialog with a new ConfirmDialog and sizes its views against a
     * 1280x720 reference. Each height is n * screenHeight / 720 and each width or margin is n *
     * screenWidth / 1280, so at 1920x1080 the title row is 45 * 1080 / 720 = 67 px high. OK leads
     * to startDownloadOrInstall, Cancel resets downloading, and Back is swallowed.
     */
    final void showForceDialog() {
        if (forceDialog != null && forceDialog.isShowing()) {
            forceDialog.dismiss();
        }

        if (optionalDialog != null && optionalDialog.isShowing()) {
            optionalDialog.dismiss();
        }
        forceDialog = new ConfirmDialog(context, R.style.window, screenWidth, screenHeight);

        if (!forceDialog.isShowing()) {
            forceDialog.show();
            TextView tv_titile = (TextView) forceDialog.findViewById(R.id.passwindowtitle);
            LinearLayout.LayoutParams p_titile = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 45 * screenHeight / 720);
            p_titile.setMargins(20 * screenWidth / 1280, 0, 0, 0);
            tv_titile.setLayoutParams(p_titile);
            tv_titile.setText(R.string.prompt1);
            LinearLayout ll_main = (LinearLayout) forceDialog.findViewById(R.id.pwdCenterLayout);
            LinearLayout.LayoutParams p_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 170 * screenHeight / 720);
            p_main.setMargins(10 * screenWidth / 1280, 0, 10 * screenWidth / 1280, 0);
            ll_main.setLayoutParams(p_main);
            TextView tv_message = (TextView) forceDialog.findViewById(R.id.passwordName);
            LinearLayout.LayoutParams p_tv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_message.setLayoutParams(p_tv1);
            LinearLayout ll_bottom = (LinearLayout) forceDialog.findViewById(R.id.btn_layout);
            LinearLayout.LayoutParams p_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 45 * screenHeight / 720);
            ll_bottom.setLayoutParams(p_bottom);
            Button btn1 = (Button) forceDialog.findViewById(R.id.ok);
            // A 1024-wide screen is scaled against 1024 rather than 1280, giving 125 px instead of
            // 100; at 1920 the width is 125 * 1920 / 1280 = 187.
            int b1 = (screenWidth == 1024 ? 125 * screenWidth / 1024 : 125 * screenWidth / 1280);
            LinearLayout.LayoutParams p_btn1 = new LinearLayout.LayoutParams(b1, 35 * screenHeight / 720);
            p_btn1.setMargins(0, 0, 20 * screenWidth / 1280, 0);
            btn1.setLayoutParams(p_btn1);
            btn1.setPadding(0, 0, 0, (2 * screenHeight / 720));// padding
            Button btn2 = (Button) forceDialog.findViewById(R.id.cancel);
            LinearLayout.LayoutParams p_btn2 = new LinearLayout.LayoutParams(b1, 35 * screenHeight / 720);
            btn2.setLayoutParams(p_btn2);
            btn2.setPadding(0, 0, 0, (2 * screenHeight / 720));
            btn1.setOnClickListener(new ForceOkListener(this));
            btn2.setOnClickListener(new ForceCancelListener(this));

            forceDialog.setOnKeyListener(new ForceKeyListener(this));

        }
    }

    /**
     * Same replacement and scaling as showForceDialog, but with a DescriptionDialog that lists
     * updateDescription. Its centre area is 430/720 of the screen high and 550/1280 wide, and its
     * OK button sits 150/1280 of the width away from Cancel.
     */
    final void showOptionalDialog() {
        if (forceDialog != null && forceDialog.isShowing()) {
            forceDialog.dismiss();
        }

        if (optionalDialog != null && optionalDialog.isShowing()) {
            optionalDialog.dismiss();
        }
        optionalDialog = new DescriptionDialog(context, R.style.window, screenWidth, screenHeight);

        if (!optionalDialog.isShowing()) {
            optionalDialog.show();

            TextView tv_titile = (TextView) optionalDialog.findViewById(R.id.passwindowtitle);
            LinearLayout.LayoutParams p_titile = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 45 * screenHeight / 720);
            p_titile.setMargins(20 * screenWidth / 1280, 0, 0, 0);
            tv_titile.setLayoutParams(p_titile);
            tv_titile.setText(R.string.prompt1);
            LinearLayout ll_main = (LinearLayout) optionalDialog.findViewById(R.id.pwdCenterLayout);
            LinearLayout.LayoutParams p_main = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 430 * screenHeight / 720);
            p_main.width = 550 * screenWidth / 1280;
            ll_main.setLayoutParams(p_main);
            TextView tv_message = (TextView) optionalDialog.findViewById(R.id.passwordName);
            LinearLayout.LayoutParams p_tv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tv_message.setLayoutParams(p_tv1);
            TextView tv_update = (TextView) optionalDialog.findViewById(R.id.updateDes);
            LinearLayout.LayoutParams p_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            p_tv.setMargins(0, 10 * screenHeight / 720, 0, 0);
            tv_update.setLayoutParams(p_tv);
            String temp = updateDescription;

            // Splits on semicolons and numbers each part by its array index plus one. Blank parts
            // are skipped but keep their number, so a; ;c gives 1.a; and 3.c. on separate lines.
            // The last part ends with a period and the others with a semicolon and a newline.
            // String.split drops trailing empty parts, so a;b; gives 1.a; and 2.b.
            String[] updateDescri = temp.split(";");
            String tempShow = context.getResources().getString(R.string.update_des) + "\n";
            for (int i = 0; i < updateDescri.length; i++) {
                if (updateDescri[i] == null || updateDescri[i].equals("") || updateDescri[i].equals(" ") || updateDescri[i].length() <= 0) {
                    continue;
                }
                if (i == updateDescri.length - 1)
                    tempShow += (i + 1) + "." + updateDescri[i] + ".";
                else
                    tempShow += (i + 1) + "." + updateDescri[i] + ";" + "\n";
            }
            tv_update.setText(tempShow);
            LinearLayout ll_bottom = (LinearLayout) optionalDialog.findViewById(R.id.btn_layout);
            LinearLayout.LayoutParams p_bottom = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 45 * screenHeight / 720);
            ll_bottom.setLayoutParams(p_bottom);

            Button btn1 = (Button) optionalDialog.findViewById(R.id.ok);
            LinearLayout.LayoutParams p_btn1 = new LinearLayout.LayoutParams(125 * screenWidth / 1280, 35 * screenHeight / 720);
            p_btn1.setMargins(0, 0, 150 * screenWidth / 1280, 0);
            btn1.setLayoutParams(p_btn1);
            btn1.setPadding(0, 0, 0, (2 * screenHeight / 720));// padding
            Button btn2 = (Button) optionalDialog.findViewById(R.id.cancel);
            LinearLayout.LayoutParams p_btn2 = new LinearLayout.LayoutParams(125 * screenWidth / 1280, 35 * screenHeight / 720);
            btn2.setLayoutParams(p_btn2);
            btn2.setPadding(0, 0, 0, (2 * screenHeight / 720));
            btn1.setOnClickListener(new OptionalOkListener(this));
            btn2.setOnClickListener(new OptionalCancelListener(this));
            optionalDialog.setOnKeyListener(new OptionalKeyListener(this));
        }
    }

    /**
     * Called by both dialogs' OK buttons and by parseUpdateInfo's immediate path.
     * Md5Checker.verify runs with apkMd5 and the file under downloadDirWithSlash. A false result
     * clears downloading and posts toastHandler message 1, the Download_failed toast; a true
     * result launches the installer.
     */
    final void startDownloadOrInstall() {
        if (!Md5Checker.verify(apkMd5, downloadDirWithSlash + APK_FILE_NAME)) {
            apkDownloader.downloading = false;
            toastHandler.sendEmptyMessage(1);
        } else {
            installApk();
        }
    }

    /**
     * Drops queued dialog (5, 6) and reset (7) messages so a stale one cannot fire after
     * showPendingDialog posts its new showType.
     */
    public void cancelPendingMessages() {
        uiHandler.removeMessages(5);
        uiHandler.removeMessages(6);
        uiHandler.removeMessages(7);
    }

    /**
     * Tries serverUrl and then backupServerUrl, each with configFile appended; strPath is only
     * logged. A null stream from both, or a thrown protocol, URL or I/O exception, posts message 7
     * without trying further.
     */
    private void downloadXml(final String strPath, final String configFile) {
        try {
            AppLog.log("info", "apkupgrade  downloadXML1 path=" + strPath);
            AppLog.log("info", "apkupgrade  downloadXML1 xmlName=" + configFile);
            InputStream is = null;
            is = HttpFetcher.fetchStream(serverUrl + configFile);
            if (is != null) {
                parseUpdateInfo(is);
            } else {
                is = HttpFetcher.fetchStream(backupServerUrl + configFile);
                if (is != null)
                    parseUpdateInfo(is);
                else
                    uiHandler.sendEmptyMessage(7);
            }
        } catch (ProtocolException e) {
            AppLog.log("info", "apkupgrade  downloadXML1 ProtocolException");
            uiHandler.sendEmptyMessage(7);
        } catch (MalformedURLException e) {
            AppLog.log("info", "apkupgrade  downloadXML1 MalformedURLException");
            uiHandler.sendEmptyMessage(7);

        } catch (IOException e) {
            AppLog.log("info", "apkupgrade  downloadXML1 IOException");
            uiHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Scans the parsed entries and stops at the first usable one. The customer must equal
     * Config.brand, and the first two _ parts of the hardware version must equal Config.chipModel
     * and Config.boxCode. In mode 0 the software parts must equal Config.androidVersion and
     * Config.deviceCode, and the third part, as an int, must exceed getVersionCode; 9_X_25 with
     * installed version 24 qualifies. The URL must then answer a HEAD with 200, and the name must
     * stay inside the download directory. Entries that fail only these last checks let the scan
     * continue.
     */
    public void parseUpdateInfo(InputStream is) {
        updateInfos = UpgradeXmlParser.parseUpgradeXml(is);
        if (updateInfos.size() > 0) {
            // Reset first, so that message 7 below is posted when no entry gets far enough to set
            // it.
            foundUpdate = false;
            for (int k = 0; k < updateInfos.size(); k++) {
                UpgradeInfo mUpdaterInfo = (UpgradeInfo) updateInfos.get(k);
                String software_customer = mUpdaterInfo.getCustomerInfo();
                String[] hardwareSplit = mUpdaterInfo.getHardwareVersion().split("_");
                String[] softwareSplit = mUpdaterInfo.getSoftwareVersion().split("_");
                int force = mUpdaterInfo.getForce();
                int mode = mUpdaterInfo.getMode();
                String fixedVersion = mUpdaterInfo.getFixedVersion();
                AppLog.log("info", "apkupgrade customer=" + software_customer + "   mUpdaterInfo.software_customer=" + Config.brand);
                if (!software_customer.equals(Config.brand)) {
                    continue;
                } else {
                    if (!hardwareSplit[0].equals(Config.chipModel)) {
                        continue;
                    }
                    if (!hardwareSplit[1].equals(Config.boxCode)) {
                        continue;
                    }

                    AppLog.log("info", "apkupgrade softwareSplit[0]=" + softwareSplit[0] + "   mUpdaterInfo.software_release=" + Config.androidVersion);
                    AppLog.log("info", "apkupgrade softwareSplit[1]=" + softwareSplit[1] + "   mUpdaterInfo.software_func=" + Config.deviceCode);
                    if (mode == 0) {
                        if (!softwareSplit[0].equals(Config.androidVersion)) {
                            continue;
                        } else {
                            if (!softwareSplit[1].equals(Config.deviceCode)) {
                                continue;
                            } else {
                                int old_version = getVersionCode();
                                AppLog.log("info", "apkupgrade Integer.parseInt(softwareSplit[2])=" +
                                        Integer.parseInt(softwareSplit[2]));
                                AppLog.log("info", "apkupgrade old_version=" + old_version);
                                if (Integer.parseInt(softwareSplit[2]) > old_version) {
                                    boolean reachable = isUrlReachable(mUpdaterInfo.getUrl());
                                    if (reachable && isInsideDownloadDir(mUpdaterInfo.getName())) {
                                        apkMd5 = mUpdaterInfo.getMd5();
                                        APK_FILE_NAME = mUpdaterInfo.getName();
                                        apkDownloadUrl = mUpdaterInfo.getUrl();
                                        // force 0 only records the choice, and the dialog and
                                        // download wait for showPendingDialog. An empty
                                        // description leads to showType 5, a description to 6.
                                        if (force == 0) {
                                            if (mUpdaterInfo.getDescription() == null || mUpdaterInfo.getDescription().equals("")
                                                    || mUpdaterInfo.getDescription().equals(" ") || mUpdaterInfo.getDescription().length() == 0) {
                                                foundUpdate = true;
                                                pendingShow = true;
                                                showType = 5;
                                            } else {
                                                updateDescription = mUpdaterInfo.getDescription();
                                                foundUpdate = true;
                                                pendingShow = true;
                                                showType = 6;
                                            }
                                            break;
                                        } else {
                                            // Any other force downloads at once when nothing is
                                            // downloading, and calls startDownloadOrInstall only
                                            // if downloadApk returns true. The scan stops either
                                            // way, so a refused download leaves foundUpdate false
                                            // and ends with message 7.
                                            pendingShow = false;
                                            if (!apkDownloader.downloading) {
                                                boolean canDownload = apkDownloader.downloadApk(apkDownloadUrl, APK_FILE_NAME,
                                                        apkMd5);
                                                if (canDownload) {
                                                    foundUpdate = true;
                                                    startDownloadOrInstall();
                                                }
                                            }
                                            break;
                                        }

                                    }
                                }
                            }
                        }
                    } else if (mode == 1) {
                        // Mode 1 entries apply only when fixedVersion equals Config.channelCode.
                        // With force 0 they pass the same software and version tests as mode 0.
                        // Any other force skips those tests and needs only a reachable URL and a
                        // valid name. Both branches defer to showPendingDialog and never download
                        // here.
                        if (fixedVersion.equals(Config.channelCode)) {
                            if (force == 0) {
                                if (!softwareSplit[0].equals(Config.androidVersion)) {
                                    continue;
                                } else {
                                    if (!softwareSplit[1].equals(Config.deviceCode)) {
                                        continue;
                                    } else {
                                        int old_version = getVersionCode();
                                        AppLog.log("info", "apkupgrade Integer.parseInt(softwareSplit[2])=" +
                                                Integer.parseInt(softwareSplit[2]));
                                        AppLog.log("info", "apkupgrade old_version=" + old_version);
                                        if (Integer.parseInt(softwareSplit[2]) > old_version) {
                                            boolean reachable = isUrlReachable(mUpdaterInfo.getUrl());
                                            if (reachable && isInsideDownloadDir(mUpdaterInfo.getName())) {
                                                apkMd5 = mUpdaterInfo.getMd5();
                                                APK_FILE_NAME = mUpdaterInfo.getName();
                                                apkDownloadUrl = mUpdaterInfo.getUrl();
                                                if (mUpdaterInfo.getDescription() == null || mUpdaterInfo.getDescription().equals("")
                                                        || mUpdaterInfo.getDescription().equals(" ") || mUpdaterInfo.getDescription().length() == 0) {
                                                    AppLog.log("info", "apkupgrade    parserXml4");
                                                    foundUpdate = true;
                                                    pendingShow = true;
                                                    showType = 5;
                                                } else {
                                                    AppLog.log("info", "apkupgrade    parserXml5");
                                                    updateDescription = mUpdaterInfo.getDescription();
                                                    foundUpdate = true;
                                                    pendingShow = true;
                                                    showType = 6;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else {
                                boolean reachable = isUrlReachable(mUpdaterInfo.getUrl());
                                if (reachable && isInsideDownloadDir(mUpdaterInfo.getName())) {
                                    apkMd5 = mUpdaterInfo.getMd5();
                                    APK_FILE_NAME = mUpdaterInfo.getName();
                                    apkDownloadUrl = mUpdaterInfo.getUrl();
                                    if (mUpdaterInfo.getDescription() == null || mUpdaterInfo.getDescription().equals("")
                                            || mUpdaterInfo.getDescription().equals(" ") || mUpdaterInfo.getDescription().length() == 0) {
                                        AppLog.log("info", "apkupgrade    parserXml6");
                                        foundUpdate = true;
                                        pendingShow = true;
                                        showType = 5;
                                    } else {
                                        AppLog.log("info", "apkupgrade    parserXml7");
                                        updateDescription = mUpdaterInfo.getDescription();
                                        foundUpdate = true;
                                        pendingShow = true;
                                        showType = 6;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                }
            }
            if (!foundUpdate) {
                uiHandler.sendEmptyMessage(7);
            }
        } else {
            uiHandler.sendEmptyMessage(7);
        }
    }

    /**
     * Acts only after parseUpdateInfo left pendingShow set. If downloading is already true,
     * canDownload stays false and the call is treated like a refused download: foundUpdate is
     * cleared and message 7 resets downloading. pendingShow stays set, so another call tries
     * again.
     */
    public void showPendingDialog() {
        if (pendingShow) {
            foundUpdate = true;
            boolean canDownload = false;
            if (!apkDownloader.downloading) {
                canDownload = apkDownloader.downloadApk(apkDownloadUrl, APK_FILE_NAME, apkMd5);
            }
            if (canDownload) {
                AppLog.log("info", "apkupgrade    mShowType=" + showType);
                // Queued 5, 6 or 7 messages are removed and any open dialog is closed before the
                // new showType is posted, so a single update dialog appears.
                cancelPendingMessages();
                if (forceDialog != null && forceDialog.isShowing()) {
                    forceDialog.dismiss();
                }

                if (optionalDialog != null && optionalDialog.isShowing()) {
                    optionalDialog.dismiss();
                }

                uiHandler.sendEmptyMessage(showType);
            } else {
                // 当apk文件下载失败则不弹框
                foundUpdate = false;
                uiHandler.sendEmptyMessage(7);
            }
        }
    }

    /**
     * Keeps names that resolve to a path strictly below downloadDirPath, comparing canonical paths
     * so .. segments and links are resolved first. app.apk lands under the directory and passes.
     * ../x.apk resolves above it and fails. A single . resolves to the directory itself, which
     * lacks the trailing separator, and fails. Null or empty names and canonicalization errors
     * return false.
     */
    private static boolean isInsideDownloadDir(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        try {
            File base = new File(downloadDirPath).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Sends a HEAD request that asks for gzip and reports true only for status 200; nFileLen holds
     * that status code, not a length. Any exception, including a malformed URL or a failed
     * connection, gives false.
     */
    private boolean isUrlReachable(String xmlpath) {
        boolean flag = false;
        try {
            URL url = new URL(xmlpath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("HEAD"); // 选择请求方法为HEAD
            conn.addRequestProperty("Accept-Encoding", "gzip");//添加 gzip 压缩头
            int nFileLen = conn.getResponseCode();
            conn.disconnect();
            if (nFileLen == 200)
                flag = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

    /**
     * Reads this package's installed versionCode. If the lookup throws it returns 0, and then any
     * entry whose third software part is positive counts as newer.
     */
    public int getVersionCode() {
        int versionCode = 0;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Opens the system package installer on the APK under downloadDirWithSlash;
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. The previous timer and task are
     * then cancelled, and a fresh InstallWatchdogTask is scheduled 10 * 1000 ms later.
     */
    private void installApk() {
        installing = true;
        String file = downloadDirWithSlash + APK_FILE_NAME;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
        context.startActivity(intent);
        if (installTimer != null) {
            installTimer.cancel();
            installTimer = null;
        }
        if (installTimerTask != null) {
            installTimerTask.cancel();
            installTimerTask = null;
        }
        createInstallTimerTask();
        installTimer = new Timer();
        installTimer.schedule(installTimerTask, 10 * 1000);
    }

    private void createInstallTimerTask() {
        installTimerTask = new InstallWatchdogTask(this);
    }

}

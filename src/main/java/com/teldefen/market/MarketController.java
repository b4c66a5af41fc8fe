/*
 * Requests market data over HTTP and hands the parsed results to a MarketHandler as messages. Each
 * load method builds its body with MarketRequestBuilder, posts it to a URL taken from string
 * resources, and on a zero err_code turns the response into parameter objects. Message what 0
 * carries the recommendation list and what 1 carries one app's details, matching the handler's
 * switch. The load methods block on the network, so RecommendLoaderThread and AppInfoLoaderThread
 * call them, while the handler delivers on the looper of the thread that built the controller.
 */
package com.teldefen.market;

import android.os.Message;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.appdownload.R;
import com.teldefen.download.AppLog;
import com.teldefen.launcherassistant.api.AppMarketParam;
import com.teldefen.launcherassistant.api.AppMarketRecommendParam;
import com.teldefen.util.HttpClient;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketController {

    public MarketHandler handler;
    private MarketActivity activity;

    public MarketController(MarketActivity activity) {
        this.activity = activity;
        // The handler is created here, so it binds to the Looper of the constructing thread, which
        // must have one.
        this.handler = new MarketHandler(activity);
    }

    public void loadRecommendations() {
        URL url = null;
        String res = null;
        String requestJson = MarketRequestBuilder.buildBaseJson(activity);
        try {
            url = new URL(activity.getString(R.string.market_recommend_url));
            res = HttpClient.post(url, requestJson);
            JSONObject object = new JSONObject(res);
            // A missing err_code defaults to 1, so only an explicit 0 counts as success; any other
            // value ends the call without a message.
            if (object.optInt("err_code", 1) == 0) {
                JSONObject data = object.optJSONObject("data");
                if (data == null)
                    return;
                JSONArray apps = data.optJSONArray("apps");
                // A missing data object or an empty apps array returns without sending anything.
                if ((apps == null) || (apps.length() <= 0))
                    return;
                ArrayList list = new ArrayList();
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.getJSONObject(i);
                    AppMarketRecommendParam recommend = new AppMarketRecommendParam();
                    // An entry without apk_id gets 0; each entry becomes one recommendation, kept
                    // in response order.
                    recommend.setApkId(app.optInt("apk_id", 0));
                    recommend.setImgMd5(app.optString("img_md5"));
                    recommend.setImgUrl(app.optString("img_url"));
                    recommend.setPkgName(app.optString("pkg_name"));
                    list.add(recommend);
                }
                if (this.handler != null) {
                    // Dropping queued what-0 messages first means only the newest list is still
                    // pending when the handler runs.
                    this.handler.removeMessages(0);
                    Message message = new Message();
                    message.what = 0;
                    message.obj = list;
                    this.handler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            // Network, URL and JSON failures are printed and swallowed, so the caller gets no
            // result and no message is sent.
            e.printStackTrace();
        }

    }

    public void loadAppInfo(int apkId) {
        URL url = null;
        String response = null;
        String requestJson = MarketRequestBuilder.buildAppInfoJson(activity, apkId);
        try {
            url = new URL(activity.getString(R.string.market_appinfo_url));
            response = HttpClient.post(url, requestJson);
            JSONObject object = new JSONObject(response);
            if (object.optInt("err_code", 1) == 0) {
                JSONObject data = object.optJSONObject("data");
                AppLog.log("info", "getAppDownloadInfo  jsonData=" + data);
                if (data != null) {
                    AppMarketParam param = new AppMarketParam();
                    param.setTitle(data.optString("apk_md5"));
                    param.setVersionCode(data.optInt("apk_id"));
                    param.setVersionName(data.optString("apk_size"));
                    param.setDownloadUrl(data.optString("version_name"));
                    param.setSize(data.optInt("download_count"));
                    param.setIconUrl(data.optString("developer"));
                    param.setDescription(data.optString("info"));
                    param.setCategory(data.optString("apk_url"));
                    param.setInstallPath(data.optString("name"));
                    param.setStatus(data.optInt("version_code"));
                    param.setMd5(data.optString("bak_apk_url"));
                    param.setType(data.optInt("score"));
                    param.setAuthor(data.optString("pkg_name"));
                    param.setExtra(data.optString("img_url"));

                    if (this.handler != null) {
                        // As with what 0, a newer app-info result replaces one still waiting in
                        // the queue.
                        this.handler.removeMessages(1);
                        Message message = new Message();
                        message.what = 1;
                        message.obj = param;
                        this.handler.sendMessage(message);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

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

/**
 * Performs the market requests and passes results to MarketHandler as messages: what 0 carries the
 * recommendation list, what 1 an AppMarketParam.
 */
public class MarketController {

    public MarketHandler handler;
    private MarketActivity activity;

    public MarketController(MarketActivity activity) {
        this.activity = activity;
        this.handler = new MarketHandler(activity);
    }

    /**
     * Every failure (bad URL, request error, malformed JSON) is printed and dropped, and no
     * message is sent.
     */
    public void loadRecommendations() {
        URL url = null;
        String res = null;
        String requestJson = MarketRequestBuilder.buildBaseJson(activity);
        try {
            url = new URL(activity.getString(R.string.market_recommend_url));
            res = HttpClient.post(url, requestJson);
            JSONObject localJSONObject1 = new JSONObject(res);
            // A missing err_code counts as failure because the default is 1; only an explicit 0
            // proceeds.
            if (localJSONObject1.optInt("err_code", 1) == 0) {
                JSONObject localJSONObject2 = localJSONObject1.optJSONObject("data");
                if (localJSONObject2 == null)
                    return;
                JSONArray localJSONArray = localJSONObject2.optJSONArray("apps");
                // An absent or empty apps array sends nothing, so receivers keep whatever list
                // they had.
                if ((localJSONArray == null) || (localJSONArray.length() <= 0))
                    return;
                ArrayList localArrayList = new ArrayList();
                for (int i = 0; i < localJSONArray.length(); i++) {
                    JSONObject localJSONObject3 = localJSONArray.getJSONObject(i);
                    AppMarketRecommendParam localAppMarketRecommendParam = new AppMarketRecommendParam();
                    // An entry without apk_id gets 0; missing string fields become empty strings.
                    localAppMarketRecommendParam.setApkId(localJSONObject3.optInt("apk_id", 0));
                    localAppMarketRecommendParam.setImgMd5(localJSONObject3.optString("img_md5"));
                    localAppMarketRecommendParam.setImgUrl(localJSONObject3.optString("img_url"));
                    localAppMarketRecommendParam.setPkgName(localJSONObject3.optString("pkg_name"));
                    localArrayList.add(localAppMarketRecommendParam);
                }
                if (this.handler != null) {
                    // Drops any list not yet delivered so only the newest one reaches the
                    // activity.
                    this.handler.removeMessages(0);
                    Message localMessage = new Message();
                    localMessage.what = 0;
                    localMessage.obj = localArrayList;
                    this.handler.sendMessage(localMessage);
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }

    }

    /**
     * apkId goes into the request only when positive; see buildAppInfoJson.
     */
    public void loadAppInfo(int apkId) {
        URL url = null;
        String response = null;
        String requestJson = MarketRequestBuilder.buildAppInfoJson(activity, apkId);
        try {
            url = new URL(activity.getString(R.string.market_appinfo_url));
            response = HttpClient.post(url, requestJson);
            JSONObject object = new JSONObject(response);
            // The same rule applies here: only an explicit err_code of 0 is treated as success.
            if (object.optInt("err_code", 1) == 0) {
                JSONObject localJSONObject = object.optJSONObject("data");
                AppLog.log("info", "getAppDownloadInfo  jsonData=" + localJSONObject);
                if (localJSONObject != null) {
                    // Each setter receives the response key written beside it. Readers of
                    // AppMarketParam depend on this exact pairing, so change both sides together.
                    AppMarketParam localAppMarketParam = new AppMarketParam();
                    localAppMarketParam.setTitle(localJSONObject.optString("apk_md5"));
                    localAppMarketParam.setVersionCode(localJSONObject.optInt("apk_id"));
                    localAppMarketParam.setVersionName(localJSONObject.optString("apk_size"));
                    localAppMarketParam.setDownloadUrl(localJSONObject.optString("version_name"));
                    localAppMarketParam.setSize(localJSONObject.optInt("download_count"));
                    localAppMarketParam.setIconUrl(localJSONObject.optString("developer"));
                    localAppMarketParam.setDescription(localJSONObject.optString("info"));
                    localAppMarketParam.setCategory(localJSONObject.optString("apk_url"));
                    localAppMarketParam.setInstallPath(localJSONObject.optString("name"));
                    localAppMarketParam.setStatus(localJSONObject.optInt("version_code"));
                    localAppMarketParam.setMd5(localJSONObject.optString("bak_apk_url"));
                    localAppMarketParam.setType(localJSONObject.optInt("score"));
                    localAppMarketParam.setAuthor(localJSONObject.optString("pkg_name"));
                    localAppMarketParam.setExtra(localJSONObject.optString("img_url"));

                    if (this.handler != null) {
                        // Replaces a pending app-info message with this newer one.
                        this.handler.removeMessages(1);
                        Message localMessage = new Message();
                        localMessage.what = 1;
                        localMessage.obj = localAppMarketParam;
                        this.handler.sendMessage(localMessage);
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }
}

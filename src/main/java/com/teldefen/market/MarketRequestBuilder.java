/*
 * Builds JSON request bodies for the market endpoints from fields on MarketActivity and returns
 * them as strings.
 */
package com.teldefen.market;

import com.teldefen.appdownload.MarketActivity;
import com.teldefen.download.AppLog;
import com.teldefen.download.SystemPropertyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketRequestBuilder {

    public static String buildBaseJson(MarketActivity activity) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The device uuid comes from a system property; source is sent as the activity's
            // deviceType.
            jsonObject.put("uuid", SystemPropertyUtil.getProperty("persist.sys.sw.teldefen.uuid"));
            jsonObject.put("customer", activity.customer);
            jsonObject.put("source", activity.deviceType);
        } catch (JSONException e) {
            e.printStackTrace();
            // On a JSONException the partly built object is replaced, so the caller gets an empty
            // object's text rather than a partial one.
            jsonObject = new JSONObject();
        }
        return jsonObject.toString();
    }

    public static String buildAppInfoJson(MarketActivity activity, int apkId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("customer", activity.customer);
            jsonObject.put("pkg_name", activity.requestPkgname);
            AppLog.log("info", "getAppDownloadInfo activity.cur_request_pkgname:" + activity.requestPkgname);
            jsonObject.put("source", activity.deviceType);
            AppLog.log("info", "getAppDownloadInfo activity.appmarket_source:" + activity.deviceType);
            // apk_id is added only when positive; 0 or a negative id omits the key, leaving
            // pkg_name in the request.
            if (apkId > 0)
                jsonObject.put("apk_id", apkId);
            // The version fields and in_launcher are fixed values, not read from the activity.
            jsonObject.put("sdk", "1.0.0");
            jsonObject.put("launcher_sdk", "1.0.0");
            jsonObject.put("is_bslyun", activity.isBslyun);
            jsonObject.put("in_launcher", 1);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject.toString();
    }
}

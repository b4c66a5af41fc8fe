package com.teldefen.download;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {

    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("http://")) {
            return true;
        }
        return false;
    }

    public static String encodeUrl(String url) {
        String prefix = "http://";
        String pre;
        String path;
        if (url.startsWith("http://")) {
            pre = "http://";
            path = url.substring("http://".length());
        } else if (url.startsWith("https://")) {
            pre = "https://";
            path = url.substring("https://".length());
        } else {
            pre = prefix;
            path = url;
        }
        // the query stays as it is: its '?', '=' and '&' are delimiters
        String query = "";
        int queryStart = path.indexOf('?');
        if (queryStart >= 0) {
            query = path.substring(queryStart);
            path = path.substring(0, queryStart);
        }
        StringBuilder encodedUrl = new StringBuilder();
        try {
            encodedUrl.append(pre);
            String[] split = path.split("/");
            // the host and port stay as they are: an encoded ':' breaks the URL
            encodedUrl.append(split[0]).append("/");
            for (int i = 1; i < split.length; i++) {
                String s = split[i];
                // URLEncoder gives '+' for a space, which means a space only in a query
                encodedUrl.append(URLEncoder.encode(s, "UTF-8").replace("+", "%20"));
                encodedUrl.append("/");
            }
        } catch (UnsupportedEncodingException e) {
            return url;
        }
        String encoded = encodedUrl.toString();
        // Drops the last appended '/'. split() discards trailing empty segments, so a trailing
        // slash in the input is lost.
        return encoded.substring(0, encoded.length() - 1) + query;
    }

}

/*
 * Opens a GET connection with 10-second connect and read timeouts and hands back the body stream
 * only for a 200 response.
 */
package com.teldefen.download;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpFetcher {

    /**
     * GETs the URL and returns the body's stream on 200, null otherwise.
     */
    public static InputStream fetchStream(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // getResponseCode sends the request. Any other status disconnects and yields null, so
        // callers must check for null; on 200 the caller owns the stream and must close it.
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return connection.getInputStream();
        }
        connection.disconnect();
        return null;
    }
}

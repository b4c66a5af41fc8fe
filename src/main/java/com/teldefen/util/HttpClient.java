/*
 * Blocking HTTP helpers built on HttpURLConnection. post streams a body from a String or
 * InputStream, with an optional content type, and returns the response text. get adds extra
 * headers parsed from a string. Both fall back to the error stream when getInputStream fails, so
 * an error status still yields its body. Both join the response lines with '\n' through readAll.
 */
package com.teldefen.util;

import com.teldefen.download.AppLog;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClient {

    /**
     * Copies in 512-byte chunks until read returns -1 or 0; len starts at 1 so the loop runs at
     * least once.
     */
    private static void copyStream(final InputStream in, final OutputStream out) throws IOException {
        byte[] buffer = new byte[512];
        int len = 1;
        while (len > 0) {
            len = in.read(buffer);
            if (len > 0) {
                out.write(buffer, 0, len);
            }
        }
    }

    public static String post(final URL url, final String data) throws IOException {
        // getBytes uses the platform default charset.
        return post(url, new ByteArrayInputStream(data.getBytes()));
    }

    public static String post(final URL url, final InputStream in) throws IOException {
        return post(url, in, null);
        
    }

    public static String post(final URL url, final InputStream in, final String contentType)
            throws IOException {
        
        AppLog.log("info", "TinyHttpClient  doPost  url="+url.toString());

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Asks the server to close the connection after the reply; both timeouts are 10 seconds.
        connection.setRequestProperty("connection", "close");
        connection.setReadTimeout(10000);
        connection.setConnectTimeout(10000);
        if (null != contentType) {
            connection.setRequestProperty("Content-Type", contentType);
        }

        OutputStream out = null;
        BufferedReader reader = null;

        try {
            // getOutputStream connects implicitly, so the connect() call below has no further
            // effect. The body is fully written and closed before the response is read.
            out = connection.getOutputStream();
            copyStream(in, out);
        } finally {
            if (null != out) {
                out.close();
            }
        }

        String result = "";
        connection.connect();

        try {
            // getInputStream throws for an error status, and the catch then reads the error
            // stream. If neither is available, the result stays "".
            if(null != connection.getInputStream()) {
                reader = new BufferedReader(
                   new InputStreamReader(connection.getInputStream()), 512);
            }
        } catch (IOException e) {
            if(null != connection.getErrorStream()) {
                reader = new BufferedReader(
                   new InputStreamReader(connection.getErrorStream()), 512);
            }
        }

        // The connection is disconnected only when a reader was obtained.
        if (null != reader) {
            try {
                result = readAll(reader);
            } finally {
                reader.close();
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * Every line gets a trailing '\n', the last one included, so "a\r\nb" becomes "a\nb\n".
     */
    private static String readAll(BufferedReader reader) throws IOException {

        StringBuilder result = new StringBuilder();

        while (true) {
            String line = reader.readLine();
            if (null == line) {
                break;
            }
            result.append(line).append('\n');
        }

        return result.toString();

    }
      
	public static String get(String url) {
		return get(url,"");
	}
	/**
	 * '|' separates extra headers: "X-Token: abc|Accept: text/plain" sets two request properties.
	 * Headers apply only when the whole string is longer than 5 characters. A line splits at its
	 * first colon, so values may contain colons. Keys must exceed 2 characters after trimming, and
	 * values are trimmed.
	 */
	public static String get(String url, String header_addition) {
		String result = "";
		
		if (header_addition == null) {
			header_addition = "";
		}
		header_addition = header_addition.replace("|", "\n");
		
		try {
			URL u = new URL(url);
			
			HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setRequestProperty("Connection","close");
			
			// setRequestProperty(key, value)
			if (header_addition.length() > 5) {
				String[] split = header_addition.split("\n");
				for (int i=0; i<split.length ; i++) {
					String line = split[i];
					if (line.contains(":")) {
						String[] split2 = line.split(":", 2);
						if (split2.length == 2) {
							String key = split2[0].trim();
							if (key.length() > 2) {
								urlConnection.setRequestProperty(key, split2[1].trim());
							}
						}
					}
				}
			}
			urlConnection.setReadTimeout(10000);
			urlConnection.setConnectTimeout(10000);

			BufferedReader reader = null;
			urlConnection.connect();
	         
			try {
	        	 if(null != urlConnection.getInputStream()) {
	        		 reader = new BufferedReader(
	        				 new InputStreamReader(urlConnection.getInputStream()), 512);
	        	 }
			} catch (IOException e) {
				if(null != urlConnection.getErrorStream()) {
					reader = new BufferedReader(
							new InputStreamReader(urlConnection.getErrorStream()), 512);
				}
			}
			// If reading fails, the reader is closed and the exception goes to the outer catch,
			// which returns "" and not the partial text.
			if (null != reader) {
				try {
					result = readAll(reader);
				} catch (IOException e) {
					reader.close();
					throw e;
				}
				try {
					reader.close();
				}catch (Exception e) {
		       		return result;
		       	}
			}
		}catch (Exception e) {
       		// Any exception, such as a malformed URL or a failed connect, yields an empty string.
       		return "";
       	}
    	return result;
		
    }
}

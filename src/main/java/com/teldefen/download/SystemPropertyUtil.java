/*
 * Reads an Android system property, returning an empty string when it is unset.
 */
package com.teldefen.download;

import android.os.SystemProperties;

public class SystemPropertyUtil {

    public static String getProperty(String key) {
        return SystemProperties.get(key, "");
    }
}

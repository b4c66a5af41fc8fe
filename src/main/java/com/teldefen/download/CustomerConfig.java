/*
 * Reads the customer name from the CUSTOMER key of the CUSTOMER section in
 * /system/usr/service.ini, and falls back to "acme" when the file is absent or unreadable.
 */
package com.teldefen.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class CustomerConfig {

    public static String getCustomerName() {
        String default_value = "acme";
        File file = new File("/system/usr/service.ini");
        if (file.exists() && file.isFile()) {
            try {
                IniParser parser = new IniParser("/system/usr/service.ini");
                default_value = parser.getValue("CUSTOMER", "CUSTOMER");
                // getValue returns null for a missing section and "error" for a missing key, and
                // both cases turn back into the default.
                if (TextUtils.isEmpty(default_value) || default_value.equals("error")) {
                    default_value = "acme";
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return default_value;
    }
}

/*
 * Holds public static defaults for device identity and the base URLs of three update channels,
 * each with a primary and a backup address.
 */
package com.teldefen.update;

public class Config {

    /**
     * None of these fields is final, so any code can reassign them at run time. All six base URLs
     * end with '/'.
     */
    public static String chipModel = "RK3128";
    // 机型代码
    public static String boxCode = "0001";
    // 品牌
    public static String brand = "examplebrand";
    // 设备编码
    public static String deviceCode = "0000";
    // 版本id
    public static String channelCode = "0001";
    //android系统版本号
    public static String androidVersion = "4.4.4";

    public static String updateUrl = "http://config.update.example/app_download_dialog/apk_update/";
    public static String updateBackupUrl = "http://s1.update-backup.example/app_download_dialog/apk_update/";

    public static String yunosUpdateUrl = "http://config.update.example/app_download_dialog/apk_update_yunos/";
    public static String yunosUpdateBackupUrl = "http://s1.update-backup.example/app_download_dialog/apk_update_yunos/";

    public static String yccxUpdateUrl = "http://config.update.example/app_download_dialog/apk_update_yccx/";
    public static String yccxUpdateBackupUrl = "http://s1.update-backup.example/app_download_dialog/apk_update_yccx/";
}

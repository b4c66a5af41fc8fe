/*
 * Computes a file's MD5 as 32 lowercase hex digits and compares it with an expected string. verify
 * calls computeFileMd5, which reads the file in 1 KB chunks and returns null when the file is
 * missing or a read fails. A null digest or an empty expected value makes verify return false.
 */
package com.teldefen.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验
 *
 */
public class Md5Checker {
    static String TAG = "MD5";
    /**
     * Returns null on every failure instead of throwing; the stream is closed both after a full
     * read and on IOException.
     */
    private static String computeFileMd5(String file_path) {
        File file = new File(file_path);
        if(!file.exists()){//如果文件不存在，返回null值
            return null;
        }
        byte[] b = new byte[1024];// 1K的缓存
        byte[] digest1;         //存放16字节MD5
        MessageDigest digest = null;  //创建MD5信息摘要
        FileInputStream in = null;  //字节输入流
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while((len=in.read(b, 0, 1024)) != -1){
                //当digest字节较大时需用此方法
                digest.update(b, 0, len);
            }
            in.close();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e){
            e.printStackTrace();
            try {
                if (in != null) in.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return null;
        }

        digest1 = digest.digest();  //获取数字摘要——16字节MD5值
        BigInteger biginteger = new BigInteger(1,digest1); //将16字节的摘要信息转为大整数
        // toString(16) yields lowercase digits. A digest whose first byte is 0x0a renders in 31
        // characters, and the loop below prepends one '0'.
        String md5 = biginteger.toString(16); //将整数转为16进制字符串
        /**
         *md5不足32位，高位补零
         *biginteger生成的哈希可能在前面有零
         *因此哈希的实际长度可能少于32个字符
         */
        while(md5.length()< 32){
            md5 = "0"+md5;
        }
        Log.v(TAG, "create_MD5=" + md5);
        return md5;
    }

    /**
     *
     * @param md5 录入的已知MD5
     * @param path 检测文件的路径
     * @return 真或者假
     */
    public static boolean verify(String md5,String path) {
        String file_md5 = computeFileMd5(path); //文件路径
        android.util.Log.d(TAG, "tester   md5sum = " + file_md5);
        android.util.Log.d(TAG, "tester   Md5 = " + md5);
        boolean ret_val = false;
        // The do/while(false) lets each check leave with break; ret_val stays false unless a
        // comparison matches.
        do {
            if (file_md5 == null) {
                break;
            }
            if (md5.length() <= 0) {
                break;
            }
            // compareTo is case-sensitive, so an uppercase expected hash never equals the
            // lowercase computed one.
            if (md5.compareTo(file_md5) == 0) {
                ret_val = true;
                break;
            }
            // A match is also accepted when the expected string without its first character equals
            // the computed hash, as with one extra leading character before 32 matching digits.
            if (md5.substring(1).compareTo(file_md5) == 0) {
                ret_val = true;
                break;
            }
        } while (false);

        return ret_val;
    }
}

/*
 * Downloads an APK over HTTP to a fixed path under /sdcard/Download and reports whether the saved
 * file matches an expected MD5. downloadApk first asks ApkCacheCleaner whether to go on. It then
 * learns the size from one connection and checks free space through getAvailableSpace. Finally it
 * streams the body from a second connection into a presized RandomAccessFile. When space runs
 * short, the LackOfSpaceHandler built in the constructor receives message 0 and shows a toast.
 */
package com.teldefen.update;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;

import com.teldefen.download.AppLog;
import com.teldefen.util.Md5Checker;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class ApkDownloader {
    public Context context;
    /**
     * Set to true at the start of every downloadApk call; nothing in this class resets it.
     */
    public boolean downloading = false;
    private Handler handler;

    public ApkDownloader(Context context){
        // The no-argument Handler binds to the Looper of the constructing thread, so the toast is
        // shown there even when downloadApk runs on another thread.
        this.handler = new LackOfSpaceHandler(this);
        this.context = context;
    }

    /**
     * Returns true when the cache check says to skip, and false on lack of space or any I/O
     * failure. Otherwise it returns the MD5 comparison of the written file, which is false
     * whenever MD5 is null.
     */
    public boolean downloadApk(String mUrl,String fileName, String MD5){
        downloading = true;
        boolean useCache = ApkCacheCleaner.cleanStaleApk(context, "/sdcard/Download/"+fileName, MD5);
        // When cleanStaleApk returns false, the method returns true at once without touching the
        // network.
        if(!useCache){
            return true;
        }

        File staleFile = new File("/sdcard/Download/"+fileName);
        if(staleFile.exists()){
            staleFile.delete();
        }
        Log.e("DownloadApk", "---------------------------DownloadingApk mUrl:" + mUrl);
        Log.e("DownloadApk", "------------------------58-----------------------");

        File mFile = new File("/sdcard/Download/"+fileName);
        Log.e("DownloadApk", "------------------------60-----------------------");
        BufferedInputStream mInputStream = null;
        RandomAccessFile mRandomAccessFile = null;

        long mFileSize = 0;
        long mHadReadFileSize = 0;
        try {
            Log.e("DownloadApk", "------------------------64-----------------------");

            URL url = new URL(mUrl);
            if (mFile.exists()) {
                mFile.delete();
            }
            mRandomAccessFile = new RandomAccessFile(mFile,"rw");

            byte[] buffer = new byte[512*1024*16]; // 8 MB buffer
            HttpURLConnection mUrlConnection = (HttpURLConnection) url
                    .openConnection();
            mUrlConnection.addRequestProperty("Accept-Encoding", "gzip");
            mUrlConnection.setConnectTimeout(5000);//设置超时
            mUrlConnection.setReadTimeout(10000);
            // getContentLength gives -1 when the server sends no length. That case is turned into
            // an exception so the catch below deletes the file and the method returns false.
            mFileSize = mUrlConnection.getContentLength();
            Log.e("DownloadApk", "---------------------------mFileSize:" + mFileSize);
            if (mFileSize < 0) {
                throw new SocketTimeoutException("SocketTimeoutException!");
            }
            // The first connection serves only to learn the size and is closed before the real
            // transfer.
            mUrlConnection.disconnect();

            // With exactly 100 MB free and a 100 MB file, the <= test already reports lack of
            // space.
            if (getAvailableSpace() <= mFileSize) {
                mRandomAccessFile.close();
                handler.sendEmptyMessage(0);
                Log.e("DownloadApk", "---------------------------Space no enough-----------------------");
                return false;
            }

            mRandomAccessFile.setLength(mFileSize);
            // mHadReadFileSize is still 0 here, so writing starts at byte 0 of the presized file.
            mRandomAccessFile.seek(mHadReadFileSize);

            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(5000);
            urlConnection.setReadTimeout(20000);
            urlConnection.connect();
            String EncodingType = urlConnection.getContentEncoding();
            // Only a declared gzip content encoding wraps the stream in a GZIPInputStream; any
            // other or missing encoding is read as is.
            if (EncodingType!=null && EncodingType.equals("gzip")) {
                AppLog.log("info", "DownLoadFile:downfileFrom  gzip");
                mInputStream = new BufferedInputStream(new GZIPInputStream(urlConnection.getInputStream()));
            } else {
                AppLog.log("info", "DownLoadFile:downfileFrom  notgzip");
                mInputStream = new BufferedInputStream(urlConnection.getInputStream());
            }

            int size;
            boolean opened = false;

            // The loop ends when read returns -1 at end of stream. On the first chunk the file is
            // reopened, resized and repositioned before writing.
            while ((size=mInputStream.read(buffer))>0) {
                if (!opened) {
                    mRandomAccessFile.close();
                    mRandomAccessFile = new RandomAccessFile(mFile,"rw");
                    mRandomAccessFile.setLength(mFileSize);
                    mRandomAccessFile.seek(mHadReadFileSize);
                    opened = true;
                }
                synchronized (mRandomAccessFile) {
                    System.out.println("lllllllllllllll     mRandomAccessFile ");
                    mRandomAccessFile.write(buffer, 0, size);
                }
            }
        } catch (IOException e) {
            // a download that broke off leaves no file behind
            mFile.delete();
        }

        // Both streams are closed on the success and failure paths; errors on close are only
        // printed.
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mRandomAccessFile != null) {
            try {
                mRandomAccessFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // After an I/O failure the file was deleted, so this branch is skipped and the result is
        // false.
        if (mFile.exists()) {
            return MD5 != null && Md5Checker.verify(MD5, mFile.getPath());
        }

        return false;
    }
    public long getAvailableSpace() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // An int block size times a long block count stays in long: 4096-byte blocks times
        // 1,000,000 blocks is 4,096,000,000, beyond the int range.
        long available = stat.getBlockSize() * (long)stat.getAvailableBlocks();
        return available;
    }
}

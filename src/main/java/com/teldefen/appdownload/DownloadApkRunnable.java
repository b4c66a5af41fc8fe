/*
 * Downloads an APK for a MarketContent on a background thread, streaming it into a temporary file
 * that is renamed to its final .apk name once the stream ends. The run fills shared fields on the
 * content (apkPath, tempPath, connection, inputStream, outputStream, totalSize, progressPercent)
 * and reports through downloadHandler. Message 0 asks for a progress redraw, 11 means the rename
 * succeeded, 3 means storage was too small, and 21 covers a failed rename and every caught
 * exception. Between chunks it reads the content's downloading flag, so clearing that flag ends
 * the loop after the current chunk.
 */
package com.teldefen.appdownload;

import com.teldefen.download.AppLog;
import com.teldefen.download.UrlUtils;
import com.teldefen.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;
import java.util.zip.GZIPInputStream;

class DownloadApkRunnable implements Runnable {

    final MarketContent marketContent;

    DownloadApkRunnable(MarketContent marketContent) {
        this.marketContent = marketContent;
    }

    @Override
    public void run() {
        try {

            Random rand = new Random();
            int rannumber = rand.nextInt();
            // Both names are built from the same version code, status and random int, so they
            // differ only in extension; e.g. version 12, status 1 and random -5 give
            // am_12_1_-5.apk and am_12_1_-5.tmp, and the random part can be negative.
            String apkFullName = "am" + "_" + marketContent.appParam.getVersionCode()
                    + "_" + marketContent.appParam.getStatus() + "_" + rannumber + ".apk";
            String tmpFullName = "am" + "_" + marketContent.appParam.getVersionCode()
                    + "_" + marketContent.appParam.getStatus() + "_" + rannumber + ".tmp";
            File f = new File(ChannelHelper.apkPath);
            if (!f.exists())
                f.mkdirs();
            marketContent.apkPath = ChannelHelper.apkPath + apkFullName;
            marketContent.tempPath = ChannelHelper.apkPath + tmpFullName;
            File apkFile = new File(marketContent.apkPath);
            // A file already sitting at the final name is removed so that the renameTo at the end
            // has a free destination.
            if (apkFile.exists())
                apkFile.delete();
            File tempFile = new File(marketContent.tempPath);
            // The temp file is opened before any network work, so a failure to create it is caught
            // as FileNotFoundException and reported as 21.
            marketContent.outputStream = new FileOutputStream(tempFile);
            // An early message 0 lets the handler draw the bar before any bytes arrive.
            marketContent.downloadHandler.sendEmptyMessage(0);
            // A tm parameter with the current time is appended so each request URL differs; the
            // separator is & when the value from getMd5() already contains ? and ? otherwise.
            URL url = new URL(UrlUtils.encodeUrl(marketContent.appParam.getMd5()) + (marketContent.appParam.getMd5().contains("?") ? "&" : "?") + "tm=" + System.currentTimeMillis());
            AppLog.log("info", "downloadApkRunnableBak   url=" + url.toString());
            marketContent.connection = (HttpURLConnection) url.openConnection();
            // Asking for gzip means the body may come compressed; the stream is unwrapped below
            // only when the response's Content-Encoding is exactly gzip.
            marketContent.connection.addRequestProperty("Accept-Encoding", "gzip");
            // Connect and read each give up after 10 seconds; a stall then throws
            // SocketTimeoutException and ends as message 21.
            marketContent.connection.setConnectTimeout(10000);
            marketContent.connection.setReadTimeout(10000);
            marketContent.connection.connect();
            if (marketContent.connection == null) {
                marketContent.connection = (HttpURLConnection) url.openConnection();
                marketContent.connection.addRequestProperty("Accept-Encoding", "gzip");
                marketContent.connection.setConnectTimeout(10000);
                marketContent.connection.setReadTimeout(10000);
                marketContent.connection.connect();
            }
            if (marketContent.connection != null) {
                AppLog.log("info", "ApkEnterMarketApkEnterMarket  conn=" + marketContent.connection);
                // getContentLength gives -1 when the server sends no length, which the progress
                // and storage steps below both have to tolerate.
                int filelength = marketContent.connection.getContentLength();
                String encoding = marketContent.connection.getContentEncoding();
                if (encoding != null && encoding.equals("gzip")) {
                    AppLog.log("info", "downloadApkRunnableBak  gzip");
                    marketContent.inputStream = new BufferedInputStream(new GZIPInputStream(
                            marketContent.connection.getInputStream()));
                } else {
                    AppLog.log("info", "downloadApkRunnableBak  notgzip");
                    marketContent.inputStream = new BufferedInputStream(
                            marketContent.connection.getInputStream());
                }
                marketContent.totalSize = filelength;
                // With a length of -1 this check passes whenever the reported free storage is zero
                // or more.
                if (AppUtils.getAvailableStorage() > marketContent.totalSize) {
                    int count = 0;
                    int total = 0;
                    byte data[] = new byte[1024];
                    while (true) {
                        // read fills at most 1024 bytes per call and returns -1 at the end of the
                        // stream.
                        count = marketContent.inputStream.read(data);
                        if (count > 0) {
                            total = total + count;
                        }
                        // no length is known when the server sends none, and a gzip length counts compressed bytes
                        if (filelength > 0) {
                            // Multiply-then-cap keeps the value in 0 to 100; e.g. 512 of 2048
                            // bytes gives 25, and Math.min stops decompressed bytes from pushing
                            // past 100 when the length was for gzip data.
                            marketContent.progressPercent = Math.min(100, (int) (((float) total / (float) filelength) * 100f));
                        }

                        // A redraw is requested after every chunk, including the final
                        // end-of-stream pass, so the UI sees the last percentage before 11 or 21.
                        marketContent.downloadHandler.sendEmptyMessage(0);
                        if (count <= 0) {
                            // On end of stream the finished temp file becomes the .apk; 11 reports
                            // success and 21 a failed rename.
                            if (tempFile.renameTo(apkFile)) {
                                marketContent.downloadHandler.sendEmptyMessage(11);
                            } else {
                                marketContent.downloadHandler.sendEmptyMessage(21);
                            }
                            break;
                        }
                        // The chunk is written before the flag is checked, so a stopped download
                        // keeps its last chunk in the temp file and sends neither 11 nor 21.
                        marketContent.outputStream.write(data, 0, count);
                        if (!marketContent.downloading) {
                            break;
                        }
                    }// end while true
                } else {
                    marketContent.downloadHandler.sendEmptyMessage(3);
                }

                // This cleanup runs after success, a stop, or the storage shortfall alike.
                marketContent.connection.disconnect();
                marketContent.outputStream.close();
                marketContent.inputStream.close();
            } else {
                marketContent.downloadHandler.sendEmptyMessage(21);
            }
        } catch (SocketTimeoutException e) {
            marketContent.downloadHandler.sendEmptyMessage(21);
            e.printStackTrace();
        } catch (SocketException e) {
            marketContent.downloadHandler.sendEmptyMessage(21);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            marketContent.downloadHandler.sendEmptyMessage(21);
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            marketContent.downloadHandler.sendEmptyMessage(21);
        } catch (IOException e) {
            e.printStackTrace();
            marketContent.downloadHandler.sendEmptyMessage(21);
        } catch (Exception e) {
            e.printStackTrace();
            marketContent.downloadHandler.sendEmptyMessage(21);
        }
    }
}

/*
 * Downloads the APK chosen in a MarketContent on a worker thread, streams the HTTP body into a
 * temporary file, and renames that file to the final APK name when the stream ends. All state is
 * written onto the shared MarketContent: paths, connection, streams, totalSize and
 * progressPercent. The UI side reads these fields, and abortDownload closes the connection and
 * streams. Progress and outcome reach the UI only as empty messages to content.downloadHandler: 0
 * after each step, 1 when the file is in place, 2 on any failure and 3 when storage is short.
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

class ApkDownloadRunnable
  implements Runnable
{
  final MarketContent content;


  ApkDownloadRunnable(MarketContent content)
  {
    this.content = content;
  }

  public void run()
  {
    try
    {
      int random = new Random().nextInt();
      // The random suffix gives each attempt its own file names. For example, version code 3,
      // status 12 and random -55 give am_3_12_-55.apk and am_3_12_-55.tmp.
      String installPath = "am_" + this.content.appParam.getVersionCode() + "_" + this.content.appParam.getStatus() + "_" + String.valueOf(random) + ".apk";
      String tmpPath = "am_" + this.content.appParam.getVersionCode() + "_" + this.content.appParam.getStatus() + "_" + String.valueOf(random) + ".tmp";
      File mDir = new File(ChannelHelper.apkPath);
      if (!mDir.exists()) {
        mDir.mkdirs();
      }
      // Both paths are stored on the content so that cancelDownloadApk and installApk later find
      // the same files.
      this.content.apkPath = (ChannelHelper.apkPath + installPath);
      this.content.tempPath = (ChannelHelper.apkPath + tmpPath);
      File apk = new File(this.content.apkPath);
      // A leftover file under the final name is removed so that the later rename onto that name
      // can succeed.
      if (apk.exists()) {
        apk.delete();
      }
      File apkTmp = new File(this.content.tempPath);
      this.content.outputStream = new FileOutputStream(apkTmp);
      // A first progress message goes out before any network work starts.
      this.content.downloadHandler.sendEmptyMessage(0);
      // A timestamp parameter is appended, joined with '&' when the category already holds a '?'
      // and with '?' otherwise.
      URL mUrl = new URL(UrlUtils.encodeUrl(this.content.appParam.getCategory()) + (this.content.appParam.getCategory().contains("?") ? "&" : "?") + "tm=" + System.currentTimeMillis());
      AppLog.log("info", "downloadApkRunnable   url=" + mUrl.toString());
      this.content.connection = ((HttpURLConnection)mUrl.openConnection());
      this.content.connection.addRequestProperty("Accept-Encoding", "gzip");
      this.content.connection.setConnectTimeout(10000);
      this.content.connection.setReadTimeout(10000);
      this.content.connection.connect();
      if (this.content.connection == null)
      {
        this.content.connection = ((HttpURLConnection)mUrl.openConnection());
        this.content.connection.addRequestProperty("Accept-Encoding", "gzip");
        this.content.connection.setConnectTimeout(10000);
        this.content.connection.setReadTimeout(10000);
        this.content.connection.connect();
      }
      if (this.content.connection != null)
      {
        AppLog.log("info", "ApkEnterMarketApkEnterMarket  conn=" + String.valueOf(this.content.connection));
        int totalLen = this.content.connection.getContentLength();
        String encoding = this.content.connection.getContentEncoding();
        // The body is unzipped only when the server actually answered with gzip encoding;
        // otherwise the raw stream is read.
        if ((encoding != null) && (encoding.equals("gzip")))
        {
          AppLog.log("info", "downloadApkRunnable  gzip");
          this.content.inputStream = new BufferedInputStream(new GZIPInputStream(this.content.connection.getInputStream()));
        }
        else
        {
          AppLog.log("info", "downloadApkRunnable  notgzip");
          this.content.inputStream = new BufferedInputStream(this.content.connection.getInputStream());
        }
        this.content.totalSize = totalLen;
        // Nothing is written unless available storage exceeds the reported length. A length of -1
        // for an unknown size passes this check whenever the reported storage is not negative.
        if (AppUtils.getAvailableStorage() > this.content.totalSize)
        {
          byte[] buf = new byte[8388608];
          for (int downloaded = 0;;)
          {
            // read returns -1 at end of stream. Each pass handles whatever one read delivers, up
            // to the buffer size.
            int len = this.content.inputStream.read(buf);
            if (len > 0) {
              downloaded += len;
            }
            // no length is known when the server sends none, and a gzip length counts compressed bytes
            if (totalLen > 0) {
              // For example, 3,000,000 of 12,000,000 bytes gives 25. The min keeps the value at
              // 100 if more bytes arrive than were announced.
              this.content.progressPercent = Math.min(100, (int)((float)downloaded / totalLen * 100.0F));
            }
            this.content.downloadHandler.sendEmptyMessage(0);
            // At end of stream the temp file is renamed to the .apk name, and message 1 or 2
            // reports whether the rename worked.
            if (len <= 0)
            {
              if (apkTmp.renameTo(apk)) {
                this.content.downloadHandler.sendEmptyMessage(1);
              } else {
                this.content.downloadHandler.sendEmptyMessage(2);
              }
              break;
            }
            this.content.outputStream.write(buf, 0, len);
            // The flag is checked after each write, so a cancel takes effect once the current
            // chunk is on disk.
            if (!this.content.downloading) {
              break;
            }
          }
        }
        else
        {
          // When storage is too small, nothing is read or written and message 3 is sent.
          this.content.downloadHandler.sendEmptyMessage(3);
        }
        this.content.connection.disconnect();
        this.content.outputStream.close();
        this.content.inputStream.close();
      }
      else
      {
        this.content.downloadHandler.sendEmptyMessage(2);
      }
    }
    catch (SocketTimeoutException e)
    {
      // Every failure type, from a timeout to a malformed URL, ends in the same message 2.
      this.content.downloadHandler.sendEmptyMessage(2);
      e.printStackTrace();
    }
    catch (SocketException e)
    {
      this.content.downloadHandler.sendEmptyMessage(2);
      e.printStackTrace();
    }
    catch (FileNotFoundException e)
    {
      this.content.downloadHandler.sendEmptyMessage(2);
      e.printStackTrace();
    }
    catch (MalformedURLException e)
    {
      e.printStackTrace();
      this.content.downloadHandler.sendEmptyMessage(2);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      this.content.downloadHandler.sendEmptyMessage(2);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      this.content.downloadHandler.sendEmptyMessage(2);
    }
  }
}

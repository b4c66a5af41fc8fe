/*
 * Carries one app market entry as fourteen string and int fields in a Parcelable, so it can travel
 * in Intent extras. writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types, because a Parcel is read back by position, not by name. CREATOR
 * links reading back to that constructor, and the no-argument constructor leaves every field at an
 * empty string or zero.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AppMarketParam implements Parcelable {
    private String title = "";
    private int versionCode = 0;
    private String versionName = "";
    private String downloadUrl = "";
    private int size = 0;
    private String iconUrl = "";
    private String description = "";
    private String category = "";
    private String installPath = "";
    private int status = 0;
    private String md5 = "";
    private int type = 0;
    private String author = "";
    private String extra = "";

    /**
     * Parcelable requires a public static CREATOR. Its createFromParcel calls the Parcel
     * constructor below.
     */
    public static final Creator CREATOR = new AppMarketParamCreator();

    public AppMarketParam() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: string, int, string, string, int, four
     * strings, int, string, int, string, string. Adding, removing or moving a field on one side
     * only makes every later read take the wrong value or type. A string written as null comes
     * back as null, not the empty default.
     */
    public AppMarketParam(Parcel in) {
        title = in.readString();
        versionCode = in.readInt();
        versionName = in.readString();
        downloadUrl = in.readString();
        size = in.readInt();
        iconUrl = in.readString();
        description = in.readString();
        category = in.readString();
        installPath = in.readString();
        status = in.readInt();
        md5 = in.readString();
        type = in.readInt();
        author = in.readString();
        extra = in.readString();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Setters store the value as given, null included, and writeToParcel passes it on unchanged.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getInstallPath() {
        return installPath;
    }

    public void setInstallPath(String installPath) {
        this.installPath = installPath;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int describeContents() {
        // 0 says the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used. Each field goes out in the fixed order the Parcel constructor reads
        // it back.
        dest.writeString(title);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(downloadUrl);
        dest.writeInt(size);
        dest.writeString(iconUrl);
        dest.writeString(description);
        dest.writeString(category);
        dest.writeString(installPath);
        dest.writeInt(status);
        dest.writeString(md5);
        dest.writeInt(type);
        dest.writeString(author);
        dest.writeString(extra);
    }
}

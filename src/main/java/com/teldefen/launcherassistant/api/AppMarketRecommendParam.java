/*
 * Holds an app's id, package name, and image URL with its MD5, and is written to and read from a
 * Parcel field by field.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One recommended app, sent to the launcher assistant in a list.
 */
public class AppMarketRecommendParam implements Parcelable, Serializable {
    /**
     * These initial values apply only to the no-argument constructor; a null string set through a
     * setter is parcelled and read back as null.
     */
    private int apkId = 0;
    private String imgMd5 = "";
    private String imgUrl = "";
    private String pkgName = "";

    public static final Creator CREATOR = new AppMarketRecommendParamCreator();

    public AppMarketRecommendParam() {
    }

    /**
     * Reads in exactly the order writeToParcel writes (one int, then three strings); changing one
     * side without the other scrambles the fields.
     */
    public AppMarketRecommendParam(Parcel in) {
        apkId = in.readInt();
        imgMd5 = in.readString();
        imgUrl = in.readString();
        pkgName = in.readString();
    }

    public void setApkId(int apkId) {
        this.apkId = apkId;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(apkId);
        dest.writeString(imgMd5);
        dest.writeString(imgUrl);
        dest.writeString(pkgName);
    }
}

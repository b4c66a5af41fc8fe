/*
 * A Parcelable with no fields: writeToParcel writes nothing, the Parcel constructor reads nothing,
 * and CREATOR comes from AdsDataParamCreator.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

public class AdsDataParam implements Parcelable {

    public static final Creator CREATOR = new AdsDataParamCreator();

    public AdsDataParam(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}

/*
 * Builds AdsDataParam objects from a Parcel for Android's Parcelable machinery. The untyped
 * createFromParcel and newArray hand off to the typed createParam and newParamArray.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

class AdsDataParamCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newParamArray(size);
    }

    public AdsDataParam createParam(Parcel source) {
        return new AdsDataParam(source);
    }

    public AdsDataParam[] newParamArray(int size) {
        return new AdsDataParam[size];
    }
}

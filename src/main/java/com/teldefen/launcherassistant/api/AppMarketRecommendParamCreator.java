/*
 * Builds AppMarketRecommendParam objects from a Parcel by handing it to their Parcel constructor.
 * The untyped Creator methods pass through to the typed createParam and newParamArray.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

class AppMarketRecommendParamCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newParamArray(size);
    }

    public AppMarketRecommendParam createParam(Parcel source) {
        return new AppMarketRecommendParam(source);
    }

    public AppMarketRecommendParam[] newParamArray(int size) {
        return new AppMarketRecommendParam[size];
    }
}

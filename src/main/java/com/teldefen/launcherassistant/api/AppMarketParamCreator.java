/*
 * Builds AppMarketParam objects from a Parcel through its Parcel constructor. newArray gives an
 * array of the requested size whose slots all start null.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

class AppMarketParamCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newParamArray(size);
    }

    public AppMarketParam createParam(Parcel source) {
        return new AppMarketParam(source);
    }

    public AppMarketParam[] newParamArray(int size) {
        return new AppMarketParam[size];
    }
}

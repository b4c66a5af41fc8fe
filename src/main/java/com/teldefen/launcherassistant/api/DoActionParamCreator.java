/*
 * Builds DoActionParam objects from a Parcel for Android's Parcelable machinery. newArray returns
 * a typed array of the requested size, with every slot null.
 */
package com.teldefen.launcherassistant.api;

import android.os.Parcel;
import android.os.Parcelable;

class DoActionParamCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return createParam(source);
    }

    @Override
    public Object[] newArray(int size) {
        return newParamArray(size);
    }

    public DoActionParam createParam(Parcel source) {
        return new DoActionParam(source);
    }

    public DoActionParam[] newParamArray(int size) {
        return new DoActionParam[size];
    }
}

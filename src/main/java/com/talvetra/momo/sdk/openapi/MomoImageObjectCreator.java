package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MomoImageObject from its parcel.
 */
public class MomoImageObjectCreator implements Parcelable.Creator<MomoImageObject> {

    @Override
    public MomoImageObject createFromParcel(Parcel source) {
        return new MomoImageObject(source);
    }

    @Override
    public MomoImageObject[] newArray(int size) {
        return new MomoImageObject[size];
    }
}

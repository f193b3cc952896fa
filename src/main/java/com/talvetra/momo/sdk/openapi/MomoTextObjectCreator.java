package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a MomoTextObject from its parcel.
 */
public class MomoTextObjectCreator implements Parcelable.Creator<MomoTextObject> {

    @Override
    public MomoTextObject createFromParcel(Parcel source) {
        return new MomoTextObject(source);
    }

    @Override
    public MomoTextObject[] newArray(int size) {
        return new MomoTextObject[size];
    }
}

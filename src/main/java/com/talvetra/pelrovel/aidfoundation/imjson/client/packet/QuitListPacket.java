/*
 * Bare IMJPacket subtype with no fields of its own; its state travels in the parcel only through
 * the base class.
 */
package com.talvetra.pelrovel.aidfoundation.imjson.client.packet;

import android.os.Parcel;

public class QuitListPacket extends IMJPacket  {

    /**
     * Sets no action; only the implicit call to IMJPacket's no-argument constructor runs.
     */
    public QuitListPacket() {

    }

    public static final Creator<QuitListPacket> CREATOR = new Creator<QuitListPacket>() {
        @Override
        public QuitListPacket createFromParcel(Parcel source) {
            return new QuitListPacket(source);
        }

        @Override
        public QuitListPacket[] newArray(int size) {
            return new QuitListPacket[size];
        }
    };

    protected QuitListPacket(Parcel source){
        super(source);

    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
    }

}

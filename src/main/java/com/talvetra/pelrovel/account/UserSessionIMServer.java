package com.talvetra.pelrovel.account;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One IM server of the user's session: host and port, parcelled in that order.
 */
public class UserSessionIMServer implements Parcelable {

    private String host;

    private int port;

    public UserSessionIMServer() {
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(host);
        dest.writeInt(port);
    }

    public static final Creator<UserSessionIMServer> CREATOR = new Creator<UserSessionIMServer>() {
        @Override
        public UserSessionIMServer createFromParcel(Parcel source) {
            UserSessionIMServer server = new UserSessionIMServer();
            server.setHost(source.readString());
            server.setPort(source.readInt());
            return server;
        }

        @Override
        public UserSessionIMServer[] newArray(int size) {
            return new UserSessionIMServer[size];
        }
    };

    @Override
    public String toString() {
        return host + ":" + port;
    }
}

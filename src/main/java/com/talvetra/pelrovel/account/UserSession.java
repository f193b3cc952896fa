/*
 * Holds the logged-in user's session: nick, user id, session id, client flag, user type and the IM
 * server list. loadFromLogin fills it from a login response entity, and the Parcelable methods
 * write and read the fields in one fixed order so the session can be passed between Android
 * components.
 */
package com.talvetra.pelrovel.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.api.beans.UserLogin;

import java.util.ArrayList;
import java.util.List;

public class UserSession implements Parcelable {

    private String nick;
    private String userId;
    private String sessionId;
    private String clientFlag;
    private int userType;
    /**
     * Replaced as a whole by loadFromLogin or setServers; the setter keeps the caller's list
     * reference as given.
     */
    private List<UserSessionIMServer> servers;

    public UserSession() {
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setServers(List<UserSessionIMServer> servers) {
        this.servers = servers;
    }


    public String getNick() {
        return nick;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<UserSessionIMServer> getServers() {
        return servers;
    }

    public String getClientFlag() {
        return clientFlag;
    }

    public void setClientFlag(String clientFlag) {
        this.clientFlag = clientFlag;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int type) {
        this.userType = type;
    }


    /**
     * A null entity returns at once and leaves every field as it was. Otherwise clientFlag and
     * type come from the caller, not the entity, and the server list is rebuilt from getIms(), one
     * UserSessionIMServer per entry in the same order.
     */
    public void loadFromLogin(UserLogin.DataEntity entity, String clientFlag, int type) {
        if (entity == null) {
            return;
        }

        setNick(entity.getNick());
        setUserId(entity.getUserid());
        setSessionId(entity.getSessionid());
        setClientFlag(clientFlag);
        setUserType(type);

        servers = new ArrayList<>();
        UserSessionIMServer server;
        for (UserLogin.DataEntity.ImsEntity item : entity.getIms()) {
            server = new UserSessionIMServer();
            server.setHost(item.getHost());
            server.setPort(item.getPort());
            servers.add(server);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // createFromParcel must read in exactly this order: four strings, then the int, then the
        // typed list; swapping any two writes or reads would put values into the wrong fields.
        dest.writeString(nick);
        dest.writeString(userId);
        dest.writeString(sessionId);
        dest.writeString(clientFlag);
        dest.writeInt(userType);
        dest.writeTypedList(servers);
    }

    public static final Creator<UserSession> CREATOR = new Creator<UserSession>() {
        @Override
        public UserSession createFromParcel(Parcel source) {
            UserSession session = new UserSession();
            session.setNick(source.readString());
            session.setUserId(source.readString());
            session.setSessionId(source.readString());
            String clientFlag = source.readString();
            session.setClientFlag(clientFlag);
            session.setUserType(source.readInt());

            // A fresh list is always passed in, so the restored session never holds a null server
            // list.
            ArrayList<UserSessionIMServer> servers = new ArrayList<UserSessionIMServer>();
            source.readTypedList(servers, UserSessionIMServer.CREATOR);
            session.setServers(servers);

            return session;
        }

        @Override
        public UserSession[] newArray(int size) {
            return new UserSession[size];
        }
    };

    @Override
    public String toString() {
        return "UserSession{"
                + "nick='" + nick + '\''
                + ", userid='" + userId + '\''
                + ", sessionid='" + sessionId + '\''
                + ", cflag='" + clientFlag + '\''
                + ", usertype=" + userType
                + ", ims=" + servers
                + '}';
    }
}

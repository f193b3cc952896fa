/*
 * Holds a list of backup IM server addresses as host and port pairs, built from one of three
 * response shapes and passed between Android components as a Parcelable. Each load method throws
 * away the current list and rebuilds it from its source, while a null source returns early and
 * leaves the previous list in place. writeToParcel and CREATOR carry only this list, so the two
 * must change together.
 */
package com.talvetra.pelrovel.account;

import android.os.Parcel;
import android.os.Parcelable;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.UserBackupIms;

import java.util.ArrayList;
import java.util.List;

public class BackupIms implements Parcelable {

    /**
     * Null until a setter or a load method runs with non-null input; loading from an empty source
     * gives an empty list, not null.
     */
    private List<UserSessionIMServer> servers;

    public BackupIms() {
    }

    public void setServers(List<UserSessionIMServer> servers) {
        this.servers = servers;
    }

    public List<UserSessionIMServer> getServers() {
        return servers;
    }


    /**
     * Makes one UserSessionIMServer per data entry, copying host and port and keeping source
     * order, so three entries give a three-element list in the same order.
     */
    public void loadFromUserBackupIms(UserBackupIms backupIms) {
        if (backupIms == null) {
            return;
        }

        servers = new ArrayList<>();
        UserSessionIMServer server;
        for (UserBackupIms.DataEntity entity : backupIms.getData()) {
            server = new UserSessionIMServer();
            server.setHost(entity.getHost());
            server.setPort(entity.getPort());
            servers.add(server);
        }
    }

    /**
     * Accepts any list of IImbackups implementations and reads the same im_serveraddr and
     * im_serverport accessors that loadFromImbackupsEntities reads from its concrete entity type.
     */
    public void loadFromImbackups(List<? extends IImbackups> listItem) {
        if (listItem == null) {
            return;
        }

        servers = new ArrayList<>();
        UserSessionIMServer server;
        for (IImbackups item : listItem) {
            server = new UserSessionIMServer();
            server.setHost(item.getIm_serveraddr());
            server.setPort(item.getIm_serverport());
            servers.add(server);
        }
    }

    public void loadFromImbackupsEntities(List<RoomProfile.DataEntity.ImbackupsEntity> listItem) {
        if (listItem == null) {
            return;
        }

        servers = new ArrayList<>();
        UserSessionIMServer server;
        for (RoomProfile.DataEntity.ImbackupsEntity item : listItem) {
            server = new UserSessionIMServer();
            server.setHost(item.getIm_serveraddr());
            server.setPort(item.getIm_serverport());
            servers.add(server);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written, so createFromParcel reads exactly one typed list back.
        dest.writeTypedList(servers);
    }

    public static final Creator<BackupIms> CREATOR = new Creator<BackupIms>() {
        @Override
        public BackupIms createFromParcel(Parcel source) {
            BackupIms session = new BackupIms();
            // A fresh list is always handed to readTypedList, so the restored object never holds a
            // null server list.
            ArrayList<UserSessionIMServer> servers = new ArrayList<UserSessionIMServer>();
            source.readTypedList(servers, UserSessionIMServer.CREATOR);
            session.setServers(servers);

            return session;
        }

        @Override
        public BackupIms[] newArray(int size) {
            return new BackupIms[size];
        }
    };

    @Override
    public String toString() {
        return "BackupIms{"
                + ", ims=" + servers
                + '}';
    }
}

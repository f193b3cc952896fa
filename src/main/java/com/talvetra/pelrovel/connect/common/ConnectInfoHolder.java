/*
 * Process-wide holder of the current conference item list, created lazily through a nested holder
 * class and shared by every caller of getInstance.
 */
package com.talvetra.pelrovel.connect.common;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;

import java.util.List;

public class ConnectInfoHolder {

    /**
     * setConferenceItems keeps the caller's list reference as given, and clear sets it back to
     * null.
     */
    List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems;

    private ConnectInfoHolder() {
    }

    private static class SingletonHolder {
        public static final ConnectInfoHolder INSTANCE = new ConnectInfoHolder();
    }

    public static ConnectInfoHolder getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void setConferenceItems(List<RoomProfileLink.DataEntity.ConferenceItemEntity> conferenceItems) {
        this.conferenceItems = conferenceItems;
    }

    /**
     * Returns the first non-null item whose agora momoid matches mid ignoring case, so "ABC" finds
     * an item with "abc". An empty mid or an empty or null list gives null.
     */
    private RoomProfileLink.DataEntity.ConferenceItemEntity findConferenceItem(String mid) {
        if (TextUtils.isEmpty(mid) || conferenceItems == null || conferenceItems.size() == 0) {
            return null;
        }
        for (RoomProfileLink.DataEntity.ConferenceItemEntity item : conferenceItems) {
            if (item == null) {
                continue;
            }
            if (mid.equalsIgnoreCase(item.getAgora_momoid())) {
                return item;
            }
        }
        return null;
    }

    public void clear() {
        conferenceItems = null;
    }

    public List<RoomProfileLink.DataEntity.ConferenceItemEntity> getConferenceItems() {
        return conferenceItems;
    }
}

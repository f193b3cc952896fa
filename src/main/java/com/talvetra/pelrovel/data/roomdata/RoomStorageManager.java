package com.talvetra.pelrovel.data.roomdata;

import com.talvetra.pelrovel.api.beans.HistoryEntity;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the anchor's history of the room's messages: messages of the configured types become
 * history entries, and room settings whose namespace is one of the filter keys are accepted.
 */
public class RoomStorageManager {

    private final Config config = new Config();

    private final History history = new History();

    public Config getConfig() {
        return config;
    }

    public History getHistory() {
        return history;
    }

    /**
     * Returns true when the message was added to the history.
     */
    public boolean acceptMessage(IMRoomMessage message) {
        if (message == null || !config.acceptsType(message.getMsgType())) {
            return false;
        }
        HistoryEntity entity = new HistoryEntity();
        entity.setNum(String.valueOf(message.getBuyTimes()));
        history.add(entity, config.sortMode == 1);
        return true;
    }

    public boolean acceptSetEntity(RoomSetEntity entity) {
        return entity != null && config.acceptsKey(entity.getNameSpace());
    }

    public static class Config {

        private int filterMode;

        private int sortMode;

        private String[] filterKeys = new String[0];

        private int[] msgTypes = new int[0];

        private boolean autoFill;

        /**
         * Filter mode 0 keeps only the listed message types; any other mode keeps every type.
         */
        public Config setFilterMode(int filterMode) {
            this.filterMode = filterMode;
            return this;
        }

        /**
         * Sort mode 1 puts the newest entry first; otherwise entries keep arrival order.
         */
        public Config setSortMode(int sortMode) {
            this.sortMode = sortMode;
            return this;
        }

        public Config setFilterKeys(String[] filterKeys) {
            this.filterKeys = filterKeys == null ? new String[0] : filterKeys;
            return this;
        }

        public Config setMsgTypes(int[] msgTypes) {
            this.msgTypes = msgTypes == null ? new int[0] : msgTypes;
            return this;
        }

        public Config setAutoFill(boolean autoFill) {
            this.autoFill = autoFill;
            return this;
        }

        boolean acceptsType(int msgType) {
            if (filterMode != 0) {
                return true;
            }
            for (int type : msgTypes) {
                if (type == msgType) {
                    return true;
                }
            }
            return false;
        }

        boolean acceptsKey(String nameSpace) {
            return nameSpace != null && Arrays.asList(filterKeys).contains(nameSpace);
        }
    }

    public static class History {

        private final List<HistoryEntity> list = new ArrayList<>();

        public synchronized List<HistoryEntity> getList() {
            return list;
        }

        public synchronized void clear() {
            list.clear();
        }

        synchronized void add(HistoryEntity entity, boolean newestFirst) {
            if (newestFirst) {
                list.add(0, entity);
            } else {
                list.add(entity);
            }
        }
    }
}

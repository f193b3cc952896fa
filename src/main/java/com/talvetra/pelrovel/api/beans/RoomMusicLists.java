package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomMusicLists extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<SongsEntity> songs;
        private int more;

        public List<SongsEntity> getSongs() {
            return songs;
        }

        public int getMore() {
            return more;
        }
    }
}

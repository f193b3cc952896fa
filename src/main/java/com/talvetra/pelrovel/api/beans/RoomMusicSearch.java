package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomMusicSearch extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private List<SongsEntity> songs;

        public List<SongsEntity> getSongs() {
            return songs;
        }
    }
}

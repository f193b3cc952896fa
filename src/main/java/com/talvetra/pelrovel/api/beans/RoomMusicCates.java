package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomMusicCates extends BaseApiBean {
    public List<MusicCate> data;

    public static class MusicCate {
        public String catename;
        public String cateid;
    }
}

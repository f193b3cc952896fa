/*
 * Carries a room's cover and introduction media: RoomProfileCover wraps one DataBean of strings, a
 * boolean flag and a list of tips, each reached through a plain getter or setter with no checks or
 * defaults beyond null and false.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomProfileCover extends BaseApiBean {

    /**
     * Null until setData is called.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * live and audio are free-form strings; nothing here validates or parses them.
         */
        private String live;
        private String audio;
        private String long_cover;       //直播封面
        private String introduceVideo;   //主播提供的视频地址
        private boolean show_audio;
        private List<String> coverTips;  //图片相关的提示语
        private String videoCover ;      //视频制作列表用的图片
        private String videoText ;        //掉图片背景的描述文案
        private String editAction;          //调用编辑的跳转地址
        private String previewAction;              //预览视频的跳转地址
        private String changePosterNotice;         //修改海报用的文案


        public String getVideoCover() {
            return videoCover;
        }

        public void setVideoCover(String videoCover) {
            this.videoCover = videoCover;
        }

        public String getVideoText() {
            return videoText;
        }

        public void setVideoText(String videoText) {
            this.videoText = videoText;
        }

        public String getEditAction() {
            return editAction;
        }

        public void setEditAction(String editAction) {
            this.editAction = editAction;
        }

        public String getPreviewAction() {
            return previewAction;
        }

        public void setPreviewAction(String previewAction) {
            this.previewAction = previewAction;
        }

        public String getChangePosterNotice() {
            return changePosterNotice;
        }

        public void setChangePosterNotice(String changePosterNotice) {
            this.changePosterNotice = changePosterNotice;
        }

        public List<String> getCoverTips() {
            return coverTips;
        }

        /**
         * Stores the caller's list reference, not a copy, so later changes to that list show
         * through getCoverTips; null is kept as null.
         */
        public void setCoverTips(List<String> coverTipses) {
            this.coverTips = coverTipses;
        }

        public String getLive() {
            return live;
        }

        public void setLive(String live) {
            this.live = live;
        }

        public String getAudio() {
            return audio;
        }

        public void setAudio(String audio) {
            this.audio = audio;
        }

        /**
         * Defaults to false and is stored independently of the audio string, so a null or empty
         * audio does not clear it.
         */
        public boolean isShow_audio() {
            return show_audio;
        }

        public void setShow_audio(boolean show_audio) {
            this.show_audio = show_audio;
        }

        public String getIntroduceVideo() {
            return introduceVideo;
        }

        public void setIntroduceVideo(String introduceVideo) {
            this.introduceVideo = introduceVideo;
        }

        /**
         * long_cover has a getter but no setter in this class, so on a DataBean filled only
         * through its setters it stays null.
         */
        public String getLong_cover() {
            return long_cover;
        }
    }
}

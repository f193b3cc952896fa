/*
 * Describes a tag and room-settings response as a tree of Gson-mapped beans. TagEntity carries one
 * DataEntity, which groups the room info, share settings, four tag lists, limits and counts, cover
 * tips, a mission with its tips and button, a spread entry and two tab tags. Gson fills the
 * private fields by reflection, matching JSON keys to field names except where @SerializedName
 * says otherwise. As a result, TabTag and the two tab-tag fields can hold values although no
 * setter exists for them. Any key missing from the JSON leaves its field at the Java default: null
 * for objects and lists, 0 for ints and 0.0 for doubles.
 */
package com.talvetra.pelrovel.api.beans;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.gui.common.view.tag.ITagData;

import java.util.List;

/**
 * Adds a single DataEntity payload to whatever BaseApiBean carries. data stays null when the
 * response has no data key, so callers check getData() before reading deeper.
 */
public class TagEntity extends BaseApiBean {

    public void setData(DataEntity data) {
        this.data = data;
    }

    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    /**
     * Held as a String, so it must be compared with equals rather than ==, and against other
     * string ids rather than numbers.
     */
    public static final String RADIO_TAG_PLAY_AND_CHAT = "100034";

    /**
     * Exposes only getters, so its fields are filled solely by deserialization and cannot be
     * changed afterwards through this class.
     */
    public static class TabTag {
        private String id;
        private String name;
        private String url;
        /**
         * Both are doubles and read as 0.0 when their keys are absent, which cannot be told apart
         * from an explicit zero.
         */
        private double percent;
        private double ratio;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public double getPercent() {
            return percent;
        }

        public double getRatio() {
            return ratio;
        }
    }

    /**
     * Mirrors the data object of the response. Nested objects and lists are null unless present in
     * the JSON, and int limits and counts are 0 unless present. Fields are declared in scattered
     * places, but that has no effect on mapping, which is by name.
     */
    public static class DataEntity {

        private InfoEntity room;
        private ShareInfoEntity share;
        /**
         * An int, so a missing max_tags reads as 0 rather than as "no limit"; code using it as an
         * upper bound sees a limit of zero in that case.
         */
        private int max_tags;
        private Spread spread;
        private String changePosterNotice;// 修改封面提示文案

        /**
         * Kept as a String rather than a boolean, so callers compare its text; when the key is
         * absent the value is null.
         */
        private String cover_check;  // 手动审核封面

        public int getUploadGestureRecognition() {
            return uploadGestureRecognition;
        }

        public void setUploadGestureRecognition(int uploadGestureRecognition) {
            this.uploadGestureRecognition = uploadGestureRecognition;
        }

        // 姿势上传开关
        private int uploadGestureRecognition;

        public Spread getSpread() {
            return spread;
        }

        public void setSpread(Spread spread) {
            this.spread = spread;
        }

        public String getChangePosterNotice() {
            return changePosterNotice;
        }

        public void setChangePosterNotice(String changePosterNotice) {
            this.changePosterNotice = changePosterNotice;
        }

        public InfoEntity getRoom() {
            return room;
        }

        public void setRoom(InfoEntity room) {
            this.room = room;
        }

        public ShareInfoEntity getShare() {
            return share;
        }

        public void setShare(ShareInfoEntity share) {
            this.share = share;
        }

        public List<ListEntity> getTags() {
            return tags;
        }

        /**
         * Stores the caller's list reference directly and getTags returns that same reference, so
         * later changes made through either side show up in the bean.
         */
        public void setTags(List<ListEntity> tags) {
            this.tags = tags;
        }

        public List<ListEntity> getTagsChannel() {
            return tagsChannel;
        }

        public void setTagsChannel(List<ListEntity> tagsChannel) {
            this.tagsChannel = tagsChannel;
        }

        public List<ListEntity> getRadioTags() {
            return radioTags;
        }

        /**
         * The parameter is named audioTags but the value is written to radioTags. The same applies
         * to setRadioTagsChannel, which writes radioTagsChannel.
         */
        public void setRadioTags(List<ListEntity> audioTags) {
            this.radioTags = audioTags;
        }

        public List<ListEntity> getRadioTagsChannel() {
            return radioTagsChannel;
        }

        public void setRadioTagsChannel(List<ListEntity> audioTags) {
            this.radioTagsChannel = audioTags;
        }

        public int getMax_tags() {
            return max_tags;
        }

        public void setMax_tags(int max_tags) {
            this.max_tags = max_tags;
        }

        /**
         * These four lists map to the JSON keys tags, tagsChannel, radioTags and radioTagsChannel
         * under Gson's default naming. Each is null, not empty, when its key is absent, so callers
         * must check for null before iterating.
         */
        private List<ListEntity> tags;

        private List<ListEntity> tagsChannel;
        private List<ListEntity> radioTags;
        private List<ListEntity> radioTagsChannel;
        /**
         * Both counts default to 0 when absent. Neither is checked against max_tags or against any
         * list size in this class.
         */
        private int chooseTopicCount;
        private int chooseCategoryCount;

        public int getChooseTopicCount() {
            return chooseTopicCount;
        }

        public void setChooseTopicCount(int chooseTopicCount) {
            this.chooseTopicCount = chooseTopicCount;
        }

        public int getChooseCategoryCount() {
            return chooseCategoryCount;
        }

        public void setChooseCategoryCount(int chooseCategoryCount) {
            this.chooseCategoryCount = chooseCategoryCount;
        }

        /**
         * A list of plain strings, taken in JSON order; null when coverTips is absent.
         */
        private List<String> coverTips;
        private MissionEntity mission;

        public List<String> getCoverTips() {
            return coverTips;
        }

        public void setCoverTips(List<String> coverTips) {
            this.coverTips = coverTips;
        }

        public MissionEntity getMission() {
            return mission;
        }

        public void setMission(MissionEntity mission) {
            this.mission = mission;
        }

        public String getCover_check() {
            return cover_check;
        }

        public void setCover_check(String cover_check) {
            this.cover_check = cover_check;
        }

        /**
         * No setters exist, so these two fields are set only by deserialization. The second field
         * is spelled audioTagTags, not audioTabTags, and the JSON key must match that spelling.
         */
        private TabTag videoTabTags;
        private TabTag audioTagTags;

        public TabTag getVideoTabTags() {
            return videoTabTags;
        }

        public TabTag getAudioTagTags() {
            return audioTagTags;
        }

        /**
         * Groups an action string, an optional TipsEntity and warn_num. Each part may be null
         * independently, since nothing here requires them together.
         */
        public static class MissionEntity {
            private String action;
            private TipsEntity tips;
            /**
             * warn_num is a String even though its name suggests a count, so callers that need a
             * number must parse it and handle null or non-numeric text.
             */
            private String warn_num;

            public String getWarn_num() {
                return warn_num;
            }

            public void setWarn_num(String warn_num) {
                this.warn_num = warn_num;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }

            public TipsEntity getTips() {
                return tips;
            }

            public void setTips(TipsEntity tips) {
                this.tips = tips;
            }

            /**
             * Nested inside MissionEntity and carrying its own action, separate from the mission's
             * action. Its optional ButtonEntity holds yet another text and action pair.
             */
            public static class TipsEntity {

                private String cover;
                private String title;
                private String text;
                private String action;
                private ButtonEntity button;

                public String getCover() {
                    return cover;
                }

                public void setCover(String cover) {
                    this.cover = cover;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getText() {
                    return text;
                }

                public void setText(String text) {
                    this.text = text;
                }

                public String getAction() {
                    return action;
                }

                public void setAction(String action) {
                    this.action = action;
                }

                public ButtonEntity getButton() {
                    return button;
                }

                public void setButton(ButtonEntity button) {
                    this.button = button;
                }

                /**
                 * Holds the text and action of a single button. Both fields are null when the
                 * button object lacks them.
                 */
                public static class ButtonEntity {

                    private String text;
                    private String action;

                    public String getText() {
                        return text;
                    }

                    public void setText(String text) {
                        this.text = text;
                    }

                    public String getAction() {
                        return action;
                    }

                    public void setAction(String action) {
                        this.action = action;
                    }
                }
            }
        }

        /**
         * Room details for the response. audio_cover, cover and videoCover are three separate
         * cover fields that are set and read independently.
         */
        public static class InfoEntity {

            private String roomid;
            private String title;
            private String cover;
            private String audio_cover;
            private int rtype;
            private String videoCover;
            private String videoText;
            private String editAction;
            private String previewAction;
            /**
             * Because 0 is also the Java default for an int, a response without startype reads as
             * STAR_TYPE_STAR; for example, an empty room object gives getStartype() == 0.
             */
            private int startype;                  //0,明星 1,个人
            private String cover_update_tips;
            private int cover_update_image_type;
            /**
             * Along with cover_update_image_type, an int that reads as 0 when absent. No named
             * constants for these values are declared here.
             */
            private int cover_review_state;

            /**
             * These constants match the two values in the startype comment above, but setStartype
             * accepts any int and does not reject other values.
             */
            public static final int STAR_TYPE_STAR = 0;
            public static final int STAR_TYPE_PEOPLE = 1;

            public String getAudio_cover() {
                return audio_cover;
            }

            public void setAudio_cover(String audio_cover) {
                this.audio_cover = audio_cover;
            }

            public int getStartype() {
                return startype;
            }

            public void setStartype(int startype) {
                this.startype = startype;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public void setRoomid(String roomid) {
                this.roomid = roomid;
            }

            public void setRtype(int rtype) {
                this.rtype = rtype;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getCover() {
                return cover;
            }

            public String getRoomid() {
                return roomid;
            }

            public int getRtype() {
                return rtype;
            }

            public String getTitle() {
                return title;
            }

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

            public String getCover_update_tips() {
                return cover_update_tips;
            }

            public int getCover_review_state() {
                return cover_review_state;
            }

            public int getCover_update_image_type() {
                return cover_update_image_type;
            }

            public void setCover_update_tips(String cover_update_tips) {
                this.cover_update_tips = cover_update_tips;
            }

            public void setCover_update_image_type(int cover_update_image_type) {
                this.cover_update_image_type = cover_update_image_type;
            }

            public void setCover_review_state(int cover_review_state) {
                this.cover_review_state = cover_review_state;
            }
        }

        /**
         * The fields are public and also have getters and setters. Direct field writes and the
         * setters change the same values, so either path can be used without the two falling out
         * of step.
         */
        public static class Spread {

            public String title;
            public String icon;
            public String action;

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getAction() {
                return action;
            }

            public void setAction(String action) {
                this.action = action;
            }
        }

        /**
         * Share settings for the room. The many int status fields each read as 0 when missing, and
         * the message strings read as null. No field depends on another inside this class.
         */
        public static class ShareInfoEntity {

            private TextEntity text;
            private String title;
            private String message;
            private String cover;
            private String shareUrl;
            /**
             * Like the other status ints below it, activestatus is stored exactly as received;
             * this class defines no meaning or range for it.
             */
            private int activestatus;
            private int followerstatus;
            private String followmessage;
            private String messagetitle;
            private int momoDynamicStatus;
            private int qqzonestatus;
            private int weixinstatus;
            private int sinastatus;
            private int groupstatus;
            private String groupmessage;
            private int audiofollowerstatus;
            private String audiofollowmessage;
            private String dynamicmessage;

            public int getAudiofollowerstatus() {
                return audiofollowerstatus;
            }

            public void setAudiofollowerstatus(int audiofollowerstatus) {
                this.audiofollowerstatus = audiofollowerstatus;
            }

            public String getAudiofollowmessage() {
                return audiofollowmessage;
            }

            public void setAudiofollowmessage(String audiofollowmessage) {
                this.audiofollowmessage = audiofollowmessage;
            }

            public String getDynamicmessage() {
                return dynamicmessage;
            }

            public void setDynamicmessage(String dynamicmessage) {
                this.dynamicmessage = dynamicmessage;
            }

            public TextEntity getText() {
                return text;
            }

            public void setText(TextEntity text) {
                this.text = text;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public int getActivestatus() {
                return activestatus;
            }

            public void setActivestatus(int activestatus) {
                this.activestatus = activestatus;
            }

            public int getFollowerstatus() {
                return followerstatus;
            }

            public void setFollowerstatus(int followerstatus) {
                this.followerstatus = followerstatus;
            }

            public String getMessagetitle() {
                return messagetitle;
            }

            public void setMessagetitle(String messagetitle) {
                this.messagetitle = messagetitle;
            }

            public int getSinastatus() {
                return sinastatus;
            }

            public void setSinastatus(int sinastatus) {
                this.sinastatus = sinastatus;
            }

            public int getWeixinstatus() {
                return weixinstatus;
            }

            public void setWeixinstatus(int weixinstatus) {
                this.weixinstatus = weixinstatus;
            }

            public String getFollowmessage() {
                return followmessage;
            }

            public void setFollowmessage(String followmessage) {
                this.followmessage = followmessage;
            }

            public int getQqzonestatus() {
                return qqzonestatus;
            }

            public void setQqzonestatus(int qqzonestatus) {
                this.qqzonestatus = qqzonestatus;
            }

            public int getMomoDynamicStatus() {
                return momoDynamicStatus;
            }

            public void setMomoDynamicStatus(int momoDynamicStatus) {
                this.momoDynamicStatus = momoDynamicStatus;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public int getGroupstatus() {
                return groupstatus;
            }

            public void setGroupstatus(int groupstatus) {
                this.groupstatus = groupstatus;
            }

            public String getGroupmessage() {
                return groupmessage;
            }

            public void setGroupmessage(String groupmessage) {
                this.groupmessage = groupmessage;
            }

            public static class TextEntity {

                /**
                 * default is a Java keyword and cannot name a field, so the field is called
                 * defaultX and this annotation maps it to the JSON key default. Renaming the field
                 * leaves the mapping intact, but removing the annotation breaks it.
                 */
                @SerializedName("default")
                private String defaultX;
                private String assembled;

                public String getDefaultX() {
                    return defaultX;
                }

                public void setDefaultX(String defaultX) {
                    this.defaultX = defaultX;
                }

                public String getAssembled() {
                    return assembled;
                }

                public void setAssembled(String assembled) {
                    this.assembled = assembled;
                }
            }
        }

        /**
         * A tag item made of a name, an id and an image. It implements ITagData, so the same
         * objects from any of the four tag lists can be passed wherever that interface is
         * expected.
         */
        public static class ListEntity implements ITagData {

            private String itemName;
            private String itemId;
            private String tagImg;

            public String getItemName() {
                return itemName;
            }

            public void setItemName(String itemName) {
                this.itemName = itemName;
            }

            public String getItemId() {
                return itemId;
            }

            public void setItemId(String itemId) {
                this.itemId = itemId;
            }

            public String getTagImg() {
                return tagImg;
            }

            public void setTagImg(String tagImg) {
                this.tagImg = tagImg;
            }
        }
    }
}

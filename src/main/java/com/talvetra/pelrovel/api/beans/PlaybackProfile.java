package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class PlaybackProfile extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class HighlightEntity {
        private List<String> types;
        private long startRelative;
        private long endRelative;

        public List<String> getTypes() {
            return types;
        }

        public long getStartRelative() {
            return startRelative;
        }

        public long getEndRelative() {
            return endRelative;
        }
    }

    public static class LogConfigEntity {
        private int logup_intsec;
        private int logcol_intsec;
        private int log_event_enable;
        private PlayerEntity player;

        public int getLogup_intsec() {
            return logup_intsec;
        }

        public int getLogcol_intsec() {
            return logcol_intsec;
        }

        public int getLog_event_enable() {
            return log_event_enable;
        }

        public PlayerEntity getPlayer() {
            return player;
        }

        public static class PlayerEntity {
            private String chase_delay;

            public String getChase_delay() {
                return chase_delay;
            }
        }
    }

    public static class MsgEntity {
        private long startTime;
        private long endTime;
        private String url;

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class ShareEntity {
        private String cover;
        private String url;
        private String title;
        private String desc;
        private List<String> channel;

        public String getCover() {
            return cover;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public List<String> getChannel() {
            return channel;
        }
    }

    public static class StarsEntity {
        private int status;
        private String name;
        private String avatar;
        private int thumbs;
        private boolean followed;
        private String starid;
        private String groupActions;

        public int getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getThumbs() {
            return thumbs;
        }

        public boolean isFollowed() {
            return followed;
        }

        public String getStarid() {
            return starid;
        }

        public String getGroupActions() {
            return groupActions;
        }
    }

    public static class TimeSpansEntity {
        private long start;
        private long end;

        public long getStart() {
            return start;
        }

        public long getEnd() {
            return end;
        }
    }

    public static class VideoEntity {
        private List<TimeSpansEntity> timeSpans;
        private String secretKey;
        private String videoType;
        private String url;

        public List<TimeSpansEntity> getTimeSpans() {
            return timeSpans;
        }

        public String getSecretKey() {
            return secretKey;
        }

        public String getVideoType() {
            return videoType;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class DataEntity {
        private List<StarsEntity> stars;
        private ShareEntity share;
        private List<HighlightEntity> highlight;
        private VideoEntity video;
        private List<MsgEntity> msg;
        private String roomid;
        private int rtype;
        private LogConfigEntity logConfig;

        public List<StarsEntity> getStars() {
            return stars;
        }

        public ShareEntity getShare() {
            return share;
        }

        public List<HighlightEntity> getHighlight() {
            return highlight;
        }

        public VideoEntity getVideo() {
            return video;
        }

        public List<MsgEntity> getMsg() {
            return msg;
        }

        public String getRoomid() {
            return roomid;
        }

        public int getRtype() {
            return rtype;
        }

        public LogConfigEntity getLogConfig() {
            return logConfig;
        }
    }
}

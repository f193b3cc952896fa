package com.talvetra.pelrovel.connect.bean;

import java.util.List;

/**
 * The window layout a host sends in the stream's SEI as JSON: who is on screen, where, and the
 * layout's version.
 */
public class OnlineMediaPosition {

    /**
     * The SEI layout version this client writes and still reads.
     */
    public static final int VERSION_MAJOR = 1;
    public static final int VERSION_MINOR = 0;
    public static final int VERSION_PATCH = 0;
    public static final int VERSION_REVISION = 0;
    public static final int VERSION_BUILD = 0;
    public static final int VERSION_PROTOCOL = 1;

    public static final int MAJOR_VERSION = VERSION_MAJOR;
    public static final int MINOR_VERSION = VERSION_MINOR;
    public static final int PATCH_VERSION = VERSION_PATCH;
    public static final int REVISION_VERSION = VERSION_REVISION;
    public static final int BUILD_VERSION = VERSION_BUILD;

    private String id;
    private String mediaId;
    private String momoId;
    private InfoBean info;
    private CanvasBean canvas;
    private List<HasBean> has;
    private List<HasBean> hosts;
    private List<HasBean> guests;
    private List<HasBean> onlineUsers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMomoId() {
        return momoId;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public CanvasBean getCanvas() {
        return canvas;
    }

    public void setCanvas(CanvasBean canvas) {
        this.canvas = canvas;
    }

    public List<HasBean> getHas() {
        return has;
    }

    public void setHas(List<HasBean> has) {
        this.has = has;
    }

    public List<HasBean> getHosts() {
        return hosts;
    }

    public void setHosts(List<HasBean> hosts) {
        this.hosts = hosts;
    }

    public List<HasBean> getGuests() {
        return guests;
    }

    public void setGuests(List<HasBean> guests) {
        this.guests = guests;
    }

    public List<HasBean> getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(List<HasBean> onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public static class HasBean {
        private String momoId;
        private float xRatio;
        private float yRatio;
        private float wRatio;
        private float hRatio;
        private float alpha;
        private int index;
        private int displayMode;
        private int zIndex;

        public String getMomoId() {
            return momoId;
        }

        public void setMomoId(String momoId) {
            this.momoId = momoId;
        }

        public float getXRatio() {
            return xRatio;
        }

        public void setXRatio(float xRatio) {
            this.xRatio = xRatio;
        }

        public float getYRatio() {
            return yRatio;
        }

        public void setYRatio(float yRatio) {
            this.yRatio = yRatio;
        }

        public float getWRatio() {
            return wRatio;
        }

        public void setWRatio(float wRatio) {
            this.wRatio = wRatio;
        }

        public float getHRatio() {
            return hRatio;
        }

        public void setHRatio(float hRatio) {
            this.hRatio = hRatio;
        }

        public float getAlpha() {
            return alpha;
        }

        public void setAlpha(float alpha) {
            this.alpha = alpha;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getDisplayMode() {
            return displayMode;
        }

        public void setDisplayMode(int displayMode) {
            this.displayMode = displayMode;
        }

        public int getZIndex() {
            return zIndex;
        }

        public void setZIndex(int zIndex) {
            this.zIndex = zIndex;
        }

        public String getEncryptId() {
            return momoId;
        }

        public String getUserId() {
            return momoId;
        }

        public void setId(String id) {
            this.momoId = id;
        }

        public void setX(float x) {
            this.xRatio = x;
        }

        public void setY(float y) {
            this.yRatio = y;
        }

        public void setWidth(float width) {
            this.wRatio = width;
        }

        public void setW(float width) {
            this.wRatio = width;
        }

        public void setHeight(float height) {
            this.hRatio = height;
        }

        public void setH(float height) {
            this.hRatio = height;
        }

        /**
         * The window's volume travels as its alpha.
         */
        public void setVolume(float volume) {
            this.alpha = volume;
        }

        /**
         * The mute flag travels as the index.
         */
        public void setMute(int mute) {
            this.index = mute;
        }

        public void setZOrder(int zOrder) {
            this.zIndex = zOrder;
        }
    }

    public static class CanvasBean {
        private List<Integer> colors;
        private int width;
        private int height;

        public List<Integer> getColors() {
            return colors;
        }

        public void setColors(List<Integer> colors) {
            this.colors = colors;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }

    public static class InfoBean {
        private VerBean version;
        private long timestamp;
        private long duration;
        private long inv;
        private int orientation;
        private int layoutMode;
        private String layoutType;
        private String name;
        private int linkMode;
        private int type;
        private long timeout;
        private String userId;
        private HostconBean hostConfig;
        private PostBean post;
        private List<HasBean> has;
        private List<HasBean> guests;
        private List<HasBean> speakers;
        private List<HasBean> onlineUsers;

        public VerBean getVersion() {
            return version;
        }

        public void setVersion(VerBean version) {
            this.version = version;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public long getInv() {
            return inv;
        }

        public void setInv(long inv) {
            this.inv = inv;
        }

        public int getOrientation() {
            return orientation;
        }

        public void setOrientation(int orientation) {
            this.orientation = orientation;
        }

        public int getLayoutMode() {
            return layoutMode;
        }

        public void setLayoutMode(int layoutMode) {
            this.layoutMode = layoutMode;
        }

        public String getLayoutType() {
            return layoutType;
        }

        public void setLayoutType(String layoutType) {
            this.layoutType = layoutType;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getLinkMode() {
            return linkMode;
        }

        public void setLinkMode(int linkMode) {
            this.linkMode = linkMode;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getTimeout() {
            return timeout;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public HostconBean getHostConfig() {
            return hostConfig;
        }

        public void setHostConfig(HostconBean hostConfig) {
            this.hostConfig = hostConfig;
        }

        public PostBean getPost() {
            return post;
        }

        public void setPost(PostBean post) {
            this.post = post;
        }

        public List<HasBean> getHas() {
            return has;
        }

        public void setHas(List<HasBean> has) {
            this.has = has;
        }

        public List<HasBean> getGuests() {
            return guests;
        }

        public void setGuests(List<HasBean> guests) {
            this.guests = guests;
        }

        public List<HasBean> getSpeakers() {
            return speakers;
        }

        public void setSpeakers(List<HasBean> speakers) {
            this.speakers = speakers;
        }

        public List<HasBean> getOnlineUsers() {
            return onlineUsers;
        }

        public void setOnlineUsers(List<HasBean> onlineUsers) {
            this.onlineUsers = onlineUsers;
        }

        public void setVer(VerBean version) {
            this.version = version;
        }

        public void setTime(long time) {
            this.timestamp = time;
        }

        public List<HasBean> getHasList() {
            return has;
        }

        public void setHasList(List<HasBean> has) {
            this.has = has;
        }

        public List<HasBean> getHasBeans() {
            return has;
        }

        public List<HasBean> getPositions() {
            return has;
        }

        public void setPkSpeakers(List<HasBean> speakers) {
            this.speakers = speakers;
        }

        /**
         * The user who left the link, as the PK views read it.
         */
        public String getContent() {
            return userId;
        }

        public String getMessage() {
            return userId;
        }

        public static class VerBean {
            private int major;
            private int minor;
            private int patch;
            private int revision;
            private int build;
            private int protocol;

            public int getMajor() {
                return major;
            }

            public void setMajor(int major) {
                this.major = major;
            }

            public int getMinor() {
                return minor;
            }

            public void setMinor(int minor) {
                this.minor = minor;
            }

            public int getPatch() {
                return patch;
            }

            public void setPatch(int patch) {
                this.patch = patch;
            }

            public int getRevision() {
                return revision;
            }

            public void setRevision(int revision) {
                this.revision = revision;
            }

            public int getBuild() {
                return build;
            }

            public void setBuild(int build) {
                this.build = build;
            }

            public int getProtocol() {
                return protocol;
            }

            public void setProtocol(int protocol) {
                this.protocol = protocol;
            }

            public void setMajorVersion(int major) {
                this.major = major;
            }

            public void setMinorVersion(int minor) {
                this.minor = minor;
            }

            public void setPatchVersion(int patch) {
                this.patch = patch;
            }

            public void setRevisionVersion(int revision) {
                this.revision = revision;
            }

            public void setBuildVersion(int build) {
                this.build = build;
            }
        }

        public static class HostconBean {
            private List<HasBean> hostList;

            public List<HasBean> getHostList() {
                return hostList;
            }

            public void setHostList(List<HasBean> hostList) {
                this.hostList = hostList;
            }
        }

        public static class PostBean {
            private int type;
            private String title;
            private String subtitle;
            private String icon;
            private String url;
            private List<HasBean> items;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getSubtitle() {
                return subtitle;
            }

            public void setSubtitle(String subtitle) {
                this.subtitle = subtitle;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public List<HasBean> getItems() {
                return items;
            }

            public void setItems(List<HasBean> items) {
                this.items = items;
            }
        }
    }
}

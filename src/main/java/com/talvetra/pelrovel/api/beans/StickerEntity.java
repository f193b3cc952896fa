package com.talvetra.pelrovel.api.beans;

public class StickerEntity {
    private int type;
    private String action;
    private boolean clearAction;
    private String cover;
    private boolean rarity_flag;
    private TagEntityEntity tagEntity;
    private long id;
    private StickerLocationEntity location;
    private String zipurl;
    private StickerLocationEntity locationScreen;
    private int max_line;
    private String default_text;
    private int mode;
    private String sticker_action;
    private int interact_type;
    private int max_text;

    public int getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public boolean isClearAction() {
        return clearAction;
    }

    public String getCover() {
        return cover;
    }

    public boolean isRarity_flag() {
        return rarity_flag;
    }

    public TagEntityEntity getTagEntity() {
        return tagEntity;
    }

    public long getId() {
        return id;
    }

    public StickerLocationEntity getLocation() {
        return location;
    }

    public String getZipurl() {
        return zipurl;
    }

    public StickerLocationEntity getLocationScreen() {
        return locationScreen;
    }

    public void setLocationScreen(StickerLocationEntity locationScreen) {
        this.locationScreen = locationScreen;
    }

    public int getMax_line() {
        return max_line;
    }

    public String getDefault_text() {
        return default_text;
    }

    public void setLocation(StickerLocationEntity location) {
        this.location = location;
    }

    public int getMode() {
        return mode;
    }

    public String getSticker_action() {
        return sticker_action;
    }

    public int getInteract_type() {
        return interact_type;
    }

    public int getMax_text() {
        return max_text;
    }

    public static class StickerLocationEntity {
        private float originx;
        private float originy;
        private float width;
        private float height;
        private float angle;
        private String default_text;

        public void setOriginx(float originx) {
            this.originx = originx;
        }

        public void setOriginy(float originy) {
            this.originy = originy;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void setHeight(float height) {
            this.height = height;
        }

        public float getAngle() {
            return angle;
        }

        public float getOriginx() {
            return originx;
        }

        public float getOriginy() {
            return originy;
        }

        public String getDefault_text() {
            return default_text;
        }

        public float getWidth() {
            return width;
        }

        public float getHeight() {
            return height;
        }

        public void setDefault_text(String default_text) {
            this.default_text = default_text;
        }

        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

    public static class TagEntityEntity {
        private String text;
        private String fg_color;
        private String bg_color;

        public String getText() {
            return text;
        }

        public String getFg_color() {
            return fg_color;
        }

        public String getBg_color() {
            return bg_color;
        }
    }

    public static class LocationEntity {
        private String default_text;

        public String getDefault_text() {
            return default_text;
        }

        public void setDefault_text(String default_text) {
            this.default_text = default_text;
        }
    }
}

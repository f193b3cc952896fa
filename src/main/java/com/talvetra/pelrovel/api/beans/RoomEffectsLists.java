/*
 * Holds a response whose data is a list of room effect entries and extends BaseApiBean. Each entry
 * carries an id, name, cover, zip address, price, term, purchase flag, remaining time, voice flag
 * and an optional tag. The only computed value is isAudio, which turns voice_flag into a boolean.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomEffectsLists extends BaseApiBean {

    /**
     * May be null when no list has been set; callers should check before iterating.
     */
    private List<DataEntity> data;

    public void setData(List<DataEntity> data) {
        this.data = data;
    }

    public List<DataEntity> getData() {
        return data;
    }

    /**
     * One room effect entry. Unlike the ProductListItem beans, it does not implement Serializable.
     */
    public static class DataEntity {

        private String product_id;
        private String name;
        private String cover;
        private String zipurl;
        private int price;
        private int term;
        private int is_buy;
        /**
         * Kept as a raw string; nothing here parses it.
         */
        private String remain_time;
        /**
         * Under field-based binding such as Gson's, this reads a key named tag.
         * Renaming the field changes the key; renaming getTag or setTag does not.
         */
        private TagEntity tag;

        public TagEntity getTag() {
            return tag;
        }

        public void setTag(TagEntity tagEntity) {
            this.tag = tagEntity;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setZipurl(String zipurl) {
            this.zipurl = zipurl;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public void setTerm(int term) {
            this.term = term;
        }

        public void setIs_buy(int is_buy) {
            this.is_buy = is_buy;
        }

        public void setRemain_time(String remain_time) {
            this.remain_time = remain_time;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getName() {
            return name;
        }

        public String getCover() {
            return cover;
        }

        public String getZipurl() {
            return zipurl;
        }

        public int getPrice() {
            return price;
        }

        public int getTerm() {
            return term;
        }

        public int getIs_buy() {
            return is_buy;
        }

        public String getRemain_time() {
            return remain_time;
        }

        /**
         * Package-private and declared after the accessors above; isAudio reads it.
         */
        int voice_flag;

        public int getVoice_flag() {
            return voice_flag;
        }

        public void setVoice_flag(int voice_flag) {
            this.voice_flag = voice_flag;
        }

        /**
         * Only the value 1 counts as audio; 0, 2 or any other value returns false.
         */
        public boolean isAudio(){
            return voice_flag == 1;
        }

        /**
         * Has the same fields as the other TagEntity classes but is a separate, non-Serializable
         * type, so they can't be swapped for each other.
         */
        public static class TagEntity{
            String bg_color;
            String fg_color;
            String text;

            public String getBg_color() {
                return bg_color;
            }

            public void setBg_color(String bg_color) {
                this.bg_color = bg_color;
            }

            public String getFg_color() {
                return fg_color;
            }

            public void setFg_color(String fg_color) {
                this.fg_color = fg_color;
            }

            public String getText() {
                return text;
            }

            public void setText(String text) {
                this.text = text;
            }
        }
    }
}

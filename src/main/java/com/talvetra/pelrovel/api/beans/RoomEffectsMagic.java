/*
 * Holds a response with one data object, made of a model_url and a list of effect groups, and
 * extends BaseApiBean. Each group carries type, name, background color, type name, a gesture
 * string and a list of dynamic effects. Each dynamic effect has an id, name, cover, zip address,
 * duration, region strings, a tag, and default and voice flags. isDefault is the only computed
 * value; everything else is returned as stored.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class RoomEffectsMagic extends BaseApiBean {

    /**
     * A single object, not a list as in RoomEffectsLists; it may be null until it is set.
     */
    private DataEntity data;

    public void setData(DataEntity data) {
        this.data = data;
    }

    public DataEntity getData() {
        return data;
    }

    /**
     * Pairs one model_url with the effect groups that go with it.
     */
    public static class DataEntity {

        private String model_url;
        /**
         * Groups keep the order they were set in; nothing here sorts or filters them.
         */
        private List<ListsEntity> lists;

        public void setModel_url(String model_url) {
            this.model_url = model_url;
        }

        public void setLists(List<ListsEntity> lists) {
            this.lists = lists;
        }

        public String getModel_url() {
            return model_url;
        }

        public List<ListsEntity> getLists() {
            return lists;
        }

        /**
         * One effect group. type is a String here, unlike the int type of
         * ProductListItem.ProductItem.
         */
        public static class ListsEntity {

            private String type;
            private String name;
            private String bgcolor;
            private String typename;
            /**
             * Stored as a plain string; nothing here interprets it.
             */
            private String gesture;

            public void setGesture(String gesture) {
                this.gesture = gesture;
            }

            public void setType(String type) {
                this.type = type;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setBgcolor(String bgcolor) {
                this.bgcolor = bgcolor;
            }

            public void setTypename(String typename) {
                this.typename = typename;
            }

            public void setDynamic_effect(List<DynamicEffectEntity> dynamic_effect) {
                this.dynamic_effect = dynamic_effect;
            }

            public String getGesture() {
                return gesture;
            }

            public String getType() {
                return type;
            }

            public String getName() {
                return name;
            }

            public String getBgcolor() {
                return bgcolor;
            }

            public String getTypename() {
                return typename;
            }

            public List<DynamicEffectEntity> getDynamic_effect() {
                return dynamic_effect;
            }

            /**
             * Declared after its accessors, which Java allows. Under field-based binding such as
             * Gson's, the key is dynamic_effect no matter where the field sits.
             */
            private List<DynamicEffectEntity> dynamic_effect;

            /**
             * Nested inside ListsEntity but used as the tag of DynamicEffectEntity. It is separate
             * from the same-named classes in ProductListItem and RoomEffectsLists and is not
             * Serializable.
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

            /**
             * One selectable dynamic effect inside a group, described by its id, cover, zip
             * address, duration, region list, tag and flags.
             */
            public static class DynamicEffectEntity {
                private String product_id;
                private String name;
                private String cover;
                private String zipurl;
                private int duration;
                /**
                 * A list of region strings that may be null or empty; this class does not
                 * interpret them.
                 */
                private List<String> region;
                private TagEntity tag;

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

                public void setDuration(int duration) {
                    this.duration = duration;
                }

                public void setRegion(List<String> region) {
                    this.region = region;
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

                public int getDuration() {
                    return duration;
                }

                public List<String> getRegion() {
                    return region;
                }

                public TagEntity getTag() {
                    return tag;
                }

                public void setTag(TagEntity tag) {
                    this.tag = tag;
                }

                /**
                 * Declared after the accessors above; isDefault turns it into a boolean.
                 */
                private int enable_default;

                public int getEnable_default() {
                    return enable_default;
                }

                public void setEnable_default(int enable_default) {
                    this.enable_default = enable_default;
                }

                /**
                 * Only the value 1 marks the effect as default; 0 or any other value returns
                 * false.
                 */
                public boolean isDefault() {
                    return enable_default == 1;
                }

                /**
                 * Unlike RoomEffectsLists.DataEntity, this class offers no boolean helper for this
                 * flag, so callers read the raw int.
                 */
                private int voice_flag;

                public int getVoice_flag() {
                    return voice_flag;
                }

                public void setVoice_flag(int voice_flag) {
                    this.voice_flag = voice_flag;
                }
            }


        }
    }
}

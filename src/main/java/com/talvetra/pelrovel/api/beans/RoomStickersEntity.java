package com.talvetra.pelrovel.api.beans;

import java.util.List;
import java.util.Map;

public class RoomStickersEntity extends BaseApiBean {
    private DataEntity data;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {
        private BoxEntity box;
        private CartoonEntity cartoon;
        private float default_num;
        private Map<String, String> select_count;

        public BoxEntity getBox() {
            return box;
        }

        public CartoonEntity getCartoon() {
            return cartoon;
        }

        public float getDefault_num() {
            return default_num;
        }

        public Map<String, String> getSelect_count() {
            return select_count;
        }

        public static class BoxEntity {
            private List<StickerEntity> list;
            private String title;

            public List<StickerEntity> getList() {
                return list;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class CartoonEntity {
            private List<StickerEntity> list;
            private String title;

            public List<StickerEntity> getList() {
                return list;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}

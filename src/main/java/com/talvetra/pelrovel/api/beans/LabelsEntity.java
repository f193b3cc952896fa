/*
 * Holds a labels payload as three lists: medals of MedalEntity, list of ListEntity rows, and user
 * as plain strings. The accessors store and return the list references without copying them. Any
 * key missing from the payload leaves its list null.
 */
package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class LabelsEntity {
    private List<MedalEntity> medals;
    private List<ListEntity> list;
    private List<String> user;

    public List<MedalEntity> getMedals() {
        return medals;
    }

    public void setMedals(List<MedalEntity> medals) {
        this.medals = medals;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public void setUser(List<String> user) {
        this.user = user;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public List<String> getUser() {
        return user;
    }

    /**
     * One label row with id, name, image, action strings and an int width. The strings are null
     * and width is 0 when their keys are missing.
     */
    public static class ListEntity {
        private String labelid;
        private String name;
        private String img;
        private String actions;
        private int width;

        public void setLabelid(String labelid) {
            this.labelid = labelid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setActions(String actions) {
            this.actions = actions;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public String getLabelid() {
            return labelid;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getActions() {
            return actions;
        }

        public int getWidth() {
            return width;
        }
    }
}

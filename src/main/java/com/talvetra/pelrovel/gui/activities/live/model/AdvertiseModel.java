/*
 * Holds one advertisement entry for a live room: a weight, a URL, a strategy and model code, a
 * toast text, a message type and a forced-refresh flag. Most setters return this so calls can be
 * chained, but setModel returns void and so cannot sit inside a chain. toString joins the fields
 * into one string and leaves out the refresh flag.
 */
package com.talvetra.pelrovel.gui.activities.live.model;

public class AdvertiseModel {
    /**
     * pk游戏广告;
     */
    public static int MSG_TYPE_PK = 1;
    /**
     * 活动广告;
     */
    public static int MSG_TYPE_ACTIVITY = 2;

    /**
     * Boxed, so it stays null until setWeight is called; getWeight then returns null and toString
     * prints "weight:null".
     */
    private Integer weight;
    private String url = "";
    private int strategy;
    private String toastStr = "";
    private int model;
    private int msgType;// 1.pk广告；2.活动广告
    private boolean alwaysReflesh = false;//强制刷新

    public Integer getWeight() {
        return this.weight;
    }

    public AdvertiseModel setWeight(int weight) {
        this.weight = weight;
        return this;
    }

    /**
     * Reads the same field as isAlwaysReflesh, so the two getters always agree.
     */
    public boolean getAlwaysRefresh() {
        return this.alwaysReflesh;
    }

    public int getModel() {
        return model;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public String getUrl() {
        return url;
    }

    public AdvertiseModel setUrl(String url) {
        this.url = url;
        return this;
    }

    public int getStrategy() {
        return strategy;
    }

    public AdvertiseModel setStrategy(int strategy) {
        this.strategy = strategy;
        return this;
    }

    public String getToastStr() {
        return toastStr;
    }

    public AdvertiseModel setToastStr(String toastStr) {
        this.toastStr = toastStr;
        return this;
    }

    public int getMsgType() {
        return msgType;
    }

    public AdvertiseModel setMsgType(int msgType) {
        this.msgType = msgType;
        return this;
    }

    public boolean isAlwaysReflesh() {
        return alwaysReflesh;
    }

    public AdvertiseModel setAlwaysReflesh(boolean alwaysReflesh) {
        this.alwaysReflesh = alwaysReflesh;
        return this;
    }

    @Override
    public String toString() {
        return "weight:" + getWeight() + " model:" + getModel() + " url:" + getUrl() + " strategy:" + getStrategy() + " toastStr:" + getToastStr() + "msgType:" + getMsgType();
    }
}

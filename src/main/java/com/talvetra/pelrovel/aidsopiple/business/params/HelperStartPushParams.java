/*
 * Bundles the settings for starting a push: a client type, a push type from PushType, and four
 * strings for a stream address, a momoid, an avatar path and a nickname. Three constructors decide
 * how much is filled in. The strings start as empty text, so an object holds null only if the full
 * constructor or a setter passes one.
 */
package com.talvetra.pelrovel.aidsopiple.business.params;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class HelperStartPushParams extends BaseParams {

    /**
     * Initialized from PushType.CAMERA, so it defaults to 0 like push_type. No constructor sets
     * it; only setClient_type changes it.
     */
    private int client_type = PushType.CAMERA;
    //0 相机，1 录屏， 2 图文， 3 影片
    private int push_type = PushType.CAMERA;
    //拉流地址
    private String url = "";
    //momoid
    private String momoid = "";
    //头像路径
    private String avatar ="";
    //名字
    private String nickname ="";


    /**
     * Leaves every field at its initializer: push type CAMERA and all strings empty.
     */
    public HelperStartPushParams() {
    }

    /**
     * Sets the push type and assigns empty text to the strings again, which are the same values
     * their initializers already give.
     */
    public HelperStartPushParams(int push_type) {
        this.push_type = push_type;
        this.url = "";
        this.momoid = "";
        this.avatar = "";
        this.nickname = "";
    }

    /**
     * Arguments are stored as given, so a null string stays null.
     */
    public HelperStartPushParams(int push_type, String url, String momoid, String avatar, String nickname) {
        this.push_type = push_type;
        this.url = url;
        this.momoid = momoid;
        this.avatar = avatar;
        this.nickname = nickname;
    }


    public String getMomoid() {
        return momoid;
    }

    public void setMomoid(String momoid) {
        this.momoid = momoid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public int getClient_type() {
        return client_type;
    }

    public void setClient_type(int client_type) {
        this.client_type = client_type;
    }

    @Override
    public String toString() {
        // Prints only client_type, push_type and url. With the defaults it gives
        // ChangeBitRateParams{client_type=0push_type=0url=}.
        return "ChangeBitRateParams{" +
                "client_type=" + client_type +
                "push_type=" + push_type +
                "url=" + url +
                "}";
    }

    /**
     * SOURCE retention limits this annotation to compile-time lint checks of the four push codes,
     * 0 through 3.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({PushType.CAMERA, PushType.SCREEN,PushType.PICORTEXT,PushType.MOVIE})
    public @interface PushType{
        int CAMERA = 0;
        int SCREEN = 1;
        int PICORTEXT = 2;
        int MOVIE = 3;
    }


}

/*
 * Mutable holder of publish settings with built-in defaults. applyPubEntity overwrites the
 * encoder, camera and log-interval fields from a server pub entity, and applyPublishSettings
 * overwrites the four ratio fields plus mode and tag from PublishSettings. The two apply methods
 * write disjoint fields, so calling both in either order gives the same result.
 */
package com.talvetra.pelrovel.media.player;

import com.talvetra.pelrovel.api.beans.RoomOnlineDownAddress;
import com.talvetra.pelrovel.media.publish.PublishSettings;

public class RecordConfig {

    public int beautyEnable = 1;
    public int videoFilter = 1;
    public int frameRate = 30;
    /**
     * Defaults written as products: 64 * 1000 is 64000, and 100 * 1000 below is 100000.
     */
    public int audioBitRate = 64 * 1000;
    public int videoBitRate = 100 * 1000;
    public int sampleRate = 44100;
    public int codecType = 1;

    public int faceBeauty = 0;
    public int camQuality = 1;
    public int camPos = 1;
    public int frontCameraRotation = 0;
    public int backCameraRotation = 0;
    public int logCollectInterval = 5;
    public int logUploadInterval = 6;
    /**
     * Neither apply method writes enabledFlag, so it keeps its default of 1 unless set directly.
     */
    public int enabledFlag = 1;

    public float ratioFirst = 0;
    public float ratioSecond = 0;
    public float ratioThird = 0;
    public float ratioFourth = 0;
    public int settingsMode = 0;
    public String settingsTag = "";

    public void applyPubEntity(RoomOnlineDownAddress.DataEntity.PubEntity publishEntity) {
        // A null entity leaves every default in place; a non-null one replaces all fourteen fields
        // it copies, with no range checks.
        if (publishEntity == null) {
            return;
        }
        
        this.beautyEnable = publishEntity.getBeauty_enable();
        this.videoFilter = publishEntity.getVideo_filter();
        this.frameRate = publishEntity.getFrame_rate();
        this.audioBitRate = publishEntity.getAbit_rate();
        this.videoBitRate = publishEntity.getVbit_rate();
        this.sampleRate = publishEntity.getSample_rate();
        this.codecType = publishEntity.getCodec_type();
        this.faceBeauty = publishEntity.getFace_beauty();
        this.camQuality = publishEntity.getCam_quality();
        this.camPos = publishEntity.getCam_pos();
        this.frontCameraRotation = publishEntity.getFront_c_r();
        this.backCameraRotation = publishEntity.getBack_c_r();
        this.logCollectInterval = publishEntity.getLogcol_intesec();
        this.logUploadInterval = publishEntity.getLogup_intsec();
    }

    /**
     * publishSettings is dereferenced without a null check, so it must be non-null.
     */
    public void applyPublishSettings(PublishSettings publishSettings) {
        ratioThird = publishSettings.getRatioThird();
        ratioFourth = publishSettings.getRatioFourth();
        ratioSecond = publishSettings.getRatioSecond();
        ratioFirst = publishSettings.getRatioFirst();
        settingsMode = publishSettings.getSettingsMode();
        settingsTag = publishSettings.getSettingsTag();
    }


}

package com.talvetra.pelrovel.media.player.bean;

import static org.junit.Assert.assertEquals;

import com.talvetra.pelrovel.api.beans.RoomPQuickProfile;

import org.junit.Test;

/** A quick profile that carries no cover is applied and keeps the cover already known. */
public class LivePlayerInfoNoCoverTest {

    @Test
    public void quickProfileWithoutCoverKeepsTheCover() {
        LivePlayerInfo info = new LivePlayerInfo();
        info.cover = "http://a/c400x400.jpg";
        info.applyQuickProfile(new RoomPQuickProfile.DataEntity());
        assertEquals("http://a/c400x400.jpg", info.cover);
    }
}

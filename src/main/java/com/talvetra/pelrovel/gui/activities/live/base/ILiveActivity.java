/*
 * Contract a live-room host gives its controllers. It provides the activity, context, life holder
 * and permission manager, the room's LiveData, publishing and foreground state, close requests,
 * and controller registration. Mode describes the screen setup and LiveMode the room's play type.
 * Each enum has predicates that group its constants.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.app.Activity;
import android.content.Context;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.gui.common.BaseActivity;

public interface ILiveActivity {

    BaseActivity getLiveBaseActivity();

    ILifeHoldable getLiveLifeHolder();

    Context getLiveContext();

    Activity getNomalActivity();

    PermissionManager getPermissionManager();

    LiveData getLiveData();

    void setLiveMode(LiveMode mode);

    LiveMode getLiveMode();

    Mode getMode();

    boolean isForeground();

    void tryFinish();

    boolean isPublishing();

    void attachController(AbsLiveController controller);

    void dettachController(AbsLiveController controller);

    enum Mode {
        NONE, PHONE, PHONE_LAND, PHONE_ANCHOR, PHONE_ANCHOR_LAND, OBS, OBS_ANCHOR, OBS_OFFICE, OBS_OFFICE_ANCHOR;

        /**
         * Covers the four PHONE_ constants. NONE matches none of the Mode predicates.
         */
        public boolean isPhoneMode() {
            return this == PHONE || this == PHONE_LAND || this == PHONE_ANCHOR || this == PHONE_ANCHOR_LAND;
        }

        /**
         * Only the two anchor phone modes qualify. For example, PHONE_ANCHOR_LAND is phone,
         * publish and phone-land, while OBS_ANCHOR is OBS but not publish.
         */
        public boolean isPublishMode() {
            return this == PHONE_ANCHOR || this == PHONE_ANCHOR_LAND;
        }

        public boolean isObsMode() {
            return this == OBS || this == OBS_ANCHOR || this == OBS_OFFICE || this == OBS_OFFICE_ANCHOR;
        }

        public boolean isOffice() {
            return this == OBS_OFFICE || this == OBS_OFFICE_ANCHOR;
        }

        public boolean isPhoneLand() {
            return this == PHONE_LAND || this == PHONE_ANCHOR_LAND;
        }
    }

    enum LiveMode {

        None, Phone, PhoneHorizontal, Obs, Obs_16_9, PhoneLianmai, PhoneJiaoyou, PhoneZhuchi, PhoneZhuchiMain, PhonePK, PhoneAid, PhoneAidLand,

        Voice, AudioConnect, AudioFriends, PkArena, BattleRoyale, FullTime, Trivia, TriviaHookup, ScoreRelay, WebGame, LiveTogether, PKMore, RadioPkArena;


        /**
         * The three LiveMode groups share no constants. Constants such as None, Phone, Trivia and
         * WebGame belong to none of them.
         */
        public boolean isObsModle() {
            return (this == Obs || this == Obs_16_9);
        }

        /**
         * Five constants count as voice: Voice, AudioConnect, AudioFriends, FullTime and
         * RadioPkArena.
         */
        public boolean isVoiceModle() {
            return this == Voice || this == AudioConnect || this == AudioFriends || this == FullTime || this == RadioPkArena;
        }

        /**
         * Six constants count here: PkArena, TriviaHookup, ScoreRelay, PKMore, LiveTogether and
         * BattleRoyale.
         */
        public boolean isScreenConnectModle() {
            return this == PkArena || this == TriviaHookup || this == ScoreRelay || this == PKMore || this == LiveTogether || this == BattleRoyale;
        }
    }
}

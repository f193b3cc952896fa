/*
 * Connects an AudienceModeManager view to the event bus: binding attaches the view and registers a
 * subscriber, and detaching unregisters it. Numeric mode-change events are decoded into a
 * ConnectMode and only applied when the result is known. SwitchByModeEvent applies its mode
 * directly. PbQaNoticeUser notices are logged and forwarded to the view.
 */
package com.talvetra.pelrovel.connect.manager.audience;

import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbQaNoticeUser;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class AudienceModePresenter extends MvpBasePresenter {

    EventsSubscriber subscriber = new EventsSubscriber() {
        public void onEventMainThread(AudienceModeManagerEvents.ConnectModeChangeEvent event) {
            // Map the server's mode code to a ConnectMode.
            ConnectMode mode = ConnectMode.None;
            // This table stops at 102; codes 104 and 200, which the anchor presenter maps, fall
            // through to None here.
            switch (event.modeCode) {
                case 1:
                    mode = ConnectMode.Lianmai;
                    break;
                case 4:
                    mode = ConnectMode.Zhuchi;
                    break;
                case 5:
                    mode = ConnectMode.PK;
                    break;
                case 6:
                    mode = ConnectMode.Jiaoyou;
                    break;
                case 8:
                    mode = ConnectMode.AudioConnect;
                    break;
                case 11:
                    mode = ConnectMode.AudioFriends;
                    break;
                case 12:
                    mode = ConnectMode.WebGame;
                    break;
                case 99:
                    mode = ConnectMode.PKArena;
                    break;
                case 100:
                    mode = ConnectMode.BattleRoyale;
                    break;
                case 102:
                    mode = ConnectMode.ScoreRelay;
                    break;
                default:
                    break;
            }
            // None is dropped, so an unknown code such as 7 leaves the current mode running. There
            // is no same-mode check, so resending the active code calls switchMode again.
            if (mode != ConnectMode.None) {
                ((AudienceModeManager) getView()).switchMode(mode);
            }
        }

        // There is no None filter here, so whatever mode was posted reaches the view.
        public void onEventMainThread(AudienceModeManagerEvents.SwitchByModeEvent event) {
            ((AudienceModeManager) getView()).switchMode(event.mode);
        }

        public void onEventMainThread(PbQaNoticeUser pbQaNoticeUser) {
            // This is the only handler here that checks for a missing view. getMsg().getOption()
            // is still dereferenced without a check.
            if (pbQaNoticeUser != null && getView() != null) {
                PelrovelLog.log("spr_ypt" ,"PbQaNoticeUser option=="+pbQaNoticeUser.getMsg().getOption().getNumber());
                ((AudienceModeManager) getView()).onQaNoticeUser(pbQaNoticeUser);
            }
        }
    };

    @Override
    public void attachView(MvpView view) {
        // Casts to AudienceModeManager, so attaching any other MvpView throws ClassCastException.
        bindView((AudienceModeManager) view);
    }

    public void bindView(AudienceModeManager view) {
        super.attachView(view);
        subscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        subscriber.unregister();
    }
}

/*
 * Connects event-bus messages to an AudienceModeManager view. Attaching registers an anonymous
 * subscriber and detaching unregisters it, so events are handled only between those calls.
 * Connect-mode change events become a ConnectMode and are forwarded as a mode switch.
 * Survivor-success messages are copied into the view's live data and then forwarded.
 */
package com.talvetra.pelrovel.radioconnect.manager.audience;

import com.talvetra.pelrovel.api.beans.SurvivorSuccessInfo;
import com.talvetra.pelrovel.connect.constant.ConnectMode;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkLinkSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSurvivorSuccess;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.EventsSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

public class AudienceModePresenter extends MvpBasePresenter {
    @Override
    public void attachView(MvpView view) {
        // The cast means attaching any view other than an AudienceModeManager throws
        // ClassCastException.
        attachManager((AudienceModeManager) view);
    }

    public void attachManager(AudienceModeManager manager) {
        super.attachView(manager);
        // Registering after the view is attached means the handlers, which all cast getView(),
        // first run with a view set.
        eventSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        eventSubscriber.unregister();
    }

    EventsSubscriber eventSubscriber = new EventsSubscriber() {

        // Maps the numeric live mode of the event to a connect mode
        public void onEventMainThread(AudienceModeManagerEvents.ConnectModeChangeEvent event) {
            // A code outside the switch, for example 7, leaves mode as None, so the check below
            // drops the event instead of switching.
            ConnectMode mode = ConnectMode.None;
            switch (event.mode) {
                case 5:
                    mode = ConnectMode.PK;
                    break;
                case 1:
                    mode = ConnectMode.Lianmai;
                    break;
                case 6:
                    mode = ConnectMode.Jiaoyou;
                    break;
                case 4:
                    mode = ConnectMode.Zhuchi;
                    break;
                case 100:
                    mode = ConnectMode.BattleRoyale;
                    break;
                case 8:
                    mode = ConnectMode.AudioConnect;
                    break;
                case 11:
                    mode = ConnectMode.AudioFriends;
                    break;
                case 99:
                    mode = ConnectMode.PKArena;
                    break;
                default:
                    break;
            }
            if (mode != ConnectMode.None) {
                ((AudienceModeManager) getView()).switchConnectMode(mode);
            }

        }

        public void onEventMainThread(PbSurvivorSuccess pb) {
            if (pb == null) return;
            // Saving comes before notifying the view, so the manager's handler can already read
            // the survivor info from live data.
            saveSurvivorInfo(pb);
            ((AudienceModeManager) getView()).onSurvivorSuccess(pb);
        }

        // The link provider enum is stored as its numeric value through getNumber(); every other
        // field is copied as is.
        void saveSurvivorInfo(PbSurvivorSuccess pb) {
            SurvivorSuccessInfo info = new SurvivorSuccessInfo();
            info.setMaster_encry_id(pb.getMsg().getMasterEncryId());
            info.setSlave_encry_id(pb.getMsg().getSlaveEncryId());
            info.setLink_time(pb.getMsg().getLinkTime());
            info.setOther_nickname(pb.getMsg().getOtherNickname());
            info.setOther_avatar(pb.getMsg().getOtherAvatar());
            info.setMaster_roomid(pb.getMsg().getMasterRoomid());
            info.setLinkProvicer(pb.getMsg().getLinkProvicer().getNumber());
            info.setOther_momoid(pb.getMsg().getOtherMomoid());
            info.setSlave_roomid(pb.getMsg().getSlaveRoomid());
            info.setTitleImg(pb.getMsg().getTitleImg());
            info.setSubTitleText(pb.getMsg().getSubTitleText());
            info.setLinkScreenPkMode(pb.getMsg().getIsLinkScreenPkMode());

            // Without live data the built info is discarded, but onSurvivorSuccess is still
            // called.
            if (((AudienceModeManager) getView()).getLiveData() != null) {
                ((AudienceModeManager) getView()).getLiveData().setSurvivorSuccess(info);
            }
        }

        public void onEventMainThread(PbStarPkLinkSuccess pb) {
            if (pb == null) return;
            // Unlike the other handlers, this one skips forwarding when no view is attached.
            if (getView() != null) {
                ((AudienceModeManager) getView()).onStarPkLinkSuccess(pb);
            }

        }
    };
}

/*
 * Static helpers for voice rooms. They decide whether a room's link mode counts as audio, open a
 * user's gift menu or profile card, check whether a radio push uses online type 1, and look up a
 * user's numeric id in the room's conference list. Each helper returns false or 0, or does
 * nothing, when its main argument is null or empty.
 */
package com.talvetra.pelrovel.radioconnect.util;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.giftmenu.LiveGiftMenuEvent;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.gift.menu.GiftUserData;

import java.util.Iterator;
import java.util.List;

public class AudioUtil {
    // 连线模式 8 和 11 属于语音模式
    public static boolean isAudioLinkModel(RoomProfile.DataEntity data) {
        if (data == null) {
            return false;
        }
        return data.getLink_model() == 8 || data.getLink_model() == 11;
    }

    /**
     * 显示指定用户的礼物菜单
     */
    public static void showUserGiftMenu(String momoid, String name, String avatar) {
        // An empty id ends the call before the gift menu is asked to open; name and avatar are
        // passed through unchecked.
        if (TextUtils.isEmpty(momoid)) {
            return;
        }
        LiveGiftMenuEvent.getInstance().showGiftMenu(new GiftUserData(false, momoid, name, avatar, false, true, false));
    }

    /**
     * 显示主播的资料卡
     */
    public static void showUserCard(String momoid, String name, String avatar) {
        if (TextUtils.isEmpty(momoid)) {
            return;
        }
        // The card is always flagged as a star's card and is shown by dispatching an event, not by
        // opening a dialog here.
        UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
        userCardInfo.setMomoid(momoid);
        userCardInfo.setNickName(name);
        userCardInfo.setAvatarUrl(avatar);
        userCardInfo.setIsStar(true);
        NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
    }

    public static boolean isRadioPushOnlineMode(AbsLiveController controller) {
        if (controller == null) {
            return false;
        }
        //属于语音播客的普通推流
        if (controller.getLiveData().isRadioPushMode()) {
            // The mode config is chosen in order. With a profile link model present, link model 8
            // takes the audio config and 11 takes the make-friend audio config; if that yields
            // null, the profile's current link config is used. Example: link model 11 whose
            // make-friend config is null falls back to getCurrentLinkConfig.
            ChooseModel.DataBean.ModeConfigBean mode = null;
            if (controller.getLiveData().getProfileLinkModel() != null) {
                if (controller.getLiveData().getProfile().getLink_model() == 8) {
                    mode = controller.getLiveData().getProfileLinkModel().getAudioConfig();
                } else if (controller.getLiveData().getProfile().getLink_model() == 11) {
                    mode = controller.getLiveData().getProfileLinkModel().getAudioMakeFriendConfig();
                }
            }
            if (mode == null) {
                mode = controller.getLiveData().getProfile().getCurrentLinkConfig();
            }
            // Only a found config whose online type equals 1 gives true; when not in radio push
            // mode, false is returned without reading any config.
            return mode != null && mode.getOnline_type() == 1;
        }
        return false;
    }

    /**
     * Walks the conference list and returns the parsed agora_momoid of the first entry whose
     * momoid equals the given id. A null data entity, conference data or list, an empty list or
     * id, or no match all yield 0. A non-numeric stored value makes Integer.parseInt throw
     * NumberFormatException to the caller.
     */
    public static int getAgoraMomoId(RoomProfileLink.DataEntity dataEntity, String mMomoId) {
        if (dataEntity == null || dataEntity.getConference_data() == null) {
            return 0;
        }
        List<RoomProfileLink.DataEntity.ConferenceItemEntity> list = dataEntity.getConference_data().getList();
        if (null == list || list.size() <= 0 || TextUtils.isEmpty(mMomoId)) {
            return 0;
        }
        Iterator<RoomProfileLink.DataEntity.ConferenceItemEntity> iterator = list.iterator();
        while (iterator.hasNext()) {
            RoomProfileLink.DataEntity.ConferenceItemEntity entity = iterator.next();
            // equals is called on the checked id, so entries with a null momoid simply fail to
            // match.
            if (mMomoId.equals(entity.getMomoid())) {
                return Integer.parseInt(entity.getAgora_momoid());
            }
        }
        return 0;
    }

    public static int getAgoraUid(RoomProfileLink.DataEntity dataEntity, String momoId) {
        // Same lookup and the same 0 fallbacks under another name.
        return getAgoraMomoId(dataEntity, momoId);
    }
}

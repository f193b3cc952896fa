/*
 * Drives the make-friend settings panel of a connect-manager popup: it finds the panel's views,
 * mirrors the two radio groups into onlineType and hostType, and on confirm sends a mode-6 config
 * request for the room. setLiveData seeds the radios from the room's make-friend config, and
 * because the group listeners are bound in the constructor first, that seeding also sets both
 * fields. A successful response writes the mode and settings back into the room profile, resets
 * and reloads the popup's lists, dispatches link events, dismisses the popup and posts a mode
 * change of 6. setLiveData has to run before confirm, as requestMakeFriend reads liveData without
 * a null check.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ModelConfigRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkNormalWaitingViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class ConnectManagerMakeFriendSettingPopupWindowHelper {

    /**
     * Changed only by the link-way group listener, so it stays 0 until a radio is checked by the
     * user or by applyModeConfig; whatever value it holds is sent as is.
     */
    private int onlineType = 0;//0未设置 1自动 2审核
    private int hostType = 0; //0未设置 1默认打开摄像头 2默认关闭摄像头
    private TextView descView;
    private RadioGroup linkWayGroup;
    private RadioButton autoRadio;
    private RadioButton reviewRadio;
    private RadioGroup dentityGroup;
    private RadioButton openVideoRadio;
    private RadioButton closeVideoRadio;

    private ConnectManagerPopupWindow popupWindow;
    private View layoutView;
    private LiveData liveData;
    private View enterButton;
    private View cancelButton;

    public ConnectManagerMakeFriendSettingPopupWindowHelper(View contentView,
                                                            ConnectManagerPopupWindow popupWindow) {
        // All lookups in findViews are scoped to this sub-layout, not the whole content view.
        layoutView = contentView.findViewById(R.id.layout_mode_make_friend_settting);
        this.popupWindow = popupWindow;
        findViews();
        // Listeners are bound here, before any setLiveData call, so the programmatic checks in
        // applyModeConfig already update onlineType and hostType.
        bindListeners();
    }

    private void findViews() {
        enterButton = layoutView.findViewById(R.id.btn_mode_make_friend_settting_enter);
        cancelButton = layoutView.findViewById(R.id.btn_mode_make_friend_settting_cancel);
        descView = (TextView) layoutView.findViewById(R.id.tv_desc);
        linkWayGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_way);
        autoRadio = (RadioButton) layoutView.findViewById(R.id.ck_auto);
        // setSelected sets only the view's selected state, not its checked state, so it fires no
        // group listener and leaves onlineType at 0.
        autoRadio.setSelected(true);
        reviewRadio = (RadioButton) layoutView.findViewById(R.id.ck_review);
        dentityGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_dentity);
        openVideoRadio = (RadioButton) layoutView.findViewById(R.id.ck_dentity_open_video);
        openVideoRadio.setSelected(true);
        closeVideoRadio = (RadioButton) layoutView.findViewById(R.id.ck_dentity_close_video);

    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_cancel") {
            @Override
            public void doClick(View view, HashMap<String, String> eventParams) {
                // Cancel sends nothing and leaves both fields and the radios as they are.
                popupWindow.resetTabVisibility();
            }
        });
        enterButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_confirm") {
            @Override
            public void doClick(View view, HashMap<String, String> eventParams) {
                // Tags the click's event parameters with the same mode number, 6, that the request
                // sends.
                eventParams.put("type", "6");
                requestMakeFriend();
            }
        });
        linkWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // A checked id matching neither button leaves onlineType unchanged.
                if (checkedId == autoRadio.getId()) {
                    onlineType = 1;
                } else if (checkedId == reviewRadio.getId()) {
                    onlineType = 2;
                }
            }
        });
        dentityGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == openVideoRadio.getId()) {
                    hostType = 1;
                } else if (checkedId == closeVideoRadio.getId()) {
                    hostType = 2;
                }
            }
        });

    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        // The config is applied only when the room data, its link model and the make-friend config
        // are all present; otherwise the radios and description keep their previous state.
        if (this.liveData != null && this.liveData.getProfileLinkModel() != null && this.liveData.getProfileLinkModel().getMakeFriendConfig() != null) {
            applyModeConfig(this.liveData.getProfileLinkModel().getMakeFriendConfig());
        }
    }

    /**
     * Example: online_type 2 and host_type 1 check reviewRadio and openVideoRadio, and the group
     * listeners then set onlineType to 2 and hostType to 1. A value other than 1 or 2 checks
     * nothing in that group and leaves its field as it was.
     */
    private void applyModeConfig(ChooseModel.DataBean.ModeConfigBean bean) {
        if (bean.getOnline_type() == 1) {
            autoRadio.setChecked(true);
        } else if (bean.getOnline_type() == 2) {
            reviewRadio.setChecked(true);
        }
        if (bean.getHost_type() == 1) {
            openVideoRadio.setChecked(true);
        } else if (bean.getHost_type() == 2) {
            closeVideoRadio.setChecked(true);
        }
        // A null or empty description hides the text view rather than showing a blank line.
        if (TextUtils.isEmpty(bean.getDescription())) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(bean.getDescription());
            descView.setVisibility(View.VISIBLE);
        }
    }

    private void requestMakeFriend() {
        final boolean wasNormal = liveData.isLinkNomralModel();
        // Sends the room id, mode 6 and the current onlineType and hostType; only the success path
        // is handled here.
        new ModelConfigRequest(liveData.getRoomId(),
                6,
                onlineType,
                hostType,
                new ResponseCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                        // The profile is updated only on success, so a failed request leaves the
                        // room's mode and config untouched. The config is updated only when it is
                        // present.
                        liveData.getProfile().setLink_model(RoomProfile.LINK_MODEL_MAKE_FRIEND);
                        if (liveData.getProfileLinkModel() != null && liveData.getProfileLinkModel().getMakeFriendConfig() != null) {
                            liveData.getProfileLinkModel().getMakeFriendConfig().setHost_type(hostType);
                            liveData.getProfileLinkModel().getMakeFriendConfig().setOnline_type(onlineType);
                        }
                        // The popup is switched to its mode tab, its lists are cleared, the wait
                        // list is reloaded and the mode-six panel is shown, in that order, before
                        // the link events go out.
                        popupWindow.showModeTab();
                        popupWindow.clearLists();
                        popupWindow.loadWaitList(true);
                        popupWindow.showModeSixPanel();
                        // Both events carry 1 here; the mode-select helper's switch back to normal
                        // dispatches the same events with 2 and 3.
                        NotifyDispatcher.dispatch(new LinkNormalWaitingViewEvent(1));
                        NotifyDispatcher.dispatch(new LinkMakeFriendEvent(1));
                        if (wasNormal) {
                        }
                        popupWindow.dismiss();
                        AnchorModeManagerEvents.postConnectModeChange(6);

                    }
                }
        ).tailSafeRequest();
    }

}

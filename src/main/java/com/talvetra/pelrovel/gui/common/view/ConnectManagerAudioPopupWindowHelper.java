/*
 * Drives the audio link-mode settings panel inside a ConnectManagerPopupWindow: it finds the
 * panel's radio groups and sex checkboxes, keeps the chosen join method, template and sex in
 * fields, and posts them to the server on confirm. setLiveData must run before setMode, because
 * setMode reads the profile link model from liveData to pick a title and prefill the controls for
 * mode 11 or 8. Radio check listeners turn both user taps and setChecked prefills into onlineType
 * and templateType. On a successful request the callback updates the cached profile and link
 * config, tells the popup to refresh and select the mode, fires a mode switch event and dismisses
 * the popup.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ModelConfigRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectManagerAudioPopupWindowHelper {
    private View layoutView;
    private ConnectManagerPopupWindow popupWindow;

    private RadioGroup linkWayGroup;
    private RadioButton autoRadio;
    private RadioButton reviewRadio;
    private RadioGroup linkModeGroup;
    private RadioButton makeFriendsRadio;
    private RadioButton pkRadio;
    private CheckBox womanCheck, manCheck;
    private TextView descText, titleText;
    private View confirmButton;
    private View cancelButton;

    /**
     * onlineType and templateType start at 0 and change only through the radio group listeners, so
     * each stays 0 until some button in its group becomes checked.
     */
    private int onlineType = 0;
    private int templateType = 0;
    /**
     * Mode code sent as "type" in the request; setMode recognises 11 and 8, and the success path
     * of submitConfig treats 8 as the normal audio mode and every other value as make-friend.
     */
    private int modeType = 11;
    private LiveData liveData;

    public ConnectManagerAudioPopupWindowHelper(View rootView, ConnectManagerPopupWindow popupWindow) {
        // Every lookup in initViews goes through this sub-layout, so the root view must contain it
        // or layoutView is null and initViews throws a NullPointerException.
        this.layoutView = rootView.findViewById(R.id.layout_mode_audio_make_friend);
        this.popupWindow = popupWindow;
        initViews();
        bindListeners();
    }

    private void initViews() {
        confirmButton = layoutView.findViewById(R.id.btn_mode_make_friend_settting_enter);
        cancelButton = layoutView.findViewById(R.id.btn_mode_make_friend_settting_cancel);
        titleText = (TextView) layoutView.findViewById(R.id.radio_push_title);
        descText = (TextView) layoutView.findViewById(R.id.tv_desc);
        linkWayGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_way);
        autoRadio = (RadioButton) layoutView.findViewById(R.id.ck_auto);
        // setSelected sets only the view's selected state, not its checked state, so it fires no
        // RadioGroup listener and leaves onlineType at 0.
        autoRadio.setSelected(true);
        reviewRadio = (RadioButton) layoutView.findViewById(R.id.ck_review);

        linkModeGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_mode);
        makeFriendsRadio = (RadioButton) layoutView.findViewById(R.id.ck_make_friends);
        pkRadio = (RadioButton) layoutView.findViewById(R.id.ck_pk);
        makeFriendsRadio.setSelected(true);

        manCheck = (CheckBox) layoutView.findViewById(R.id.ck_m);
        manCheck.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
        womanCheck = (CheckBox) layoutView.findViewById(R.id.ck_w);
        womanCheck.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_cancel") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                // Adds type 11 to the map handed to the listener, even when modeType is 8.
                map.put("type", "11");
                popupWindow.cancelModeSetting();
            }
        });
        confirmButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_confirm") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                map.put("type", "11");
                submitConfig();
            }
        });
        // A RadioGroup calls this whenever a child becomes checked, including through setChecked
        // in fillConfig, so prefilled values reach onlineType the same way user taps do.
        linkWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == autoRadio.getId()) {
                    onlineType = 1;
                } else if (checkedId == reviewRadio.getId()) {
                    onlineType = 2;
                }
            }
        });

        linkModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == makeFriendsRadio.getId()) {
                    templateType = 1;
                } else if (checkedId == pkRadio.getId()) {
                    templateType = 2;
                }
            }
        });
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
    }

    /**
     * Copies a server mode config into the controls; it sets no fields directly and relies on the
     * radio group listeners to update onlineType and templateType. A null config leaves the panel
     * untouched.
     */
    private void fillConfig(ChooseModel.DataBean.ModeConfigBean audioConfig) {
        if (null == audioConfig) {
            return;
        }

        // An online_type other than 1 or 2 leaves the link-way group as it was.
        if (audioConfig.getOnline_type() == 1) {
            autoRadio.setChecked(true);
        } else if (audioConfig.getOnline_type() == 2) {
            reviewRadio.setChecked(true);
        }
        if (TextUtils.isEmpty(audioConfig.getDescription())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(audioConfig.getDescription());
            descText.setVisibility(View.VISIBLE);
        }

        // Template type has no neutral case: any value but 1, including 0, checks the PK button,
        // which sets templateType to 2 through its listener.
        if (audioConfig.getTemplate_type() == 1) {
            makeFriendsRadio.setChecked(true);
        } else {
            pkRadio.setChecked(true);
        }
        applySex(audioConfig.getSex());
    }

    /**
     * Trims and upper-cases the code before matching, so " f " checks only the woman box; null,
     * empty or unknown codes change neither box, leaving whatever state they had.
     */
    private void applySex(String sex) {
        if (!TextUtils.isEmpty(sex)) {
            sex = sex.trim().toUpperCase();
        }
        if ("A".equals(sex)) {
            womanCheck.setChecked(true);
            manCheck.setChecked(true);
        } else if ("M".equals(sex)) {
            womanCheck.setChecked(false);
            manCheck.setChecked(true);
        } else if ("F".equals(sex)) {
            womanCheck.setChecked(true);
            manCheck.setChecked(false);
        }
    }

    // "A" = both, "F" = women only, "M" = men only, "" = none selected
    private String getSex() {
        if (womanCheck.isChecked() && manCheck.isChecked()) {
            return "A";
        } else if (womanCheck.isChecked()) {
            return "F";
        } else if (manCheck.isChecked()) {
            return "M";
        }
        return "";
    }


    /**
     * Stores the mode, then retitles and prefills the panel only for 11 with a make-friend config
     * or 8 with a normal audio config; any other mode, or a null liveData or link model, only
     * updates modeType.
     */
    public void setMode(int mode) {
        this.modeType = mode;
        if (liveData != null && liveData.getProfileLinkModel() != null) {
            if (this.modeType == 11 && liveData.getProfileLinkModel().getAudioMakeFriendConfig() != null) {
                titleText.setText(PelrovelKit.getString(R.string.hani_connect_manger_mode_make_audio_friend));
                fillConfig(liveData.getProfileLinkModel().getAudioMakeFriendConfig());
            } else if (this.modeType == 8 && liveData.getProfileLinkModel().getAudioConfig() != null) {
                titleText.setText(PelrovelKit.getString(R.string.hani_connect_manger_mode_normal));
                fillConfig(liveData.getProfileLinkModel().getAudioConfig());
            }
        }
    }

    private void submitConfig() {
        // An empty sex string means neither box is checked, so a prompt to choose a sex is shown
        // and no request is sent.
        if (TextUtils.isEmpty(getSex())) {
            Toaster.show("请选择性别");
            return;
        }
        JSONObject args = new JSONObject();
        // The empty catch only satisfies the checked JSONException; if a put ever threw, the
        // request would still go out with the keys added before it.
        try {
            args.put("type", this.modeType);
            args.put("online_type", this.onlineType);
            args.put("template_type", this.templateType);
            args.put("sex", getSex());
        } catch (Exception e) {
        }

        // Reads liveData without a null check, so setLiveData must have supplied a non-null value
        // before the user confirms.
        new ModelConfigRequest(liveData.getRoomId(), args.toString(), new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // Caches the new mode on the profile and, when present, the current link config's
                // online type, before the popup is told to refresh.
                liveData.getProfile().setLink_model(modeType);
                if (null != liveData.getProfile().getCurrentLinkConfig()) {
                    liveData.getProfile().getCurrentLinkConfig().setOnline_type(onlineType);
                }
                popupWindow.refreshLinkState();
                popupWindow.setModeChanged(true);

                // Only 8 writes the normal audio config; every other modeType writes the
                // make-friend config, when it is present.
                if (modeType == 8) {
                    if (liveData.getProfileLinkModel() != null && liveData.getProfileLinkModel().getAudioConfig() != null) {
                        liveData.getProfileLinkModel().getAudioConfig().setOnline_type(onlineType);
                        liveData.getProfileLinkModel().getAudioConfig().setTemplate_type(templateType);
                        liveData.getProfileLinkModel().getAudioConfig().setSex(getSex());
                    }
                    popupWindow.updateSelectedMode();
                    AnchorModeManagerEvents.switchMode(8);
                } else {
                    if (liveData.getProfileLinkModel() != null && liveData.getProfileLinkModel().getAudioMakeFriendConfig() != null) {
                        liveData.getProfileLinkModel().getAudioMakeFriendConfig().setOnline_type(onlineType);
                        liveData.getProfileLinkModel().getAudioMakeFriendConfig().setTemplate_type(templateType);
                        liveData.getProfileLinkModel().getAudioMakeFriendConfig().setSex(getSex());
                    }
                    popupWindow.selectAudioMakeFriendMode();
                    // With the extended flag the switch event carries 200 instead of 11, while the
                    // request has already sent modeType as its type.
                    if (GlobalData.getInstance().useExtendedMakeFriendMode()) {
                        AnchorModeManagerEvents.switchMode(200);
                    } else {
                        AnchorModeManagerEvents.switchMode(11);
                    }
                }
                // Only the success path dismisses the popup in this class.
                popupWindow.dismiss();
            }
        }).tailSafeRequest();
    }
}

/*
 * Runs the PK link-mode settings panel inside a ConnectManagerPopupWindow. It looks up the panel's
 * views in a given root, fills them from the room's PK config, and sends the chosen join mode and
 * gender filter to the server. Confirm does nothing until setLiveData supplies a PK config,
 * because submit returns early while pkConfig is null. On success the callback writes the same
 * choices back into LiveData, sets link mode 5, refreshes and dismisses the popup, and posts a
 * mode-change event. Only onSuccess is overridden, so on failure this class leaves LiveData and
 * the popup unchanged.
 */
package com.talvetra.pelrovel.connect.pk.setting;

import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ConnectManagerPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PkConnectSettingPopupWindowHelper {

    private final ConnectManagerPopupWindow popupWindow;
    private final View rootView;
    private LiveData liveData;

    private TextView descText;
    private View enterButton, cancelButton;
    private RadioGroup linkWayGroup;
    private RadioButton autoRadio, reviewRadio;
    private LinearLayout genderLayout;
    private CheckBox femaleCheckBox, maleCheckBox;
    private ChooseModel.DataBean.ModeConfigBean pkConfig;
    /**
     * Only the radio group listener sets this, and the setChecked calls in bindConfig can also
     * reach that listener. Until the listener fires the value stays 0, which is what submit would
     * send.
     */
    private int onlineType = 0; //1：自动上麦，2：审核
    /**
     * Keeps the code from the last submit so that the success callback stores the same value that
     * was sent.
     */
    private String sex;


    /**
     * The root must contain every id that initViews looks up. Listeners are bound immediately, so
     * the buttons and radio group respond even before setLiveData is called.
     */
    public PkConnectSettingPopupWindowHelper(View rootView, ConnectManagerPopupWindow popupWindow) {
        this.rootView = rootView;
        this.popupWindow = popupWindow;
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_cancel") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                popupWindow.closeSettingPanel();
                map.put("type", "5");
            }
        });

        enterButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_confirm") {
            @Override
            public void doClick(View view, HashMap<String, String> map) {
                // The popup closes only inside the success callback. A missing gender or a missing
                // config therefore leaves the panel open.
                submit();
                map.put("type", "5");
            }
        });

        linkWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Any id other than the two buttons leaves onlineType unchanged.
                if (checkedId == autoRadio.getId()) {
                    onlineType = 1;
                } else if (checkedId == reviewRadio.getId()) {
                    onlineType = 2;
                }
            }
        });
    }

    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        // Every link in the chain is checked for null. pkConfig and the views are updated only
        // when a PK config exists; otherwise pkConfig keeps any earlier value.
        if (this.liveData != null && this.liveData.getProfileLinkModel() != null && this.liveData.getProfileLinkModel().getPkConfig() != null) {
            this.pkConfig = this.liveData.getProfileLinkModel().getPkConfig();
            bindConfig(pkConfig);
        }
    }

    private void bindConfig(ChooseModel.DataBean.ModeConfigBean config) {
        // Any online_type other than 1, including 0, checks the review button.
        if (config.getOnline_type() == 1) {
            autoRadio.setChecked(true);
        } else {
            reviewRadio.setChecked(true);
        }

        checkGender(config.getSex());

        // A null or empty description hides the text view instead of showing a blank line.
        if (TextUtils.isEmpty(config.getDescription())) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(config.getDescription());
            descText.setVisibility(View.VISIBLE);
        }
    }

    private void submit() {
        // Both boxes checked gives A, a single box gives F or M, and no box gives an empty string,
        // which stops here with a prompt.
        sex = getSelectedGender();
        if (TextUtils.isEmpty(sex)) {
            Toaster.show("请选择性别");
            return;
        }
        // Without a PK config from setLiveData there is nothing to submit.
        if (pkConfig == null) {
            return;
        }
        JSONObject config = new JSONObject();
        try {
            // pkConfig was set by setLiveData, so liveData is non-null below.
            config.put("type", pkConfig.getTypeid()); //typeid
            // onlineType comes from the radio group rather than from pkConfig, so the user's
            // current choice is what gets sent.
            config.put("online_type", onlineType);
            config.put("sex", sex);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new PkModelConfigRequest(liveData.getRoomId(), config, new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean baseApiBean) {
                super.onSuccess(baseApiBean);
                // Link mode 5 is stored both on the profile and as host_type in the PK config,
                // matching the value posted to AnchorModeManagerEvents below.
                liveData.getProfile().setLink_model(5);
                liveData.getProfileLinkModel().getPkConfig().setHost_type(5);
                liveData.getProfileLinkModel().getPkConfig().setSex(sex);
                liveData.getProfileLinkModel().getPkConfig().setOnline_type(onlineType);
                // The current link config may be absent, so it is updated only when present.
                if (liveData.getProfile().getCurrentLinkConfig() != null) {
                    liveData.getProfile().getCurrentLinkConfig().setOnline_type(onlineType);
                }

                // The popup's state is refreshed before it is dismissed. The event is posted last,
                // after the local data already holds the new mode.
                popupWindow.refreshModeState();
                popupWindow.updateModeViews();
                popupWindow.setModeChanged(true);
                popupWindow.notifyModeChanged();
                popupWindow.dismiss();
                AnchorModeManagerEvents.postModeChange(5);
            }
        }).tailSafeRequest();
    }

    private void checkGender(String sex) {
        // Only F, M and A change the boxes; any other code falls to default and leaves both boxes
        // as they were.
        switch (sex) {
            case "F":
                femaleCheckBox.setChecked(true);
                maleCheckBox.setChecked(false);
                break;
            case "M":
                femaleCheckBox.setChecked(false);
                maleCheckBox.setChecked(true);
                break;
            case "A":
                femaleCheckBox.setChecked(true);
                maleCheckBox.setChecked(true);
                break;
            default:

                break;
        }
    }

    private void initViews() {
        enterButton = rootView.findViewById(R.id.pk_btn_enter);
        cancelButton = rootView.findViewById(R.id.pk_btn_cancel);

        descText = rootView.findViewById(R.id.tv_pk_desc);

        linkWayGroup = rootView.findViewById(R.id.rg_pk_link_way);
        autoRadio = rootView.findViewById(R.id.ck_pk_auto);
        // Only the selected state is set here; the checked state that submit relies on comes from
        // bindConfig or the user.
        autoRadio.setSelected(true);
        reviewRadio = rootView.findViewById(R.id.ck_pk_review);

        genderLayout = rootView.findViewById(R.id.rg_gender_dentity);
        maleCheckBox = rootView.findViewById(R.id.ck_dentity_male);
        maleCheckBox.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
        femaleCheckBox = rootView.findViewById(R.id.ck_dentity_female);
        femaleCheckBox.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
    }

    private String getSelectedGender() {
        String sex = "";
        if (femaleCheckBox.isChecked() && maleCheckBox.isChecked()) {
            sex = "A";
        } else if (femaleCheckBox.isChecked()) {
            sex = "F";
        } else if (maleCheckBox.isChecked()) {
            sex = "M";
        }
        return sex;
    }
}

/*
 * Manages the host-meeting settings panel of a ConnectManagerPopupWindow: it tracks the join
 * method, a three-way time choice, a main or small window layout and the allowed sex, and posts
 * them as mode type 4 on confirm. setLiveData stores the LiveData that submitConfig later reads
 * and prefills every control from the profile's compere config through setLayout, setOnlineType,
 * applySex and setTimeSec. Radio listeners and the two window buttons keep onlineType, timeSec and
 * layout in step with user choices. A successful request writes the same values back into the
 * cached compere config, marks the profile's link model, updates the popup and fires a switch to
 * mode 4 before dismissing.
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
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

import org.json.JSONObject;

public class ConnectManagerCompereSettingPopupWindowHelper {
    private View layoutView;
    private ConnectManagerPopupWindow popupWindow;

    private RadioGroup linkWayGroup;
    private RadioButton autoRadio;
    private RadioButton reviewRadio;
    private RadioGroup linkTimeGroup;
    private RadioButton timeOneRadio;
    private RadioButton timeThreeRadio;
    private RadioButton timeMoreRadio;

    private CheckBox womanCheck, manCheck;
    private TextView descText;
    private View mainWindowButton, smallWindowButton, confirmButton, cancelButton;
    private int onlineType = 0;
    /**
     * Holds the code 1, 2 or 3 of the checked time button, and 0 until one is checked or
     * setTimeSec runs.
     */
    private int timeSec = 0;
    /**
     * Defaults to 1, the main-window choice, though neither window button is highlighted until
     * setLayout runs.
     */
    private int layout = 1;
    private LiveData liveData;

    public ConnectManagerCompereSettingPopupWindowHelper(View rootView, ConnectManagerPopupWindow popupWindow) {
        // Every lookup in initViews goes through this sub-layout, so the root view must contain it
        // or layoutView is null and initViews throws a NullPointerException.
        this.layoutView = rootView.findViewById(R.id.layout_mode_host_meeting_settting);
        this.popupWindow = popupWindow;
        initViews();
        bindListeners();
    }

    private void initViews() {
        confirmButton = layoutView.findViewById(R.id.btn_enter);
        cancelButton = layoutView.findViewById(R.id.btn_cancel);
        descText = (TextView) layoutView.findViewById(R.id.tv_desc);
        linkWayGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_way);
        autoRadio = (RadioButton) layoutView.findViewById(R.id.ck_auto);
        // setSelected changes only the selected state, not the checked state, so no RadioGroup
        // listener fires and onlineType and timeSec stay 0.
        autoRadio.setSelected(true);
        reviewRadio = (RadioButton) layoutView.findViewById(R.id.ck_review);

        linkTimeGroup = (RadioGroup) layoutView.findViewById(R.id.rg_link_time);
        timeOneRadio = (RadioButton) layoutView.findViewById(R.id.ck_time_one);
        timeOneRadio.setSelected(true);
        timeThreeRadio = (RadioButton) layoutView.findViewById(R.id.ck_time_three);
        timeMoreRadio = (RadioButton) layoutView.findViewById(R.id.ck_time_more);
        mainWindowButton = layoutView.findViewById(R.id.btn_main_window);
        smallWindowButton = layoutView.findViewById(R.id.btn_small_window);
        manCheck = (CheckBox) layoutView.findViewById(R.id.ck_m);
        manCheck.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
        womanCheck = (CheckBox) layoutView.findViewById(R.id.ck_w);
        womanCheck.setButtonDrawable(R.drawable.hani_selector_mode_host_meetting_setting_checked);
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_cancel") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                // Adds type 4 to the map handed to the listener, matching the type the request
                // sends.
                map.put("type", "4");
                popupWindow.cancelModeSetting();
            }
        });
        confirmButton.setOnClickListener(new PelrovelOnClickListener("honey_3_1_friend_mode_setting_confirm") {
            @Override
            public void doClick(View v, HashMap<String, String> map) {
                map.put("type", "4");
                submitConfig();
            }
        });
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
        // Maps the three time buttons to 1, 2 and 3 in order; setTimeSec uses the same mapping in
        // reverse.
        linkTimeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (checkedId == timeOneRadio.getId()) {
                    timeSec = 1;
                } else if (checkedId == timeThreeRadio.getId()) {
                    timeSec = 2;
                } else if (checkedId == timeMoreRadio.getId()) {
                    timeSec = 3;
                }
            }
        });

        // The window buttons are plain views, not radio buttons, so setLayout highlights the
        // chosen one and clears the other by hand.
        smallWindowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayout(2);
            }
        });
        mainWindowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLayout(1);
            }
        });
    }


    public void setLiveData(LiveData liveData) {
        this.liveData = liveData;
        // Prefill happens only when the compere config exists; otherwise only the reference is
        // stored and the controls keep their current state.
        if (liveData != null && liveData.getProfileLinkModel() != null && liveData.getProfileLinkModel().getCompereConfig() != null) {
            ChooseModel.DataBean.ModeConfigBean compereConfig = liveData.getProfileLinkModel().getCompereConfig();
            setLayout(compereConfig.getLayout());
            setOnlineType(compereConfig.getOnline_type());
            applySex(compereConfig.getSex());
            setTimeSec(compereConfig.getTimesec());
            // The description is set without a visibility check, so a null or empty description
            // shows as empty text.
            descText.setText(compereConfig.getDescription());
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
        try {
            // The type is fixed at 4 here rather than taken from a field.
            args.put("type", 4);
            args.put("online_type", this.onlineType);
            args.put("layout", this.layout);
            args.put("timesec", this.timeSec);
            args.put("sex", getSex());
        } catch (Exception e) {
        }
        // liveData must be set before confirm.
        new ModelConfigRequest(liveData.getRoomId(), args.toString(), new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                // The compere config is looked up once, and each write below is skipped when it is
                // absent, while link_model on the profile is set regardless.
                ChooseModel.DataBean.ModeConfigBean compereConfig = liveData.getProfileLinkModel() != null
                        ? liveData.getProfileLinkModel().getCompereConfig() : null;
                liveData.getProfile().setLink_model(RoomProfile.LINK_MODEL_COMPERE);
                if (compereConfig != null) {
                    compereConfig.setHost_type(4);
                    compereConfig.setOnline_type(onlineType);
                    compereConfig.setTimesec(timeSec);
                    compereConfig.setLayout(layout);
                    compereConfig.setSex(getSex());
                }
                popupWindow.updateSelectedMode();
                popupWindow.refreshLinkState();
                popupWindow.setModeChanged(true);
                popupWindow.selectCompereMode();
                AnchorModeManagerEvents.switchMode(4);
                popupWindow.dismiss();
            }
        }).tailSafeRequest();
    }


    /**
     * Stores any value, but only 1 and 2 change the button backgrounds and selection; with another
     * value, such as 0, the buttons keep their last look while layout holds the new value.
     */
    private void setLayout(int layoutValue) {
        this.layout = layoutValue;
        if (layout == 1) {
            mainWindowButton.setBackgroundResource(R.drawable.hani_lianmai_model_host_meeting_select_bg);
            smallWindowButton.setBackgroundResource(R.drawable.hani_lianmai_model_host_meeting_normal_bg);
            mainWindowButton.setSelected(true);
            smallWindowButton.setSelected(false);
        } else if (layout == 2) {
            mainWindowButton.setBackgroundResource(R.drawable.hani_lianmai_model_host_meeting_normal_bg);
            smallWindowButton.setBackgroundResource(R.drawable.hani_lianmai_model_host_meeting_select_bg);
            mainWindowButton.setSelected(false);
            smallWindowButton.setSelected(true);
        }
    }

    /**
     * Sets the field directly and also checks the matching radio, whose listener then writes the
     * same value again; other values are stored but check nothing.
     */
    public void setOnlineType(int onlineTypeValue) {
        this.onlineType = onlineTypeValue;
        if (onlineType == 1) {
            autoRadio.setChecked(true);
        } else if (onlineType == 2) {
            reviewRadio.setChecked(true);
        }
    }

    /**
     * For 1, 2 and 3 this checks the one, three and more buttons; other values, such as 0, are
     * stored while the group is left as it was.
     */
    public void setTimeSec(int time) {
        this.timeSec = time;
        if (this.timeSec == 1) {
            timeOneRadio.setChecked(true);
        } else if (timeSec == 2) {
            timeThreeRadio.setChecked(true);
        } else if (timeSec == 3) {
            timeMoreRadio.setChecked(true);
        }
    }

    /**
     * Trims and upper-cases the code before matching, so " m " checks only the man box; null,
     * empty or unknown codes change neither box.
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
}

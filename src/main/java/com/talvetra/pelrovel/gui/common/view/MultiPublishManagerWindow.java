/*
 * A bottom popup lets the user choose between publishing from the current device or from another
 * device, and toggle a landscape mode that is offered only for the other device. The constructor
 * inflates the layout, finds the views and binds the listeners. Row taps reach onClick, which
 * calls selectDevice; that restyles both rows through applyModeStyle and reports mode 0 (current)
 * or 1 (other) to the OperationListener. Landscape changes from the switch callback or from
 * setLandscapeOn go through notifyLandscapeChanged, which rotates the other-device icon and
 * informs the listener. selectedMode lasts across shows, so showAtBottom restyles from it, and
 * resetState returns it to 1.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

public class MultiPublishManagerWindow extends CommonPopupWindow implements View.OnClickListener {
    public static final String OTHER_LABEL = "Other";
    private View contentView;
    private Context context;

    public interface OperationListener {
        void onCloseClick();
        void onDeviceModeChanged(int mode);
        void onLandscapeChanged(boolean isLandscape);
    }

    /**
     * Kept between shows so showAtBottom can restore the last choice; this is the value
     * onDeviceModeChanged receives, and resetState puts it back to 1.
     */
    private int selectedMode = 1; //(1:other 0:current)
    private View currentDeviceRow;
    private ImageView currentIconView;
    private View otherDeviceRow;
    private ImageView otherIconView;
    private View closeButton;
    private ShSwitchView landscapeSwitch;
    private View landscapeModeRow;
    private TextView otherTitleView;
    private TextView currentTitleView;
    private String deviceName;
    private OperationListener operationListener;

    // region 构造与初始化

    public MultiPublishManagerWindow(Context context, String deviceName) {
        super(context);
        this.context = context;
        this.deviceName = deviceName;
        // Inflated with no parent, so the popup gets no layout size from the XML; showAtBottom
        // measures the content and sets width and height itself.
        this.contentView = LayoutInflater.from(context)
                .inflate(R.layout.hani_popup_multi_publish_manager, null);
        setContentView(contentView);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        setType(2);
        // initViews must run before bindListeners, because bindListeners uses the view fields that
        // initViews fills.
        initViews();
        bindListeners();
    }

    private void initViews() {
        currentDeviceRow = contentView.findViewById(R.id.rl_current_publish_device);
        otherDeviceRow = contentView.findViewById(R.id.rl_other_publish_device);
        otherTitleView = (TextView) contentView.findViewById(R.id.rl_other_publish_title);
        currentTitleView = (TextView) contentView.findViewById(R.id.rl_current_publish_title);
        currentIconView = (ImageView) contentView.findViewById(R.id.rl_current_publish_icon);
        otherIconView = (ImageView) contentView.findViewById(R.id.rl_other_publish_icon);
        closeButton = contentView.findViewById(R.id.close_publish);
        landscapeSwitch = (ShSwitchView) contentView.findViewById(R.id.switch_landspace_mode);
        landscapeModeRow = contentView.findViewById(R.id.rl_switch_landspace_mode);
    }

    private void bindListeners() {
        currentDeviceRow.setOnClickListener(this);
        otherDeviceRow.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The other-device title shows OTHER_LABEL until setOtherTitle supplies non-empty text.
        otherTitleView.setText(OTHER_LABEL);

        landscapeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn, boolean fromUser) {
                // fromUser is ignored: every state change the switch reports is passed to the
                // listener at once, and the popup then closes 500 ms later.
                notifyLandscapeChanged(isOn);
                landscapeSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 500);
            }
        });
    }

    // endregion

    // region 内部逻辑

    private void notifyLandscapeChanged(boolean isOpen) {
        // The icon rotation starts before the listener hears of the change.
        animateOtherIcon(isOpen);
        if (operationListener != null) {
            operationListener.onLandscapeChanged(isOpen);
        }
    }

    /**
     * Opening turns the icon -90 degrees about its centre over 300 ms, and fillAfter holds it at
     * -90 once the animation ends. Closing calls clearAnimation, which drops that held transform
     * so the icon is upright again.
     */
    private void animateOtherIcon(boolean isOpen) {
        if (isOpen) {
            RotateAnimation rotateAnimation = new RotateAnimation(0, -90,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(300);
            rotateAnimation.setFillAfter(true);
            otherIconView.startAnimation(rotateAnimation);
        } else {
            otherIconView.clearAnimation();
        }
    }

    // endregion

    // region 公有方法

    public void showAtBottom(View anchor) {
        // Measuring with UNSPECIFIED gives the content's natural height. The popup then spans the
        // parent's width and uses exactly that height.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(contentView.getMeasuredHeight());
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        // selectedMode 0 maps to card == true, the current-device style. The row styling is
        // reapplied on every show because resetState does not restyle the rows.
        applyModeStyle(selectedMode == 0);
        // Puts the rotation back when the switch is still on, so the icon matches the switch after
        // a new show.
        if (landscapeSwitch.isOn()) {
            animateOtherIcon(true);
        }
    }

    public void setOtherTitle(String title) {
        // A null or empty title keeps the previous text, which is OTHER_LABEL by default.
        if (!TextUtils.isEmpty(title)) {
            otherTitleView.setText(title);
        }
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Choosing the current device first turns landscape off and notifies the listener with
        // false, because applyModeStyle hides the landscape row in that mode.
        if (currentDeviceRow.getId() == vid) {
            if (landscapeSwitch.isOn()) {
                notifyLandscapeChanged(false);
                landscapeSwitch.setOn(false);
            }
            selectDevice(true);
        } else if (otherDeviceRow.getId() == vid) {
            selectDevice(false);
        } else if (closeButton.getId() == vid && operationListener != null) {
            operationListener.onCloseClick();
        }
    }

    public void setLandscapeOn(boolean open) {
        // The listener is notified and the icon animated before the switch itself is set.
        notifyLandscapeChanged(open);
        landscapeSwitch.setOn(open);
    }

    private void hideLandscapeRow() {
        landscapeModeRow.setVisibility(View.GONE);
    }

    private void showLandscapeRow() {
        landscapeModeRow.setVisibility(View.VISIBLE);
    }

    /**
     * card true means the current device. The listener is told the mode on every tap, even when
     * the same row is tapped again.
     */
    private void selectDevice(boolean card) {
        selectedMode = applyModeStyle(card);
        if (operationListener != null) {
            operationListener.onDeviceModeChanged(selectedMode);
        }
    }

    /**
     * For card true, the current title gets colour hani_c01 and icon alpha 1.0, the other row gets
     * the 20-alpha colour and alpha 0.2, the landscape row is hidden, and 0 is returned. For false
     * the two rows swap, the landscape row is shown, and 1 is returned.
     */
    private int applyModeStyle(boolean card) {
        if (card) {
            currentTitleView.setTextColor(PelrovelKit.getColor(R.color.hani_c01));
            otherTitleView.setTextColor(PelrovelKit.getColor(R.color.hani_c01with20alpha));
            currentIconView.setAlpha(1.0f);
            otherIconView.setAlpha(.2f);
            hideLandscapeRow();
            return 0;
        } else {
            currentTitleView.setTextColor(PelrovelKit.getColor(R.color.hani_c01with20alpha));
            otherTitleView.setTextColor(PelrovelKit.getColor(R.color.hani_c01));
            currentIconView.setAlpha(.2f);
            otherIconView.setAlpha(1.0f);
            showLandscapeRow();
            return 1;
        }
    }

    /**
     * Clears the held icon rotation and resets mode and switch, but does not restyle the rows or
     * notify the listener directly; the rows change at the next showAtBottom.
     */
    public void resetState() {
        selectedMode = 1;
        landscapeSwitch.setOn(false);
        otherIconView.clearAnimation();
    }

    // endregion
}

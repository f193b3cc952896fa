/*
 * Drop-down popup that offers per-user mute, close and clear actions, chosen by a bit mask given
 * at construction. Each visible row reports its flag, together with the userId last passed to
 * showOptions, to the ConnectOptionsListener. Clicks carry a user id only after showOptions has
 * run, because userId is set only there. showOptions also swaps the mute row's icon according to
 * the user's mute state.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

public class ConnectOptionsPopupWindow extends CommonPopupWindow {

    /**
     * Bit values meant to be combined: for example 5 (MUTE_FLAG | CLOSE_FLAG) shows mute and close
     * and hides clear.
     */
    public static final int MUTE_FLAG = 1;
    public static final int CLOSE_FLAG = 4;
    public static final int CLEAR_FLAG = 8;

    private View muteView;
    private View closeView;
    private View clearView;
    private TextView muteText;
    private ConnectOptionsListener optionsListener;
    private String userId;
    private int optionFlags;
    private final LinearLayout contentLayout;

    public ConnectOptionsPopupWindow(Context context, int optionFlags) {
        super(context);
        contentLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hani_popup_connect_options, null);
        setContentView(contentLayout);
        setType(2);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.PopupAnimation);
        initViews();
        // updateOptionVisibility must run after initViews, since it reads the row views set there.
        this.optionFlags = optionFlags;
        updateOptionVisibility();
    }

    private void updateOptionVisibility() {
        if ((optionFlags & CLOSE_FLAG) > 0) {
            closeView.setVisibility(View.VISIBLE);
        } else {
            closeView.setVisibility(View.GONE);
        }
        if ((optionFlags & MUTE_FLAG) > 0) {
            muteView.setVisibility(View.VISIBLE);
        } else {
            muteView.setVisibility(View.GONE);
        }
        if ((optionFlags & CLEAR_FLAG) > 0) {
            clearView.setVisibility(View.VISIBLE);
        } else {
            // Without the clear row, the width is fixed at 100dp instead of wrapping its content.
            clearView.setVisibility(View.GONE);
            setWidth(PelrovelKit.dpToPx(100.0F));
        }
    }

    private void initViews() {
        muteView = contentLayout.findViewById(R.id.ll_connect_options_mute);
        closeView = contentLayout.findViewById(R.id.ll_connect_options_close);
        clearView = contentLayout.findViewById(R.id.ll_connect_options_clear);
        muteText = (TextView) findViewById(R.id.tv_connect_options_mute);
        muteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionsListener != null) {
                    optionsListener.onOptionClick(MUTE_FLAG, userId);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionsListener != null) {
                    optionsListener.onOptionClick(CLOSE_FLAG, userId);
                }
            }
        });
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (optionsListener != null) {
                    optionsListener.onOptionClick(CLEAR_FLAG, userId);
                }
            }
        });
    }

    public void showOptions(View anchor, String userId, boolean isMute) {
        this.userId = userId;
        Drawable drawable = getContext().getResources().getDrawable(isMute ? R.drawable.hani_icon_connect_options_unmute : R.drawable.hani_icon_connect_options_mute);
        // Bounds must be set because setCompoundDrawables draws at the drawable's own bounds.
        // isMute true picks the unmute icon and false picks the mute icon.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        muteText.setCompoundDrawables(drawable, null, null, null);

        // If the popup is already showing, only userId and the icon change; the popup is not moved
        // to the new anchor.
        if (!isShowing()) {
            // Measures the content once, so its width is known before the first show.
            if (contentLayout.getMeasuredWidth() == 0) {
                contentLayout.measure(0, 0);
            }
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The x offset is half the anchor width minus (content width - 25dp). With an 80px
            // anchor, 200px content and 25dp = 75px, that gives 40 - 125 = -85, so the popup's
            // right edge lands 75px past the anchor's centre.
            showAsDropDown(anchor, (anchor.getWidth() / 2) - (contentLayout.getMeasuredWidth() - PelrovelKit.dpToPx(25.0F)), 0);
        }


    }

    public String getUserId() {
        return userId;
    }

    public interface ConnectOptionsListener {
        void onOptionClick(int index, String userId);
    }

    public void setOptionsListener(ConnectOptionsListener listener) {
        this.optionsListener = listener;
    }
}

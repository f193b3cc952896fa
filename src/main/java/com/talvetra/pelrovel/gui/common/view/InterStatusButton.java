/*
 * A text button that shows one of four connection states, switching its label, text color and
 * background together in setStatus and reporting the last code through getInterType. The
 * constructors apply no state, so the button keeps its layout-defined look until setStatus runs.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class InterStatusButton extends TextView {
    private int status = 0;

    public InterStatusButton(Context context) {
        super(context);
    }

    public InterStatusButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterStatusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public InterStatusButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Codes 0, 1, 2 and 3 map to the apply, accept, applied and connecting strings. Any other code
     * is stored but leaves the current look unchanged, so getInterType can report a code that is
     * not displayed.
     */
    public void setStatus(int type) {
        this.status = type;
        switch (type) {
            case 0:
                setText(getResources().getString(R.string.hani_inter_connect_apply));
                setTextColor(getResources().getColor(R.color.hani_c01));
                setBackgroundResource(R.drawable.hani_bg_btn_connect_waiting);
                break;
            case 1:
                setText(getResources().getString(R.string.hani_inter_connect_accept));
                setTextColor(getResources().getColor(R.color.hani_c01));
                setBackgroundResource(R.drawable.hani_bg_c01_border_1dp);
                break;
            case 2:
                setText(getResources().getString(R.string.hani_inter_connect_applied));
                setTextColor(getResources().getColor(R.color.hani_c01with50alpha));
                // Resource 0 removes any background for this state.
                setBackgroundResource(0);
                break;
            case 3:
                setText(getResources().getString(R.string.hani_inter_connect_connecting));
                setBackgroundResource(R.drawable.hani_bg_btn_connect_waiting);
                setTextColor(getResources().getColor(R.color.hani_c01));
                break;
            default:
                return;
        }
    }

    public int getInterType() {
        return status;
    }
}

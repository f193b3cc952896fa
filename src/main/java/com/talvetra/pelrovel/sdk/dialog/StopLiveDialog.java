/*
 * Full-screen dialog shown when a live ends. It displays the online count and the star increase
 * that the host passes to updateStats. Tapping the backdrop only dismisses the dialog, while the
 * live button reports onStopLive and leaves the dialog open. The views are looked up in the
 * constructor, so updateStats works on any constructed instance.
 */
package com.talvetra.pelrovel.sdk.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

public class StopLiveDialog extends LifeSafetyDialog {

    public interface ClickStopLiveCallback {
        void onStopLive();
    }

    private FrameLayout rootLayout;
    private TextView liveBtn;

    private TextView starNumView;
    private TextView onlineNumView;
    private Activity activity;

    private ClickStopLiveCallback callback;

    public StopLiveDialog(Activity context, ClickStopLiveCallback callback) {
        super(context, R.style.CardDialog);
        setContentView(R.layout.hani_view_stop_live_dialog);
        activity = context;
        this.callback = callback;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = PelrovelKit.getScreenWidth();
        params.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        this.setCanceledOnTouchOutside(true);
        initViews();
        bindListeners();
    }

    private void initViews() {
        rootLayout = (FrameLayout) findViewById(R.id.user_card_layout_root);
        liveBtn = (TextView) findViewById(R.id.tag_btn_live);
        starNumView = (TextView) findViewById(R.id.live_star_num);
        onlineNumView = (TextView) findViewById(R.id.live_online_num);
    }

    private void bindListeners() {
        // Unlike the open dialog, a backdrop tap only dismisses and reports nothing to the
        // callback.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        liveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does not dismiss the dialog; the host decides what happens after
                // onStopLive.
                if (callback != null) {
                    callback.onStopLive();
                }
            }
        });
    }

    /**
     * The online count is shown as a plain decimal, for example 1234 gives "1234", while the star
     * increase goes through PelrovelKit.formatNumber.
     */
    public void updateStats(int onlineNum, long increaseStarNum) {
        onlineNumView.setText(onlineNum + "");
        starNumView.setText(PelrovelKit.formatNumber(increaseStarNum));
    }

}

/*
 * Full-screen card dialog that summarises a finished link session for a room. Construction only
 * sizes the window and wires the views; loadData sends the end-guide request, and its success
 * callback fills the summary view and then shows the dialog, provided the activity exists and is
 * not finishing. Any drag up or down, a tap on the quit button or a tap on the profile area closes
 * it.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomLianmaiEndGuideRequest;
import com.talvetra.pelrovel.api.beans.RoomLianmaiEndEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.AuthorLiveEndInfoView;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.sdk.R;

public class LinkEndDialog extends LifeSafetyDialog {

    private ElasticDragLayout dragLayout;

    private AuthorLiveEndInfoView liveEndInfoView;

    private View quitGuideButton;
    private FrameLayout profileLayout;
    private BaseActivity activity;
    private String roomId;

    /**
     * Shown as the avatar in the summary and passed on unchanged.
     */
    private String avatarUrl;

    public LinkEndDialog(final BaseActivity activity, String roomId, String avatarUrl) {
        super(activity, R.style.CardDialog);
        setContentView(R.layout.hani_view_linkend);
        this.activity = activity;
        this.roomId = roomId;
        this.avatarUrl = avatarUrl;
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        // The window covers the whole screen, and HaniUserCardAnimation is used as its enter and
        // exit animation.
        attributes.width = PelrovelKit.getScreenWidth();
        attributes.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(attributes);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.HaniUserCardAnimation);
        setCanceledOnTouchOutside(true);
        initViews();
        bindListeners();
    }

    private void initViews() {
        dragLayout = (ElasticDragLayout) findViewById(R.id.user_card_layout_root);

        liveEndInfoView = (AuthorLiveEndInfoView) findViewById(R.id.author_live_end_info);
        // The visitor part of the summary is turned off for this dialog.
        liveEndInfoView.setShowVisitor(false);
        profileLayout = (FrameLayout) findViewById(R.id.user_card_fl_profile);
        quitGuideButton = this.findViewById(R.id.quite_end_guide_btn);
        // Profile area height is screen height minus status bar, e.g. 1920 - 72 = 1848 px.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) profileLayout.getLayoutParams();
        params.height = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight();
        profileLayout.setLayoutParams(params);
    }

    private void bindListeners() {
        // Each drag check closes the dialog and returns false, so a drag up or down never moves
        // the card and closes it instead.
        dragLayout.setListener(new ElasticDragLayout.ElasticDragLayoutListener() {
            @Override
            public boolean allowLayout() {
                return true;
            }

            @Override
            public boolean canDragUp(View v) {
                dismiss();
                return false;
            }

            @Override
            public boolean canDragDown(View v) {
                dismiss();
                return false;
            }
        });
        quitGuideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from dismiss is swallowed, so the tap never propagates it.
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (Exception e) {
                }
            }
        });
    }

    private void requestEndGuide() {
        new RoomLianmaiEndGuideRequest(roomId).tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<RoomLianmaiEndEntity>() {
            @Override
            public void onSuccess(RoomLianmaiEndEntity endEntity) {
                super.onSuccess(endEntity);
                // If the activity is gone or finishing when the reply arrives, nothing is bound
                // and the dialog is never shown.
                if (LinkEndDialog.this.activity == null || LinkEndDialog.this.activity.isFinishing()) {
                    return;
                }
                LinkEndDialog.this.bindEndInfo(endEntity);
                LinkEndDialog.this.show();
            }

        });
    }

    private void bindEndInfo(RoomLianmaiEndEntity endEntity) {
        // Returns without touching the view unless data, fans and time are all present; thumbs may
        // still be null and is passed on as is.
        if (endEntity.getData() == null || endEntity.getData().getFans() == null
                || endEntity.getData().getTime() == null) {
            return;
        }

        String beautyNumber = endEntity.getData().getThumbs();
        String fansName = endEntity.getData().getFans().getText();
        // The fan increment is an int, so it is turned into text, e.g. 5 becomes "5".
        int fansNumber = endEntity.getData().getFans().getIncrement();
        String duration = endEntity.getData().getTime().getText();
        endEntity.getData().getTime().getDuration();
        liveEndInfoView.setSummary(beautyNumber, avatarUrl, duration, String.valueOf(fansNumber), fansName);
    }

    /**
     * The dialog appears through this call's success path; the constructor alone never shows it.
     */
    public void loadData() {
        requestEndGuide();
    }
}

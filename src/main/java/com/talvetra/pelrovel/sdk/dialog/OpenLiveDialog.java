/*
 * Full-screen dialog shown before a live broadcast starts: it fetches room and share data for the
 * room, lets the host enter a title and pick a share target, and starts the live either at once or
 * after the share step. loadTag must run first, since it stores the room id that the later update
 * request sends. A successful tag request fills the share view through shareRoom. The live button
 * either calls startLive directly or sets pendingStart, and the host then calls resumePendingStart
 * to finish the start and forwardActivityResult to pass share results to the share view. Tapping
 * the backdrop or pressing back reports onCancel.
 */
package com.talvetra.pelrovel.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.LiveTagRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UpdateLiveRequest;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.UpdateTagEntity;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.view.AutoSizeEditText;
import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareView;
import com.talvetra.pelrovel.sdk.R;

public class OpenLiveDialog extends LifeSafetyDialog {

    public interface ClickOpenLiveCallback {
        void onStartLive();

        void onCancel();
    }

    private FrameLayout rootLayout;
    private TextView liveBtn;
    private StartLiveShareView shareView;
    private AutoSizeEditText titleEdit;

    private Activity activity;

    private ClickOpenLiveCallback callback;
    private String roomId;
    // set when the start had to wait for the share step to finish
    private boolean pendingStart = false;

    public OpenLiveDialog(Activity context, ClickOpenLiveCallback callback) {
        super(context, R.style.CardDialog);
        setContentView(R.layout.hani_view_open_live_dialog);
        activity = context;
        this.callback = callback;

        // Sizing the window to the full screen makes the root layout act as a backdrop, so taps
        // around the card reach rootLayout's listener.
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
        shareView = (StartLiveShareView) findViewById(R.id.start_live_share);
        shareView.setMomoLiveSDKDrawble(activity);
        titleEdit = (AutoSizeEditText) findViewById(R.id.tag_title);
    }

    private void bindListeners() {
        // A backdrop tap dismisses the dialog and also reports onCancel, so the host can tell it
        // apart from a start.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != callback) {
                    callback.onCancel();
                }
            }
        });
        liveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When shareToSelected returns true the start is deferred: pendingStart is set and
                // nothing is sent until resumePendingStart runs; when it returns false the live
                // starts immediately.
                if (!shareView.shareToSelected()) {
                    startLive();
                } else {
                    pendingStart = true;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super handles the dismissal first; the cancel callback fires afterwards, matching the
        // backdrop tap.
        super.onBackPressed();
        if (null != callback) {
            callback.onCancel();
        }
    }

    /**
     * roomId is kept in a field because requestUpdateLive reads it later, when the host starts the
     * live.
     */
    public void loadTag(String roomId, String mShareImagePath, String mRechargeLevel) {
        this.roomId = roomId;
        requestTag(roomId, mShareImagePath, mRechargeLevel);
    }

    public void requestTag(final String roomId, final String mShareImagePath, final String mRechargeLevel) {
        new LiveTagRequest(roomId, new ResponseCallback<TagEntity>() {
            @Override
            public void onSuccess(TagEntity tagEntity) {
                super.onSuccess(tagEntity);
                // A missing body or data payload returns quietly, leaving the share view empty and
                // the GlobalData ready flag unchanged.
                if (tagEntity == null || tagEntity.getData() == null) {
                    return;
                }
                // The ready flag is true only for a value of exactly 1; for example, 0 or 2 both
                // store false.
                GlobalData.getInstance().setReady(tagEntity.getData().getUploadGestureRecognition() == 1);

                shareRoom(tagEntity.getData());
            }

        }).tryHoldBy(getContext()).headSafeRequest();
    }

    private void shareRoom(TagEntity.DataEntity data) {
        if (data == null) {
            return;
        }
        // The third argument passed to setShareInfo is always true on this path.
        shareView.setShareInfo(data.getRoom().getRoomid(), data.getShare(), true);
    }

    /**
     * Builds a bare DataEntity whose only content is a room info with the given title and cover,
     * and startype fixed at 1.
     */
    private TagEntity.DataEntity buildRoomEntity(String title, String cover) {
        TagEntity.DataEntity data = new TagEntity.DataEntity();
        TagEntity.DataEntity.InfoEntity liveInfoEntity = new TagEntity.DataEntity.InfoEntity();
        liveInfoEntity.setTitle(title);
        liveInfoEntity.setCover(cover);
        liveInfoEntity.setStartype(1);
        data.setRoom(liveInfoEntity);
        return data;
    }

    /**
     * A null share provider skips the request entirely; otherwise the request is posted and its
     * response callback has no overrides.
     */
    protected void requestUpdateLive(boolean showTitle, String title, StartLiveShareProvider view, boolean prepareStart) {
        if (view == null) {
            return;
        }

        UpdateLiveRequest request;

        // With showTitle false the title is sent as an empty string whatever was passed; the two
        // other string slots are always empty.
        request = new UpdateLiveRequest(this.roomId, !showTitle ? "" : title, "", "", view, prepareStart, true);

        request.postHeadSafe(new ResponseCallback<UpdateTagEntity>() {
        });
    }

    private void startLive() {
        // An empty title field is sent as "". The update request is only posted, not awaited, so
        // onStartLive runs before any response arrives.
        requestUpdateLive(true, StringUtils.isEmpty(titleEdit.getText().toString()) ? "" : titleEdit.getText().toString(), shareView, false);
        if (null != callback) {
            callback.onStartLive();
        }
    }

    /**
     * The method does nothing unless a start was deferred. The flag is cleared before startLive,
     * so a second call does not start the live twice.
     */
    public void resumePendingStart() {
        if (!pendingStart) {
            return;
        }
        pendingStart = false;
        startLive();
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        // Any exception thrown by the share view's result handling is swallowed, so the host's own
        // result handling carries on.
        try {
            shareView.onShareActivityResult(requestCode, resultCode, data);
        } catch (Exception ignore) {
        }
    }
}

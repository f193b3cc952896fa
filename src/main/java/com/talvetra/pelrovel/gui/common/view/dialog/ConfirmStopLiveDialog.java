/*
 * Full-width confirmation dialog shown before ending a live room: stopping closes the dialog and
 * finishes the given activity, while resuming only closes it. On construction it also requests the
 * room's statistics for the room and anchor ids and, when data comes back, fills in the duration
 * and the viewer count.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPShowStatisRequest;
import com.talvetra.pelrovel.api.beans.RoomPShowStatis;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class ConfirmStopLiveDialog extends LifeSafetyDialog {
    TextView peopleNumberView;
    TextView durationView;
    String roomId;
    String anchorId;

    public ConfirmStopLiveDialog(final Activity activity, String roomId, String anchorId) {
        super(activity, R.style.CustomDialog);
        this.setContentView(R.layout.hani_view_confirm_stop_live);
        // Width matches the screen while height wraps the layout; tapping outside does not close
        // it.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                this.getWindow().setAttributes(params);
                this.setCanceledOnTouchOutside(false);
                // The ids are stored before loadStatis runs, because the request is built from
                // them.
                this.roomId = roomId;
                this.anchorId = anchorId;
                this.findViewById(R.id.view_confirm_stop_live_tv_stop).setOnClickListener(new PelrovelOnClickListener("honey_phone_live_comfirm_live_stop") {
                    @Override
                    public void doClick(View v, HashMap<String, String> args) {
                        // The dialog closes before the activity finishes; the room id then goes
                        // into the click's args map under roomid.
                        ConfirmStopLiveDialog.this.dismiss();
                        activity.finish();
                        args.put("roomid", ConfirmStopLiveDialog.this.roomId);
                    }
                });
                this.findViewById(R.id.view_confirm_stop_live_tv_resume).setOnClickListener(new PelrovelOnClickListener("honey_phone_live_confirm_stop_live_resume") {
                    @Override
                    public void doClick(View v, HashMap<String, String> args) {
                        ConfirmStopLiveDialog.this.dismiss();
                        args.put("roomid", ConfirmStopLiveDialog.this.roomId);
                    }
                });
        // Both views are looked up before loadStatis so the success callback can write to them.
        this.durationView = ((TextView) this.findViewById(R.id.view_confirm_stop_live_tv_duration));
        this.peopleNumberView = ((TextView) this.findViewById(R.id.view_confirm_stop_live_tv_people_number));
        this.loadStatis();
    }

    private void loadStatis() {
        new RoomPShowStatisRequest(this.roomId, this.anchorId, new ResponseCallback<RoomPShowStatis>() {
            @Override
            public void onSuccess(RoomPShowStatis statis) {
                super.onSuccess(statis);
                // A null response or missing data leaves both views untouched and in their layout
                // visibility.
                if (statis == null || statis.getData() == null) {
                    return;
                }
                ConfirmStopLiveDialog.this.durationView.setText(statis.getData().getDuration());
                // Negative counts are clamped, so a user count of -3 shows as 0 and 12 shows as
                // 12.
                ConfirmStopLiveDialog.this.peopleNumberView.setText(String.valueOf(Math.max(0, statis.getData().getUser_count())));
                // The views are made visible only after real data has been written into them.
                ConfirmStopLiveDialog.this.durationView.setVisibility(View.VISIBLE);
                ConfirmStopLiveDialog.this.peopleNumberView.setVisibility(View.VISIBLE);
            }
        }).tailSafeRequest();
    }
}

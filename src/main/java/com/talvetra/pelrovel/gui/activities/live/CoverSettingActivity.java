/*
 * Screen for choosing a room cover, built around a PelrovelCoverSettingViewNew. The room id and an
 * optional selected index come from the intent. The room's cover list is fetched and bound to the
 * view. When the screen finishes with an index given, the cover path at that index is returned as
 * "cover_url".
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomProfileCoverRequest;
import com.talvetra.pelrovel.api.beans.RoomProfileCover;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.PelrovelCoverSettingViewNew;

public class CoverSettingActivity extends BaseActivity {

    public static final String KEY_ROOM_ID = "key_room_id";
    public static final String KEY_SRC = "key_src";
    public static final String KEY_SELECT_INDEX = "key_select_index";
    private PelrovelCoverSettingViewNew view;
    private String roomid;
    private int selectIndex;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        view = new PelrovelCoverSettingViewNew(this);
        setContentView(view);
        roomid = getIntent().getStringExtra(KEY_ROOM_ID);
        // -1 means no index was passed. pickImage and setCurrentItem run only for indexes above 0,
        // while finish returns a result for any index other than -1, including 0.
        selectIndex = getIntent().getIntExtra(KEY_SELECT_INDEX, -1);
        // initEvents is called directly here, so the cover request starts only after the view and
        // room id are set.
        initEvents();

        if (selectIndex > 0)
            view.pickImage(selectIndex);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these three request codes are forwarded to the view, along with the result code and
        // data.
        if (requestCode == 1001 || requestCode == 1002 || requestCode == 100) {
            if (view != null) {
                view.onActivityResult(resultCode, data, requestCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {
        new RoomProfileCoverRequest(roomid).postTailSafe(new ResponseCallback<RoomProfileCover>() {
            @Override
            public void onSuccess(RoomProfileCover data) {
                super.onSuccess(data);
                // Skips binding when the response, its payload or the view is missing.
                if (data == null || (data != null && data.getData() == null) || view == null)
                    return;
                view.bindData(roomid, data.getData());
                if (selectIndex > 0)
                    view.setCurrentItem(selectIndex);
            }
        });
    }

    @Override
    public void finish() {
        if (view != null) {
            if (selectIndex != -1) {
                // The result carries the view's path for the chosen index. The view is then
                // released and emptied before the activity closes.
                String url = view.getCoverPath(selectIndex);
                Intent i = new Intent();
                i.putExtra("cover_url", url);
                setResult(RESULT_OK, i);
            }
            view.release();
            view.removeAllViews();
        }
        super.finish();
    }
}

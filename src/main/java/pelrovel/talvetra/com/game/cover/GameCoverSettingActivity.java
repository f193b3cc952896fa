/*
 * Runs the screen for picking the game live-room cover by hosting a GameCoverSettingView. It reads
 * the room id and a selected index from the intent and fetches the room's cover profile, which it
 * hands to the view. Picker results are forwarded to the view. On finish it returns the chosen
 * cover URL as the activity result and then releases the view.
 */
package pelrovel.talvetra.com.game.cover;

import android.content.Intent;
import android.os.Bundle;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomProfileCoverRequest;
import com.talvetra.pelrovel.api.beans.RoomProfileCover;
import com.talvetra.pelrovel.gui.activities.live.CoverSettingActivity;

/**
 * 直播封面设置
 */

public class GameCoverSettingActivity extends CoverSettingActivity {
    private GameCoverSettingView coverView;
    private String               roomId;
    private int                  selectIndex;
    public static final String   KEY_ROOM_ID     = "key_room_id";
    public static final String   KEY_SELECT_INDEX = "key_select_index";
    public static final String   KEY_SRC = "key_src";
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view must exist before initEvents runs, because the request callback and the
        // immediate pickImage call both use coverView.
        coverView = new GameCoverSettingView(this);
        setContentView(coverView);
        roomId = getIntent().getStringExtra(KEY_ROOM_ID);
        // A default of -1 marks "no selection"; finish returns a result only when the index
        // differs from -1.
        selectIndex = getIntent().getIntExtra(KEY_SELECT_INDEX, -1);
        initEvents();
        // Index 0 does not open the picker here, because the test is strictly greater than zero.
        if (selectIndex > 0) {
            coverView.pickImage(selectIndex);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The view's own pickImage calls use request code 1001, and onImagePicked acts only on
        // that code.
        if (requestCode == 1001 || requestCode == 1002
                || requestCode == 100) {
            if (coverView != null) {
                coverView.onImagePickResult(resultCode, data, requestCode);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
        new RoomProfileCoverRequest(roomId).postTailSafe(new ResponseCallback<RoomProfileCover>() {
            @Override
            public void onSuccess(RoomProfileCover coverData) {
                super.onSuccess(coverData);
                if (coverData != null && coverData.getData() != null && coverView != null) {
                    coverView.setCoverData(roomId, coverData.getData());
                    // This must follow setCoverData, because setCurrentItem returns without doing
                    // anything until setCoverData has built the adapter.
                    if (selectIndex > 0) {
                        coverView.setCurrentItem(selectIndex);
                    }
                }
            }
        });
    }

    @Override
    public void finish() {
        if (coverView != null) {
            if (selectIndex != -1) {
                // This is null until an upload has succeeded, so the "cover_url" extra can be null
                // even with RESULT_OK.
                String coverUrl = coverView.getCoverUrl(selectIndex);
                Intent intent = new Intent();
                intent.putExtra("cover_url", coverUrl);
                setResult(RESULT_OK, intent);
            }
            // release unregisters the draft receiver and drops the adapter and activity, so upload
            // callbacks that arrive later return early.
            coverView.release();
            coverView.removeAllViews();
        }
        super.finish();
    }
}

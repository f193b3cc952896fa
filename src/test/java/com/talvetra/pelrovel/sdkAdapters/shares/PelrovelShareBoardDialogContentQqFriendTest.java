package com.talvetra.pelrovel.sdkAdapters.shares;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.share.ShareType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** F7: tapping the QQ friend channel on the room's share board shares to QQ friends. */
@RunWith(RobolectricTestRunner.class)
public class PelrovelShareBoardDialogContentQqFriendTest {

    @Test
    public void qqFriendTapSharesToQqFriends() {
        final ShareType[] chosen = new ShareType[1];
        AppShareImpl.setShareInit(new LibShareInit() {
            @Override
            public void setCurrentShareType(ShareType type) {
                chosen[0] = type;
                super.setCurrentShareType(type);
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelrovelShareBoardDialogContent board = new PelrovelShareBoardDialogContent(activity, new MAlertDialog(activity),
                PelrovelShareBoardDialogContent.SCENE_ROOM_SHARE, "room-1");
        for (int row = 0; row < board.getChildCount(); row++) {
            ViewGroup cells = (ViewGroup) board.getChildAt(row);
            for (int i = 0; i < cells.getChildCount(); i++) {
                if ("QQ好友".equals(((TextView) cells.getChildAt(i)).getText().toString())) {
                    cells.getChildAt(i).performClick();
                }
            }
        }
        assertEquals(ShareType.QQ_FRIEND, chosen[0]);
    }
}

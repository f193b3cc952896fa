package com.talvetra.pelrovel.gui.common.view.dialog;

import static org.junit.Assert.assertTrue;

import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A tab of the link-rank card tapped right after it opens leaves the card open. */
@RunWith(RobolectricTestRunner.class)
public class LinkRankDialogEarlyTabTest {

    public static class RoomActivity extends BaseActivity {
        @Override
        protected void initViews() {
        }

        @Override
        protected void initEvents() {
        }
    }

    @Test
    public void aTabTappedBeforeTheListsAreBuiltKeepsTheCardOpen() {
        RoomActivity activity = Robolectric.buildActivity(RoomActivity.class).setup().get();
        LinkRankDialog dialog = new LinkRankDialog(activity, "room-1", "owner-1");
        dialog.show();

        dialog.findViewById(R.id.user_card_btn_ranking).performClick();

        assertTrue(dialog.isShowing());
    }
}

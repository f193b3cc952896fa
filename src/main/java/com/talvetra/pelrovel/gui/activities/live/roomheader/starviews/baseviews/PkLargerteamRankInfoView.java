/*
 * Shows up to six audience avatars in a row inflated from hani_view_more_obs_user_rank. The
 * constructors inflate the layout into this FrameLayout, onFinishInflate then looks up the six
 * avatar views, and only after that can updateObsMoreRanks fill them. Each update first hides
 * every avatar and then shows one per list entry, in list order. A click listener can be set on
 * the whole view.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 观众排行
 */
public class PkLargerteamRankInfoView extends FrameLayout {


    /**
     * Slots follow list order: avatar1 shows entry 0 and avatar6 shows entry 5. These fields stay
     * null until initViews runs from onFinishInflate.
     */
    private PelrovelImageView avatar1;
    private PelrovelImageView avatar2;
    private PelrovelImageView avatar3;
    private PelrovelImageView avatar4;
    private PelrovelImageView avatar5;
    private PelrovelImageView avatar6;

    public PkLargerteamRankInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public PkLargerteamRankInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PkLargerteamRankInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkLargerteamRankInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    /**
     * Runs from every constructor, so the layout children exist before inflation finishes. The
     * view lookups are left to onFinishInflate.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_more_obs_user_rank, this);
    }

    private void initViews() {
        avatar1 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_1);
        avatar2 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_2);
        avatar3 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_3);
        avatar4 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_4);
        avatar5 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_5);
        avatar6 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_6);
    }

    /**
     * Returns without changes while any of the first five avatar fields is still null, as it is
     * before onFinishInflate. A null list is treated as empty, which after reset leaves every
     * avatar hidden. The sixth avatar appears only when the list has at least six entries and
     * show6 is true, and entries past the sixth are ignored.
     */
    public void updateObsMoreRanks(List<RoomProfile.DataEntity.StarsEntity> dataEntities, boolean show6){
        if (avatar1 == null || avatar2 == null || avatar3 == null || avatar4 == null || avatar5 == null) {
            return;
        }
        if (dataEntities == null) {
            dataEntities = new ArrayList<>();
        }
        int size = dataEntities.size();
        // Hiding every slot first clears avatars left over from a longer earlier list. Going from
        // 4 entries to 2 hides avatars 3 and 4, and the switch then re-shows only 1 and 2.
        reset();
        switch (size) {
            case 0:
                break;
            case 1:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                break;
            case 2:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                setAvatar(avatar2,dataEntities.get(1).getAvatar());
                break;
            case 3:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                setAvatar(avatar2,dataEntities.get(1).getAvatar());
                setAvatar(avatar3,dataEntities.get(2).getAvatar());
                break;
            case 4:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                setAvatar(avatar2,dataEntities.get(1).getAvatar());
                setAvatar(avatar3,dataEntities.get(2).getAvatar());
                setAvatar(avatar4,dataEntities.get(3).getAvatar());
                break;
            case 5:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                setAvatar(avatar2,dataEntities.get(1).getAvatar());
                setAvatar(avatar3,dataEntities.get(2).getAvatar());
                setAvatar(avatar4,dataEntities.get(3).getAvatar());
                setAvatar(avatar5,dataEntities.get(4).getAvatar());
                break;
            // Handles six or more entries. With 7 entries and show6 false, avatars 1 to 5 are
            // shown and avatar6 stays hidden from reset.
            default:
                setAvatar(avatar1,dataEntities.get(0).getAvatar());
                setAvatar(avatar2,dataEntities.get(1).getAvatar());
                setAvatar(avatar3,dataEntities.get(2).getAvatar());
                setAvatar(avatar4,dataEntities.get(3).getAvatar());
                setAvatar(avatar5,dataEntities.get(4).getAvatar());
                if (show6) {
                    setAvatar(avatar6,dataEntities.get(5).getAvatar());
                }
        }
    }

    /**
     * Makes the slot visible, then loads the image from the avatar value after
     * PelrovelKit.getImageUrl converts it and Uri.parse wraps the result.
     */
    private void setAvatar(PelrovelImageView iv,String url) {
        iv.setVisibility(VISIBLE);
        iv.setImageURI(Uri.parse(PelrovelKit.getImageUrl(url)));
    }

    private void reset() {
        avatar1.setVisibility(GONE);
        avatar2.setVisibility(GONE);
        avatar3.setVisibility(GONE);
        avatar4.setVisibility(GONE);
        avatar5.setVisibility(GONE);
        avatar6.setVisibility(GONE);
    }

    /**
     * Sets the listener on this whole view rather than on one avatar, so a tap anywhere in the row
     * triggers it.
     */
    public void setUserRankOnClickListner(PelrovelOnClickListener listener){
        setOnClickListener(listener);
    }
}

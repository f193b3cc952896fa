/*
 * Shows up to six ranked users as avatar images in a fixed row of slots. The constructor inflates
 * the layout into this frame, and onFinishInflate looks up the six slots. updateObsMoreRanks first
 * hides every slot, then fills slot N with the avatar of entry N−1 for up to five entries. Slot
 * six is filled only when the caller asks for it, and a tap anywhere on the view goes to the
 * listener set with setUserRankOnClickListner.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class MoreObsUserRankInfoView extends FrameLayout {

    /**
     * Slots are in display order, from avatar1 showing ranks[0] to avatar6 showing ranks[5]; all
     * stay null until onFinishInflate runs.
     */
    private PelrovelImageView avatar1;
    private PelrovelImageView avatar2;
    private PelrovelImageView avatar3;
    private PelrovelImageView avatar4;
    private PelrovelImageView avatar5;
    private PelrovelImageView avatar6;



    public MoreObsUserRankInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public MoreObsUserRankInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MoreObsUserRankInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MoreObsUserRankInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * The framework calls this after inflating this view from XML; until it runs the slot fields
     * are null and updateObsMoreRanks returns early.
     */
    @Override
    protected void onFinishInflate() {
        initViews();
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_more_obs_user_rank, this);
    }

    private void initViews(){
        avatar1 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_1);
        avatar2 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_2);
        avatar3 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_3);
        avatar4 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_4);
        avatar5 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_5);
        avatar6 = (PelrovelImageView) findViewById(R.id.phone_rank_item_iv_avatar_6);

    }

    public void updateObsMoreRanks(List<SimpleRankItem> ranks,boolean shouldShowSixthRanker){
        // Returns without touching any slot while any of the first five is unset, which leaves
        // whatever was shown before.
        if(avatar1==null||avatar2==null||avatar3==null||avatar4==null||avatar5==null){
            return;
        }
        if (ranks == null) {
            ranks = new ArrayList<>();
        }
        int size = ranks.size();
        // Hiding all six first means a shorter list than last time leaves no stale avatars: after
        // 5 entries and then 2, slots 3 to 5 end up GONE.
        reset();
        switch (size){
            case 0:
                break;
            case 1:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                break;
            case 2:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                setAvatar(avatar2,ranks.get(1).getAvatar());
                break;
            case 3:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                setAvatar(avatar2,ranks.get(1).getAvatar());
                setAvatar(avatar3,ranks.get(2).getAvatar());
                break;
            case 4:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                setAvatar(avatar2,ranks.get(1).getAvatar());
                setAvatar(avatar3,ranks.get(2).getAvatar());
                setAvatar(avatar4,ranks.get(3).getAvatar());
                break;
            case 5:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                setAvatar(avatar2,ranks.get(1).getAvatar());
                setAvatar(avatar3,ranks.get(2).getAvatar());
                setAvatar(avatar4,ranks.get(3).getAvatar());
                setAvatar(avatar5,ranks.get(4).getAvatar());
                break;
            // With six or more entries the first five always fill slots one to five; with 8
            // entries and shouldShowSixthRanker false, slot six stays GONE and entries 5 to 7 are
            // not shown.
            default:
                setAvatar(avatar1,ranks.get(0).getAvatar());
                setAvatar(avatar2,ranks.get(1).getAvatar());
                setAvatar(avatar3,ranks.get(2).getAvatar());
                setAvatar(avatar4,ranks.get(3).getAvatar());
                setAvatar(avatar5,ranks.get(4).getAvatar());
                 if(shouldShowSixthRanker){
                     setAvatar(avatar6,ranks.get(5).getAvatar());
                 }
                break;
        }
    }

    /**
     * Makes the slot visible before loading it, turning the raw avatar string into a full URL
     * through PelrovelKit.getImageUrl and then into a Uri for the image view.
     */
    private void setAvatar(PelrovelImageView avatar,String url){
        avatar.setVisibility(VISIBLE);
        avatar.setImageURI(Uri.parse(PelrovelKit.getImageUrl(url)));
    }

    private void reset(){

        avatar1.setVisibility(GONE);
        avatar2.setVisibility(GONE);
        avatar3.setVisibility(GONE);
        avatar4.setVisibility(GONE);
        avatar5.setVisibility(GONE);
        avatar6.setVisibility(GONE);
    }

    /**
     * Attaches the listener to the whole view, so taps on any slot or on the gaps between them
     * reach it.
     */
    public void setUserRankOnClickListner(PelrovelOnClickListener onClickListener){
        this.setOnClickListener(onClickListener);
    }
}

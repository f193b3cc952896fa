/*
 * Each tile keeps its own selected flag and star id. setSelected and setUnSelected change the flag
 * together with the container's alpha and background. updateStarInfo is the only place mStarId is
 * set, so a tap before it reports a null id to setToSelected. Selecting a tile never unselects its
 * siblings; the hosts' setselected methods do that.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.itemviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.SimpleRankItem;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.MoreObsUserRankInfoView;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.MoreStartInfoView;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;
import java.util.List;

/**
 * One star tile: star info, audience ranks with an arrow, and a container whose alpha and
 * background show selection. On an unselected tile, a tap selects the tile and then calls
 * setToSelected with mStarId. On a selected tile it calls pelrovelOnClickListener instead, except on
 * the container, which never does.
 */
public class ObsMoreStarItem extends FrameLayout {

    protected MoreStartInfoView mStartInfoView;

    protected RelativeLayout mArrow;
    protected MoreObsUserRankInfoView mAudienceInfoView;
    protected RelativeLayout mContainerLayout;
    protected String mStarId;
    /**
     * Starts false, which matches the 0.3 alpha set in init; only setSelected and setUnSelected
     * change it.
     */
    protected boolean mHasSelected;

    public ObsMoreStarItem(Context context) {
        super(context);
        init(context, null);
    }

    public ObsMoreStarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ObsMoreStarItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ObsMoreStarItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        inflate(context, R.layout.hani_view_start_live_obs_more_item, this);
        mStartInfoView = (MoreStartInfoView) findViewById(R.id.start_info_view);
        mStartInfoView.setBackgroundGone();

        mAudienceInfoView = (MoreObsUserRankInfoView) findViewById(R.id.audience_info_view);
        mArrow = (RelativeLayout) findViewById(R.id.audience_info_arrow);

        mContainerLayout = (RelativeLayout) findViewById(R.id.phone_live_layout_top_controls);
        // Tiles start dimmed, the same look setUnSelected restores.
        mContainerLayout.setAlpha(0.3f);
    }

    /**
     * entity must be non-null; it also becomes the source of the id reported by every tap
     * callback.
     */
    public void updateStarInfo(RoomProfile.DataEntity.StarsEntity entity) {
        mStartInfoView.updateStarInfo(entity);
        mStarId = entity.getStarid();
    }

    public void updateScore(Long newVal, boolean isUpadteRanks) {
        mStartInfoView.updateScore(newVal, isUpadteRanks);
    }

    /**
     * A null list leaves the ranks and the arrow untouched. An empty list is still handed to the
     * rank view and hides the arrow, and any other list shows it.
     */
    public void updateRanks(List<SimpleRankItem> newValue, boolean isUpdateSocre) {
        if (newValue == null)
            return;
        mAudienceInfoView.updateObsMoreRanks(newValue, isUpdateSocre);
        if (newValue.size() == 0) {
            mArrow.setVisibility(GONE);
        }else {
            mArrow.setVisibility(VISIBLE);
        }
    }

    public void updateStarRanks(int ranks) {
        if (mStartInfoView != null) {
            mStartInfoView.setRank(ranks);
        }
    }

    /**
     * setSelected runs before setToSelected, so the host sees this tile already marked selected
     * when it adjusts the other tiles.
     */
    public void setmContainerLayoutOnClick(final OViewOnClick mContainerOnclick) {

        mContainerLayout.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> actParms) {
                if (!mHasSelected) {
                    setSelected();

                    if (mContainerOnclick != null) {
                        mContainerOnclick.setToSelected(mStarId);
                    }


                }


            }
        });

    }

    /**
     * Registered on the info view, not on this tile, and follows the same two-state rule as the
     * star info and audience areas below.
     */
    public void setmAvatarOnclick(final OViewOnClick mAvatarOnclick) {
        mStartInfoView.setmAvatarOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> actParms) {
                if (!mHasSelected) {
                    setSelected();
                    if (mAvatarOnclick != null) {
                        mAvatarOnclick.setToSelected(mStarId);
                    }

                } else {
                    if (mAvatarOnclick != null) {
                        mAvatarOnclick.pelrovelOnClickListener();
                    }
                }

            }
        });
    }

    public void setmStarInfoOnclick(final OViewOnClick mStartInfoOnclick) {

        mStartInfoView.setmStarInfoOnclick(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> actParms) {
                if (!mHasSelected) {
                    setSelected();
                    if (mStartInfoOnclick != null) {
                        mStartInfoOnclick.setToSelected(mStarId);

                    }

                } else {
                    if (mStartInfoOnclick != null) {
                        mStartInfoOnclick.pelrovelOnClickListener();
                    }
                }


            }
        });

    }

    /**
     * One listener serves both the rank view and its arrow, so a tap on either behaves the same.
     */
    public void setAudienceInfoViewOnClickListener(final OViewOnClick specailListener) {

        mAudienceInfoView.setUserRankOnClickListner(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> actParms) {
                if (!mHasSelected) {
                    setSelected();

                    if (specailListener != null) {
                        specailListener.setToSelected(mStarId);
                    }
                } else {
                    if (specailListener != null) {
                        specailListener.pelrovelOnClickListener();
                    }
                }


            }
        });

        mArrow.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> actParms) {
                if (!mHasSelected) {
                    setSelected();

                    if (specailListener != null) {
                        specailListener.setToSelected(mStarId);
                    }
                } else {
                    if (specailListener != null) {
                        specailListener.pelrovelOnClickListener();
                    }
                }

            }
        });
    }

    public MoreStartInfoView getmStartInfoView() {
        return mStartInfoView;
    }

    public void setStarBg(int resId) {
        if (mStartInfoView != null) {
            mStartInfoView.setStarBg(resId);
        }
    }

    public boolean hasSelected() {
        return mHasSelected;

    }

    public void setUnSelected() {
        mHasSelected = false;
        mContainerLayout.setAlpha(0.3f);
        mContainerLayout.setBackgroundResource(R.drawable.hani_shape_phone_live_top_outer_layout_nomal);
        mContainerLayout.requestLayout();
    }

    /**
     * Does not check the current flag, so calling it on a tile that is already selected just
     * applies the same look again.
     */
    public void setSelected() {
        mContainerLayout.setAlpha(1f);
        mContainerLayout.setBackgroundResource(R.drawable.hani_live_rece_home_border);
        mContainerLayout.requestLayout();
        mHasSelected = true;

    }

    public String getmStarId() {
        return mStarId;
    }

    public void setLimitedMode(boolean isLimited) {
    }


    /**
     * Callbacks a host passes in: setToSelected after a tap has selected the tile, and
     * pelrovelOnClickListener for a tap on a tile that was already selected.
     */
    public interface OViewOnClick {
        public void pelrovelOnClickListener();

        public void setToSelected(String starId);

    }
}

/*
 * Shows one team in a large team PK header: team name, one star avatar, score and a background
 * image. The constructors store the context and inflate the layout into this frame, and
 * onFinishInflate looks up the views, so the setters need that lookup done first. Callers set the
 * team name with updateStarInfo, load or hide the avatar with updateStarHead and write the score
 * at once with updataStarScore. Two boolean flags switch the avatar and name backgrounds.
 */
package com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.foundation.updatetimer.UpdateDataTimerHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class PkLargeTeamMoreStartInfoView extends FrameLayout {

    private static final int[] RANK_SCORE_BG = new int[]{R.drawable.hani_bg_rank_1, R.drawable.hani_bg_rank_2, R.drawable.hani_bg_rank_3};
    /**
     * Log tag for the avatar visibility message in setAvatar.
     */
    String TAG = "PkLargeTeamMoreStartInfoView";

    private LinearLayout mStarContainer;//星道信息布局
    protected LinearLayout mllStarHead;//星道头像布局
    private TextView mTvGroup;//队伍名
    protected PelrovelImageView mAvatar;//明星头像
    protected EmoteTextView mNick;//明星昵称
    protected NumberText mStarSore;//明星分数
    protected LinearLayout mStarInfoLayout;
    private ImageView mSartBg;
    protected UpdateDataTimerHelper<Long> mUpdateDataTimerHelper;
    private Context mContext;

    public PkLargeTeamMoreStartInfoView(Context context) {
        super(context);
        init(context, null);
    }

    public PkLargeTeamMoreStartInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PkLargeTeamMoreStartInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PkLargeTeamMoreStartInfoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        inflate(context, R.layout.hani_view_pk_large_team_base_info, this);
    }

    @Override
    protected void onFinishInflate() {
        // Calls super first, then looks up the children that init inflated.
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        mStarContainer = (LinearLayout) findViewById(R.id.live_ll_star_bg);
        mTvGroup = (TextView) findViewById(R.id.tv_group);
        mStarSore = (NumberText) findViewById(R.id.live_tv_score);
        mStarInfoLayout = (LinearLayout) findViewById(R.id.star_rank_layout);
        mllStarHead = (LinearLayout) findViewById(R.id.ll_star_head);
        mAvatar = (PelrovelImageView) findViewById(R.id.star_head);

        mSartBg = (ImageView) findViewById(R.id.star_rank_bg);
    }

    /**
     * Only the group's name is written here, and group must not be null.
     */
    public void updateStarInfo(List<RoomProfile.DataEntity.StarsEntity> stars, RoomProfile.DataEntity.GroupsEntity group) {
        //显示组名
        mTvGroup.setText(group.getName());
    }

    /**
     * 更新星道头像
     */
    public void updateStarHead(String url) {
        setAvatar(mAvatar, url);
    }

    /**
     * 设置头像框背景
     *
     * @param isjoinTeam
     */
    public void setAvatarBackground(boolean isshow, boolean isjoinTeam) {
        // There are three outcomes: isshow false clears the avatar background with resource 0,
        // true with isjoinTeam true uses bg_star_head, and true with isjoinTeam false uses
        // bg_star_head_unselected.
        if (isshow) {
            if (isjoinTeam) {
                mAvatar.setBackgroundResource(R.drawable.bg_star_head);
            } else {

                mAvatar.setBackgroundResource(R.drawable.bg_star_head_unselected);
            }
        } else {
            mAvatar.setBackgroundResource(0);
        }
    }

    public void setGroupBackground(boolean isjoinTeam) {
        // isjoinTeam true puts bg_tv_info_head behind the team name; false gives the gray variant.
        if (isjoinTeam) {
            mTvGroup.setBackgroundResource(R.drawable.bg_tv_info_head);
        } else {
            mTvGroup.setBackgroundResource(R.drawable.bg_tv_info_head_gray);
        }
    }

    private void setAvatar(PelrovelImageView avatar, String url) {
        // Visibility follows PelrovelKit.isEmpty on the URL, so an empty URL hides the avatar. The
        // image is still set from that URL, so the view is loaded whether shown or not.
        boolean isShow = !PelrovelKit.isEmpty(url);
        Log.d(TAG, "展示头像: " + isShow);
        PelrovelKit.setVisible(avatar,isShow);
        avatar.setImageURI(Uri.parse(PelrovelKit.getImageUrl(url)));

    }

    private PelrovelImageView generateImageView() {
        View root = LayoutInflater.from(mContext).inflate(R.layout.hani_pk_large_head, null);
        FrameLayout heads = (FrameLayout) root.findViewById(R.id.ff_heads);
        PelrovelImageView head = (PelrovelImageView) root.findViewById(R.id.star_head);
        heads.removeAllViews();
        return head;
    }

    public void updataStarScore(long score) {
        // Writes the formatted score straight away, with no timer helper between the caller and
        // the text, unlike MoreStartInfoView.updateScore.
        mStarSore.setText(PelrovelKit.formatNumber(score));
    }

    public void setmAvatarOnclick(PelrovelOnClickListener clickListener) {
        mAvatar.setOnClickListener(clickListener);
    }

    public void setmStarInfoOnclick(PelrovelOnClickListener clickListener) {
        mStarInfoLayout.setOnClickListener(clickListener);
    }

    public void setBackgroundGone() {
        // Resource 0 clears the container background.
        if (mStarContainer != null) {
            mStarContainer.setBackgroundResource(0);
        }
    }

    public void setStarBg(int resId) {
        if (mSartBg != null) {
            mSartBg.setImageResource(resId);
        }
    }

    public PelrovelImageView getmAvatar() {
        return mAvatar;
    }

    public EmoteTextView getmNick() {
        return mNick;
    }

    public NumberText getmStarSore() {
        return mStarSore;
    }

    public LinearLayout getmStarInfoLayout() {
        return mStarInfoLayout;
    }

    public void reset() {
        if (mUpdateDataTimerHelper != null) {
            mUpdateDataTimerHelper.reset();
        }
    }
}

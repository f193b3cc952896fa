/*
 * Shows a floating tip card with a mission's cover, title, text and optional button, filled in by
 * setData from a MissionEntity. Clicking the button or the card hides the card, hides the linked
 * count view set by setMissionNum, and clears shown. Each click then opens an action: the button's
 * action for the button, the tip's own action for the card. While the card is visible it bobs
 * vertically through a repeating ValueAnimator, which the setVisibility override and detaching
 * from the window start and stop.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class PelrovelMissionTipView extends RelativeLayout {

    private TextView titleView;
    private TextView subtitleView;
    private TextView startButton;
    private PelrovelImageView iconView;
    private TagEntity.DataEntity.MissionEntity mission;
    private ValueAnimator animator;
    /**
     * Optional view hidden together with the card on either click. Nothing is done to it when it
     * was never set.
     */
    private View missionNumView;
    /**
     * Starts true and is set false by either click handler. Nothing in this class sets it back to
     * true.
     */
    public boolean shown=true;


    public PelrovelMissionTipView(Context context) {
        this(context, null);
    }

    public PelrovelMissionTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PelrovelMissionTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {

        setBackgroundResource(R.drawable.hani_mission_tip_white);
        inflate(context, R.layout.hani_view_mission_tips, this);
        titleView = (TextView) findViewById(R.id.mission_title);
        subtitleView = (TextView) findViewById(R.id.mission_subtitle);
        startButton = (TextView) findViewById(R.id.mission_start);
        iconView = (PelrovelImageView) findViewById(R.id.mission_icon);
        // The button is a child of the card and has its own listener, so a tap on it runs this
        // handler and not the card's. It navigates only when the button has a non-empty action.
        startButton.setOnClickListener(new PelrovelOnClickListener("honey_3_6_anchor_task_tips_click") {
            @Override
            public void doClick(View view, HashMap<String, String> eventMap) {
                setVisibility(GONE);
                if(missionNumView!=null){
                    missionNumView.setVisibility(GONE);
                }
                shown=false;
                if (mission != null && mission.getTips()!=null && mission.getTips().getButton()!=null && !StringUtils.isEmpty((CharSequence) mission.getTips().getButton().getAction())) {
                    GotoHelper.gotoPage(mission.getTips().getButton().getAction(),getContext());
                }
            }
        });

        // The card handler uses the tip-level action rather than the button's. It needs only
        // mission and its tips to be non-null.
        setOnClickListener(new PelrovelOnClickListener("honey_3_6_anchor_task_tips_click") {
            @Override
            public void doClick(View view, HashMap<String, String> eventMap) {
                setVisibility(GONE);
                shown=false;
                if(missionNumView!=null){
                    missionNumView.setVisibility(GONE);
                }
                if (mission != null && mission.getTips()!=null &&  !StringUtils.isEmpty((CharSequence) mission.getTips().getAction())) {
                    GotoHelper.gotoPage(mission.getTips().getAction(),getContext());
                }

            }
        });

    }

    /**
     * Returns without changes until a mission with tips has been set. A null cover leaves the
     * icon's previous image in place, while title and text are always overwritten. The button is
     * hidden when it has no text.
     */
    private void bindData() {
        if (mission == null || mission.getTips()==null) {
            return;
        }
        if (mission.getTips().getCover() != null) {
            iconView.setImageURI(Uri.parse(mission.getTips().getCover()));
        }
        titleView.setText(mission.getTips().getTitle());
        subtitleView.setText(mission.getTips().getText());
        if (mission.getTips().getButton()!=null && !StringUtils.isEmpty((CharSequence) mission.getTips().getButton().getText())) {
            startButton.setText(mission.getTips().getButton().getText());
            startButton.setVisibility(VISIBLE);
        } else {
            startButton.setVisibility(GONE);
        }
        // Called whatever the current visibility is, so setData starts the bobbing even while the
        // card is GONE.
        startFloatAnimation();

    }

    private void startFloatAnimation() {
        // The running check stops repeated setData or setVisibility(VISIBLE) calls from stacking a
        // second animator on the same view.
        if(animator!=null && animator.isRunning()){
            return;
        }
        // Translation runs from 0 to 6dp over 400 ms and then reverses, so one down-and-up cycle
        // takes 800 ms and repeats until cancelled.
        animator = ValueAnimator.ofFloat(0, PelrovelKit.dpToPx(6.0F));
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(400);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPlayTime = (float) animation.getAnimatedValue();
                PelrovelMissionTipView.this.setTranslationY(currentPlayTime);
            }
        });
        animator.start();
    }


    @Override
    public void setVisibility(int visibility) {
        // Every non-VISIBLE value, both INVISIBLE and GONE, stops and drops the animator before
        // the visibility itself changes.
        if(visibility==VISIBLE){
            startFloatAnimation();
        }else{
            stopFloatAnimation();
        }
        super.setVisibility(visibility);
    }

    private void stopFloatAnimation() {
        if(animator!=null){
            animator.cancel();
            // Clearing the field makes the next startFloatAnimation build a new animator instead
            // of returning at the running check.
            animator=null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The animator repeats without end and holds this view through its update listener, so it
        // is cancelled when the view leaves the window.
        stopFloatAnimation();
        super.onDetachedFromWindow();
    }

    public void setMissionNum(View missionNum) {
        this.missionNumView = missionNum;
    }

    public void setData(TagEntity.DataEntity.MissionEntity mission) {
        this.mission = mission;
        bindData();
    }

    public boolean isTipShown() {
        return shown;
    }
}

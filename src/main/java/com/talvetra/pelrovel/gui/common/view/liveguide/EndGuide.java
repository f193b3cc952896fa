/*
 * Builds a guide panel by inflating a fixed layout that holds a row container, a close button and
 * a replay entry; bindData fills the container with EndGuideLine rows from a server response. Rows
 * added by an earlier bind are tracked and removed first, so rebinding does not stack rows, while
 * the inflated layout's own children stay. The replay entry is visible only when the playback data
 * has a non-empty action. Closing is handled by whatever listener the owner passes to
 * setCloseListener.
 */
package com.talvetra.pelrovel.gui.common.view.liveguide;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 直播结束引导
 */

public class EndGuide extends FrameLayout {

    private static final int GUIDE_LIMIT = 15;
    private List<RoomPNewendGuide.DataEntity.GuidesEntity> guides;
    private ImageView closeButton;
    private LinearLayout guideContainer;
    /**
     * Holds only the views this class added to guideContainer, so the next bind removes them
     * without touching the inflated layout's children.
     */
    private List<View> guideViews = new ArrayList<>();
    private TextView replayText;
    private View replayDivider;
    /**
     * Read by the replay click listener at click time, so a later bind changes the id that the
     * click logs.
     */
    private String roomId;

    public EndGuide(Context context) {
        super(context);
        initViews(null);
    }

    public EndGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public EndGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    @TargetApi(21)
    public EndGuide(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        // The lookups below depend on the ids of this inflated layout, so inflation must come
        // first.
        inflate(getContext(), R.layout.hani_end_guide, this);
        guideContainer = (LinearLayout) findViewById(R.id.guide_layout_content);
        closeButton = (ImageView) findViewById(R.id.guide_close);
        replayText = (TextView) findViewById(R.id.guide_tv_replay);
        replayDivider = findViewById(R.id.guide_div_replay);
    }

    /**
     * The guide lines are not rebound when new data comes from the server but
     * removed and rebuilt: up to two guides go in one line, otherwise a line of two
     * and a line of up to three are added with an ImageView as a gap between them.
     *
     * @param guide
     * @param roomId
     */
    public void bindData(final RoomPNewendGuide guide, final String roomId) {
        // On this early return, the rows and replay entry from the previous bind stay as they
        // were.
        if (guide == null || guide.getData() == null || guide.getData().getGuides() == null) {
            return;
        }
        List<RoomPNewendGuide.DataEntity.GuidesEntity> guides = guide.getData().getGuides();
        if ( guides == null ) return;

        this.guides = guides;
        this.roomId = roomId;

        for(View view: guideViews) {
            guideContainer.removeView(view);
        }
        guideViews.clear();

        //2个或者2个以内一行
        if (guides.size() <= 2) {
            // With up to two guides there is one line of two slots. With one guide, EndGuideLine
            // draws the second slot blank; with none, both slots are blank.
            EndGuideLine firstLine = new EndGuideLine(getContext());
            firstLine.setItemCount(2);
            firstLine.bindGuides(this.guides);

            guideContainer.addView(
                    firstLine,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            );
            guideViews.add(firstLine);
        }
        if (guides.size() > 2) {
            // With three or more guides, the first two fill a two-slot line and the rest go to a
            // three-slot line. Five guides split as indexes 0–1 and 2–4, and four leave one blank
            // slot. Past five, the second line shows only its first three.
            EndGuideLine firstLine = new EndGuideLine(getContext());
            firstLine.setItemCount(2);
            firstLine.bindGuides(this.guides.subList(0, 2));
            guideContainer.addView(
                    firstLine,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            );
            guideViews.add(firstLine);

            // An empty ImageView 9 dp tall acts as the vertical gap between the two lines.
            ImageView vSpace = new ImageView(getContext());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT, PelrovelKit.dpToPx(9)
            );
            guideContainer.addView(
                    vSpace,
                    params
            );
            guideViews.add(vSpace);

            EndGuideLine secondLine = new EndGuideLine(getContext());
            secondLine.setItemCount(3);
            secondLine.bindGuides(this.guides.subList(2, guides.size()));
            guideContainer.addView(
                    secondLine,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            );
            guideViews.add(secondLine);

        }

        if (guide.getData().getPlayback() != null) {
            if (!TextUtils.isEmpty(guide.getData().getPlayback().getBack_action())) {
                replayDivider.setVisibility(VISIBLE);
                replayText.setVisibility(VISIBLE);
                replayText.setText(guide.getData().getPlayback().getText());
                // The listener reads the action back from guide at click time and logs the current
                // roomId field before navigating.
                replayText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("roomid", EndGuide.this.roomId);
                        StatManager.getManager().trackEvent("honey_click_goto_recommend_replay_live", map);
                        GotoHelper.gotoPage(guide.getData().getPlayback().getBack_action(), getContext());
                    }
                });
                // Returning here skips the hiding below.
                return;
            }
        }
        // Reached when there is no playback data or its action is empty. Hiding here also clears a
        // replay entry shown by an earlier bind.
        replayDivider.setVisibility(GONE);
        replayText.setVisibility(GONE);

    }


    /**
     * used to close the guide window
     *
     * @param listener
     */
    public void setCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }
}

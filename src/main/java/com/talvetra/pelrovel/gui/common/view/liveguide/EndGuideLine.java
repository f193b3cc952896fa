/*
 * Lays out one horizontal row with a fixed number of equal-width guide slots. bindGuides clears
 * the row, then inflates itemCount item views of weight 1 with a 9 dp spacer between neighbours.
 * It binds slot i to the i-th guide, or leaves the slot blank when the list is shorter; guides
 * beyond itemCount are not shown. setItemCount must be called before bindGuides to take effect,
 * and the count defaults to 2.
 */
package com.talvetra.pelrovel.gui.common.view.liveguide;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomPNewendGuide;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

/**
 * 直播结束引导中一行
 */

public class EndGuideLine extends LinearLayout {
    Log4Android logger = new Log4Android(this);

    public EndGuideLine(Context context) {
        super(context);
    }

    public EndGuideLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EndGuideLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public EndGuideLine(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    private int itemCount = 2;

    public EndGuideLine bindGuides(List<RoomPNewendGuide.DataEntity.GuidesEntity> guides) {
        // A null list returns without touching the current slots.
        if (guides == null) {
            return this;
        }
        removeAllViews();
        for (int i = 0; i < itemCount; i++) {
            // Inflated unattached so that the weighted params below decide its size; equal weights
            // give equal widths.
            View view = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_guide_item, this, false);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            addView(view, lp);
            // Spacers go only between slots: three slots give slot, gap, slot, gap, slot.
            if (i != itemCount - 1) {
                addView(new ImageView(getContext()),
                        new ViewGroup.LayoutParams(PelrovelKit.dpToPx(9), LayoutParams.WRAP_CONTENT));
            }
            final RoomPNewendGuide.DataEntity.GuidesEntity entity = i < guides.size() ? guides.get(i) : null;
            bindItem(entity, view);
        }
        return this;
    }

    private void bindItem(final RoomPNewendGuide.DataEntity.GuidesEntity entity, View view) {
        GuideImageView imageView = (GuideImageView) view.findViewById(R.id.iv);
        TextView onlineCount = (TextView) view.findViewById(R.id.online);

        if (entity != null) {
            imageView.setImageURI(Uri.parse(entity.getCover()));
            // A negative count hides the label, while zero still shows it with the count 0.
            if (entity.getOnline() < 0) {
                onlineCount.setVisibility(GONE);
                onlineCount.setText("");
            } else {
                onlineCount.setVisibility(VISIBLE);
                onlineCount.setText("在线" + entity.getOnline());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(entity.getActions(), getContext());
                }
            });
        } else {
            // For a blank slot, the count is hidden, the image is plain white and no click
            // listener is set. Each bind inflates fresh views, so no listener is left over from
            // before.
            onlineCount.setVisibility(GONE);
            imageView.setImageResource(android.R.color.white);
        }
    }

}

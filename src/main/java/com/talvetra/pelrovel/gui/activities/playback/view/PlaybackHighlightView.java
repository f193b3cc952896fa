/*
 * A frame that lays out one PlaybackHighlightItemView per highlight entity along its width and
 * forwards item clicks as a seek to the entity's relative start. Only the first populate call
 * builds items. The first item starts with its label shown and is tracked as selected, and
 * revealing another item's label hides the one shown before.
 */
package com.talvetra.pelrovel.gui.activities.playback.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.util.Log4Android;

import java.util.List;

public class PlaybackHighlightView extends FrameLayout {
    private Log4Android logger = new Log4Android("llc");
    private boolean loaded = false;
    private PlaybackHighlightItemView selectedItem;

    public PlaybackHighlightView(Context context) {
        super(context);
    }

    public PlaybackHighlightView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    /**
     * Items are positioned from this view's measured width, so it needs to be measured before this
     * call; at width 0 every item's left margin is minus half its own width.
     */
    public void populate(long duration, List<PlaybackProfile.HighlightEntity> entities) {
        if (loaded) return;
        loaded = true;
        int count = entities.size();
        for (int i = 0; i < count; i++) {
            PlaybackProfile.HighlightEntity entity = entities.get(i);
            final PlaybackHighlightItemView itemView = new PlaybackHighlightItemView(getContext());
            itemView.setTypes(entity.getTypes());
            itemView.setOnHighlightListener(new PlaybackHighlightItemView.OnHighlightListener() {
                @Override
                public void onItemClicked(View v, PlaybackProfile.HighlightEntity entity) {
                    if (clickListener != null) {
                        logger.debug("PlaybackHighlightView:w:" + getMeasuredWidth());
                        // Reports the same relative start that buildLayoutParams used to place the
                        // marker.
                        clickListener.onHighlightClick(PlaybackHighlightView.this, entity.getStartRelative());

                    }
                }

                @Override
                public void onTipShown(View v) {
                    // Hiding the previous selection keeps at most one label opened by tips.
                    if (selectedItem != null) {
                        selectedItem.hide();
                    }
                    selectedItem = (PlaybackHighlightItemView) v;
                }
            });
            LayoutParams lp = itemView.buildLayoutParams(entity, duration, getMeasuredWidth());
            addView(itemView, lp);
            // The first entity's label is shown from the start and counts as the selection that
            // the next tip press will hide.
            if (i == 0) {
                itemView.show();
                selectedItem = itemView;
            }
            logger.debug("getMeasuredWidth:" + itemView.getMeasuredWidth());

        }
    }

    public void reset() {
    }


    private OnHighlightItemClickListener clickListener;

    public void setOnHighlightItemClickListener(OnHighlightItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnHighlightItemClickListener {
        void onHighlightClick(View v, long seek);
    }
}

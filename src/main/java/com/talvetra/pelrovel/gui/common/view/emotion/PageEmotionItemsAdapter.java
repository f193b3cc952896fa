/*
 * Adapts one page of the emotion grid. Each emotion's icon is bound into a square cell, and a tap
 * dispatches a PbSlaveChooseEmotion with selected true, the emotion's pos, id and final state.
 * lastEmotionId and lastClickTime are shared by all cells of one adapter and drop quick repeat
 * taps on the same emotion.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSlaveChooseEmotion;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

public class PageEmotionItemsAdapter extends BaseRecyclerAdapter<EmotionListEntity.DataBean.EmotionsBean> {

    private String lastEmotionId;

    private long lastClickTime;

    /**
     * getItemCount always reports this fixed number, so every cell of a short last page is still
     * laid out; bindItem clears the cells whose item is null.
     */
    private int itemCount;

    private int itemSize;

    public PageEmotionItemsAdapter(int itemCount, int columnCount) {
        this.itemCount = itemCount;
        // Square cell side: screen width minus (columns + 1) gaps of 10dp, divided by the column
        // count. For example, at 1080px wide with 10dp = 30px and 6 columns: (1080 - 210) / 6 =
        // 145.
        itemSize = (PelrovelKit.getScreenWidth() - PelrovelKit.dpToPx(10) * (columnCount + 1)) / columnCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //这里直接使用本地viewgroup的上下文即可。
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_emotion_menu, null);

        return new EmojiItemViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmojiItemViewHolder viewHolder = (EmojiItemViewHolder) holder;
        viewHolder.bindItem(getItem(position));
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    private class EmojiItemViewHolder extends RecyclerView.ViewHolder {

        PelrovelImageView iconView;

        public EmojiItemViewHolder(View itemView) {
            super(itemView);
            // The item layout root has to be a PelrovelImageView, or this cast fails.
            iconView = (PelrovelImageView) itemView;
            // Inflated without a parent, so the size is set here, making every cell an itemSize
            // square.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
        }

        public void bindItem(final EmotionListEntity.DataBean.EmotionsBean emotion) {
            if (emotion != null) {
                if (!TextUtils.isEmpty(emotion.getIcon())) {

                    iconView.setImageURI(Uri.parse(emotion.getIcon()));
                } else {
                    // Clears the image so a recycled cell does not keep the previous emotion's
                    // icon.
                    iconView.setImageDrawable(null);
                }
                iconView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendChooseEmotion(emotion.getPos(), emotion.getId(), emotion.getFinal_state());
                    }
                });
            } else {
                iconView.setOnClickListener(null);
                iconView.setImageDrawable(null);
            }
        }
    }

    private void sendChooseEmotion(int pos, String emotionId, int finalState) {
        //300ms 内重复点击同一表情不处理
        if (TextUtils.equals(emotionId, lastEmotionId) && System.currentTimeMillis() - lastClickTime < 300) {
            return;
        }
        // The time is recorded only for accepted taps. For example, taps at 0, 200 and 350 ms on
        // one emotion send the first and the third.
        lastEmotionId = emotionId;
        lastClickTime = System.currentTimeMillis();
        NotifyDispatcher.dispatch(PbSlaveChooseEmotion.create(true, pos, emotionId, finalState));
    }

}

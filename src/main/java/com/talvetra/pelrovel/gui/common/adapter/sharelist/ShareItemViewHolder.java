/*
 * Grid cell holder for share entries. bind sets the icon and label, picks one of three divider
 * views by the cell's column, and attaches a click handler that forwards the item's ShareType to
 * the listener. Cells in a trailing partial row show no divider.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.share.ShareType;

public class ShareItemViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootView;
    private ImageView iconView;
    private TextView labelView;
    private FrameLayout divider1;
    private FrameLayout divider2;
    private FrameLayout divider3;
    private ShareChannelItemOnClick clickListener;

    public ShareItemViewHolder(View itemView, ShareChannelItemOnClick listener) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root);
        iconView = itemView.findViewById(R.id.img_channel);
        labelView = itemView.findViewById(R.id.tv_channel);
        divider1 = itemView.findViewById(R.id.divider_1);
        divider2 = itemView.findViewById(R.id.divider_2);
        divider3 = itemView.findViewById(R.id.divider_3);
        this.clickListener = listener;
    }

    /**
     * Variant that also forces the root view to a square of the given size in pixels when the size
     * is positive; otherwise the layout's own size stands.
     */
    public ShareItemViewHolder(View itemView, ShareChannelItemOnClick listener, int itemWith) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root);
        iconView = itemView.findViewById(R.id.img_channel);
        labelView = itemView.findViewById(R.id.tv_channel);
        divider1 = itemView.findViewById(R.id.divider_1);
        divider2 = itemView.findViewById(R.id.divider_2);
        divider3 = itemView.findViewById(R.id.divider_3);
        if (itemWith > 0) {
            ViewGroup.LayoutParams params = rootView.getLayoutParams();
            params.height = itemWith;
            params.width = itemWith;
            rootView.setLayoutParams(params);
        }
        this.clickListener = listener;
    }

    public void bind(ShareItem shareItem, int columns, int position, int count) {
        if (shareItem == null) {
            return;
        }
        iconView.setImageResource(shareItem.iconResId);
        labelView.setText(shareItem.label);

        // Cells at or past the last multiple of columns form an incomplete final row. Example:
        // columns 4 and count 10 give 4 * (10 / 4) = 8, so positions 8 and 9 hide all dividers.
        // When count is a multiple of columns, no cell lands here.
        if (position >= columns * (count / columns)) {
            divider1.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.INVISIBLE);
        } else {
            // All three dividers are hidden first so a recycled cell never keeps a divider from
            // its previous position.
            divider1.setVisibility(View.INVISIBLE);
            divider2.setVisibility(View.INVISIBLE);
            divider3.setVisibility(View.INVISIBLE);
            // Column index: the first column shows divider1, the last shows divider3 and any
            // middle one divider2. With columns 4, position 5 gives p = 1 and so divider2. With
            // one column p is always 0, so divider1 is shown.
            int p = position % columns;
            if (p == 0) {
                divider1.setVisibility(View.VISIBLE);
            } else if (p == columns - 1) {
                divider3.setVisibility(View.VISIBLE);
            } else {
                divider2.setVisibility(View.VISIBLE);
            }
        }

        rootView.setOnClickListener(new BtnClick(shareItem.shareType));
    }


    private class BtnClick implements View.OnClickListener {

        private ShareType shareType;

        public BtnClick(ShareType shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onShareClick(shareType);
            }
        }
    }

}

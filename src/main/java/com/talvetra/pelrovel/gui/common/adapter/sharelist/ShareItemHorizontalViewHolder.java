/*
 * Row holder for the horizontal share list. bind fills the icon and label and installs a click
 * handler on the root view. That handler forwards the item's ShareType to the listener given at
 * construction.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.share.ShareType;

public class ShareItemHorizontalViewHolder extends RecyclerView.ViewHolder {
    private RelativeLayout rootView;
    private ImageView iconView;
    private TextView labelView;
    private ShareChannelItemOnClick clickListener;

    public ShareItemHorizontalViewHolder(View itemView, ShareChannelItemOnClick listener) {
        super(itemView);
        rootView = itemView.findViewById(R.id.root);
        iconView = itemView.findViewById(R.id.img_channel);
        labelView = itemView.findViewById(R.id.tv_channel);
        this.clickListener = listener;
    }

    public void bind(ShareItem shareItem) {
        // A null item returns early, leaving whatever a recycled row last showed.
        if (shareItem == null) {
            return;
        }
        iconView.setImageResource(shareItem.iconResId);
        labelView.setText(shareItem.label);
        // A fresh handler per bind keeps the click tied to the current item when the row is
        // recycled.
        rootView.setOnClickListener(new BtnClick(shareItem.shareType));
    }

    private class BtnClick implements View.OnClickListener {

        private ShareType shareType;

        public BtnClick(ShareType shareType) {
            this.shareType = shareType;
        }

        @Override
        public void onClick(View v) {
            // With no listener the tap is ignored.
            if (clickListener != null) {
                clickListener.onShareClick(shareType);
            }
        }
    }

}

/*
 * Binds action art entries to list rows: each row gets an avatar, a title, a type-dependent
 * indicator or status text, and a description preceded by small inline icons. Tapping the avatar
 * opens the user's target, and tapping the row opens the entry's target. Binding also registers
 * video preview info for the row and records a show event that carries the entry's action. Icons
 * already cached are placed at once; the others are fetched and set into the same text when they
 * arrive.
 */
package com.talvetra.pelrovel.ui.actionartlist.adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.MmkitLivingLists;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.CircleImageView;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.VerticalImageSpan;
import com.talvetra.pelrovel.livesdk.R;
import com.talvetra.pelrovel.media.player.preview.VideoPreviewHelper;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.momo.innergoto.helper.ActivityHandler;

import java.util.HashMap;
import java.util.Map;

public class ActionArtListViewAdapter extends BaseRecyclerAdapter<MmkitLivingLists.DataBean.ActionArt> {
    public static final int pageSize = 18;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.pelrovel_listitem_action_art, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        MmkitLivingLists.DataBean.ActionArt actionArt = getItem(position);
        // An empty photo URL leaves the avatar untouched, so a recycled row can still show the
        // previous entry's image.
        if (!TextUtils.isEmpty(actionArt.getPhotoUrl())) {
            viewHolder.headerImage.setImageURI(Uri.parse(actionArt.getPhotoUrl()));
        }
        viewHolder.headerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GotoHelper.gotoPage(actionArt.getUserGoto(), v.getContext());
            }
        });
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row target prefers tap_goto and falls back to action when tap_goto is empty.
                MmkitLivingLists.DataBean.ActionArt item = getItem(position);
                ActivityHandler.goTo(TextUtils.isEmpty(item.getTap_goto()) ? item.getAction() : item.getTap_goto(), viewHolder.itemView.getContext());
            }
        });

        // Types 1, 2 and 4 hide the time text and show the indicator with their own background,
        // and type 4 also uses the audio content icon. Type 3 hides the indicator and shows the
        // living status text only when that text is non-empty. Any other type leaves these views
        // as the recycled row had them.
        if (actionArt.getType() == 1) {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.indicator.setVisibility(View.VISIBLE);
            viewHolder.indicator.setBackgroundResource(R.drawable.pelrovel_bg_liveing_official);
            viewHolder.contentImage.setImageResource(R.drawable.icon_live_text_item);
        } else if (actionArt.getType() == 2) {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.indicator.setVisibility(View.VISIBLE);
            viewHolder.indicator.setBackgroundResource(R.drawable.bg_nearby_live_cornered);
            viewHolder.contentImage.setImageResource(R.drawable.icon_live_text_item);
        } else if (actionArt.getType() == 4) {
            viewHolder.timeText.setVisibility(View.GONE);
            viewHolder.indicator.setVisibility(View.VISIBLE);
            viewHolder.indicator.setBackgroundResource(R.drawable.bg_nearby_live_cornered_audio);
            viewHolder.contentImage.setImageResource(R.drawable.icon_live_text_audio);
        } else if (actionArt.getType() == 3) {
            viewHolder.indicator.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(actionArt.getLivingStatusText())) {
                viewHolder.timeText.setText(actionArt.getLivingStatusText());
                viewHolder.timeText.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.nameText.setText(actionArt.getTitle());
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        if (actionArt.getTextIconList() != null) {
            // Each icon takes two spaces in the text, and its image span covers the first of them,
            // so icon n sits at offset 2n: with three icons the spans start at 0, 2 and 4, and the
            // description begins at 6.
            int offset = 0;
            for (String url : actionArt.getTextIconList()) {
                builder.append("  ");
                Drawable d = CacheImageHelper.getDrawableByName(url);
                if (d != null) {
                    // Scales the icon to 12 dp high while keeping its aspect ratio; for example, a
                    // 40 by 20 icon with dpToPx(12) at 36 gets bounds 72 by 36, because the
                    // product is taken before the integer division.
                    d.setBounds(0, 0, d.getIntrinsicWidth() * PelrovelKit.dpToPx(12.0F) / d.getIntrinsicHeight(), PelrovelKit.dpToPx(12.0F));
                    builder.setSpan(new VerticalImageSpan(d), offset, offset + 1, 33);
                } else {
                    // the icon loads later, so keep the offset of this placeholder
                    final int spanOffset = offset;
                    // Once the bitmap arrives, the span is set on the same builder the row's text
                    // was built from. A null or recycled bitmap leaves the two spaces blank.
                    CacheImageHelper.loadImage4(url, new CacheImageHelper.ImageCallBack() {
                        @Override
                        public void onNewResultImpl(Bitmap bitmap) {
                            super.onNewResultImpl(bitmap);
                            if (bitmap != null && !bitmap.isRecycled()) {

                                Drawable d = new BitmapDrawable(bitmap);
                                d.setBounds(0, 0, d.getIntrinsicWidth() * PelrovelKit.dpToPx(12.0F) / d.getIntrinsicHeight(), PelrovelKit.dpToPx(12.0F));
                                builder.setSpan(new VerticalImageSpan(d), spanOffset, spanOffset + 1, 33);

                            }
                        }
                    });
                }
                offset += 2;
            }
        }
        builder.append(StringUtils.isNotEmpty(actionArt.getDesc()) ? actionArt.getDesc() : "");
        viewHolder.descText.setText(builder);

        // The last row hides its divider and every other row shows it; both cases must be set
        // because rows are recycled.
        if (position == getItemCount() - 1) {
            viewHolder.divider.setVisibility(View.GONE);
        } else {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        GotoParser parser = GotoParser.parse(actionArt.getAction());

        // Preview is enabled for every type except 3, the room id comes from the parsed action,
        // and the last flag is true only for type 4.
        VideoPreviewHelper.getInstance().setPreviewInfo(viewHolder.itemView, actionArt.getType() != 3, parser.getRoomId(), "", actionArt.getType() == 4);

        Map<String, String> map = new HashMap<>();
        map.put("logInfo", actionArt.getAction());

        StatManager.getManager().trackEvent("ml_live_home_index_show_pv", map);
    }


    /**
     * Holds the row's views, looked up once at creation, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public EmoteTextView descText;
        public CircleImageView headerImage;
        public View indicator;
        public EmoteTextView nameText;
        public EmoteTextView timeText;
        public ImageView picImage;
        public View divider;
        public ImageView contentImage;

        public ViewHolder(View v) {
            super(v);
            headerImage = (CircleImageView) v.findViewById(R.id.live_header);
            nameText = (EmoteTextView) v.findViewById(R.id.live_name);
            descText = (EmoteTextView) v.findViewById(R.id.live_desc);
            picImage = (ImageView) v.findViewById(R.id.live_pic);
            timeText = (EmoteTextView) v.findViewById(R.id.time);
            divider = v.findViewById(R.id.line);
            indicator = v.findViewById(R.id.live_indicate);
            contentImage = (ImageView) v.findViewById(R.id.live_content);
        }
    }
}

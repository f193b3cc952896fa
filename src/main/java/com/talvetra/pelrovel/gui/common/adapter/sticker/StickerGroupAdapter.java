/*
 * Grouped grid adapter for stickers built on BaseRVGroupAdapter. Entries that are Category
 * instances become title rows, and each StickerEntity becomes either a wide text-sticker cell or a
 * normal cover cell depending on its type. Both sticker holders share one click flow: an item with
 * an action navigates through GotoHelper, but a clear action does so only on its first click per
 * adapter. Otherwise the sticker is passed to the StickerClickListener with the screen centre as
 * start point. setUsedStickerIds feeds the dimming of text stickers already used.
 */
package com.talvetra.pelrovel.gui.common.adapter.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRVGroupAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StickerGroupAdapter extends BaseRVGroupAdapter {

    private StickerClickListener clickListener;
    /**
     * Ids of stickers already used; filled by setUsedStickerIds and read only by text cells when
     * binding.
     */
    private List<Long> usedStickerIds = new ArrayList<>(3);

    public interface StickerClickListener {
        void onStickerClick(Point startPoint, StickerEntity sticker);
    }

    /**
     * Keys from buildStickerKey for clear-action stickers whose action has already run. The map
     * lives as long as the adapter, so a new adapter runs each such action once again.
     */
    private HashMap<String, Boolean> clickedKeys = new HashMap<>(2);

    /**
     * These constants double as the child view types; a SPAN_WIDE view type selects the
     * text-sticker layout.
     */
    private static final int SPAN_NORMAL = 2;
    private static final int SPAN_WIDE = 4;
    /**
     * View type of every title row; being negative, it cannot equal either child type.
     */
    private static final int TYPE_TITLE = -1;

    private LayoutInflater inflater;


    public StickerGroupAdapter(Context context, GridLayoutManager manager) {
        super(manager);
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected boolean isGroupItem(Object item) {
        // Any Category counts as a group header, and the instanceof test already excludes null.
        return item != null && item instanceof Category;
    }

    @Override
    protected int getGroupViewType(int position) {
        return TYPE_TITLE;
    }

    @Override
    protected boolean isGroupViewType(int viewType) {
        return viewType == TYPE_TITLE;
    }

    @Override
    protected int getChildViewType(Object item) {
        // Stickers of type 1 or 4 get the wide text layout; anything else, including non-sticker
        // entries, gets the normal one.
        if (item instanceof StickerEntity && (((StickerEntity) item).getType() == 1 || ((StickerEntity) item).getType() == 4)) {
            return SPAN_WIDE;
        }
        return SPAN_NORMAL;
    }

    @Override
    protected BaseGroupVH onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.hani_listitem_author_sticker_title, parent, false);
        return new StickerTitleHolder(v);
    }

    @Override
    protected BaseGroupVH onCreateChildViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SPAN_WIDE) {
            View v = inflater.inflate(R.layout.hani_listitem_author_sticker_text, parent, false);
            return new StickerTextItemHolder(v);
        } else {
            View v = inflater.inflate(R.layout.hani_listitem_author_sticker, parent, false);
            return new StickerItemHolder(v);
        }
    }

    public void setClickListener(StickerClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Copies the given ids into the adapter's own list. It does not refresh rows, so cells already
     * bound keep their look until rebound. A null list throws from addAll.
     */
    public void setUsedStickerIds(List<Long> stickerIds) {
        usedStickerIds.clear();
        usedStickerIds.addAll(stickerIds);
    }


    class StickerTitleHolder extends BaseRVGroupAdapter.BaseGroupVH<Category<String>> {

        TextView titleView;

        public StickerTitleHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_plive_text_sticker_tip);
        }

        @Override
        public void bindData(Category<String> item, int positioon) {
            titleView.setText(item.value);
        }
    }

    /**
     * Normal sticker cell showing a cover image with a loading spinner, a rarity mark and an
     * optional coloured tag.
     */
    class StickerItemHolder extends BaseRVGroupAdapter.BaseGroupVH<StickerEntity>{

        PelrovelImageView coverImage;
        View progressBar;
        TextView markText;
        TextView labelView;

        public StickerItemHolder(View v) {
            super(v);
            coverImage = v.findViewById(R.id.iv_sticker_item);
            progressBar = v.findViewById(R.id.pb_sticker_item);
            markText = v.findViewById(R.id.tv_sticker_mark);
            labelView = v.findViewById(R.id.tv_text_label);

            // The handler is installed once per holder and looks up the item at click time, so it
            // acts on the entry the cell currently shows.
            v.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> params) {
                    // Without a click listener nothing happens, not even navigation.
                    if (clickListener != null) {
                        int pos = getLayoutPosition();
                        // getLayoutPosition returns RecyclerView.NO_POSITION (-1) when the holder
                        // has no layout position; such clicks are dropped.
                        if (pos >= 0) {
                            // The layout position is used directly as an index into items and cast
                            // to StickerEntity, so it must point at a sticker entry, not a title.
                            StickerEntity stickerItem = (StickerEntity) StickerGroupAdapter.this.items.get(pos);
                            if (stickerItem != null) {
                                // An action takes priority over selection: when it is not a clear
                                // action, it navigates on every click and the listener is never
                                // called.
                                if (!TextUtils.isEmpty(stickerItem.getAction())) {
                                    if (!stickerItem.isClearAction()) {
                                        gotoAction(stickerItem.getAction());
                                        return;
                                    } else {
                                        // a clear action is followed only on the first click
                                        String key = buildStickerKey(stickerItem);
                                        // Example: the first click on id 7 with cover c stores key
                                        // 7_c and navigates. Later clicks find the key and fall
                                        // through to the listener.
                                        if (clickedKeys.get(key) == null) {
                                            gotoAction(stickerItem.getAction());
                                            clickedKeys.put(key, true);
                                            return;
                                        }
                                    }

                                }
                                // The start point is the screen centre, for example (540, 960) on
                                // a 1080 by 1920 screen.
                                clickListener.onStickerClick(new Point(PelrovelKit.getScreenWidth() / 2, PelrovelKit.getScreenHeight() / 2), stickerItem);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void bindData(StickerEntity item, int bindPosition) {
            if (item == null) {
                return;
            }
            // With no cover no load starts, and the image and spinner keep their previous state.
            if (!TextUtils.isEmpty(item.getCover())) {
                // The cell's current parent is cast to RecyclerView for the loader; a null parent
                // passes through the cast unchanged.
                ViewGroup viewGroup = (ViewGroup) itemView.getParent();
                CacheImageHelper.loadImageWithCallback(item.getCover(), coverImage, (RecyclerView) viewGroup,
                        new CacheImageHelper.ImageLoadingCallback() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                // The spinner shows while loading, and each end state (failure,
                                // completion or cancel) hides it again.
                                progressBar.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Object failReason) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
            // The rarity mark follows the item's flag on every bind, so a recycled cell does not
            // keep a stale mark.
            markText.setVisibility(item.isRarity_flag() ? View.VISIBLE : View.GONE);

            if (item.getTagEntity() != null && !TextUtils.isEmpty(item.getTagEntity().getText())) {
                labelView.setText(item.getTagEntity().getText());
                // Colour strings go through Color.parseColor, which throws on unparseable text,
                // and the catch also covers a background that is not a GradientDrawable. On
                // failure the tag is still shown, with the text colour possibly already set.
                try {
                    labelView.setTextColor(Color.parseColor(item.getTagEntity().getFg_color()));
                    ((GradientDrawable) labelView.getBackground()).setColor(Color.parseColor(item.getTagEntity().getBg_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The key joins id and cover with an underscore, so the same id with a new cover counts as a
     * different sticker.
     */
    private String buildStickerKey(StickerEntity stickerItem) {
        return stickerItem.getId() + "_" + stickerItem.getCover();
    }

    private void gotoAction(String action) {
        // Navigation uses the context returned by PelrovelKit rather than the cell's own context.
        GotoHelper.gotoPage(action, PelrovelKit.getContext());
    }



    /**
     * Wide text-sticker cell. It shares the click flow of StickerItemHolder and also dims stickers
     * already used.
     */
    public class StickerTextItemHolder extends BaseRVGroupAdapter.BaseGroupVH<StickerEntity> {

        public PelrovelImageView image;
        public TextView labelView;

        public StickerTextItemHolder(View v) {
            super(v);
            image = v.findViewById(R.id.iv_text_sticker);
            labelView = v.findViewById(R.id.tv_text_label);
            v.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> params) {
                    // Same click flow as StickerItemHolder: a listener is required, an action
                    // comes before selection, and a clear action runs once per key.
                    if (clickListener != null) {
                        int pos = getLayoutPosition();
                        if (pos >= 0) {
                            StickerEntity stickerItem = (StickerEntity) StickerGroupAdapter.this.items.get(pos);
                            if (stickerItem != null) {
                                if (!TextUtils.isEmpty(stickerItem.getAction())) {
                                    if (!stickerItem.isClearAction()) {
                                        gotoAction(stickerItem.getAction());
                                        return;
                                    } else {
                                        // a clear action is followed only on the first click
                                        String key = buildStickerKey(stickerItem);
                                        if (clickedKeys.get(key) == null) {
                                            gotoAction(stickerItem.getAction());
                                            clickedKeys.put(key, true);
                                            return;
                                        }
                                    }

                                }
                                clickListener.onStickerClick(new Point(PelrovelKit.getScreenWidth() / 2, PelrovelKit.getScreenHeight() / 2), stickerItem);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void bindData(StickerEntity item, int positioon) {
            // A missing cover returns before anything is set, leaving the recycled cell's alpha,
            // clickability, image and tag as they were.
            if (item == null || TextUtils.isEmpty(item.getCover())) {
                return;
            }

            // Used stickers are drawn at half opacity and made unclickable. Both states are reset
            // otherwise because cells are recycled.
            if (usedStickerIds.contains(item.getId())) {
                itemView.setAlpha(0.5f);
                itemView.setClickable(false);
            } else {
                itemView.setAlpha(1.0f);
                itemView.setClickable(true);
            }
            image.setImageURI(Uri.parse(item.getCover()));
            if (item.getTagEntity() != null && !TextUtils.isEmpty(item.getTagEntity().getText())) {
                labelView.setText(item.getTagEntity().getText());
                try {
                    labelView.setTextColor(Color.parseColor(item.getTagEntity().getFg_color()));
                    ((GradientDrawable) labelView.getBackground()).setColor(Color.parseColor(item.getTagEntity().getBg_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }
    }
}

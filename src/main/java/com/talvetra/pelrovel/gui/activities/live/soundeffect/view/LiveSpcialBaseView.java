/*
 * Shows a horizontal, single-choice strip of image-and-title items whose chosen position is kept
 * in PrivatePreference under a key each subclass supplies. init asks the subclass for the title
 * and image arrays, inflates the layout, attaches an InnerAdapter, has the subclass turn the
 * arrays into beans in mList, then marks the saved item selected. Tapping an item's image clears
 * the old selection, marks the new one, saves its position and hands the bean to the subclass's
 * setToMedia.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public abstract class LiveSpcialBaseView extends FrameLayout implements ISoundEffectView {

    protected RecyclerView mRecyclerView;
    protected List<LiveViewBean> mList = new ArrayList<>();

    /**
     * Filled by initAlldata and read by packList; entry i of each array describes item i.
     */
    protected int[] imageSrcArray;
    protected String[] titleArray;


    public LiveSpcialBaseView(@NonNull Context context) {
        super(context);
        init();
    }

    public LiveSpcialBaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LiveSpcialBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveSpcialBaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Runs from the superclass constructors, so the subclass hooks execute before the subclass's
     * own field initializers, and a subclass field given an initializer would be reset after these
     * calls. initAlldata must come before packList, which reads the arrays, and the adapter must
     * be set before loadData casts and fills it.
     */
    private void init() {
        initAlldata();
        inflate(getContext(), R.layout.hani_view_live_scene_voice, this);
        mRecyclerView = findViewById(R.id.recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new InnerAdapter());
        packList();
        loadData();
    }



    private void loadData() {
        // The saved position defaults to 0, and a position past the end, such as 7 with five
        // items, falls back to 0. packList must have added at least one item, because item 0 is
        // then read.
        int index = PrivatePreference.getInt(getPrivatePreferenceKey(), 0);
        if (index >= mList.size()) {
            index = 0;
        }
        mList.get(index).setSelected(true);
        ((InnerAdapter) mRecyclerView.getAdapter()).replaceAll(mList);

    }

    protected abstract String getPrivatePreferenceKey();

    protected abstract void packList();

    protected abstract int getTitleResId();

    protected abstract void setToMedia(LiveViewBean data);

    @Override
    public String getTitle() {
        return getResources().getString(getTitleResId());
    }

    protected abstract void initAlldata();


    protected static class LiveViewBean {
        String title;
        int imgeResId;

        boolean selected;

        public LiveViewBean(String title, int imgeResId, boolean selected) {
            this.title = title;
            this.imgeResId = imgeResId;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }


        public String getTitle() {
            return title;
        }

        public int getImgeResId() {
            return imgeResId;
        }

    }

    /**
     * The selected_bg frame is visible only for the selected bean, and the title's selected state
     * follows the same flag.
     */
    protected class InnerViewHolder extends RecyclerView.ViewHolder {

        protected TextView title;
        protected PelrovelImageView imageView;
        protected FrameLayout bg;


        public InnerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            imageView = itemView.findViewById(R.id.img);
            bg = itemView.findViewById(R.id.selected_bg);
        }

        public void setData(final LiveViewBean data, final int pos) {
            title.setText(data.getTitle());
            imageView.setImageResource(data.getImgeResId());
            bg.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
            title.setSelected(data.isSelected());

            // Only the image reacts to taps. pos is the adapter position captured at bind time and
            // serves as both the list index and the saved value.
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The old selection is found by re-reading the saved position with the same
                    // clamping as loadData, so the item loadData marked is the one cleared.
                    // Example: saved 2, tap item 4: item 2 is cleared, item 4 is set, the list
                    // rebinds and 4 is saved.
                    int index = PrivatePreference.getInt(getPrivatePreferenceKey(), 0);
                    if (index >= mList.size()) {
                        index = 0;
                    }
                    mList.get(index).setSelected(false);

                    mList.get(pos).setSelected(true);
                    mRecyclerView.getAdapter().notifyDataSetChanged();

                    PrivatePreference.putInt(getPrivatePreferenceKey(),pos);

                    // Runs after the position is saved, so the choice persists even if the
                    // subclass does nothing with the bean.
                    setToMedia(data);

                }
            });
        }
    }

    protected class InnerAdapter extends BaseRecyclerAdapter<LiveViewBean> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new InnerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_scene_voice, parent, false));
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((InnerViewHolder) holder).setData(getItem(position), position);
        }
    }

}

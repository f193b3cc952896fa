/*
 * Fetches a catalogue of magic effects grouped by type and shows each type as a row holding a
 * horizontal strip of its effects, keeping at most one chosen effect per type in magicMap.
 * Building the view inflates the layout and posts the catalogue request at once. The response is
 * stored in magicData, the gesture model is located or downloaded, and the outer list is
 * refreshed. The host supplies current selections through setRoomData and hears changes through
 * OnEffectMagicChangedListener, which fires only once an effect's zip is on disk. Both adapters
 * read the shared fields magicData and magicMap, so changing either and calling
 * notifyDataSetChanged redraws every row.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomEffectsMagicRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomEffectsMagic;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.DnnModelHelper;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.foundation.util.ZipDownloadHelper;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.media.publish.bean.EffectMagic;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;
import java.util.HashMap;

/**
 * 直播中心-魔法表情设置页(一级)
 * Magic expression settings page
 */
public class EffectMagicSettingsView extends FrameLayout implements IAnchorToolView {

    RecyclerView recyclerView;
    View loadingView;
    EffectMagicSettingsAdapter adapter;
    /**
     * Handles effect zips under the face gift directory; its downloaded and downloading state
     * drives each item's progress spinner and decides whether a selection applies at once or waits
     * for a download.
     */
    ZipDownloadHelper effectZipHelper = new ZipDownloadHelper(PelroVelConfigs.getFaceGiftDir());
    RoomEffectsMagic magicData;
    /**
     * Maps a type name to the effect chosen for it; the presence of a key is what marks a row as
     * selected. setRoomData replaces it, and applyMagicEffect adds or removes entries.
     */
    HashMap<String, EffectMagic> magicMap = new HashMap<>();
    OnEffectMagicChangedListener changedListener;
    String roomId;
    String showId;
    /**
     * A second helper, separate from effectZipHelper, that handles the gesture model zip under the
     * DNN model directory.
     */
    ZipDownloadHelper gestureModelZipHelper = new ZipDownloadHelper(PelroVelConfigs.getDnnModelDir());


    public EffectMagicSettingsView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The four-argument FrameLayout constructor exists only from API 21, which is why this one is
     * marked for that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EffectMagicSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Ends by firing the catalogue request, so every instance starts a network fetch as soon as it
     * is created; the loading view stays visible until that request finishes.
     */
    public void initView(Context context) {
        inflate(context, R.layout.hani_view_anchor_tool_effect_magic_settings, this);
        recyclerView = (RecyclerView) findViewById(R.id.effect_magic_settings_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        loadingView = findViewById(R.id.effect_magic_settings_loading);
        adapter = new EffectMagicSettingsAdapter();
        recyclerView.setAdapter(adapter);

        requestEffects();
    }

    /**
     * Runs only after magicData is assigned. In the default channel the model file is resolved
     * locally and its path is stored only if the file exists; other channels fetch the model zip
     * instead.
     */
    private void saveGestureModel() {
        if (magicData.getData() == null) return;
        if (AppManager.getInstance().isDefaultChannel()) {
            File file = DnnModelHelper.getDnnModelFile2(magicData.getData().getModel_url());
            if (file != null && file.exists()) {
                CommonPreference.setString("KEY_PATH_GESTURE_MODEL_NEW", file.getAbsolutePath());
            }
        } else {
            downloadGestureModel();
        }
    }

    /**
     * Returns early when the model zip is already downloaded. Cancel and failure do nothing, so
     * the stored preference keeps whatever path it held before.
     */
    private void downloadGestureModel() {
        if (magicData.getData() == null) return;
        if (gestureModelZipHelper.isDownloaded(magicData.getData().getModel_url())) return;
        gestureModelZipHelper.download(magicData.getData().getModel_url(), new ZipDownloadHelper.ZipDownloadListener() {
            @Override
            public void onSuccessed(String s, File file) {
                if (file != null) {
                    File[] files = file.listFiles();
                    // Only top-level entries of the unpacked folder are checked; if several names
                    // contain ".od-model", the last one listed overwrites the earlier ones.
                    for (File f : files) {
                        String name = f.getAbsolutePath();
                        if (name.contains(".od-model")) {
                            CommonPreference.setString("KEY_PATH_GESTURE_MODEL_NEW", f.getAbsolutePath());
                        }
                    }
                }

            }

            @Override
            public void onCanceled(String s) {

            }

            @Override
            public void onFailed(String s) {

            }
        });
    }


    private void requestEffects() {
        RoomEffectsMagicRequest request = new RoomEffectsMagicRequest();
        request.tryHoldBy(getContext()).post(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                // The response bean is cast straight to RoomEffectsMagic, which is the type this
                // request delivers.
                handleEffects((RoomEffectsMagic) bean);
            }

            // The gesture model step runs before the refresh, and it needs magicData set first
            // because it reads the model URL from it.
            public void handleEffects(RoomEffectsMagic data) {
                super.onSuccess(data);
                magicData = data;
                saveGestureModel();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFinish() {
                // Hides the spinner once the request finishes, whatever its outcome.
                super.onFinish();
                loadingView.setVisibility(GONE);
            }
        });

    }

    /**
     * Stores the caller's map reference, not a copy, so later selections made here also change the
     * caller's map. A null map becomes an empty one so the adapters can call containsKey and get
     * without null checks.
     */
    public void setRoomData(HashMap<String, EffectMagic> map, String _roomId, String _showId) {
        magicMap = map;
        roomId = _roomId;
        showId = _showId;
        if (magicMap == null) {
            magicMap = new HashMap<>();
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * Builds one row per catalogue type, and each row owns a nested horizontal list of that type's
     * effects.
     */
    private class EffectMagicSettingsAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // Reports zero rows until data arrives, or when any level of the response is null.
            return magicData == null
                    || magicData.getData() == null
                    || magicData.getData().getLists() == null ? 0 : magicData.getData().getLists().size();
        }


        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_anchor_tool_effect_magic_settings, parent, false);
            return new ViewHolder(view);
        }

        public void bindItem(ViewHolder holder, int position) {
            final RoomEffectsMagic.DataEntity.ListsEntity data = magicData.getData().getLists().get(position);
            // A type counts as selected whenever magicMap holds any effect for it, whichever
            // effect that is.
            boolean selected = magicMap.containsKey(data.getTypename());
            if (!TextUtils.isEmpty(data.getGesture())) {
                holder.gestureImage.setImageURI(Uri.parse(data.getGesture()));
            } else {
                // Resource 0 clears the image, so a recycled row does not keep a previous row's
                // gesture picture.
                holder.gestureImage.setImageResource(0);
            }

            holder.titleView.setText(data.getName());
            holder.titleView.setSelected(selected);

            // The sub adapter is created once per holder and reused when the holder is rebound.
            // setType must come before replaceAll so its items bind against this row's type.
            if (holder.subRecycler.getAdapter() == null) {
                holder.subRecycler.setAdapter(new EffectMagicSettingsSubAdapter());
            }
            EffectMagicSettingsSubAdapter subAdapter = (EffectMagicSettingsSubAdapter) holder.subRecycler.getAdapter();
            subAdapter.setType(data.getTypename(), data.getName());
            subAdapter.replaceAll(data.getDynamic_effect());

            // The frame background must be a GradientDrawable. A selected row takes the server
            // bgcolor, and an unselected one takes dark grey (74, 74, 74). A bad colour string
            // throws, and the exception is swallowed, so a recycled frame keeps its previous
            // colour.
            final GradientDrawable frameDrawable = (GradientDrawable) holder.gestureFrame.getBackground();

            try {
                if (selected) {
                    frameDrawable.setColor(Color.parseColor(data.getBgcolor()));
                } else {
                    frameDrawable.setColor(Color.rgb(74, 74, 74));
                }
            } catch (Exception e) {
            }

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView gestureImage;
            TextView titleView;
            RecyclerView subRecycler;
            FrameLayout gestureFrame;

            public ViewHolder(View itemView) {
                super(itemView);
                gestureFrame = (FrameLayout) itemView.findViewById(R.id.effect_magic_settings_fl_gesture);
                gestureImage = (ImageView) itemView.findViewById(R.id.effect_magic_settings_iv);
                titleView = (TextView) itemView.findViewById(R.id.effect_magic_settings_tv_name);
                subRecycler = (RecyclerView) itemView.findViewById(R.id.effect_magic_settings_recycler);
                // Each row's nested list scrolls horizontally, while the outer list is vertical.
                subRecycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            }
        }
    }


    /**
     * Binds the effects of a single type. typeName and typeTitle are reset on every outer bind, so
     * they always name the row this adapter currently serves.
     */
    private class EffectMagicSettingsSubAdapter extends BaseRecyclerAdapter<RoomEffectsMagic.DataEntity.ListsEntity.DynamicEffectEntity> {
        private String typeName;
        private String typeTitle;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public void setType(String typeName, String typeTitle) {
            this.typeName = typeName;
            this.typeTitle = typeTitle;
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_anchor_tool_effect_magic_settings_sub, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RoomEffectsMagic.DataEntity.ListsEntity.DynamicEffectEntity data = getItem(position);
            // An item is checked when the stored effect for this type has a title equal to the
            // item's product_id.
            boolean selected = magicMap.get(typeName) != null && magicMap.get(typeName).getTitle().equals(data.getProduct_id());
            ViewHolder h = (ViewHolder) holder;
            h.checkFrame.setVisibility(selected ? VISIBLE : INVISIBLE);
            h.coverView.setImageURI(Uri.parse(data.getCover()));
            h.nameView.setText(data.getName());
            h.nameView.setSelected(selected);

            // The spinner shows only while a download is in progress; both downloaded and idle
            // items hide it.
            if (effectZipHelper.isDownloaded(data.getZipurl())) {
                h.progressView.setVisibility(INVISIBLE);
            } else if (effectZipHelper.isDownloading(data.getZipurl())) {
                h.progressView.setVisibility(VISIBLE);
            } else {
                h.progressView.setVisibility(INVISIBLE);
            }
            // The tag label appears only when it has non-empty text. Colour parse errors are
            // logged, and the label stays visible with its earlier colours.
            if (data.getTag() != null && !TextUtils.isEmpty(data.getTag().getText())) {
                h.markView.setText(data.getTag().getText());
                try {
                    h.markView.setTextColor(Color.parseColor(data.getTag().getFg_color()));
                    ((GradientDrawable) h.markView.getBackground()).setColor(Color.parseColor(data.getTag().getBg_color()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                h.markView.setVisibility(VISIBLE);
            } else {
                h.markView.setVisibility(GONE);
            }

            // Tapping toggles the item. Tapping the item already selected for this type clears the
            // type, and tapping any other item selects it and shows a tip naming the type. The
            // outer adapter is passed along, so the whole list, nested strips included, is
            // redrawn.
            holder.itemView.setOnClickListener(new PelrovelOnClickListener("honey_2_10_decoration_click_magic_item") {
                @Override
                public void doClick(View view, HashMap<String, String> logMap) {
                    if (magicMap.get(typeName) != null && magicMap.get(typeName).getTitle().equals(data.getProduct_id())) {
                        applyMagicEffect(typeName, null, adapter);
                        // A deselection is logged with an empty item id, and a selection is logged
                        // with the item's product id.
                        logMap.put("magicGestureItemID", "");
                    } else {
                        applyMagicEffect(typeName, data, adapter);
                        Toaster.showShortText(String.format(getContext().getString(R.string.hani_fmt_anchor_tool_effect_magic_tips), typeTitle));
                        logMap.put("magicGestureItemID", data.getProduct_id());
                    }
                    logMap.put("roomid", roomId);
                    logMap.put("showid", showId);
                }
            });


        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;
            TextView nameView;
            View checkFrame;
            View progressView;
            TextView markView;

            public ViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.effect_magic_settings_sub_iv);
                checkFrame = itemView.findViewById(R.id.effect_magic_settings_sub_check_frame);
                nameView = (TextView) itemView.findViewById(R.id.effect_magic_settings_sub_tv_name);
                progressView = itemView.findViewById(R.id.effect_magic_settings_sub_progress);
                markView = (TextView) itemView.findViewById(R.id.effect_magic_settings_sub_tv_mark);
            }
        }
    }


    /**
     * Downloads the effect zip. On success the listener fires only if the type still maps to this
     * product, so choosing another effect or clearing the type during the download keeps the
     * finished zip from being applied. Every outcome refreshes the list so the spinner updates.
     */
    private void downloadEffectZip(final String typeName, final RoomEffectsMagic.DataEntity.ListsEntity.DynamicEffectEntity data, final RecyclerView.Adapter adapter) {
        effectZipHelper.download(data.getZipurl(), new ZipDownloadHelper.ZipDownloadListener() {
            @Override
            public void onSuccessed(String zipUrl, File outputDir) {
                if (magicMap.containsKey(typeName) && magicMap.get(typeName).getTitle().equals(data.getProduct_id())) {
                    if (changedListener != null) {
                        changedListener.onEffectMagicChanged(typeName, magicMap.get(typeName));
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            // Cancel and failure only refresh the list; the magicMap entry added by
            // applyMagicEffect stays in place even though the zip is absent.
            @Override
            public void onCanceled(String zipUrl) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(String zipUrl) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * Passing null data clears the type, and otherwise an EffectMagic is built from the zip's
     * output directory path and the duration scaled by 1000; a duration of 3 gives 3000. The
     * listener is told at once when the zip is already present; otherwise the call is deferred to
     * downloadEffectZip's success callback. magicMap is updated in either case, so the item shows
     * as selected even while it is still downloading.
     */
    private void applyMagicEffect(String typeName, RoomEffectsMagic.DataEntity.ListsEntity.DynamicEffectEntity data, RecyclerView.Adapter adapter) {
        EffectMagic magic = null;
        if (data != null) {
            magic = new EffectMagic(typeName, data.getProduct_id(), effectZipHelper.getOutputDir(data.getZipurl()).getAbsolutePath(), data.getDuration() * 1000);
        }
        if (magic == null) {
            if (changedListener != null) {
                changedListener.onEffectMagicChanged(typeName, null);
            }
        } else if (effectZipHelper.isDownloaded(data.getZipurl())) {
            if (changedListener != null) {
                changedListener.onEffectMagicChanged(typeName, magic);
            }
        } else {
            downloadEffectZip(typeName, data, adapter);
        }
        if (magic == null) {
            magicMap.remove(typeName);
        } else {
            magicMap.put(typeName, magic);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Provides the tab title from a string resource.
     */
    @Override
    public String getTitle() {
        return getContext().getString(R.string.hani_anchor_tool_effect_magic_title);
    }

    /**
     * Has no body, because selections reach the host only through the listener as they happen.
     */
    @Override
    public void save() {

    }

    /**
     * A null magic means the type has been cleared.
     */
    public interface OnEffectMagicChangedListener {
        void onEffectMagicChanged(String type, EffectMagic magic);
    }

    /**
     * Holds a single listener, so a new one replaces the old. Every call site checks for null, so
     * passing null silently stops notifications.
     */
    public void setOnEffectMagicChangedListener(OnEffectMagicChangedListener listener) {
        changedListener = listener;
    }

}

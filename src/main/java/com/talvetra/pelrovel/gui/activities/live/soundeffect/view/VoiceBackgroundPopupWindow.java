/*
 * Shows a bottom popup with a three-column grid of voice-room backgrounds and syncs the chosen one
 * with the room settings held in LiveData. Rows are built in a fixed order: an album entry first,
 * then an optional history section, then a recommended section fetched from the server. Picking a
 * tile writes it as the current style in LiveData at once and dispatches a ChangeVoiceBgEvent, so
 * other views update before any network call. The choice is uploaded only when the popup is
 * dismissed after a pick. If the upload fails, the style captured when the popup was shown is
 * restored and announced again.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.LiveUploadVoiceBgRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAudioStyleListRequest;
import com.talvetra.pelrovel.api.beans.AudioStyleList;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.VoiceBgSelectBridger;
import com.talvetra.pelrovel.foundation.eventcenter.event.ChangeVoiceBgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the server style list, the adapter rows built from it, and the snapshot used for rollback;
 * show(View) is the entry point that takes the snapshot and refreshes the rows.
 */
public class VoiceBackgroundPopupWindow extends CommonPopupWindow {


    /**
     * Request code handed to the album page, so the caller can recognise the picked local image
     * when the result comes back.
     */
    public static final int RES_VOICE_BG_LOCAL_PIC = 1111;
    /**
     * Number of history slots; getHistory pads a short history to this size, and POS_ALL is
     * derived from it.
     */
    private final static int HISTORY_COUNT = 3;


    View mContentView;
    Activity mActivity;

    private LiveData liveData;
    RecyclerView mRecyclerView;
    ModelAdapter mModelAdapter;
    /**
     * Starts true but show(View) clears it, so a dismiss uploads only when a tile was tapped after
     * the popup opened.
     */
    boolean isNeedUpLoad = true;

    /**
     * Current style captured in show(View); restored if the upload fails.
     */
    RoomSettings.DataEntity.RadioBackGroundItemEntity lastRadioBackGroundConfig;
    String lastFilePath = null;

    /**
     * Source code sent with the upload; tile and album clicks overwrite it ("1" album, "2" custom
     * image or history, "3" otherwise), and "3" is the default.
     */
    private String mBgFrom = "3";
    private boolean mFromStartPage;


    /**
     * initView must run before loadData, because the request callback writes into mModelAdapter,
     * which initView creates.
     */
    public VoiceBackgroundPopupWindow(Activity activity, boolean fromStartPage) {
        super(activity);
        mActivity = activity;
        mContentView = LayoutInflater.from(activity).inflate(R.layout.hani_popup_voice_backgroud, null, false);
        setContentView(mContentView);
        setType(2);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup is full width but only as tall
        // as its content.
        setHeight(-2);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        mFromStartPage = fromStartPage;
        initView();
        loadData();
        initEvent();
    }

    private void loadData() {
        // Caches the response in mData so later shows can rebuild the rows without another
        // request; a null body or null data leaves the grid unchanged.
        new RoomAudioStyleListRequest().postHeadSafe(new ResponseCallback<AudioStyleList>() {
            @Override
            public void onSuccess(AudioStyleList audioStyleList) {
                super.onSuccess(audioStyleList);
                if (audioStyleList == null || audioStyleList.getData() == null) {
                    return;
                }
                mData = audioStyleList.getData();
                initVoiceBackgroundData(audioStyleList.getData());

            }
        });
    }

    private AudioStyleList.DataEntity mData;

    /**
     * Builds the flat adapter list that getItemViewType reads by index: 0 is the album entry; with
     * history, 1 is the history title, 2 to 4 are three history slots and 5 is the recommend
     * title; without history, the recommend title is at 1. Example: two history items are padded
     * to three, so the recommend title lands at index 5 = POS_ALL.
     */
    private void initVoiceBackgroundData(AudioStyleList.DataEntity data) {
        List<AudioStyleList.AudioStyle> models = data.getRadio_bg();
        if (models == null || models.size() == 0) {
            return;
        }
        // Fewer than five server styles (HISTORY_COUNT + 2) leaves the grid as it was rather than
        // building a partial list.
        if (models.size() < HISTORY_COUNT + 2) {
            return;
        }
        List<RoomSettings.DataEntity.RadioBackGroundItemEntity> modelsList = new ArrayList<>();

        // Blank entity that binds to the album tile at POS_ALBUM; its title stays empty, so the
        // layout's own text is kept.
        RoomSettings.DataEntity.RadioBackGroundItemEntity header = new RoomSettings.DataEntity.RadioBackGroundItemEntity();
        modelsList.add(header);
        List<RoomSettings.DataEntity.RadioBackGroundItemEntity> historyList = getHistory();
        boolean hideHistory = true;
        if (historyList != null && !historyList.isEmpty()) {
            hideHistory = false;
            RoomSettings.DataEntity.RadioBackGroundItemEntity title = new RoomSettings.DataEntity.RadioBackGroundItemEntity();
            title.setTitle(PelrovelKit.getStringById(R.string.hani_voice_backgroud_history_title));
            modelsList.add(title);
            modelsList.addAll(historyList);
        }
        RoomSettings.DataEntity.RadioBackGroundItemEntity recommendTitle = new RoomSettings.DataEntity.RadioBackGroundItemEntity();
        recommendTitle.setTitle(PelrovelKit.getStringById(R.string.hani_voice_backgroud_recommend_title));
        modelsList.add(recommendTitle);
        // Null server entries are skipped, and the numeric style id becomes a string so it can be
        // compared with the ids held in room settings.
        for (AudioStyleList.AudioStyle model : models) {
            if (model != null) {
                RoomSettings.DataEntity.RadioBackGroundItemEntity item = new RoomSettings.DataEntity.RadioBackGroundItemEntity();
                item.setStyle_id(model.getStyle_id() + "");
                item.setCover(model.getCover());
                item.setAnim_path(model.getAnim_path());
                item.setTitle(model.getTitle());
                item.setStart_color(model.getStart_color());
                item.setType(model.getType());
                item.setEnd_color(model.getEnd_color());
                modelsList.add(item);
            }
        }
        // Cached so show(View) can rebind the last built rows straight away, before mData is
        // rebuilt.
        mBackGroundList = modelsList;
        mHideHistory = hideHistory;
        mModelAdapter.setData(modelsList, hideHistory);
        mModelAdapter.notifyDataSetChanged();
    }

    private void initEvent() {
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Upload happens only here, on dismiss, so several taps in one session send a
                // single request for the last tile picked.
                if (isNeedUpLoad) {
                    uploadVoiceBg(mBgFrom);
                }
            }
        });
    }

    private void initView() {
        mRecyclerView = mContentView.findViewById(R.id.recyclerview);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows (album entry and section titles) span all three columns; every other
                // row takes one cell.
                return mModelAdapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mModelAdapter = new ModelAdapter();
        mRecyclerView.setAdapter(mModelAdapter);
    }

    /**
     * Reset before anything else so that only taps made in this session trigger an upload on
     * dismiss.
     */
    public void show(View view) {
        isNeedUpLoad = false;
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Snapshot of the current style and its local image path, used to restore it if the upload
        // fails and returned by getLastRadioBackGroundConfig.
        if (getCurrentModel()!=null){
            lastRadioBackGroundConfig = getCurrentModel();
            lastFilePath = getCurrentModel().getImgPath();
        }
        if (mModelAdapter != null) {
            if (mBackGroundList != null && !mBackGroundList.isEmpty()) {
                mModelAdapter.setData(mBackGroundList, mHideHistory);
                mModelAdapter.notifyDataSetChanged();
            }

        }
        // Rebuilding from mData rereads the history from LiveData, so a style picked last time can
        // appear in the history section; with no cached data the request is sent again.
        if (mData == null) {
            loadData();
        } else {
            initVoiceBackgroundData(mData);
        }

    }

    /**
     * Only rebinds, so the selection highlight and button match the new settings; the rows are not
     * rebuilt until the next show(View).
     */
    public void setData(LiveData data) {
        this.liveData = data;
        if (mModelAdapter != null) {
            mModelAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private boolean mHideHistory;

    public void setBgFrom(String bgFrom) {
        this.mBgFrom = bgFrom;
    }

    private List<RoomSettings.DataEntity.RadioBackGroundItemEntity> mBackGroundList;


    /**
     * Always uploads the style that is current in LiveData, not a parameter; it silently does
     * nothing if any part of the settings chain is null.
     */
    private void uploadVoiceBg(String bgFrom) {
        if (liveData == null || liveData.getSettings() == null || liveData.getSettings().getRadio_style_list() == null || liveData.getSettings().getRadio_style_list().getCurrent() == null)
            return;
        RoomSettings.DataEntity.RadioBackGroundItemEntity model = liveData.getSettings().getRadio_style_list().getCurrent();
        String url = null;

        // The background image URL is sent only for style id "0"; every other style sends a null
        // URL.
        if ("0".equals(model.getStyle_id())) {
            url = model.getBackground_image_url();
        }
        // The flag argument is "1" when the popup was opened from the start page and "2"
        // otherwise.
        LiveUploadVoiceBgRequest request = new LiveUploadVoiceBgRequest(null, model.getStyle_id(), url, true, liveData.getRoomId(),
                bgFrom, mFromStartPage ? "1" : "2", model.getSuffix());
        request.postHeadSafe(new ResponseCallback<BaseApiBean>() {
            @Override
            public void onSuccess(BaseApiBean audioStyleList) {
                super.onSuccess(audioStyleList);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                // Rolls back local state and broadcasts the old style again so views that already
                // switched on the click revert; mBgFrom is reset to match the restored style.
                if (lastRadioBackGroundConfig != null) {
                    liveData.getSettings().getRadio_style_list().setCurrent(lastRadioBackGroundConfig);
                    NotifyDispatcher.dispatch(new ChangeVoiceBgEvent(lastRadioBackGroundConfig));
                    setBgFrom(lastRadioBackGroundConfig.isCustonImg() ? "2" : "3");
                }
            }
        });
    }


    private RoomSettings.DataEntity.RadioBackGroundItemEntity getCurrentModel() {
        if (liveData == null || liveData.getSettings() == null || liveData.getSettings().getRadio_style_list() == null || liveData.getSettings().getRadio_style_list().getCurrent() == null) {
            return null;
        }
        return liveData.getSettings().getRadio_style_list().getCurrent();
    }

    /**
     * Pads a short history with blank entities up to HISTORY_COUNT so the recommend title falls at
     * POS_ALL. The padding is added to the list held in LiveData itself, so a later call sees
     * three items and adds none. Example: one entry gets two blanks; an empty list stays empty and
     * hides the history section.
     */
    private List<RoomSettings.DataEntity.RadioBackGroundItemEntity> getHistory() {
        if (liveData == null || liveData.getSettings() == null || liveData.getSettings().getRadio_style_list() == null || liveData.getSettings().getRadio_style_list().getHistory() == null) {
            return null;
        }
        List<RoomSettings.DataEntity.RadioBackGroundItemEntity> list = liveData.getSettings().getRadio_style_list().getHistory();
        int count = list.size();
        if (count > 0 && count < HISTORY_COUNT) {
            for (int i = 0; i < HISTORY_COUNT - count; i++) {
                list.add(new RoomSettings.DataEntity.RadioBackGroundItemEntity());
            }
        }
        return list;
    }

    /**
     * Writes the image path captured in show(View) back onto the snapshot before returning it; an
     * empty captured path leaves the entity's own path alone.
     */
    public RoomSettings.DataEntity.RadioBackGroundItemEntity getLastRadioBackGroundConfig() {
        if (lastRadioBackGroundConfig != null && !TextUtils.isEmpty(lastFilePath)) {
            lastRadioBackGroundConfig.setImgPath(lastFilePath);
        }
        return lastRadioBackGroundConfig;
    }


    /**
     * Picks each row's view type by its index rather than by its content, so it depends on the
     * layout built in initVoiceBackgroundData.
     */
    private class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.BaseHolder> {
        List<RoomSettings.DataEntity.RadioBackGroundItemEntity> list;
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_ALBUM = 1;
        private static final int TYPE_TITLE = 2;

        private static final int POS_ALBUM = 0;
        private static final int POS_RECENT = 1;
        /**
         * Index of the recommend title when history is shown: album (0), history title (1), three
         * history slots (2 to 4).
         */
        private static final int POS_ALL = HISTORY_COUNT + 2;


        @Override
        public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_ITEM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_voice_background, parent, false);
                    return new ViewHolder((RelativeLayout) view);
                case TYPE_ALBUM:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_voice_bg_album, parent, false);
                    return new AlbumViewHolder(view);
                case TYPE_TITLE:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_voice_bg_title, parent, false);
                    return new TitleViewHolder(view);
                default:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hani_listitem_voice_background, parent, false);
                    return new ViewHolder((RelativeLayout) view);
            }

        }

        /**
         * Adapter's own copy of the history flag, set together with the list in setData so view
         * types always match the list being bound.
         */
        private boolean mHideHistory;

        private void setData(List<RoomSettings.DataEntity.RadioBackGroundItemEntity> list, boolean hideHistory) {
            this.list = list;
            mHideHistory = hideHistory;
        }

        @Override
        public void onBindViewHolder(BaseHolder holder, int position) {
            // Null entries are skipped and the holder keeps what it showed before.
            RoomSettings.DataEntity.RadioBackGroundItemEntity model = list.get(position);
            if (model == null) {
                return;
            }
            holder.setDate(model);
        }

        @Override
        public int getItemCount() {
            return list == null ? 0 : list.size();
        }

        /**
         * Index 1 is always a title: the history title when history is shown, otherwise the
         * recommend title. Index 5 is a title only when history is shown; otherwise it is an
         * ordinary tile.
         */
        @Override
        public int getItemViewType(int position) {
            switch (position) {
                case POS_ALBUM:
                    return TYPE_ALBUM;
                case POS_RECENT:
                    return TYPE_TITLE;
                case POS_ALL:
                    return mHideHistory ? TYPE_ITEM : TYPE_TITLE;
                default:
                    return TYPE_ITEM;
            }

        }

        /**
         * Must agree with getItemViewType, or a title row would be laid out as a single grid cell.
         */
        public boolean isHeader(int position) {
            return position == POS_ALBUM || position == POS_RECENT || (!mHideHistory && position == POS_ALL);
        }


        public abstract class BaseHolder extends RecyclerView.ViewHolder {
            protected TextView mTitleTv;

            public BaseHolder(View view) {
                super(view);
                mTitleTv = view.findViewById(R.id.tv_title_item_voice_bg);
            }


            public abstract void setDate(RoomSettings.DataEntity.RadioBackGroundItemEntity item);

        }


        public class ViewHolder extends BaseHolder {
            RelativeLayout layout;
            View selectbgView;
            PelrovelImageView img;
            TextView btn;


            public ViewHolder(RelativeLayout itemView) {
                super(itemView);
                layout = itemView;
                selectbgView = layout.findViewById(R.id.selected_bg);
                img = layout.findViewById(R.id.img);
                btn = layout.findViewById(R.id.def_btn);


            }

            @Override
            public void setDate(final RoomSettings.DataEntity.RadioBackGroundItemEntity modelItem) {
                if (modelItem == null) {
                    return;
                }
                mTitleTv.setText(modelItem.getTitle());
                if (!TextUtils.isEmpty(modelItem.getCover())) {
                    img.setImageURI(Uri.parse(modelItem.getCover()));
                } else {
                    img.setImageURI((Uri) null);
                }
                // The button writes its item straight into LiveData without the null check used by
                // the image click; mBgFrom is left as it was.
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        liveData.getSettings().getRadio_style_list().setCurrent(modelItem);

                        notifyDataSetChanged();
                        NotifyDispatcher.dispatch(new ChangeVoiceBgEvent(modelItem));
                        isNeedUpLoad = true;
                    }
                });


                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The guard confirms the settings chain exists before writing to it; the
                        // click makes the item current, marks an upload, notifies listeners and
                        // redraws every row so only the new tile is highlighted.
                        if (getCurrentModel() != null) {
                            liveData.getSettings().getRadio_style_list().setCurrent(modelItem);
                            isNeedUpLoad = true;
                            NotifyDispatcher.dispatch(new ChangeVoiceBgEvent(modelItem));
                            notifyDataSetChanged();
                            String bgFrom;
                            if (modelItem.isCustonImg()) {
                                bgFrom = "2";
                            } else {
                                // With history shown, indices up to 4 are the album, the history
                                // title or a history slot, so they count as "2"; recommended tiles
                                // from index 6 on count as "3". Example: a history tile at index 3
                                // gives "2".
                                if (mHideHistory) {
                                    bgFrom = "3";
                                } else {
                                    int pos = list.indexOf(modelItem);
                                    bgFrom = pos <= 4 ? "2" : "3";
                                }
                            }
                            setBgFrom(bgFrom);
                        }
                    }
                });

                // A tile is highlighted when its style id matches the current one, ignoring case;
                // the button shows only on that tile and only when the current style has a
                // background URL or a local image path.
                if (getCurrentModel() != null && getCurrentModel().getStyle_id() != null &&
                        modelItem != null && getCurrentModel().getStyle_id().equalsIgnoreCase(modelItem.getStyle_id())) {

                    selectbgView.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(getCurrentModel().getBackground_image_url()) && TextUtils.isEmpty(getCurrentModel().getImgPath())) {
                        btn.setVisibility(View.GONE);
                    } else {
                        btn.setVisibility(View.VISIBLE);
                    }
                } else {
                    selectbgView.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                }

            }
        }


        public class AlbumViewHolder extends BaseHolder {
            private View mItemView;


            public AlbumViewHolder(View view) {
                super(view);
                mItemView = view;
            }

            @Override
            public void setDate(RoomSettings.DataEntity.RadioBackGroundItemEntity item) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        mTitleTv.setText(item.getTitle());
                    }
                }
                // Opens the album page with RES_VOICE_BG_LOCAL_PIC and marks the source as "1"; no
                // style is changed and no upload is flagged here.
                mItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VoiceBgSelectBridger bridger = BridgeManager.obtianBridger(VoiceBgSelectBridger.class);
                        bridger.startAlbumPage(RES_VOICE_BG_LOCAL_PIC);
                        setBgFrom("1");
                    }
                });
            }

        }

        /**
         * Section header row; binds only the title text and has no click handling.
         */
        public class TitleViewHolder extends BaseHolder {

            public TitleViewHolder(View view) {
                super(view);
            }

            @Override
            public void setDate(RoomSettings.DataEntity.RadioBackGroundItemEntity item) {
                if (item != null) {
                    if (!TextUtils.isEmpty(item.getTitle())) {
                        mTitleTv.setText(item.getTitle());
                    }
                }
            }

        }
    }


}

/*
 * Builds the row of link-mode choices in the connect-manager popup and routes taps on them.
 * setLiveData stores the room data and the audio flag, then rebuilds the items. Normal and
 * make-friend items are always built, and PK and host-meeting items only outside audio mode. Each
 * item is tagged with a mode number (1 or 8 normal, 6 or 11 make-friend, 5 PK, 4 host meeting) and
 * marked selected from the room data. A tap is refused with a toast unless the popup's
 * allowLineEnabled is set. Otherwise PK, host-meeting and make-friend items open the popup's
 * setting panels when their server config is enabled, and the video normal item switches mode
 * directly through a config request. The recycler and adapter are created in the constructor, so
 * refreshItems can run from setLiveData, which must get non-null room data.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.ModelConfigRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkMakeFriendEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.LinkNormalWaitingViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.radioconnect.manager.anchor.AnchorModeManagerEvents;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectManagerModeSelectPopupWindowHelper {
    private ConnectManagerPopupWindow popupWindow;
    private View changeModelLayout;
    private Context ctx;

    private RecyclerView recyclerView;
    private ModelAdapter adapter;
    private List<ModelItem> items;
    /**
     * Chooses between audio and video mode numbers (8 and 11 versus 1 and 6) and decides whether
     * PK and host-meeting items are built; set by setLiveData and by onAudioModeChanged(true).
     */
    private boolean isAudioMode;

    private LiveData liveData;

    public ConnectManagerModeSelectPopupWindowHelper(View modelSelectPopupView,
                                                     ConnectManagerPopupWindow popupWindow) {
        changeModelLayout = modelSelectPopupView.findViewById(R.id.change_model_layout);
        ctx = modelSelectPopupView.getContext();
        this.popupWindow = popupWindow;
        findViews();
        onInitDone();
        setupRecyclerView();
    }

    private void findViews() {
        recyclerView = (RecyclerView) changeModelLayout.findViewById(R.id.change_model_recyclerView);
    }

    private void setupRecyclerView() {
        // Items run left to right in one scrolling row.
        LinearLayoutManager lm = new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setHasFixedSize(true);


        adapter = new ModelAdapter();

        recyclerView.setAdapter(adapter);
    }

    /**
     * The same list instance is cleared and refilled, so the adapter reads the new contents
     * through the field. Example: video mode gives four items with types 1, 6, 5 and 4; audio mode
     * gives two, 8 and 11.
     */
    public void refreshItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(createNormalItem(isAudioMode()));
        items.add(createMakeFriendItem(isAudioMode()));
        if (!isAudioMode()) {
            items.add(createPkItem());
            items.add(createHostMeetingItem());
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The title comes only from resources; the type follows the audio flag, and the selection flag
     * comes from liveData.IsCurrentMore for that type.
     */
    private ModelItem createNormalItem(boolean isAudio) {
        ModelItem normalItem = new ModelItem();
        normalItem.title = ctx.getResources().getString(R.string.hani_connect_manger_mode_normal);
        normalItem.iconRes = R.drawable.live_icon_link_mode_normal;
        normalItem.type = isAudio ? 8 : 1;
        normalItem.selected = liveData.IsCurrentMore(normalItem.type);
        return normalItem;
    }

    private ModelItem createMakeFriendItem(boolean isAudio) {
        ModelItem makeFriendItem = new ModelItem();
        makeFriendItem.title = ctx.getResources().getString((isAudio ? R.string.hani_connect_manger_mode_make_audio_friend : R.string.hani_connect_manger_mode_make_friend));
        // A non-empty title from the matching server config replaces the resource string: the
        // make-friend config in video mode, the audio make-friend config in audio mode. A missing
        // config or an empty title keeps the resource text.
        if (!isAudio && getMakeFriendConfig() != null) {
            if (!TextUtils.isEmpty(getMakeFriendConfig().getTitle())) {
                makeFriendItem.title = getMakeFriendConfig().getTitle();
            }
        } else if (isAudio && getAudioMakeFriendConfig2() != null) {
            if (!TextUtils.isEmpty(getAudioMakeFriendConfig2().getTitle())) {
                makeFriendItem.title = getAudioMakeFriendConfig2().getTitle();
            }
        }
        makeFriendItem.iconRes = R.drawable.live_icon_link_mode_make_friend;
        makeFriendItem.type = isAudio ? 11 : 6;
        makeFriendItem.selected = liveData.IsCurrentMore(makeFriendItem.type);
        return makeFriendItem;
    }

    private ModelItem createHostMeetingItem() {
        ModelItem hostMeetingaItem = new ModelItem();
        hostMeetingaItem.title = ctx.getResources().getString(R.string.hani_connect_manger_mode_host_meeting);
        if (getCompereConfig2() != null) {
            if (!TextUtils.isEmpty(getCompereConfig2().getTitle())) {
                hostMeetingaItem.title = getCompereConfig2().getTitle();
            }
        }
        hostMeetingaItem.iconRes = R.drawable.live_icon_link_mode_host_meeting;
        // Type 4 is the value the click switch sends to handleCompere.
        hostMeetingaItem.type = 4;
        hostMeetingaItem.selected = liveData.IsCurrentMore(hostMeetingaItem.type);
        return hostMeetingaItem;
    }

    private ModelItem createPkItem() {
        ModelItem pkItem = new ModelItem();
        pkItem.title = ctx.getResources().getString(R.string.hani_connect_link_waiting_model_pk);
        if (getPkConfig() != null) {
            if (!TextUtils.isEmpty(getPkConfig().getTitle())) {
                pkItem.title = getPkConfig().getTitle();
            }
        }
        pkItem.iconRes = R.drawable.hani_connect_pk_join_tips_n;
        pkItem.selected = liveData.isLinkPKModel();
        // Type 5 routes taps to handlePk.
        pkItem.type = 5;
        pkItem.selected = liveData.IsCurrentMore(pkItem.type);
        return pkItem;
    }


    /**
     * Both values are stored before the rebuild, since refreshItems reads them.
     */
    public void setLiveData(LiveData liveData, boolean isAudio) {
        this.isAudioMode = isAudio;
        this.liveData = liveData;
        refreshItems();
    }

    private void requestModeChange(final boolean isAudio) {

        // Switches straight to normal mode, 8 in audio and 1 in video. It passes -1 for online and
        // host type, where the make-friend request sends its radio values. Only the success path
        // is handled.
        ModelConfigRequest request = new ModelConfigRequest(liveData.getRoomId(),
                isAudio ? 8 : 1,
                -1,
                -1,
                new ResponseCallback<BaseApiBean>() {

                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);

                        // Moves the highlight to the normal item locally before the profile and
                        // lists are updated.
                        selectItem(isAudio ? 8 : 1);
                        // These codes, 2 and 3, differ from the 1 and 1 that a make-friend confirm
                        // dispatches for the same two events.
                        NotifyDispatcher.dispatch(new LinkNormalWaitingViewEvent(2));
                        NotifyDispatcher.dispatch(new LinkMakeFriendEvent(3));
                        // The profile's link model is set to the same number the request sent.
                        liveData.getProfile().setLink_model(isAudio ? 8 : 1);
                        popupWindow.clearLists();
                        popupWindow.loadWaitList(true);
                        // The audio case posts through the imported radioconnect event class, and
                        // the video case through the connect one named in full.
                        if (isAudio) {
                            AnchorModeManagerEvents.postConnectModeChange(8);
                        } else {
                            com.talvetra.pelrovel.connect.manager.anchor.AnchorModeManagerEvents.postConnectModeChange(1);
                        }
                    }
                });
        // Nothing is sent until this call.
        request.tailSafeRequest();
    }


    /**
     * This getter and the ones below return null when the room data, its link model or the
     * specific config is missing, so callers need only a single null check. The click handlers
     * then reach the config again through liveData directly, which relies on that check having
     * passed.
     */
    private ChooseModel.DataBean.ModeConfigBean getMakeFriendConfig() {
        if (liveData == null) {
            return null;
        }
        if (liveData.getProfileLinkModel() == null) {
            return null;
        }
        if (liveData.getProfileLinkModel().getMakeFriendConfig() == null) {
            return null;
        }
        return liveData.getProfileLinkModel().getMakeFriendConfig();
    }

    private ChooseModel.DataBean.ModeConfigBean getPkConfig() {
        if (liveData == null) {
            return null;
        }
        if (liveData.getProfileLinkModel() == null) {
            return null;
        }
        if (liveData.getProfileLinkModel().getPkConfig() == null) {
            return null;
        }
        return liveData.getProfileLinkModel().getPkConfig();
    }

    private ChooseModel.DataBean.ModeConfigBean getCompereConfig2() {
        if (liveData == null) {
            return null;
        }
        if (liveData.getProfileLinkModel() == null) {
            return null;
        }
        if (liveData.getProfileLinkModel().getCompereConfig() == null) {
            return null;
        }
        return liveData.getProfileLinkModel().getCompereConfig();
    }

    private ChooseModel.DataBean.ModeConfigBean getAudioMakeFriendConfig2() {
        if (liveData == null) {
            return null;
        }
        if (liveData.getProfileLinkModel() == null) {
            return null;
        }
        if (liveData.getProfileLinkModel().getAudioMakeFriendConfig() == null) {
            return null;
        }
        return liveData.getProfileLinkModel().getAudioMakeFriendConfig();
    }

    private ChooseModel.DataBean.ModeConfigBean getAudioConfig2() {
        if (liveData == null) {
            return null;
        }
        if (liveData.getProfileLinkModel() == null) {
            return null;
        }
        if (liveData.getProfileLinkModel().getAudioConfig() == null) {
            return null;
        }
        return liveData.getProfileLinkModel().getAudioConfig();
    }

    /**
     * Only the audio case sets isAudioMode and rebuilds the list; the other case
     * rebinds the existing items, so their types and titles stay as last built.
     */
    public void onAudioModeChanged(boolean isAudio) {
        if(isAudio){
            this.isAudioMode = true;
            refreshItems();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Plain mutable holder: the create methods fill it, the adapter's bind reads it, and
     * selectItem flips selected in place.
     */
    public static class ModelItem {

        public String title;

        public String subtitle;

        public int iconRes;

        public int type;

        public boolean selected;

        public boolean locked;

        public boolean highlighted;

    }

    /**
     * Binds the outer items list directly, so it shows nothing until refreshItems has created that
     * list.
     */
    private class ModelAdapter extends RecyclerView.Adapter<ModelAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout itemLayout;
            View button;
            ImageView icon;
            TextView titleView;
            TextView descView;

            public ViewHolder(RelativeLayout layout) {
                super(layout);
                this.itemLayout = layout;
                button = layout.findViewById(R.id.model_btn);
                icon = (ImageView) layout.findViewById(R.id.model_img);
                titleView = (TextView) layout.findViewById(R.id.model_tv);
                descView = (TextView) layout.findViewById(R.id.model_desc_tv);

            }

            /**
             * Full opacity needs both selection and an enabled popup; anything else is drawn at
             * 0.4 with its description hidden. Example: a selected make-friend item (6) with lines
             * enabled shows its description, a selected normal item (1 or 8) does not, and the
             * same make-friend item with lines disabled is dimmed.
             */
            public void bind(final ModelItem item) {
                icon.setImageResource(item.iconRes);
                titleView.setText(item.title);

                //设置遮罩效果
                if (item.selected && popupWindow.allowLineEnabled) {
                    icon.setAlpha(1f);
                    titleView.setAlpha(1f);
                    if (item.type == 1 || item.type == 8) {
                        descView.setVisibility(View.GONE);
                    } else {
                        descView.setVisibility(View.VISIBLE);
                    }
                } else {
                    icon.setAlpha(0.4f);
                    titleView.setAlpha(0.4f);
                    descView.setVisibility(View.GONE);
                }
                // A new listener is set on each bind and captures this item, so a recycled holder
                // acts on whatever item it last showed.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at tap time, since it can differ from its value
                        // when the row was bound.
                        if (!popupWindow.allowLineEnabled) {
                            Toaster.showShortResId(R.string.hani_please_open_connect);
                            return;
                        }
                        // The audio normal item, type 8, is handled with the make-friend types and
                        // opens a setting panel, while type 1 switches mode at once. A type not
                        // listed does nothing.
                        switch (item.type) {
                            case 4:
                                handleCompere();
                                break;
                            case 5:
                                handlePk();
                                break;
                            case 6:
                            case 8:
                            case 11:
                                handleMakeFriendType(item.type);
                                break;
                            case 1:
                                handleNormalMode();
                                break;
                        }
                    }

                    // A missing PK config does nothing; a config whose enable is not 1 shows its
                    // error tip, if any, and stops; only enable 1 opens the PK settings.
                    private void handlePk() {
                        if (getPkConfig() == null) {
                            return;
                        }
                        if (liveData.getProfileLinkModel().getPkConfig().getEnable() != 1) {
                            if (!TextUtils.isEmpty(getPkConfig().getError_tip())) {
                                Toaster.showShortText(getPkConfig().getError_tip());
                            }
                            return;
                        }
                        popupWindow.showPkSettingLayout();
                    }

                    private void handleNormalMode() {
                        requestModeChange(isAudioMode());
                    }

                    // In audio mode, type 11 checks the audio make-friend config and type 8 the
                    // audio config. If that config is enabled (enable 1), the popup opens the
                    // setting layout in audio form with that type; otherwise the config's error
                    // tip is toasted. A missing config for the type does nothing. In video mode
                    // only the make-friend config is checked, and the layout opens for type 6.
                    private void handleMakeFriendType(int type) {
                        if (isAudioMode()) {
                            if (getAudioMakeFriendConfig2() != null && type == 11) {
                                if (liveData.getProfileLinkModel().getAudioMakeFriendConfig().getEnable() != 1) {
                                    if (!TextUtils.isEmpty(getAudioMakeFriendConfig2().getError_tip())) {
                                        Toaster.showShortText(getAudioMakeFriendConfig2().getError_tip());
                                    }
                                    return;
                                }
                                popupWindow.showMakeFriendSettingLayout(true, type);
                            } else if (getAudioConfig2() != null && type == 8) {
                                if (getAudioConfig2() == null || getAudioConfig2().getEnable() == 1) {
                                    popupWindow.showMakeFriendSettingLayout(true, type);
                                } else {
                                    if (!TextUtils.isEmpty(getAudioConfig2().getError_tip())) {
                                        Toaster.showShortText(getAudioConfig2().getError_tip());
                                    }
                                    return;
                                }
                            }
                        } else {
                            if (!isAudioMode() && getMakeFriendConfig() != null) {
                                if (getMakeFriendConfig() != null) {
                                    if (liveData.getProfileLinkModel().getMakeFriendConfig().getEnable() != 1) {
                                        if (!TextUtils.isEmpty(getMakeFriendConfig().getError_tip())) {
                                            Toaster.showShortText(getMakeFriendConfig().getError_tip());
                                        }
                                        return;
                                    }
                                    popupWindow.showMakeFriendSettingLayout(false, 6);
                                }
                            }
                        }
                    }

                    // Same pattern as PK: no config does nothing, a disabled one shows its tip,
                    // and an enabled one opens the host-meeting settings.
                    private void handleCompere() {
                        if (getCompereConfig2() != null) {
                            if (liveData.getProfileLinkModel().getCompereConfig().getEnable() != 1) {
                                if (!TextUtils.isEmpty(getCompereConfig2().getError_tip())) {
                                    Toaster.showShortText(getCompereConfig2().getError_tip());
                                }
                                return;
                            }
                            popupWindow.showHostMeetingSettings();
                        }
                    }
                });
            }
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Inflated against the parent without attaching; the layout's root must be a
            // RelativeLayout for the holder cast.
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.hani_listitem_lianmai_model, parent, false);
            return new ViewHolder((RelativeLayout) view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ModelItem item = items.get(position);
            // A null entry is skipped, so the holder keeps whatever it showed before.
            if (item == null) {
                return;
            }
            ViewGroup.LayoutParams layoutParams = holder.itemLayout.getLayoutParams();
            // Up to three items share the screen width evenly; for example, two audio items on a
            // 1080-pixel screen get 540 each. Four video items get a fixed 105 dp each, and the
            // row scrolls.
            if (getItemCount() <= 3) {
                layoutParams.width = PelrovelKit.getScreenWidth() / getItemCount();
            } else {
                layoutParams.width = PelrovelKit.dpToPx(105.0F);
            }
            holder.itemLayout.setLayoutParams(layoutParams);
            holder.bind(item);
        }

        @Override
        public int getItemCount() {
            // Reports 0 before the first refreshItems creates the list.
            return items == null ? 0 : items.size();
        }

    }

    private void onInitDone() {

    }

    /**
     * Returns the first item whose type matches, or null when the list is absent or has no match.
     */
    private ModelItem findItemByType(int type) {
        if (items == null) {
            return null;
        }
        for (ModelItem item : items) {
            if (item.type == type) {
                return item;
            }
        }
        return null;
    }

    /**
     * Exactly the items with this type end up selected, and every other item is cleared. Example:
     * selectItem(1) on the audio list, types 8 and 11, leaves nothing selected.
     */
    public void selectItem(int type) {
        if (items == null) {
            return;
        }
        for (ModelItem item : items) {
            if (item.type == type) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private boolean isAudioMode() {
        return isAudioMode;
    }
}

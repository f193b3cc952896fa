/*
 * Shows a horizontal list of room effects or decorations fetched from the server, lets the user
 * preview one at a time, and handles buying a previewed unpaid item. loadEffects stores the room
 * and session ids and starts the list request. Its result fills effectData, which the adapter, the
 * selection logic and the purchase logic all read. Selecting an item reports an already downloaded
 * zip through OnEffectChangedListener at once, or downloads it first and reports it when the
 * download finishes. selectedProductId is the single shared selection, and an empty value means
 * nothing is selected.
 */
package com.talvetra.pelrovel.gui.view.anchortool;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.ResponseWithErrorDataCallback;
import com.talvetra.pelrovel.api.RoomEffectsBuyRequest;
import com.talvetra.pelrovel.api.RoomEffectsListsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomEffectsLists;
import com.talvetra.pelrovel.api.beans.RoomEffectsLists.DataEntity;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.foundation.util.ZipDownloadHelper;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.gui.common.view.gift.CommonHandler;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class EffectSettingsView extends FrameLayout implements IAnchorToolView {

    /**
     * Decides the type string sent with the list request ("2" for EFFECT, "1" for DECORATE), the
     * title resource and the preview statistic event name.
     */
    public enum Mode {DECORATE, EFFECT}

    RecyclerView recyclerView;
    EffectSettingsAdapter adapter;
    View loadingView;

    String roomId, sessionId;
    RoomEffectsLists effectData;

    /**
     * Product id of the previewed item. An empty string means no selection, and equals is called
     * on it directly, so it must never become null.
     */
    String selectedProductId = "";

    Mode mode = Mode.DECORATE;

    public interface OnEffectChangedListener {
        /**
         * Called with an empty productId and a null file when the selection is cleared. Otherwise
         * it receives the local file of the downloaded zip and whether the item is an audio
         * effect.
         */
        void onEffectChanged(String productId, File file, boolean audio);
    }

    OnEffectChangedListener effectChangedListener;

    /**
     * When true, only audio items can be chosen: taps on other items show restrictedMessage, and
     * an audio item is forced when the list arrives.
     */
    boolean restricted;
    String restrictedMessage;
    /**
     * Pending purchase, cancelled when the user taps any item and set back to null in the
     * request's onFinish.
     */
    RoomEffectsBuyRequest buyRequest;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EffectSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    /**
     * The mode fixed here is read later by requestEffectList, selectEffect and getTitle. The
     * four-argument constructor keeps the default DECORATE.
     */
    public EffectSettingsView(Context context, Mode mode) {
        super(context);
        this.mode = mode;
        setupViews(context);
    }

    public void setupViews(Context context) {

        inflate(context, R.layout.hani_view_anchor_tool_effect_settings, this);

        recyclerView = (RecyclerView) findViewById(R.id.effect_settings_recycler);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        loadingView = findViewById(R.id.effect_settings_loading);

        adapter = new EffectSettingsAdapter();
        recyclerView.setAdapter(adapter);

    }

    private void requestEffectList() {
        // The loading view is hidden in onFinish whatever the outcome, but effectData and the
        // selection change only on success.
        new RoomEffectsListsRequest(roomId, mode == Mode.EFFECT ? "2" : "1",
                new ResponseCallback<RoomEffectsLists>() {

                    @Override
                    public void onSuccess(RoomEffectsLists entity) {
                        super.onSuccess(entity);
                        effectData = entity;
                        // Before the redraw, a preselected product whose zip is not yet on disk is
                        // cleared, and under a restriction an audio item is forced, so the first
                        // bind already shows the final selection.
                        checkSelectedEffectZip();
                        if (restricted) {
                            applyAudioEffects();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadingView.setVisibility(View.GONE);
                    }
                }).request();
    }

    /**
     * productId is the selection to restore and may be empty. roomId and sessionId stored here are
     * also sent by buyEffect, so this must run before any purchase.
     */
    public void loadEffects(String roomId, String sessionId, String productId) {
        this.roomId = roomId;
        this.sessionId = sessionId;
        selectedProductId = productId;
        requestEffectList();
    }

    /**
     * applyAudioEffects returns at once if the list has not arrived yet; the list callback applies
     * the restriction again once data exists.
     */
    public void setRestriction(boolean restricted, String restrictedMessage) {
        this.restricted = restricted;
        this.restrictedMessage = restrictedMessage;
        applyAudioEffects();
    }

    private void applyAudioEffects() {
        if (effectData == null || effectData.getData() == null) {
            return;
        }
        // An audio selection is kept as is. Otherwise selectEffect runs for each audio item in
        // list order, so with audio items A then B, A is selected first and B ends up selected.
        RoomEffectsLists.DataEntity currentEffect = getCurrentEffectData();
        if (currentEffect != null && currentEffect.isAudio()) {
            return;
        }
        for(DataEntity e : effectData.getData()) {
            if (e.isAudio()) {
                selectEffect(e.getProduct_id(), e);
            }
        }
    }

    /**
     * Only a preselected item whose zip is missing is cleared. Clearing calls selectEffect with an
     * empty id, which notifies the listener with a null file. The loop stops at the first matching
     * id.
     */
    private void checkSelectedEffectZip() {
        if (effectData == null || effectData.getData() == null) {
            return;
        }

        if (TextUtils.isEmpty(selectedProductId)) {
            return;
        }

        for(DataEntity e : effectData.getData()) {
            if (selectedProductId.equals(e.getProduct_id())) {
                if (!zipDownloader.isDownloaded(e.getZipurl())) {
                    selectEffect("", null);
                }
                break;
            }
        }
    }

    /**
     * Shared by selection, binding and the download callbacks to tell downloaded, downloading and
     * absent zips apart. Files live under the face gift directory from PelroVelConfigs.
     */
    ZipDownloadHelper zipDownloader = new ZipDownloadHelper(PelroVelConfigs.getFaceGiftDir());

    /**
     * Every outcome refreshes the row so its progress indicator matches the new download state.
     * Cancel and failure leave the selection unchanged.
     */
    private void downloadEffectZip(final String productId, final DataEntity de) {
        zipDownloader.download(de.getZipurl(), new ZipDownloadHelper.ZipDownloadListener() {
            @Override
            public void onSuccessed(String url, File file) {
                // only apply the file if this effect is still the selected one
                if (productId.equals(selectedProductId) && effectChangedListener != null) {
                    effectChangedListener.onEffectChanged(productId, file, de.isAudio());
                }
                adapter.refreshItem(productId);
            }

            @Override
            public void onCanceled(String url) {
                adapter.refreshItem(productId);
            }

            @Override
            public void onFailed(String url) {
                adapter.refreshItem(productId);
            }
        });
    }

    /**
     * Choosing the current id again is a no-op, so clearing while nothing is selected notifies
     * nobody. An empty id clears the effect. A cached zip is reported immediately, while a missing
     * one is downloaded and reported later only if it is still selected. de must be non-null
     * whenever productId is non-empty.
     */
    private void selectEffect(final String productId, DataEntity de) {
        if (selectedProductId.equals(productId)) {
            return;
        }
        if (TextUtils.isEmpty(productId)) {
            if (effectChangedListener != null) {
                effectChangedListener.onEffectChanged(productId, null, false);
            }
        } else {
            if (zipDownloader.isDownloaded(de.getZipurl())) {
                if (effectChangedListener != null) {
                    effectChangedListener.onEffectChanged(productId, zipDownloader.getDownloadedFile(de.getZipurl()), de.isAudio());
                }
            } else {
                downloadEffectZip(productId, de);
            }
        }
        // The old id is refreshed before the field is overwritten, so both rows rebind;
        // refreshItem ignores an empty id.
        adapter.refreshItem(productId);
        adapter.refreshItem(selectedProductId);
        selectedProductId = productId;

        // The preview event is tracked even when the id is empty, so clearing a selection is
        // logged too.
        HashMap<String, String> options = new HashMap<>();
        if (mode == Mode.EFFECT) {
            options.put("effect_id", productId);
            StatManager.getInstance().trackEvent("honey_special_preview", options);
        } else {
            options.put("decorate_id", productId);
            StatManager.getInstance().trackEvent("honey_decorate_preview", options);
        }
    }

    /**
     * Reads effectData and selectedProductId from the outer view, so every change to them must be
     * followed by a notify call for the rows to update.
     */
    private class EffectSettingsAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindItem((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hani_listitem_anchor_tool_effect_settings, parent, false);
            return new ViewHolder(view);
        }

        public void bindItem(ViewHolder holder, final int position) {
            final DataEntity de = effectData.getData().get(position);
            boolean checked = de.getProduct_id().equals(selectedProductId);
            holder.checkFrame.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            holder.cover.setImageURI(Uri.parse(de.getCover()));
            holder.nameView.setText(de.getName());
            holder.nameView.setSelected(checked);
            // Items without a remaining time show price and term through a format resource. Items
            // with one show that text, use a different color when is_buy is 1, and are dimmed to
            // 0.6 alpha unless checked.
            if (TextUtils.isEmpty(de.getRemain_time())) {
                holder.descView.setText(String.format(getResources().getString(R.string.hani_anchor_tool_effect_price),
                        de.getPrice(), de.getTerm()));
                holder.descView.setTextColor(getResources().getColor(R.color.hani_c01with40alpha));
            } else {
                holder.descView.setText(de.getRemain_time());
                holder.descView.setTextColor(getContext().getResources().getColor(de.getIs_buy() == 1 ? R.color.hani_c12 : R.color.hani_c01with40alpha));
                holder.descView.setAlpha(checked ? 1.0f : 0.6f);
            }

            // The progress view is visible only while the zip is downloading.
            if (zipDownloader.isDownloaded(de.getZipurl())) {
                holder.progressView.setVisibility(View.INVISIBLE);
            } else if (zipDownloader.isDownloading(de.getZipurl())) {
                holder.progressView.setVisibility(View.VISIBLE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
            }

            if (de.getTag() == null || TextUtils.isEmpty(de.getTag().getText())) {
                holder.tagView.setVisibility(View.INVISIBLE);
            } else {
                holder.tagView.setText(de.getTag().getText());
                // The colors are server strings, and Color.parseColor throws on bad input. A bad
                // foreground value skips both color calls, and a bad background value skips only
                // the second, but the tag is shown either way.
                try {
                    holder.tagView.setTextColor(Color.parseColor(de.getTag().getFg_color()));
                    ((GradientDrawable) holder.tagView.getBackground()).setColor(Color.parseColor(de.getTag().getBg_color()));
                } catch (Exception ignored) {
                }
                holder.tagView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new PelrovelOnClickListener("") {
                @Override
                public void doClick(View v, HashMap<String, String> hashMap) {
                    // Under a restriction, non-audio taps only show the message. Tapping the
                    // selected item clears it by passing "", unless a restriction is active, in
                    // which case the audio selection stays. Only a new selection is scrolled into
                    // view.
                    if (restricted && !de.isAudio()) {
                        Toaster.showShortText(restrictedMessage);
                        return;
                    }
                    if (buyRequest != null) {
                        buyRequest.cancel();
                    }
                    String productId = de.getProduct_id();
                    if (selectedProductId.equals(de.getProduct_id())) {
                        if (restricted && de.isAudio()) {
                            return;
                        }
                        productId = "";
                    }
                    selectEffect(productId, de);
                    if (!TextUtils.isEmpty(productId)) {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reports zero until the list arrives, which keeps bindItem from reading a null
            // effectData.
            return effectData == null || effectData.getData() == null ? 0 : effectData.getData().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            ImageView cover;
            View checkFrame;
            TextView tagView;
            TextView nameView;
            TextView descView;
            View progressView;

            public ViewHolder(View itemView) {
                super(itemView);
                cover = (ImageView) itemView.findViewById(R.id.settings_iv);
                checkFrame = itemView.findViewById(R.id.settings_check_frame);
                tagView = (TextView) itemView.findViewById(R.id.settings_tv_tag);
                nameView = (TextView) itemView.findViewById(R.id.settings_tv_name);
                descView = (TextView) itemView.findViewById(R.id.settings_tv_desc);
                progressView = itemView.findViewById(R.id.settings_progress);
            }

        }

        /**
         * Scans the whole list and notifies every position whose product id matches. An empty id
         * returns at once because it stands for no selection.
         */
        public void refreshItem(String productId) {
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            for (int i = 0; i < getItemCount(); i++) {
                if (productId.equals(effectData.getData().get(i).getProduct_id())) {
                    notifyItemChanged(i);
                }
            }
        }

    }

    /**
     * Returns null when the list is missing, or when the selected id is empty or not in the list.
     */
    private DataEntity getCurrentEffectData() {
        if (effectData == null || effectData.getData() == null) {
            return null;
        }
        for (DataEntity de : effectData.getData()) {
            if (de.getProduct_id().equals(selectedProductId)) {
                return de;
            }
        }
        return null;
    }

    /**
     * Unpaid means is_buy is not 1 and the price is above zero. For example, price 10 with is_buy
     * 0 is cleared, while price 0 is kept.
     */
    public void cancelUnpaidEffect() {
        DataEntity de = getCurrentEffectData();
        if (de != null && de.getIs_buy() != 1 && de.getPrice() > 0) {
            selectEffect("", null);
        }
    }

    public boolean isUnpaidEffect() {
        DataEntity de = getCurrentEffectData();
        return (de != null && de.getIs_buy() != 1 && de.getPrice() > 0);
    }

    /**
     * Returns true once a purchase flow has started, and false when nothing unpaid is selected. In
     * the dialog, the first listener clears the preview and the second sends the buy request.
     */
    public boolean confirmPurchase() {
        final DataEntity currentEffect = getCurrentEffectData();
        if (!isUnpaidEffect()) {
            return false;
        }
        if (currentEffect.getPrice() > 0) {
            MAlertDialog.createTwoButtonDialog(getContext(),
                    String.format(getContext().getString(R.string.hani_fmt_anchor_tool_buy_effect_confirm), currentEffect.getPrice()),
                    "取消",
                    "确定", new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface dialogInterface, int i, HashMap<String, String> hashMap) {
                            selectEffect("", null);
                        }
                    }, new MoDialogInterface.OnMoDialogClickListener("") {
                        @Override
                        public void doOnClick(DialogInterface dialogInterface, final int i, HashMap<String, String> hashMap) {
                            buyEffect(currentEffect);
                        }
                    }).show();

        } else {
            buyEffect(currentEffect);
        }
        return true;
    }

    /**
     * When only one side has an unpaid preview, the call goes to that side's confirmPurchase. When
     * both do, one dialog shows the summed price (for example 10 + 20 = 30) and either clears both
     * previews or buys both. Returns false only when neither side is unpaid.
     */
    public boolean purchaseWithOther(final EffectSettingsView other) {
        boolean myUnpaidEffect = isUnpaidEffect();
        boolean otherUnpaidEffect = other.isUnpaidEffect();
        if (!myUnpaidEffect && !otherUnpaidEffect) {
            return false;
        }
        if (myUnpaidEffect && !otherUnpaidEffect) {
            return confirmPurchase();
        }
        if (!myUnpaidEffect && otherUnpaidEffect) {
            return other.confirmPurchase();
        }
        final DataEntity myEffect = getCurrentEffectData();
        final DataEntity otherEffect = other.getCurrentEffectData();
        MAlertDialog.createTwoButtonDialog(getContext(),
                String.format(getContext().getString(R.string.hani_fmt_anchor_tool_buy_double_effect_confirm),
                        myEffect.getPrice() + otherEffect.getPrice()),
                "取消",
                "确定", new MoDialogInterface.OnMoDialogClickListener("") {
                    @Override
                    public void doOnClick(DialogInterface dialogInterface, int i, HashMap<String, String> hashMap) {
                        selectEffect("", null);
                        other.selectEffect("", null);
                    }
                }, new MoDialogInterface.OnMoDialogClickListener("") {
                    @Override
                    public void doOnClick(DialogInterface dialogInterface, final int i, HashMap<String, String> hashMap) {
                        buyEffect(myEffect);
                        other.buyEffect(otherEffect);
                    }
                }).show();
        return true;
    }

    /**
     * A progress dialog on the current activity stays up until onFinish. Success marks the entity
     * as bought locally, so isUnpaidEffect turns false without a reload.
     */
    private void buyEffect(final DataEntity currentEffect) {
        final Dialog d = new MoProcessDialog(AppManager.getInstance().getCurrentActivity(), "正在请求");
        d.show();
        buyRequest = new RoomEffectsBuyRequest(roomId, sessionId, SimpleUser.getUserId3(),
                currentEffect.getProduct_id(), 1,
                new ResponseWithErrorDataCallback<BaseApiBean>() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        super.onSuccess(bean);
                        currentEffect.setIs_buy(1);
                        Toaster.showShortResId(R.string.hani_fmt_anchor_tool_buy_effect_success);
                    }

                    @Override
                    public void onError(int errno, String error, String errData) {
                        // Any error clears the preview after its dialog is shown. 20405 opens the
                        // recharge dialog. 20406 reads wallet and uniformPay from errData and
                        // casts this view's context to Activity for the fast recharge dialog.
                        // Other codes use the default error handling.
                        if (errno == 20405) {
                            CommonHandler.showRechargeDialog(EffectSettingsView.this.getContext());
                        } else if (errno == 20406) {
                            try {
                                JSONObject jsonObject = new JSONObject(errData);
                                String wallet = jsonObject.optString("wallet");
                                String uniformPay = jsonObject.optString("uniformPay");
                                CommonHandler.showFastRechargeDialog2((Activity) EffectSettingsView.this.getContext(), wallet, uniformPay, 20406);
                            } catch (Exception e) {
                                // no-op
                            }
                        } else {
                            super.onError(errno, error);
                        }
                        selectEffect("", null);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Set back to null so that a later tap does not cancel a request that has
                        // already finished.
                        buyRequest = null;
                        d.dismiss();
                    }
                });
        buyRequest.headSafeRequest();
    }

    @Override
    public String getTitle() {
        // EFFECT mode uses the effect title; DECORATE uses the attire title.
        return getContext().getString(mode == Mode.EFFECT ? R.string.hani_anchor_tool_effect_title : R.string.hani_anchor_tool_attire_title);
    }

    public void setOnEffectChangedListener(OnEffectChangedListener effectChangedListener) {
        this.effectChangedListener = effectChangedListener;
    }

    /**
     * Nothing to persist: selections and purchases take effect as they happen.
     */
    @Override
    public void save() {
    }
}

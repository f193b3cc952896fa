/*
 * Lets a viewer choose a danmaku price tier for a room from a horizontal list in a bottom popup.
 * loadForRoom records the room, redraws any cached data and requests the price list. A non-empty
 * response is cached by bindData, which sets the selected price and whether edits remain, then
 * redraws the list. Clicking an item checks the edit rules, asks for confirmation and reports the
 * confirmed product id and price to the OnDanmakuChangeListener. The popup never writes the new
 * choice back into the cached data.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.BarrpriceListRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BarrpriceListEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

/**
 * 弹幕价格popup
 */

public class DanmakuPricePopupWindow extends CommonPopupWindow {
    private View contentView;
    private TextView alertText;
    private RecyclerView priceRecycler;
    private DanmakuAdapter adapter;
    private View shadeView;
    String roomId;
    /**
     * True only when the last bound data reports edits remaining; every item click checks it.
     */
    boolean canEdit = false;
    /**
     * Items are marked selected by comparing their price with this value, not by position, so
     * every tier with that price is drawn selected. -1 means nothing has been bound yet.
     */
    int selectedPrice = -1;  //弹幕价格
    /**
     * The last price list bound. The adapter reads its bullet list directly, and cancelling a
     * change rebinds from it.
     */
    private BarrpriceListEntity.DataEntity dataEntity;
    OnDanmakuChangeListener changeListener;

    public DanmakuPricePopupWindow(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        contentView = PelrovelKit.getLayoutInflater().inflate(R.layout.hani_popup_danmaku_price,
                null);
        setContentView(contentView);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        // This popup type is focusable and closes on outside touches. The shade view below also
        // dismisses it.
        setType(TYPE_POPUPWINDOW);
        shadeView = findViewById(R.id.pelrovel_view_danmaku_price_shade);
        alertText = (TextView) findViewById(R.id.pelrovel_danmaku_price_alert);
        priceRecycler = (RecyclerView) findViewById(R.id.popup_danmaku_price_recycler);
        priceRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
                .HORIZONTAL, false));
        adapter = new DanmakuAdapter();
        priceRecycler.setAdapter(adapter);
        contentView.findViewById(R.id.pelrovel_view_danmaku_price_shade).setOnClickListener(new
                                                                                                  View
                                                                                                          .OnClickListener() {
                                                                                                      @Override
                                                                                                      public void onClick(View view) {
                                                                                                          dismiss();
                                                                                                      }
                                                                                                  });
    }

    public void loadForRoom(String roomId) {
        this.roomId = roomId;
        // On the first call dataEntity is still null, so bindData returns at once and the list
        // stays empty until the request answers.
        bindData(dataEntity);
        refresh();
    }

    public void refresh() {
        // Requests again for the stored roomId; any usable answer arrives through bindData.
        requestPriceList();
    }

    public void showAtBottom(View anchor) {
        // Measuring with 0 specs gives the layout's natural height, which becomes the window
        // height. The width spans the parent.
        contentView.measure(0, 0);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(contentView.getMeasuredHeight());
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * 在外面被改变时回调这个接口
     */
    public interface OnDanmakuChangeListener {
        /**
         * Called only from the confirm button, with the product id and the price as a decimal
         * string.
         */
        void onPriceChanged(String productId, String price);
    }

    public void setChangeListener(OnDanmakuChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    private void bindData(BarrpriceListEntity.DataEntity data) {
        if (data == null)
            return;
        this.dataEntity = data;
        canEdit = data.getRemaintimes() > 0;
        // The server's index picks which tier starts selected. For example, index 1 with prices
        // 10, 20, 50 selects 20.
        selectedPrice = data.getBullet().get(data.getIndex()).getPrice();
        // The alert shows the remaining count; 2, for example, gives （本月可修改2次）.
        alertText.setText(String.format("（本月可修改%d次）", data.getRemaintimes()));
        adapter.notifyDataSetChanged();
    }

    public void refreshData() {  //重新刷新
        // Rebinds the cached data, which restores the selection from the cached index and redraws
        // the list.
        bindData(this.dataEntity);
    }

    /**
     * Request this RecyclerView values from net
     */
    private void requestPriceList() {
        BarrpriceListRequest request = new BarrpriceListRequest(roomId, new ResponseCallback<BarrpriceListEntity>() {
            @Override
            public void onSuccess(BarrpriceListEntity barrpriceListEntity) {
                super.onSuccess(barrpriceListEntity);
                // Null or empty answers leave the current list and selection unchanged, while a
                // failed request closes the popup.
                if (barrpriceListEntity == null || barrpriceListEntity.getData() == null ||
                        barrpriceListEntity.getData().getBullet() == null || barrpriceListEntity
                        .getData()
                        .getBullet().size() == 0)
                    return;
                bindData(barrpriceListEntity.getData());
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                dismiss();
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
        request.tailSafeRequest();
    }

    /**
     * Reads dataEntity and selectedPrice from the popup on every bind, so notifyDataSetChanged
     * after either one changes redraws all items.
     */
    private class DanmakuAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder(((ViewHolder) holder), position);
        }

        @Override
        public int getItemCount() {
            // Zero items until a price list has been bound.
            return dataEntity != null && dataEntity.getBullet() != null ? dataEntity
                    .getBullet()
                    .size() : 0;
        }

        public ViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout
                    .hani_listitem_danmaku_price, parent, false);
            return new ViewHolder(itemView);
        }

        public void bindHolder(ViewHolder holder, int position) {
            final BarrpriceListEntity.DataEntity.BulletEntity bullet = dataEntity.getBullet()
                    .get(position);
            boolean isSelected = false;
            int price = bullet.getPrice();
            if (price == selectedPrice)
                isSelected = true;
            holder.checkFrame.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.priceIcon.setImageURI(Uri.parse(bullet.getImageurl()));
            holder.nameText.setText(bullet.getDesc());
            holder.nameText.setSelected(isSelected);
            // The lock shows for every tier whose selectable flag is not 1.
            holder.lockIcon.setVisibility(bullet.getSelectable() == 1 ? View.GONE : View.VISIBLE);
            holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new PelrovelOnClickListener
                    ("honey_danmaku_price_change_click") {
                @Override
                public void doClick(View v, HashMap<String, String> logMap) {
                    // Checks run in this order: already selected, no edits left, tier not
                    // selectable. Each one ends the click without showing the dialog.
                    if (selectedPrice == bullet.getPrice())  //已经选定这个价格的弹幕
                        return;
                    if (!canEdit) {
                        Toaster.showErrorTipRes(R.string.hani_error_danmaku_price_alert);
                        return;
                    }
                    if (bullet.getSelectable() == 0) {  //当前不可选
                        Toaster.showErrorTip2(bullet.getClickdesc());
                        return;
                    }
                    // The first listener belongs to the 取消 button and the second to 确定.
                    PelrovelAlertDialog.createWithButtonTexts(DanmakuPricePopupWindow.this.getContext(), String.format
                            (PelrovelKit.getStringById(R.string.hani_edit_danmaku_price), bullet
                                    .getPrice()), "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Cancelling restores the selection from the cached data, which undoes
                            // the early switch made after the dialog opens.
                            bindData(dataEntity);  //重新刷新价目表
                            adapter.notifyDataSetChanged();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {  //点确定修改弹幕价格
                            // Confirm sends the clicked item's price together with its product id.
                            if (changeListener != null)
                                changeListener.onPriceChanged(bullet.getProductid(), bullet.getPrice() + "");
                        }
                    }).show();
                    // The selection moves to the clicked tier as soon as the dialog is shown,
                    // before the user answers.
                    selectedPrice = bullet.getPrice();
                    adapter.notifyDataSetChanged();
                    // Logged with the click: the room id, and the newly selected price under
                    // skinid.
                    logMap.put("roomid", roomId);
                    logMap.put("skinid", selectedPrice + "");

                }
            });
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            View itemNew;
            View checkFrame;
            PelrovelImageView priceIcon;
            TextView nameText;
            ImageView lockIcon;
            ImageView selectedIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                itemNew = itemView.findViewById(R.id
                        .listitem_danmaku_settings_iv_new);
                checkFrame = itemView.findViewById(R.id.listitem_danmaku_settings_iv_check_frame);
                priceIcon = (PelrovelImageView) itemView.findViewById(R.id.listitem_danmaku_price_settings);
                nameText = (TextView) itemView.findViewById(R.id.listitem_danmaku_settings_tv_name);
                lockIcon = (ImageView) itemView.findViewById(R.id.listitem_danmaku_locket);
                selectedIcon = (ImageView) itemView.findViewById(R.id.listitem_danmaku_iv_selected);
            }
        }
    }
}

/*
 * Bottom popup that shows a horizontal row of PK entry buttons plus the user's avatar and win
 * summary, fed by a PkAudioEnterInfo. show binds the data before displaying and then reports
 * onShow, and dismiss reports onDismiss before closing. One RadioPkEnterPopListener, set through
 * setListener, is shared with the list adapter so button taps reach the same object. bindData
 * caches the button list, so a later call without data can still redraw the last buttons, and each
 * row's icon tap forwards its button and position.
 */
package com.talvetra.pelrovel.radioconnect.pk.match;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PkAudioEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.adapter.BaseRecyclerAdapter;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class RadioPkEnterPopWindow extends CommonPopupWindow {

    private View contentView;
    private PelrovelRecyclerView recyclerView;
    private EnterListAdapter adapter;
    private List<PkBaseEnterInfo.DataBean.PkBtnDataBean> pkButtons;
    private RadioPkEnterPopListener listener;
    private Activity activity;
    private PelrovelImageView avatarView;
    private TextView fightHistoryView;

    public RadioPkEnterPopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.hani_popup_radio_pk_enter, null);
        setContentView(contentView);
        setType(2);
        setTouchable(true);
        // The 244 dp height is converted to pixels for the current screen density; a width of -1
        // is the match-parent value, so the popup spans the full width.
        int dpToPx = PelrovelKit.dpToPx(244.0F);
        setWidth(-1);
        setHeight(dpToPx);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        // initViews must run after setContentView, since its lookups search the inflated content.
        initViews();
    }

    private void initViews() {
        recyclerView = (PelrovelRecyclerView) findViewById(R.id.enter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        avatarView = (PelrovelImageView) findViewById(R.id.iv_user_icon);
        fightHistoryView = (TextView) findViewById(R.id.tv_user_fight_history);
        adapter = new EnterListAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void show(View parent, final PkAudioEnterInfo info) {
        // Binding first means the list and header are filled when the window appears, and the
        // listener sees onShow only after showAtLocation.
        bindData(info);
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (listener != null) {
            listener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // The listener is told before the window actually closes.
        if (listener != null) {
            listener.onDismiss();
        }
        super.dismiss();
    }

    public void bindData(final PkAudioEnterInfo info) {
        // New data replaces the cached button list. Without new data the call falls back to the
        // cache, and with neither it stops before touching the adapter.
        if (info != null && info.getData() != null) {
            pkButtons = info.getData().getPkBtnData();
        } else if (pkButtons == null)
            return;
        if (adapter != null) {
            adapter.replaceAll(pkButtons);
            adapter.notifyDataSetChanged();
        }
        // without new data only the cached buttons are refreshed
        if (info == null || info.getData() == null)
            return;
        if (!TextUtils.isEmpty(info.getData().getWins_text())) {
            fightHistoryView.setText(info.getData().getWins_text());
        }
        if (!TextUtils.isEmpty(info.getData().getAvatar_url())) {
            avatarView.setImageURI(Uri.parse(info.getData().getAvatar_url()));
        }
        // An empty goto url leaves in place whatever click listeners an earlier bind set on the
        // header views.
        if (!TextUtils.isEmpty(info.getData().getGoto_url())) {
            final View.OnClickListener callback = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The url is read at click time from the info object captured by this bind.
                    GotoHelper.handleGoto(info.getData().getGoto_url(), getContext());
                }
            };
            fightHistoryView.setOnClickListener(callback);
            avatarView.setOnClickListener(callback);
        }
    }

    public void setListener(RadioPkEnterPopListener listener) {
        this.listener = listener;
        // The adapter keeps its own reference, so a listener set here receives item taps as well
        // as show and dismiss events.
        if (adapter != null) {
            adapter.setListener(listener);
        }
    }

    private static class EnterListAdapter extends BaseRecyclerAdapter<PkBaseEnterInfo.DataBean.PkBtnDataBean> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.hani_popup_pk_arena_enter_list_item, viewGroup, false);
            // More than three buttons each get screen width divided by 3.6, so about three and a
            // half fit and the row visibly scrolls; otherwise the screen is split evenly. On a
            // 1080 px screen, five buttons are 300 px wide each and two are 540 px each.
            float widthRatio = getItemCount() > 3 ? 3.6f : getItemCount();
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = (int) (PelrovelKit.getScreenWidth() / widthRatio);
            itemView.setLayoutParams(layoutParams);
            return new EnterViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
            final PkBaseEnterInfo.DataBean.PkBtnDataBean btn = getItem(i);
            // A missing item leaves the recycled holder showing its previous content.
            if (btn == null)
                return;
            EnterViewHolder enterViewHolder = (EnterViewHolder) viewHolder;
            enterViewHolder.bind(btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position passed on is the one captured at bind time, not looked up at
                    // click time.
                    if (listener != null) {
                        listener.onItemClick(btn, i);
                    }
                }
            });
        }

        private RadioPkEnterPopListener listener;

        public void setListener(RadioPkEnterPopListener listener) {
            this.listener = listener;
        }
    }


    private static class EnterViewHolder extends RecyclerView.ViewHolder {
        private PelrovelImageView icon;
        private TextView infoView;
        private TextView titleView;
        private TextView dotCountView;
        private ImageView dotView;
        /**
         * Text color from the inflated layout. Each bind resets the subtitle to it before applying
         * an optional custom color; without the reset, a recycled holder would keep an earlier
         * button's color.
         */
        private int defaultInfoColor;

        public EnterViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View itemView) {
            icon = (PelrovelImageView) itemView.findViewById(R.id.ib_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            infoView = (TextView) itemView.findViewById(R.id.tv_info);
            dotCountView = (TextView) itemView.findViewById(R.id.tv_dot);
            dotView = (ImageView) itemView.findViewById(R.id.iv_dot);
            defaultInfoColor = infoView.getCurrentTextColor();
        }

        public void bind(PkBaseEnterInfo.DataBean.PkBtnDataBean btn, View.OnClickListener onClickListener) {
            // An empty image clears the icon, so a recycled holder does not show the previous
            // button's picture.
            if (!TextUtils.isEmpty(btn.getImg())) {
                icon.setImageURI(Uri.parse(btn.getImg()));
            } else {
                icon.setImageURI((Uri) null);
            }
            titleView.setText(btn.getName());
            // The subtitle shows only when the flag is exactly 1 and the text is non-empty;
            // otherwise it is removed from the layout.
            if (btn.getSubtitleShow() == 1 && !TextUtils.isEmpty(btn.getSubtitle())) {
                infoView.setVisibility(View.VISIBLE);
                infoView.setText(btn.getSubtitle());
                infoView.setTextColor(defaultInfoColor);
                if (!TextUtils.isEmpty(btn.getColor())) {
                    // Color.parseColor throws on an unknown color string. That is swallowed, and
                    // the default text color stays.
                    try {
                        infoView.setTextColor(Color.parseColor(btn.getColor()));
                    } catch (Exception e) {
                    }
                }
            } else {
                infoView.setVisibility(View.GONE);
            }
            // Only the icon takes taps, not the whole row.
            icon.setOnClickListener(onClickListener);
            // A positive invite count wins over the red-point flag: the count badge shows and the
            // plain dot hides. With no invites the dot shows only when isRedPoint is 1, and
            // otherwise both are hidden.
            if (btn.getInviteNum() > 0) {
                dotView.setVisibility(View.GONE);
                dotCountView.setVisibility(View.VISIBLE);
                dotCountView.setText("" + btn.getInviteNum());
            } else if (btn.getIsRedPoint() == 1) {
                dotCountView.setVisibility(View.GONE);
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotCountView.setVisibility(View.GONE);
                dotView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Callbacks from the entry popup: onShow after it is displayed through show, onItemClick when
     * a button icon is tapped, and onDismiss just before it closes.
     */
    public interface RadioPkEnterPopListener {
        void onShow();

        void onItemClick(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtn, int position);

        void onDismiss();
    }

}

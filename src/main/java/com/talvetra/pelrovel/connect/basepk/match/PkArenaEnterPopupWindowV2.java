/*
 * Bottom popup that lists PK arena entry buttons and lets the user step from the top list into a
 * button's next-level list and back again through the list manager. bindData or showWithInfo fill
 * the header and list and keep the data bean in mData, which the back button and the apply-count
 * subscriber read later. show places the window at the bottom and registers a subscriber for
 * apply-count events; dismiss unregisters it. Level changes go through reshow, so every move is a
 * dismiss followed by a show.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.connect.basepk.match.enter.PkArenaEnterListManager;
import com.talvetra.pelrovel.connect.basepk.utils.PkTypeUtil;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.List;

public class PkArenaEnterPopupWindowV2 extends CommonPopupWindow {
    private PkArenaEnterListManager                         listManager;
    private View                                            rootView;
    private PelrovelImageView userIcon;
    private TextView fightHistoryText;
    View backView;
    ImageView titleImage;

    private PkArenaEnterPopListener popListener;
    private PbIMSubscriber<PbStarPkArenaLinkApply>          applySubscriber;

    /**
     * Replaced by every bindData whose info has a data bean, even one without buttons; still null
     * until then, so onBack may receive null.
     */
    private PkBaseEnterInfo.DataBean mData;

    /**
     * Extends the list's item click listener so setPopListener can hand the same object to the
     * list manager; onBack forwards to onBackClick by default, so an implementer may override
     * either.
     */
    public interface PkArenaEnterPopListener extends PkArenaEnterListManager.PkArenaItemClickListener{
        void onPopShow();//pop展示
        void onPopDismiss();//pop消失
        default void onBack(PkBaseEnterInfo.DataBean data) {//返回
            onBackClick(data);
        }

        default void onBackClick(PkBaseEnterInfo.DataBean data) {
        }
    }

    public PkArenaEnterPopupWindowV2(Activity activity) {
        super(activity);
        rootView = LayoutInflater.from(activity).inflate(R.layout.hani_popup_pk_arena_enter_v2, null);
        setContentView(rootView);

        setType(2);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(PelrovelKit.dpToPx(244f));
        setAnimationStyle(R.style.LiveSlideNormalAnimation);

        initViews();
        bindListeners();
    }

    private void initViews() {
        userIcon = (PelrovelImageView) findViewById(R.id.iv_user_icon);
        fightHistoryText = (TextView) findViewById(R.id.tv_user_fight_history);
        backView = findViewById(R.id.back_iv);
        listManager = new PkArenaEnterListManager(getContext(), (PelrovelRecyclerView) findViewById(R.id.enter_list));
        titleImage = (ImageView) findViewById(R.id.title_img);
    }

    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popListener != null) {
                    popListener.onBack(mData);
                }
            }
        });
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        if (popListener != null) {
            popListener.onPopShow();
        }

        // A fresh subscriber is made on each show and dismiss unregisters the current one, which
        // is why reshow dismisses before showing again.
        applySubscriber = new PbIMSubscriber<PbStarPkArenaLinkApply>() {
            @Override
            public void onEventMainThread(PbStarPkArenaLinkApply event) {
                if (event != null) {
                    PelrovelLog.log("spr_ypt", "PbStarPkArenaLinkApply count=" + event.getMsg().getApplyCount() + " pkType=" + event.getMsg().getPkType());
                    // Apply-count events are dropped until some bound data has a non-empty button
                    // list.
                    if (mData == null || mData.getPkBtnData() == null || mData.getPkBtnData().isEmpty()){
                        return;
                    }
                    listManager.updateApplyCount(event, event.getMsg().getPkType(),2);//更新排位邀请人数
                }
            }
        };
        applySubscriber.register();
    }

    public void showWithInfo(View parent, PkArenaEnterInfo pkArenaEnterInfo) {
        bindData(pkArenaEnterInfo);
        show(parent);
        reportShow();
    }

    /**
     * Sends one "show" stat per non-null top-level button, using its PK type; two buttons give two
     * calls, and no bound data or a null list gives none.
     */
    void reportShow() {
        if (mData == null || mData.getPkBtnData() == null) {
            return;
        }
        for (PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean : mData.getPkBtnData()) {
            if (pkBtnDataBean != null) {
                StatManager.statPkType(pkBtnDataBean.getPkType(), "show");
            }
        }
    }

    @Override
    public void dismiss() {
        // Unregistering comes first, so no apply-count event reaches the list after the window
        // closes; the listener hears onPopDismiss before the window goes.
        if (applySubscriber != null) {
            applySubscriber.unregister();
        }
        if (popListener != null) {
            popListener.onPopDismiss();
        }
        super.dismiss();
    }

    public void bindData(PkArenaEnterInfo pkArenaEnterInfo) {
        // Null info or data leaves everything unchanged; a data bean with a null button list still
        // replaces mData but leaves the list, header and click targets as they were.
        if (pkArenaEnterInfo == null || pkArenaEnterInfo.getData() == null) {
            return;
        }
        mData = pkArenaEnterInfo.getData();
        if (mData == null || mData.getPkBtnData() == null) {
            return;
        }

        listManager.setData(mData.getPkBtnData());
        setHeaderInfo(pkArenaEnterInfo.getData().getWins_text(), pkArenaEnterInfo.getData().getAvatar_url());
        // Only a non-empty goto URL sets the header click targets; an empty one leaves any
        // listeners from an earlier bind in place.
        if (!TextUtils.isEmpty(pkArenaEnterInfo.getData().getGoto_url())) {
            //跳转至别的页面
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GotoHelper.gotoPage(pkArenaEnterInfo.getData().getGoto_url(),getContext());
                }
            };
            fightHistoryText.setOnClickListener(onClickListener);
            userIcon.setOnClickListener(onClickListener);
        }
    }

    /**
     * An empty history text keeps the old text, while an empty avatar URL hides the icon instead
     * of keeping the old image.
     */
    public void setHeaderInfo(String fightHistory, String userUrl) {
        if (!TextUtils.isEmpty(fightHistory)) {
            fightHistoryText.setText(fightHistory);
        }

        if (!TextUtils.isEmpty(userUrl)) {
            userIcon.setVisibility(View.VISIBLE);
            userIcon.setImageURI(Uri.parse(userUrl));
        } else {
            userIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The button must not be null. A null next list only shows the empty-title toast and leaves
     * the window as it is; a non-null list, even an empty one, replaces the list, takes its title
     * from the button's PK type and its header from the button, shows back and reshows.
     */
    public void showNextLevel(PkBaseEnterInfo.DataBean.PkBtnDataBean pkBtnDataBean, View parent) {
        List<PkBaseEnterInfo.DataBean.PkBtnDataBean> funcBtnBeanList = pkBtnDataBean.getNext();
        if (funcBtnBeanList != null) {
            if (listManager != null) {
                listManager.showNextList(funcBtnBeanList);
            }
            titleImage.setImageResource(PkTypeUtil.getTitleRes(pkBtnDataBean.getPkType()));
            setHeaderInfo(pkBtnDataBean.getWins_text(), pkBtnDataBean.getAvatar_url());
            PelrovelKit.showView(backView);
            reshow(parent);
        } else {
            Toaster.showShortResId(R.string.pelrovel_empty_title);
        }
    }

    // 若正在显示则先关闭，再重新弹出
    private void reshow(View parent) {
        // This dismiss also sends onPopDismiss and the show below sends onPopShow, so the listener
        // sees one dismiss/show pair on every level change.
        if (isShowing()) {
            dismiss();
        }
        show(parent);
    }

    /**
     * Returns to the top list from the given bean without changing mData: back is hidden, the
     * default title restored, the window reshown, and then the header and show stats are
     * refreshed.
     */
    public void showPkList(PkBaseEnterInfo.DataBean dataBean, View parent) {
        if (dataBean == null || dataBean.getPkBtnData() == null) {
            return;
        }
        PelrovelKit.hideView(backView);
        if (listManager != null) {
            listManager.showTopList(dataBean.getPkBtnData());
        }
        titleImage.setImageResource(R.drawable.hani_pk_arena_popup_title);
        reshow(parent);
        setHeaderInfo(dataBean.getWins_text(), dataBean.getAvatar_url());
        reportShow();
    }

    public void setPopListener(PkArenaEnterPopListener listener) {
        popListener = listener;
        if (listManager != null) {
            listManager.setItemClickListener(popListener);
        }
    }
}

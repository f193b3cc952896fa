/*
 * Bottom popup that lists PK entry buttons in groups. show() binds enter info into the list
 * manager as up to two lists, main buttons then cooperate buttons. It sizes itself to its content
 * up to a fixed cap and notifies the listener. It then registers an IM subscriber that pushes
 * apply counts into the list while the popup is open, and reports a "show" stat for each main
 * button. dismiss() unregisters that subscriber and notifies the listener, and item clicks go from
 * the list manager straight to the same listener.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.PkArenaEnterInfo;
import com.talvetra.pelrovel.api.beans.PkBaseEnterInfo;
import com.talvetra.pelrovel.connect.basepk.match.enter.PkArenaEnterGroupListManager;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbStarPkArenaLinkApply;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelRecyclerView;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.List;

public class PkArenaEnterGroupPopupWindow extends CommonPopupWindow {
    /**
     * The height cap is converted to pixels once, when the popup is created.
     */
    private final int maxHeight = PelrovelKit.dpToPx(490f);

    private View contentView;
    private ImageView titleImage;
    private TextView helpText;
    private PelrovelRecyclerView enterList;
    private PkArenaEnterGroupPopListener popListener;
    /**
     * A new subscriber is created and registered on each show() and unregistered in dismiss().
     */
    private PbIMSubscriber<PbStarPkArenaLinkApply> applySubscriber;
    private PkArenaEnterGroupListManager listManager;
    /**
     * Holds the data from the last successful bind; the apply subscriber and the show stats read
     * it.
     */
    private PkBaseEnterInfo.DataBean data;

    public PkArenaEnterGroupPopupWindow(Context context) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_pk_arena_enter_group_window, null);
        setContentView(contentView);
        setType(2);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        initViews();
        setupDefaults();
    }

    private void initViews() {
        titleImage = (ImageView) contentView.findViewById(R.id.title_img);
        helpText = (TextView) contentView.findViewById(R.id.tv_help);
        enterList = (PelrovelRecyclerView) contentView.findViewById(R.id.enter_list);
        // Created here so that setPopListener, called after construction, can forward item clicks
        // to it.
        listManager = new PkArenaEnterGroupListManager(getContext(), enterList);
    }

    private void setupDefaults() {
    }

    public void showAtBottom(View anchor) {
        setupLayoutHeight();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void setupLayoutHeight() {
        // A measure spec of 0 means unspecified with size 0, so this measures the content at its
        // natural height. Content measuring 600 dp tall is clamped to the 490 dp cap, while 300 dp
        // content keeps 300 dp.
        getContentView().measure(0, 0);
        //get current Height
        PelrovelLog.log("spr_ypt", "show: getHeight=" + getContentView().getMeasuredHeight());
        PelrovelLog.log("spr_ypt", "show: MAX_HEIGHT=" + maxHeight);
        if (getContentView().getMeasuredHeight() > maxHeight) {
            setHeight(maxHeight);
        } else {
            setHeight(getContentView().getMeasuredHeight());
        }
    }

    public void show(View anchor, final PkArenaEnterInfo info) {
        // Binding comes before showAtBottom so that the height is measured with the new list.
        bindEnterInfo(info);
        showAtBottom(anchor);
        if (popListener != null) {
            popListener.onPopupShown();
        }
        applySubscriber = new PbIMSubscriber<PbStarPkArenaLinkApply>() {

            @Override
            public void onEventMainThread(PbStarPkArenaLinkApply applyPb) {
                // Negative counts are ignored, and the list is updated only while the main button
                // list is non-empty; the pkType from the push tells the list manager which entry
                // to change.
                if (applyPb != null && applyPb.getMsg().getApplyCount() >= 0) {
                    PelrovelLog.debug("PkRelay", "PbStarPkArenaLinkApply count=" + applyPb.getMsg().getApplyCount() + " pkType=" + applyPb.getMsg().getPkType());
                    PelrovelLog.log("spr_ypt", "PbStarPkArenaLinkApply count=" + applyPb.getMsg().getApplyCount() + " pkType=" + applyPb.getMsg().getPkType());

                    if (PkArenaEnterGroupPopupWindow.this.data != null
                            && PkArenaEnterGroupPopupWindow.this.data.getPkBtnData() != null
                            && !PkArenaEnterGroupPopupWindow.this.data.getPkBtnData().isEmpty()) {
                        listManager.updateInviteCount(applyPb, applyPb.getMsg().getPkType(), 2);
                    }
                }
            }
        };
        applySubscriber.register();
        reportButtonShow();
    }

    /**
     * One "show" stat per non-null main button; cooperate buttons are not reported.
     */
    void reportButtonShow() {
        if (data != null && data.getPkBtnData() != null) {
            for (PkBaseEnterInfo.DataBean.PkBtnDataBean dataBean : data.getPkBtnData()) {
                if (dataBean != null) {
                    StatManager.pkMenuStat(dataBean.getPkType(), "show");
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The subscriber is unregistered before the listener and the base dismiss run, so no apply
        // count reaches the list after closing starts.
        if (applySubscriber != null) {
            applySubscriber.unregister();
        }
        if (popListener != null) {
            popListener.onPopupDismissed();
        }
        super.dismiss();
    }

    public void bindEnterInfo(final PkArenaEnterInfo info) {
        // Null info or data returns early and leaves the previous data and list as they were.
        if (info == null || info.getData() == null) {
            return;
        }

        data = info.getData();

        if (data != null && data.getPkBtnData() != null) {
            listManager.setGroupList(collectBtnLists());
            // A click listener is set only for a non-empty goto url, so a listener from an earlier
            // bind stays on the help text otherwise.
            if (!TextUtils.isEmpty(info.getData().getGoto_url())) {
                View.OnClickListener listener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        GotoHelper.gotoPage(info.getData().getGoto_url(), getContext());
                    }
                };
                helpText.setOnClickListener(listener);
            }
        }
    }


    /**
     * Main buttons always come first, then cooperate buttons, and either may be missing. Both
     * present gives two lists, only main buttons gives one, and no data gives an empty list.
     */
    private List<List<PkBaseEnterInfo.DataBean.PkBtnDataBean>> collectBtnLists() {
        List<List<PkBaseEnterInfo.DataBean.PkBtnDataBean>> lists = new ArrayList<>();
        if (this.data != null && this.data.getPkBtnData() != null) {
            lists.add(this.data.getPkBtnData());
        }

        if (this.data != null && this.data.getCooperate() != null && this.data.getCooperate().getBtns() != null) {
            lists.add(this.data.getCooperate().getBtns());
        }
        return lists;
    }


    /**
     * Extends the item click listener, so one object handles both button taps and the popup's show
     * and dismiss.
     */
    public interface PkArenaEnterGroupPopListener extends PkArenaEnterGroupListManager.PkArenaItemClickListener {
        void onPopupShown();

        void onPopupDismissed();
    }

    public void setPopListener(PkArenaEnterGroupPopListener popListener) {
        this.popListener = popListener;
        // The same listener also receives item clicks from the list manager.
        if (listManager != null) {
            listManager.setItemClickListener(popListener);
        }
    }
}

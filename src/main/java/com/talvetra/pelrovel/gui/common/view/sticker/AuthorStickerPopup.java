/*
 * A full-screen popup shows a room's stickers in a three-column grid and reports the tapped
 * sticker to a StickerClickListener. The constructor inflates the layout, finds the views and then
 * wires the listeners. loadStickers fetches the room's sticker groups and flattens them into
 * category headers, each followed by its stickers, for the adapter. It also stores the default
 * count that goes with each later tap. showPopup hides the content, the close view and the
 * background, shows the window, then plays a staged enter animation; a sticker tap or the close
 * view dismisses the popup.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomStickerListRequest;
import com.talvetra.pelrovel.api.beans.RoomStickersEntity;
import com.talvetra.pelrovel.api.beans.StickerEntity;
import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.RecyclerPauseOnScrollListener;
import com.talvetra.pelrovel.gui.common.adapter.sticker.Category;
import com.talvetra.pelrovel.gui.common.adapter.sticker.StickerGroupAdapter;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AuthorStickerPopup extends CommonPopupWindow {

    private static final int SPAN_COUNT = 3;

    private RecyclerView stickerRecyclerView;
    private StickerGroupAdapter adapter;
    private View rootView;
    private View closeView;
    private View backgroundView;

    /**
     * May be null; taps still dismiss the popup when no listener is set.
     */
    private StickerClickListener stickerClickListener;
    private View contentLayout;
    //下发的默认数量
    private float defaultNum = 3;
    private Context context;

    public AuthorStickerPopup(Context context) {
        super(context);
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.hani_layout_author_stickers, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setType(2);
        setAnimationStyle(R.style.HaniOnlyBottomOutAnimation);
        fitPopupWindowOverStatusBar();
        // initViews must run before bindListeners, which dereferences closeView and adapter.
        initViews(context);
        bindListeners();
    }

    private void bindListeners() {
        closeView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> hashMap) {
                dismiss();
            }
        });
        // A tap forwards the touch point, the sticker and the current defaultNum, then dismisses
        // and logs a show-count event; defaultNum stays 3 until a load succeeds.
        adapter.setClickListener(new StickerGroupAdapter.StickerClickListener() {
            @Override
            public void onStickerClick(Point position, StickerEntity stickerEntity) {
                if (stickerClickListener != null) {
                    stickerClickListener.onStickerClick(position, stickerEntity, defaultNum);
                }
                dismiss();
                StatManager.getManager().trackEvent("honey_2_10_sticker_view_show_count", new HashMap<String, String>());
            }
        });
    }

    /**
     * Notifies every grid position that holds a StickerEntity with this id, duplicates included;
     * Category headers are skipped, and nothing happens before the first load.
     */
    public void refreshStickerById(long id) {
        List<Object> stickerEntities = adapter.getItems();
        if (stickerEntities == null) {
            return;
        }
        for (int i = 0; i < stickerEntities.size(); i++) {
            final Object obj = stickerEntities.get(i);
            if (obj instanceof StickerEntity && ((StickerEntity) obj).getId() == id) {
                adapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Sizes the close view and places it: leftMargin is startX, and bottomMargin puts its bottom
     * edge at screen y startY, e.g. a screen height of 1920 and startY 1500 give a margin of 420.
     */
    public void updateStickerLayout(int startX, int startY, int w, int h) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeView.getLayoutParams();
        lp.width = w;
        lp.height = h;
        lp.leftMargin = startX;
        lp.bottomMargin = PelrovelKit.getScreenHeight() - startY;
    }

    private void initViews(Context context) {
        contentLayout = rootView.findViewById(R.id.rl_author_sticker_content);
        stickerRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_plive_author_stickers);
        closeView = rootView.findViewById(R.id.iv_plive_autor_sticker);
        backgroundView = rootView.findViewById(R.id.view_author_sticker_bg);

        // The adapter receives the same three-span layout manager as the RecyclerView.
        GridLayoutManager layoutManager = new GridLayoutManager(context, SPAN_COUNT);
        stickerRecyclerView.setLayoutManager(layoutManager);
        adapter = new StickerGroupAdapter(AuthorStickerPopup.this.context, layoutManager);
        stickerRecyclerView.setAdapter(adapter);
        stickerRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(true, true, null));
    }

    public void loadStickers(String roomId, final List<Long> usedStickerIds) {
        new RoomStickerListRequest(roomId, new ResponseCallback<RoomStickersEntity>() {
            @Override
            public void onSuccess(RoomStickersEntity responseEntity) {
                super.onSuccess(responseEntity);
                // A missing response or missing data leaves the grid, defaultNum and the listener
                // untouched.
                if (responseEntity == null || responseEntity.getData() == null) {
                    return;
                }
                RoomStickersEntity.DataEntity data = responseEntity.getData();
                List<Object> dataSources = new ArrayList<>();
                // The box group is added only when its list is non-empty; the cartoon group needs
                // only a non-null list, so an empty cartoon list still adds its header.
                if (data.getBox() != null && data.getBox().getList() != null && data.getBox().getList().size() > 0) {
                    dataSources.add(new Category(data.getBox().getTitle()));//添加分类头
                    dataSources.addAll(data.getBox().getList());
                }
                if (data.getCartoon() != null && data.getCartoon().getList() != null) {
                    dataSources.add(new Category(data.getCartoon().getTitle()));//添加分类头
                    dataSources.addAll(data.getCartoon().getList());
                }
                // usedStickerIds reaches the adapter before the new items do.
                adapter.setUsedStickerIds(usedStickerIds);
                if (adapter.getItems() == null) {//首次加载
                    adapter.setItems(dataSources);
                } else {//非首次加载
                    adapter.updateItems(dataSources);
                }
                // The count is stored for later taps, and the listener is told only after the
                // items are in place.
                defaultNum = data.getDefault_num();
                if (null != stickerClickListener) {
                    stickerClickListener.onSelectCountChanged(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                // Shows the server message as a toast when there is one; the grid keeps its
                // earlier contents.
                super.onError(i, s);
                if (!TextUtils.isEmpty(s)) {
                    Toaster.showShortText(s);
                }
            }
        }).headSafeRequest();
    }

    public void showPopup(View view) {
        //do in anim
        contentLayout.setVisibility(View.INVISIBLE);
        closeView.setVisibility(View.INVISIBLE);
        backgroundView.setVisibility(View.INVISIBLE);
        showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        rootView.post(new Runnable() {
            @Override
            public void run() {
                playEnterAnimation();
            }
        });
    }

    /**
     * The background fades in at once; the content slides up after a 200 ms offset over 100 ms;
     * only when the slide ends does the close view fade in, over 100 ms. Each listener makes its
     * view VISIBLE when its animation starts and sets alpha 1 when it ends, because showPopup hid
     * them.
     */
    private void playEnterAnimation() {
        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.hani_slide_in_from_bottom_80);
        slideIn.setFillAfter(true);
        slideIn.setDuration(100);
        slideIn.setStartOffset(200);
        slideIn.setInterpolator(new LinearInterpolator());

        final Animation bgIn = AnimationUtils.loadAnimation(getContext(), R.anim.hani_popup_alpha_in);
        bgIn.setFillAfter(true);

        final Animation closeIn = AnimationUtils.loadAnimation(getContext(), R.anim.hani_popup_alpha_in);
        closeIn.setFillAfter(true);
        closeIn.setDuration(100);

        bgIn.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                backgroundView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                backgroundView.setAlpha(1f);
            }
        });

        closeIn.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                closeView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                closeView.setAlpha(1f);
            }
        });

        slideIn.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                contentLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                contentLayout.setAlpha(1f);
                //逻辑依赖于内容动画播放完毕
                closeView.startAnimation(closeIn);
            }
        });
        backgroundView.startAnimation(bgIn);
        // The slide is attached with setAnimation rather than startAnimation, so it begins when
        // the content is next drawn.
        contentLayout.setAnimation(slideIn);
    }

    public void setStickerClickListener(StickerClickListener stickerClickListener) {
        this.stickerClickListener = stickerClickListener;
    }


    /**
     * Callbacks for the popup's owner: a tap with its touch point and the default count, and the
     * count data after each successful load.
     */
    public interface StickerClickListener {
        void onStickerClick(Point position, StickerEntity stickerEntity, float num);

        void onSelectCountChanged(RoomStickersEntity.DataEntity data);
    }
}

/*
 * Shows a community post's title and body in a scrollable dialog and, while casting, sends
 * snapshots of the visible text as bitmaps. The constructor loads the layout, fills the views from
 * the entity and attaches a scroll listener. onShow creates a capture subject that is debounced by
 * one second and handled on the main thread, and onHide unsubscribes it. A scroll stop while
 * isCasting is set, more than 300 ms after the last accepted one, feeds that subject. The handler
 * crops the visible window out of a full-size render of the container, stores it in castInfo and
 * calls sendCastData, and onRelease recycles that render.
 */
package com.talvetra.liveaid.view.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.community.CommunityEntity;
import com.talvetra.liveaid.utils.L;
import com.talvetra.liveaid.view.ListendScrollView;

import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class CommunityTextDialog extends BaseCastDialog {

    private TextView titleView;
    private TextView contentView;
    private LinearLayout containerLayout;
    private ListendScrollView scrollView;
    private View flagView;
    private String title;
    private String content;
    private CommunityEntity entity;

    /**
     * Time in ms of the last scroll stop that requested a capture. It starts at 0, so the first
     * stop always passes the 300 ms check.
     */
    private long lastScrollTime = 0L;

    public CommunityTextDialog(Context context, CommunityEntity entity) {
        super(context, R.style.AlbumDialogStyle_Preview);
        setContentView(R.layout.hani_dialog_community_text);
        this.title = entity.getTitle();
        this.content = entity.getContent();
        this.entity = entity;
        // initViews reads title and content, so both must be assigned before this call.
        initViews();
        bindListeners();
    }
    @Override
    public void initViews() {
        super.initViews();
        scrollView = (ListendScrollView) findViewById(R.id.scrollView);
        titleView = (TextView) findViewById(R.id.text_title);
        contentView = (TextView) findViewById(R.id.text_content);
        containerLayout = (LinearLayout) findViewById(R.id.text_container);
        flagView = findViewById(R.id.view_flag);

        // flagView is visible only when both title and content are non-empty. Each text view is
        // set only for non-empty text and otherwise keeps whatever the layout gives it.
        if(TextUtils.isEmpty(title)||TextUtils.isEmpty(content)){
            flagView.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        scrollView.setOnScrollListener(new ListendScrollView.OnScrollListener() {
            @Override
            public void onScrollEnd() {

            }
            @Override
            public void onScrollStateChanged(ListendScrollView view, int scrollState) {
                // 0: scrolling has stopped
                if (scrollState == 0) {
                    // Example: a stop at 1000 ms after one accepted at 800 ms is dropped (200 is
                    // not over 300). lastScrollTime moves only when a capture is actually
                    // requested.
                    if (isCasting&&System.currentTimeMillis()-lastScrollTime>300) {
                        lastScrollTime = System.currentTimeMillis();
                        onCaptureRequested();
                    }
                }
            }

            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
            }

        });
    }

    /**
     * Copies the entity's image, nickname and momoid into castInfo, with the type code 2 set as
     * given.
     */
    @Override
    public void reportStatistics() {
        castInfo.setType(2);
        castInfo.setImg(entity.getImg());
        castInfo.setNickname(entity.getNickname());
        castInfo.setMomoid(entity.getMomoid());
    }

    /**
     * Render of the whole containerLayout, built on the first capture and reused by every later
     * one until onRelease recycles it and sets it back to null.
     */
    private Bitmap cachedBitmap = null;

    @Override
    public void onRelease() {
        // The isRecycled check keeps recycle from running twice on the same bitmap.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.onRelease();
    }

    PublishSubject<Object> captureSubject;

    Subscription captureSubscription;

    private void subscribeCapture() {
        // A new subject and subscription are made on every show. onCaptureRequested and onHide
        // need this to have run first, because captureSubject and captureSubscription are only
        // assigned here.
        captureSubject = PublishSubject.create();
        // Debounce emits only after one second with no new request, so a burst of scroll stops
        // produces one capture of the final position. observeOn moves the drawing and the send
        // onto the main thread.
        captureSubscription = captureSubject.debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        Bitmap bitmap = captureBitmap();
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        castInfo.setBitmap(bitmap);
                        castInfo.setWidth(width);
                        castInfo.setHeight(height);
                        L.log(width+"<>"+height);
                        sendCastData();
                    }
                },new Action1() {
                    @Override
                    public void call(Object throwable) {
                        onError((Throwable)throwable);
                    }

                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    private void unsubscribeCapture() {
        captureSubscription.unsubscribe();
    }

    @Override
    public void onShow() {
        // The capture pipeline is set up before the base show handling runs.
        subscribeCapture();
        super.onShow();
    }

    @Override
    public void onHide() {
        unsubscribeCapture();
        super.onHide();
    }

    @Override
    protected void onCaptureRequested() {
        captureSubject.onNext(new Object());
    }

    /**
     * Takes a capture straight away with no debounce and updates castInfo, but unlike the
     * debounced handler it does not call sendCastData.
     */
    @Override
    public void onCaptureStateChanged(boolean isStart) {
        Bitmap bitmap = captureBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        castInfo.setBitmap(bitmap);
        castInfo.setWidth(width);
        castInfo.setHeight(height);
        L.log(width+"<>"+height);
    }

    /**
     * Returns the part of the cached render that is currently visible: x 0, y at scrollY, and the
     * scroll view's width and height. Example: scrollY 400 with a 1600-pixel-tall scroll view over
     * a 3000-pixel render gives rows 400 to 1999.
     */
    private Bitmap captureBitmap() {
        Bitmap ret = null;
        if (cachedBitmap == null) {
            cachedBitmap = Bitmap.createBitmap(containerLayout.getWidth(), containerLayout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cachedBitmap);
            containerLayout.draw(canvas);
        }
        try {
            ret = Bitmap.createBitmap(cachedBitmap, 0, scrollView.getScrollY(), scrollView.getWidth(), scrollView.getHeight());
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            L.log("width is <= 0, or height is <= 0");
            // This fallback returns the cached bitmap itself rather than a crop, so when onRelease
            // recycles the cache this returned reference is recycled too.
            ret = cachedBitmap;
        }
        return ret;
    }

}

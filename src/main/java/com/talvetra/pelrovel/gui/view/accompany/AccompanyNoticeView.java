/*
 * Shows one companion notice as a tappable banner. bindNotice hides the view, copies the notice's
 * icon, texts and action into the child views and fields, starts a circular countdown and shows
 * the view again. When the countdown completes or the banner is tapped, the view hides itself and,
 * if the stored action is not empty, opens it through GotoHelper. The action field is the only
 * state the listeners read, so it holds whatever the last non-null notice supplied.
 */
package com.talvetra.pelrovel.gui.view.accompany;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.MarqueeTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.view.CircleProgressView;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.sdk.R;

public class AccompanyNoticeView extends RelativeLayout {
    private PelrovelImageView iconView;
    private MarqueeTextView titleView;//title
    private MarqueeTextView subTitleView;
    private CircleProgressView progressView;
    private String icon;
    private String title;
    private String subTitle;
    private DownProtos.Set.Accompany_Notice.NoticeType noticeType;
    private String action;
    private long countdown;
    private Context context;
    private String tag = "AccompanyView";

    public AccompanyNoticeView(Context context) {
        super(context);
        initView(context);
    }

    public AccompanyNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AccompanyNoticeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AccompanyNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The inflated layout must contain these four ids with these exact view types. setupListeners
     * dereferences progressView, so it runs last.
     */
    private void initView(Context context) {
        this.context = context;
        // The context may be any Context; activity is null when it is not an Activity.
        Activity activity = this.context instanceof Activity ? (Activity) this.context : null;
        inflate(getContext(), R.layout.hani_view_accompany, this);
        iconView = (PelrovelImageView) findViewById(R.id.iv_img);
        progressView = (CircleProgressView) findViewById(R.id.circle_progress);
        titleView = (MarqueeTextView) findViewById(R.id.tv_accompany_title);
        subTitleView = (MarqueeTextView) findViewById(R.id.tv_accompany_sub_title);
        setupListeners();
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {

        progressView.setProgressListener(new CircleProgressView.ProgressListener() {

            @Override
            public void onComplete() {
                // Nothing happens when the view was already dismissed; an empty action
                // only hides it.
                if (getVisibility() != VISIBLE) {
                    return;
                }
                // isShown also requires visible, attached ancestors. So a VISIBLE view under a
                // hidden parent is not set GONE here, yet it still navigates.
                if (isShown()) {
                    setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(action)) {
                    GotoHelper.gotoPage(action, context);
                }
            }

            @Override
            public void onProgress(int progress) {

            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShown()) {
                    setVisibility(GONE);
                }
                if (!TextUtils.isEmpty(action)) {
                    GotoHelper.gotoPage(action, context);
                }
            }
        });
    }

    /**
     * Progress starts full at 1.0, and countdown is passed as the duration in the milliseconds
     * bindNotice computes.
     */
    public void setCircleProgressView(long countdown) {
        progressView.setProgress(1.0f);
        progressView.setProgressColor("#66ffffff");
        progressView.setDuration(countdown);
        progressView.beginProgress();
    }

    /**
     * A null notice leaves the view GONE and keeps the previous fields, including action. Each
     * non-null bind calls beginProgress again and shows the view last.
     */
    public void bindNotice(DownProtos.Set.Accompany_Notice accompany_notice) {
        setVisibility(GONE);
        if (accompany_notice == null) {
            return;
        }
        icon = accompany_notice.getIcon();
        // The notice's seconds become milliseconds, e.g. 5 becomes 5000.
        countdown = accompany_notice.getCountdown() * 1000;
        title = accompany_notice.getTitle();
        subTitle = accompany_notice.getSubTitle();
        noticeType = accompany_notice.getType();
        action = accompany_notice.getAction();
        titleView.setText(title);
        subTitleView.setText(subTitle);
        // The icon key is turned into a large-image URL by PelrovelKit before loading.
        iconView.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(icon)));
        setCircleProgressView(countdown);
        setVisibility(VISIBLE);
    }
}

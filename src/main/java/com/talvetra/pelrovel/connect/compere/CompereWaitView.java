/*
 * Shows a wait card that either runs a countdown bar or shows a nickname and star value, and a
 * click hands the stored ConnectWindowInfo to a listener. Lollipop and later use ProgressTipView,
 * driven by a duration. Older versions use SquareProgressView, driven by a percentage that needs
 * totalDuration from setMaxProgress or setTotalDuration. setMaxProgress switches to the timer
 * background and shows the bar, while setNickName switches to the infinite background and hides
 * it.
 */
package com.talvetra.pelrovel.connect.compere;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.common.ConnectWindowInfo;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

/**
 * 等待视图：显示倒计时进度，或昵称与星光值
 */
public class CompereWaitView extends RelativeLayout {

    TextView titleView;
    TextView descView;
    PelrovelImageView headerImage;

    SquareProgressView oldProgress;
    ProgressTipView progressView;
    View contentLayout;

    String encryptId;
    float totalDuration;
    ConnectWindowInfo windowInfo;
    CompereWaitViewListener listener;

    public CompereWaitView(Context context) {
        super(context);
        init();
    }

    public CompereWaitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CompereWaitView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View.inflate(getContext(), R.layout.hani_compere_wait_view, this);
        bindViews();
        // A click before setConnectWindowInfo passes null to the listener.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWindowClick(windowInfo);
                }
            }
        });
    }

    private void bindViews() {
        contentLayout = findViewById(R.id.layout_content);
        progressView = findViewById(R.id.progress);
        oldProgress = findViewById(R.id.progress_old);

        // Only the bar for the running API level is configured and shown; the other keeps whatever
        // visibility the inflated layout gives it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressView.setColor(getContext().getResources().getColor(R.color.hani_live_color_4dffc100));
            progressView.setShowProgress(true);
            progressView.setProgressColor(getResources().getColor(R.color.hani_live_color_ffc100));
            progressView.setWidthInDp(2);
            progressView.setVisibility(VISIBLE);
        } else {
            oldProgress.setColor(getContext().getResources().getColor(R.color.hani_live_color_ffc100));
            oldProgress.setBaseBar(true);
            oldProgress.setBaseColor(getResources().getColor(R.color.hani_live_timer_progress_bg));
            oldProgress.setWidthInDp(2);
            oldProgress.setVisibility(VISIBLE);
        }
        titleView = findViewById(R.id.title_tv);
        descView = findViewById(R.id.desc_tv);
        headerImage = findViewById(R.id.header_img);
    }

    public void setProgress(long dur) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressView.startProgress(dur);
        } else {
            // dur*100 is computed as a long and then divided by the float total, so 30000 out of
            // 60000 gives 50. A total of zero gives infinity or NaN rather than an exception.
            float progress = dur * 100 / totalDuration;
            oldProgress.setProgress(progress);
            oldProgress.startProgress(progress, dur);
        }
    }

    public void setMaxProgress(long maxProgress) {
        this.totalDuration = maxProgress;
        contentLayout.setBackgroundResource(R.drawable.hani_bg_compere_timer_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressView.setVisibility(VISIBLE);
            progressView.startProgress(maxProgress);
        } else {
            oldProgress.setVisibility(VISIBLE);
            // The old bar starts at 100 percent, with maxProgress passed as its duration argument.
            oldProgress.startProgress(100, maxProgress);
        }
    }

    public void setTotalDuration(long totalDuration) {
        this.totalDuration = totalDuration;
    }

    public void setTimeDesc(String timeDesc) {
        // An empty description hides the title instead of formatting an empty value.
        if (TextUtils.isEmpty(timeDesc)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(String.format(getResources().getString(R.string.hani_connect_time_left), timeDesc));
            titleView.setVisibility(VISIBLE);
        }
    }

    public void setNickName(String nickName) {
        // A null or empty name gives an empty but visible title.
        titleView.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        titleView.setVisibility(VISIBLE);
        contentLayout.setBackgroundResource(R.drawable.hani_bg_compere_infinite);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressView.setVisibility(GONE);
        } else {
            oldProgress.setVisibility(GONE);
        }

    }

    public void setStarValue(long startValue) {
        descView.setText(PelrovelKit.formatCount(startValue));
    }

    public void setImag(String imagUrl) {
        // An empty URL leaves the previous image in place.
        if (!TextUtils.isEmpty(imagUrl)) {
            headerImage.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(imagUrl)));
        }
    }

    public String getmEncryptId() {
        return encryptId;
    }

    public void setmEncryptId(String encryptId) {
        this.encryptId = encryptId;
    }

    public void setConnectWindowInfo(ConnectWindowInfo windowInfo) {
        this.windowInfo = windowInfo;
    }

    public interface CompereWaitViewListener {
        void onWindowClick(ConnectWindowInfo windowInfo);
    }

    public void setCompereWaitViewListener(CompereWaitViewListener listener) {
        this.listener = listener;
    }
}

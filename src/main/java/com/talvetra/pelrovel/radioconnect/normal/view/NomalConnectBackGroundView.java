/*
 * Fills its parent with a background layout whose corners are rounded to 10dp on Lollipop and
 * later. On older versions the content is not clipped. There is no video or image loading here;
 * the layout provides the whole look.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.R;

public class NomalConnectBackGroundView extends AbsWindowView implements MvpView {

    private static final String TAG = "NomalConnectBackGroundView";
    private View contentView;
    private View maskView;
    public static final int[][] DEFAULT_BG_COLORS = new int[][]{{7564534, -9212682}, {14066191, -2711025}, {177829, -16599387}, {9839607, -6937609}
            , {1543136, -15234080}, {0, -1728053248}};

    public NomalConnectBackGroundView(Context context) {
        super(context);
    }

    public NomalConnectBackGroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NomalConnectBackGroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public NomalConnectBackGroundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // -1 is MATCH_PARENT, so the view covers its FrameLayout parent in both directions.
        setLayoutParams(new FrameLayout.LayoutParams(
                -1, -1));

        contentView = inflate(getContext(), R.layout.hani_view_window_audio_connect_nomal_background_radio_view, this);
        maskView = findViewById(R.id.hani_audio_connect_background_mask);

        // Outline clipping needs API 21, so older devices show square corners.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            contentView.setOutlineProvider(new ViewOutlineProvider() {

                @Override
                public void getOutline(View view, Outline outline) {
                    // The outline size comes from the on-screen visible rect, placed at 0,0. For
                    // example, a visible rect from (100,50) to (400,250) gives a 300 by 200
                    // rounded outline. When the view is only partly on screen, the outline covers
                    // only the visible size.
                    Rect rect = new Rect();
                    view.getGlobalVisibleRect(rect);
                    outline.setRoundRect(
                            new Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0),
                            PelrovelKit.dpToPx(10.0F));
                }
            });
            // Without this flag the outline would only affect shadows; with it, the children are
            // clipped to the rounded shape.
            contentView.setClipToOutline(true);
        }

    }


    @Override
    public int getWindowType() {
        return 20;
    }

    public void setBgUri(Uri parse) {

    }

    public void setBgRes(int res) {

    }
}

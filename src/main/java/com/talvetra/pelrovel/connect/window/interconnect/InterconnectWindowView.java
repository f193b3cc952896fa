/*
 * Window view for an inter-connect stream. On init it inflates an info layout, binds the inherited
 * nickname and star-count text views from it, and pins it at natural size to the bottom of the
 * container. It also applies the inter-connect frame and tag drawables.
 */
package com.talvetra.pelrovel.connect.window.interconnect;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.sdk.R;

public class InterconnectWindowView extends BaseWindowView {

    private View infoView;

    public InterconnectWindowView(Context context) {
        super(context);
    }

    public InterconnectWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterconnectWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * super.init runs first because container, the text view fields and the style setters belong
     * to the base class, and the info view is added into that container.
     */
    @Override
    protected void init() {
        super.init();
        infoView = View.inflate(getContext(), R.layout.hani_view_window_interconnect_info, null);
        nickNameView = (TextView) infoView.findViewById(R.id.nick_window_interconnect);
        starCountView = (TextView) infoView.findViewById(R.id.star_count_window_interconnnect);

        FrameLayout.LayoutParams infoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        infoParams.gravity = Gravity.BOTTOM;
        container.addView(infoView,
                infoParams);

        setFrameViewStyle(R.drawable.hani_window_view_frame_inter_connect);
        setTagViewStyle(R.drawable.hani_window_view_tag_inter_connect);
    }

    @Override
    public void setInfo(@NonNull WindowViewInfo windowViewInfo) {

    }

    /**
     * A fixed type code, the same for every instance of this class.
     */
    @Override
    public int getWindowType() {
        return 7;
    }
}

/*
 * A view for the multi-screen record window that builds its content from one of two layouts, full
 * or small. It exposes the tag label and the guide-tips view of whichever layout is current.
 * init() inflates the full layout, and setSmallMode swaps layouts at runtime. getWindowPadding
 * reads the mode flag, so the padding follows the layout.
 */
package com.talvetra.pelrovel.connect.window.multiscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class MultiScreenWindowView extends AbsWindowView {
    TextView tagView;
    View guideTipsView;
    boolean smallMode;
    View inflatedView;

    public MultiScreenWindowView(Context context) {
        super(context);
    }

    public MultiScreenWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiScreenWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MultiScreenWindowView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void init() {
        inflateLayout(R.layout.hani_view_multi_record_window);
    }

    /**
     * Inflates with this view as parent, then reads both child views again from the new content.
     * The fields always point at the latest layout, so old children must be cleared first, as
     * setSmallMode does.
     */
    public void inflateLayout(int layoutId) {
        inflatedView = inflate(getContext(), layoutId, this);
        guideTipsView = inflatedView.findViewById(R.id.tv_guide_tips);
        tagView = (TextView) inflatedView.findViewById(R.id.tv_tag);
    }

    public void setTagText(String tagText) {
        tagView.setText(tagText);
    }

    public void setTagText(int resid) {
        tagView.setText(resid);
    }

    /**
     * The null check covers a layout that has no R.id.tv_guide_tips, in which case findViewById
     * returns null.
     */
    public void showGuideTips() {
        if (guideTipsView != null) {
            guideTipsView.setVisibility(View.VISIBLE);
        }
    }

    public void hideGuideTips() {
        if (guideTipsView != null) {
            guideTipsView.setVisibility(View.GONE);
        }
    }

    /**
     * The tag text is read before removeAllViews and set again after inflation, because the new
     * layout starts with its own text. The flag is set last, so getWindowPadding sees the new mode
     * only once the new views exist.
     */
    public void setSmallMode(boolean smallMode) {
        String text = tagView.getText().toString();
        removeAllViews();
        inflateLayout(smallMode ? R.layout.hani_view_multi_record_window_small : R.layout.hani_view_multi_record_window);
        tagView.setText(text);
        this.smallMode = smallMode;
    }

    @Override
    public int getWindowPadding() {
        return smallMode ? PelrovelKit.dpToPx(1.0F) : super.getWindowPadding();
    }

    @Override
    public int getWindowType() {
        return 3;
    }
}

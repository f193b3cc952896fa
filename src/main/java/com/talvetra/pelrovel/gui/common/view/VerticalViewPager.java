/*
 * A ViewPager that pages vertically. Touch events are remapped so a vertical drag looks horizontal
 * to the base class, and the page transformer set in the constructor turns the resulting
 * horizontal page offsets into vertical ones.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {


    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new DefaultTransformer());
    }

    /**
     * 交换x和y坐标,这样我们在我们的ViewPager内部就可以和原来一样对待这些事件了.
     */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        // Each coordinate is scaled by the other axis's size, so its fraction is kept. The event
        // is changed in place, and applying the swap twice restores the original point.
        float newX = (event.getY() / height) * width;
        float newY = (event.getX() / width) * height;

        event.setLocation(newX, newY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    public class DefaultTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {

            // Cancels the pager's own horizontal shift and moves the page down by the same
            // fraction of its height. For example, the next page at position 1 sits directly
            // below.
            view.setTranslationX(view.getWidth() * -position);
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);

        }
    }
}

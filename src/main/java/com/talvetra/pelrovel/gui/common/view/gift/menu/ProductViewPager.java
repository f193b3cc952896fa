/*
 * A ViewPager subclass whose two constructors both call an empty init(), so apart from creating
 * its Log4Android instance it behaves like a plain ViewPager.
 */
package com.talvetra.pelrovel.gui.common.view.gift.menu;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class ProductViewPager extends ViewPager {
    Log4Android log = new Log4Android(this);

    public ProductViewPager(Context context) {
        super(context);
        init();
    }

    public ProductViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }


}

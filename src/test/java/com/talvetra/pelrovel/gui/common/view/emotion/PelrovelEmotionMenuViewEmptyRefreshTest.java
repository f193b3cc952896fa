package com.talvetra.pelrovel.gui.common.view.emotion;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** An emotion menu refreshed with an empty list after a full one lays out again. */
@RunWith(RobolectricTestRunner.class)
public class PelrovelEmotionMenuViewEmptyRefreshTest {

    @Test
    public void anEmptyRefreshLeavesNoPages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PelrovelEmotionMenuView menu = new PelrovelEmotionMenuView(activity);
        activity.setContentView(menu);
        List<EmotionListEntity.DataBean.EmotionsBean> emotions = new ArrayList<>();
        for (int i = 0; i < 2 * PelrovelEmotionMenuView.PAGE_SIZE; i++) {
            emotions.add(new EmotionListEntity.DataBean.EmotionsBean());
        }
        menu.setData(emotions);
        layout(menu);

        menu.setData(new ArrayList<EmotionListEntity.DataBean.EmotionsBean>());
        layout(menu);

        ViewPager pager = (ViewPager) menu.findViewById(R.id.hani_emoji_menu_viewpager);
        assertEquals(0, pager.getAdapter().getCount());
        assertEquals(0, ((ViewGroup) menu.findViewById(R.id.hani_emoji_menu_layout_rounds)).getChildCount());
    }

    private static void layout(View view) {
        view.requestLayout();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}

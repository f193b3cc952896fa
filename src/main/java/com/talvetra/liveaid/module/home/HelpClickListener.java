/*
 * Handles clicks on the home screen's help button through StatisticAspect. onClick builds an
 * AspectJ JoinPoint from a static part prepared once in the static initializer. It packs the
 * listener, the view and that point into a HelpClickClosure and hands the closure to the aspect.
 * The help web page opens only when the closure's run calls onHelpClicked.
 */
package com.talvetra.liveaid.module.home;

import android.view.View;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

class HelpClickListener implements View.OnClickListener {

    /**
     * Filled by the static block when the class loads, so it is already set before any onClick can
     * build a JoinPoint from it.
     */
    private static JoinPoint.StaticPart onClickStaticPart = null;

    final HomeBusiness owner;

    static {
        initStaticParts();
    }

    HelpClickListener(HomeBusiness owner) {
        this.owner = owner;
    }

    @Override
    @AidStatistic(logType = "honey_2_12_camera_ext_la_help_click", statisticType = 2)
    public void onClick(View v) {
        // 点击逻辑交由统计切面执行
        try {
            // The order of the args array must match the casts in HelpClickClosure.run: listener
            // at index 0, view at 1, join point at 2.
            JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, v, point};
            aspect.doStatisticMethod(new HelpClickClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Opens the help web page on the activity of the HomeBusiness that created this listener,
     * titled with the same help string shown under the button.
     */
    static final void onHelpClicked(final HelpClickListener owner, View v, JoinPoint point) {
        ActivityDispatcher.openWebview(owner.owner.getActivity(), "https://live-api.example/h5/help/home/obconnect",
                AidKit.getString(R.string.liveaid_qrcode_help));
    }

    private static void initStaticParts() {
        Factory factory = new Factory("HomeBusiness.java", HelpClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvetra.liveaid.module.home.HelpClickListener", "android.view.View", "v", "", "void"), 72);
    }

    /**
     * Rethrows any Throwable, checked ones included, without declaring it. It never returns, so
     * the caller's outer throw is never reached.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}

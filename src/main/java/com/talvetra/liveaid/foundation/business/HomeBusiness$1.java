package com.talvetra.liveaid.foundation.business;

import android.content.Intent;
import android.view.View;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.module.web.WebviewActivity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the help link. Its body runs through StatisticAspect so the click statistic
 * is recorded.
 */
class HomeBusiness$1 implements View.OnClickListener {
    final HomeBusiness outer;
    private static JoinPoint.StaticPart staticPart;

    static {
        initStaticPart();
    }

    /**
     * Built once per class, so each click only has to create the dynamic join point.
     */
    private static void initStaticPart() {
        Factory factory = new Factory("HomeBusiness.java", HomeBusiness$1.class);
        staticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.talvetra.liveaid.foundation.business.HomeBusiness$1", "android.view.View", "v", "", "void"), 89);
    }

    HomeBusiness$1(HomeBusiness outer) {
        this.outer = outer;
    }

    /**
     * The real click body. It uses the outer activity, so it must not run after
     * HomeBusiness.release().
     */
    final static void handleHelpClick(HomeBusiness$1 listener, View v, JoinPoint point) {
        Intent intent = WebviewActivity.newIntent(listener.outer.activity, "https://live-api.company.example/h5/help/home/obconnect", PelrovelKit.getString(R.string.liveaid_qrcode_help));
        listener.outer.activity.startActivity(intent);
    }

    @Override
    @AidStatistic(logType = "honey_2_12_camera_ext_la_help_click", statisticType = 2)
    public void onClick(View v) {
        try {
            JoinPoint point = Factory.makeJP(staticPart, this, this, v);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = new Object[]{this, v, point};
            // The help page opens only if the aspect proceeds with this closure.
            aspect.doStatisticMethod((new HomeBusiness$1$AjcClosure1(args)).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Generic erasure lets any Throwable, checked or not, leave onClick without being wrapped.
     */
    private static <T extends Throwable> T rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}

package com.talvetra.liveaid.ui.activities;

import android.os.Build;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.ui.view.ShSwitchView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Switch listener that routes every change through switchState so the aspect sees it. This
 * includes the changes resetSwitch triggers with fromUser false.
 */
class RecordActivityCopy$3 implements ShSwitchView.OnSwitchStateChangeListener {
    private static JoinPoint.StaticPart switchStateJoinPoint = null;
    final RecordActivityCopy activity;

    static {
        // Runs before any instance exists, so switchState always finds its static part set.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivityCopy.java", RecordActivityCopy$3.class);
        switchStateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "switchState", "com.talvetra.liveaid.ui.activities.RecordActivityCopy$3",
                "boolean:boolean", "isOn:fromUser", "", "void"), 191);
    }

    RecordActivityCopy$3(RecordActivityCopy activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchStateChange(boolean isOn, boolean fromUser) {
        switchState(isOn,fromUser);
    }

    static final void switchStatisticBody(RecordActivityCopy$3 listener, boolean isOn, boolean fromUser, JoinPoint joinPoint) {
        listener.activity.logger.log("llc-------onSwitchStateChange:" + isOn + "<>" + fromUser);
        // Screen capture needs API 21. On older systems the error is shown and resetSwitch
        // re-enters this listener with isOn false, which runs stopScreenCapture.
        if (isOn) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listener.activity.startScreenCapture();
            } else {
                listener.activity.showError("当前系统版本过低，不支持录屏直播");
                listener.activity.resetSwitch();
            }
        } else {
            listener.activity.stopScreenCapture();
        }
    }
    
    /** Runs the switch handling through StatisticAspect. */
    @AidStatistic(logType = "app_act_record_screen_switch_click",
            statisticType = 1)
    private void switchState(boolean isOn, boolean fromUser){
        try {
            JoinPoint joinPoint = Factory.makeJP(switchStateJoinPoint, this, this, Conversions.booleanObject(isOn),
                    Conversions.booleanObject(fromUser));
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] args = {this, Conversions.booleanObject(isOn), Conversions.booleanObject(fromUser), joinPoint};
            // The closure returns null, so the aspect's result is ignored.
            aspect.doStatisticMethod(new AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /** Rethrows any throwable without declaring it. */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Closure for switchState. It unboxes isOn and fromUser from the state, runs the switch handling
     * and returns null.
     */
    public static class AjcClosure1 extends AroundClosure {
      public AjcClosure1(Object[] args) {
        super(args);
      }

      public Object run(Object[] args) {
        Object[] state = this.state;
        RecordActivityCopy$3.switchStatisticBody(((RecordActivityCopy$3)state[0]), Conversions.booleanValue(state[1]), Conversions.booleanValue(state[2]), ((JoinPoint)state[3]));
        return null;
      }
    }
}

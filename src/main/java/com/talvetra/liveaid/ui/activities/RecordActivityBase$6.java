/*
 * Listener on the record-type switch that turns screen recording on or off and reports a statistic
 * for each change. onSwitchStateChange calls switchState. switchState makes a join point that
 * carries both booleans and passes a RecordActivityBase$6$AjcClosure1 to StatisticAspect. The mode
 * change itself happens in applySwitchState, which the closure calls. Turning on starts screen
 * capture on API 21 or later; turning off puts the activity back in camera mode.
 */
package com.talvetra.liveaid.ui.activities;

import android.os.Build;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.ui.view.ShSwitchView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@SuppressWarnings("ALL")
class RecordActivityBase$6 implements ShSwitchView.OnSwitchStateChangeListener {
    private static JoinPoint.StaticPart switchStaticPart;
    final RecordActivityBase activity;
    static {
        initStaticParts();
    }
    private static void initStaticParts() {
        Factory factory = new Factory("RecordActivityBase.java", RecordActivityBase$6.class);
        switchStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "switchState", "com.talvetra.liveaid.ui.activities.RecordActivityBase$6", "boolean:boolean", "isOn:fromUser", "", "void"), 239);
    }
    RecordActivityBase$6(RecordActivityBase activity) { this.activity = activity; }
    public void onSwitchStateChange(boolean isOn, boolean fromUser) { switchState(isOn, fromUser); }
    static final void applySwitchState(RecordActivityBase$6 this$1, boolean isOn, boolean fromUser, JoinPoint joinpoint) {
        this$1.activity.logger.debug("llc-------onSwitchStateChange:" + isOn + "<>" + fromUser);
        if (isOn) {
            // Screen capture through MediaProjection needs API 21. Only then is the system consent
            // screen started.
            if (Build.VERSION.SDK_INT >= 21) {
                this$1.activity.startScreenCapture();
            } else {
                this$1.activity.showError("当前系统版本过低，不支持录屏直播");
                // turnOffScreenRecord sets the switch off and calls this listener again with
                // (false, false), so the else branch then runs resetToCameraMode.
                this$1.activity.turnOffScreenRecord();
            }
        } else {
            // Runs for every off event, including the call that turnOffScreenRecord makes after a
            // failed or refused capture.
            this$1.activity.resetToCameraMode();
        }
    }
    @AidStatistic(logType = "app_act_record_screen_switch_click", statisticType = 1)
    private void switchState(boolean isOn, boolean fromUser) {
        try {
            // The booleans are boxed because the join point and the closure state are Object
            // arrays.
            JoinPoint joinpoint = Factory.makeJP(switchStaticPart, this, this, Conversions.booleanObject(isOn), Conversions.booleanObject(fromUser));
            StatisticAspect statisticaspect = StatisticAspect.aspectOf();
            Object[] args = new Object[4];
            args[0] = this;
            args[1] = Conversions.booleanObject(isOn);
            args[2] = Conversions.booleanObject(fromUser);
            // The index order (listener, isOn, fromUser, join point) must match what
            // RecordActivityBase$6$AjcClosure1.run unboxes.
            args[3] = joinpoint;
            statisticaspect.doStatisticMethod(new RecordActivityBase$6$AjcClosure1(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }
    /**
     * The checked Throwable is rethrown without a throws clause, because T is inferred as an
     * unchecked type where it is called.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable ex) throws T {
        throw (T)ex;
    }
}

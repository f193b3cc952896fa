/*
 * Handles changes of the record-type switch, sending each one through the statistic aspect before
 * it acts. onSwitchStateChange calls switchState, which builds a join point, packs its arguments
 * into a closure and passes it to StatisticAspect. The closure then calls applySwitchState, which
 * starts screen recording when the switch turns on and stops it when it turns off.
 */
package com.talvetra.liveaid.ui.activities;

import android.os.Build;

import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.ui.view.ShSwitchView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

class RecordActivity$3 implements ShSwitchView.OnSwitchStateChangeListener {
    /**
     * Built once in the static block, so it exists before any switchState call makes a join point
     * from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    final RecordActivity this$0;

    static {
        initJoinPoints();
    }

    // 埋点切面的连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("RecordActivity.java", RecordActivity$3.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "switchState", "com.talvetra.liveaid.ui.activities.RecordActivity$3",
                "boolean:boolean", "isOn:fromUser", "", "void"), 168);
    }

    RecordActivity$3(RecordActivity recordActivity) {
        this.this$0 = recordActivity;
    }

    @Override
    public void onSwitchStateChange(boolean isOn, boolean fromUser) {
        switchState(isOn, fromUser);
    }

    /**
     * On API levels below 21 the switch is turned back off, and turnOffSwitch then calls this
     * listener again with false, which runs stopRecording.
     */
    static final void applySwitchState(RecordActivity$3 activity$3, boolean isOn, boolean fromUser, JoinPoint aidJoinPoint) {
        activity$3.this$0.logger.debug("llc-------onSwitchStateChange:" + isOn + "<>" + fromUser);
        if (isOn) {
            if (Build.VERSION.SDK_INT >= 21) {
                activity$3.this$0.startRecording();
            } else {
                activity$3.this$0.showError("当前系统版本过低，不支持录屏直播");
                activity$3.this$0.turnOffSwitch();
            }
        } else {
            activity$3.this$0.stopRecording();
        }
    }

    @AidStatistic(logType = "app_act_record_screen_switch_click", statisticType = 1)
    private void switchState(boolean isOn, boolean fromUser) {
        try {
            JoinPoint b = Factory.makeJP(ajc$tjp_0, this, this, Conversions.booleanObject(isOn),
                    Conversions.booleanObject(fromUser));
            StatisticAspect aspectOf = StatisticAspect.aspectOf();
            // The order must match the indices the closure's run reads: listener, isOn, fromUser,
            // join point.
            Object[] objArr = new Object[]{this, Conversions.booleanObject(isOn), Conversions.booleanObject(fromUser), b};
            aspectOf.doStatisticMethod(new RecordActivity$3$AjcClosure1(objArr).linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Base for screen-cast dialogs. Subclasses supply the layout and the casting UI, while this class
 * handles the cast button, the back key and the calls to CommunityBusiness. initViews has to run
 * before bindCastButton, because the button field is assigned there. A click when not casting
 * records a click statistic and starts casting; a click while casting stops casting and closes the
 * dialog. The statistic method hands a closure to StatisticAspect, and the closure builds the
 * reported map in buildStatisticMap.
 */
package com.talvetra.liveaid.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.aop.annotation.AidStatistic;
import com.talvetra.liveaid.aop.aspect.StatisticAspect;
import com.talvetra.liveaid.config.CommunityConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.module.community.CommunityBusiness;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * 投屏功能对话框,可设置是否同步调用社区业务
 */

public abstract class BaseCastDialog extends LifeSafetyDialog {

    /**
     * Built once in the static initializer and shared by every instance. Each call to
     * communityClickStatistic makes its join point from it.
     */
    private static JoinPoint.StaticPart communityClickStaticPart = null;

    public TextView castButton;

    public CommunityConfig communityConfig = CommunityConfig.getInstance();

    /**
     * Decides what a click on castButton and the back key do. startCasting sets it and stopCasting
     * clears it.
     */
    public boolean casting = false;
    /**
     * When false, startCasting and onCastClosed skip the calls to CommunityBusiness. stopCasting
     * still posts its release either way.
     */
    private boolean syncCommunity = true;

    Context hostContext;

    static {
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("BaseCastDialog.java", BaseCastDialog.class);
        communityClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "communityClickStatistic", "com.talvetra.liveaid.view.dialog.BaseCastDialog",
                        "", "", "", "java.util.Map"), 70);
    }

    public BaseCastDialog(Context context) {
        super(context);
        this.hostContext = context;
    }

    public BaseCastDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.hostContext = context;
    }

    public BaseCastDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.hostContext = context;
    }

    /**
     * loadLayout must set the content view before this lookup, or castButton stays null and
     * bindCastButton fails.
     */
    public void initViews() {

        loadLayout();

        castButton = (TextView) findViewById(R.id.tv_much_screen);
    }

    public abstract void loadLayout();

    public void bindCastButton() {
        castButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!casting) {
                    communityClickStatistic();
                    startCasting();
                } else {
                    stopCasting();
                }
            }
        });
    }

    /**
     * Ignores both parameters. The map has two keys, roomid holding the device id and showid
     * holding the display name, both read from the SocketConfig singleton.
     */
    static final Map<String, String> buildStatisticMap(BaseCastDialog dialog, JoinPoint point) {
        Map<String, String> map = new HashMap<>();
        map.put("roomid", SocketConfig.getInstance().getDeviceId());
        map.put("showid", SocketConfig.getInstance().getDisplayName());
        return map;
    }

    /**
     * 通过统计切面上报点击,返回的参数由 buildStatisticMap 生成
     */
    @AidStatistic(statisticType = 2, logType = "honey_3_0_la_click_community_cast")
    public Map<String, String> communityClickStatistic() {
        try {
            // The dialog and the join point are stored in that order, which is the order
            // AjcClosure1.run reads them back.
            JoinPoint point = Factory.makeJP(communityClickStaticPart, this, this);
            StatisticAspect aspect = StatisticAspect.aspectOf();
            Object[] state = {this, point};
            return (Map<String, String>) aspect.doStatisticMethod(
                    new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any throwable from the aspect is rethrown unchanged, without being wrapped or
            // declared.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When casting, back stops casting, and stopCasting dismisses the dialog too. Either
            // way the key is consumed.
            if (casting) {
                stopCasting();
            } else {
                dismiss();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void stopCasting() {
        casting = false;
        castButton.setText("投射");
        // The release is posted to the button's message queue, so it runs after this call returns
        // and after dismiss has been requested.
        castButton.post(new Runnable() {
            @Override
            public void run() {
                stopCommunityCast();
            }
        });
        dismiss();
    }

    public void startCasting() {
        casting = true;
        castButton.setText("关闭投射");
        setCastingUi(true);
        if (syncCommunity) {
            // Posted so the community publish starts after the current click handling has
            // finished.
            castButton.post(new Runnable() {
                @Override
                public void run() {
                    startCommunityCast();
                }
            });
        }
    }

    /**
     * For subclasses to call when casting is closed. It resets the casting UI and only pauses the
     * community publish, with no release. The casting flag and the button text are left as they
     * were.
     */
    protected void onCastClosed() {
        setCastingUi(false);
        if (syncCommunity) {
            pauseCommunityCast();
        }
    }

    public abstract void setCastingUi(boolean castOpen);

    public void startCommunityCast() {
        CommunityBusiness.getInstance().startPublish();
    }

    public void stopCommunityCast() {
        CommunityBusiness.getInstance().release();
    }

    public void pauseCommunityCast() {
        CommunityBusiness.getInstance().stopPublishView();
    }

    public void setSyncCommunity(boolean syncCommunity) {
        this.syncCommunity = syncCommunity;
    }

    /**
     * 不声明受检异常地重新抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The return type lets a caller write throw rethrow(t). T is inferred as an unchecked type
        // there, so the checked throwable passes through without a throws clause.
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure{
        public AjcClosure1(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            return BaseCastDialog.buildStatisticMap((BaseCastDialog)this.state[0], (JoinPoint)this.state[1]);
        }
    }
}

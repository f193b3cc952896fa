package com.talvetra.pelrovel.bridge.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;

import com.talvetra.pelrovel.livesdk.service.ILiveSDKTmpBridgeAidlInterface;
import com.talvetra.pelrovel.livesdk.service.LiveSDKTempBridgeManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live-share notification key is the label the bound bridge service answers with. */
@RunWith(RobolectricTestRunner.class)
public class AppPreferenceUtilBridgerImplShareKeyTest {

    @Test
    public void returnsTheBridgeLabel() {
        ILiveSDKTmpBridgeAidlInterface bridge = (ILiveSDKTmpBridgeAidlInterface) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{ILiveSDKTmpBridgeAidlInterface.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return "getLabel".equals(method.getName()) ? "notify_live_share" : null;
                    }
                });
        Binder binder = new Binder();
        binder.attachInterface(bridge, ILiveSDKTmpBridgeAidlInterface.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.talvetra.momo.dev", "LiveSDKTmpBridgeService"), binder);
        LiveSDKTempBridgeManager.getInstance().bindService();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("notify_live_share", new AppPreferenceUtilBridgerImpl().getNotifyLiveShareKey());
    }
}

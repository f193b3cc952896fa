package com.talvetra.pelrovel.aidsopiple.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.talvetra.pelrovel.aidsopiple.SoPiple;
import com.talvetra.pelrovel.aidsopiple.business.handler.ConnReqHandler;
import com.talvetra.pelrovel.aidsopiple.business.params.ConnParams;
import com.talvetra.pelrovel.aidsopiple.business.req.ConnReq;
import com.talvetra.pelrovel.aidsopiple.business.res.ConnResult;
import com.talvetra.pelrovel.aidsopiple.constant.Constant;
import com.talvetra.pelrovel.aidsopiple.entities.SoPiplePkg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The answer of the side that serves a conn request reaches the callback of the side that sent it. */
@RunWith(RobolectricTestRunner.class)
public class ConnReplyCallbackTest {

    @Test
    public void connReplyReachesTheSendersCallback() {
        // The phone is on Wi-Fi, as the sender's connection settings read its netmask.
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        ReqDataPool phonePool = new ReqDataPool();
        ReqSender phoneSender = new ReqSender();
        final ReqDispatcher phone = new ReqDispatcher(phoneSender, phonePool);

        ReqDataPool hostPool = new ReqDataPool();
        hostPool.registerReqHandler("conn", new ConnReqHandler());
        ReqSender hostSender = new ReqSender();
        hostSender.setSopiple(new SoPiple() {
            @Override
            public void send(SoPiplePkg pkg) {
                phone.dispatchResult(pkg);
            }
        });
        ReqDispatcher host = new ReqDispatcher(hostSender, hostPool);

        final ConnResult[] got = new ConnResult[1];
        ReqSender.ReqSenderInfo<ConnResult> info = new ReqSender.ReqSenderInfo<>(Constant.TYPE_CONN, ReqSender.CONN_REQ_ID,
                new ConnReq(new ConnParams("phone", "android", "14", "1.0")), new ReqCallback<ConnResult>() {
                    @Override
                    public void onSuccess(ConnResult result) {
                        got[0] = result;
                    }
                });
        phonePool.delegateSender(info);

        host.dispatchReq(phoneSender.parsePackage(info));

        assertNotNull(got[0]);
        assertEquals(1, got[0].getSuccess());
        assertEquals(5, got[0].getLog_interval());
    }
}

package com.dorviria.pipline.logger;

import static org.junit.Assert.assertEquals;

import com.dorviria.pipline.MomoInterface.logger.IMediaLogger;
import com.dorviria.pipline.logger.model.PushLiveAidWatchModel;

import org.junit.Test;

import java.lang.reflect.Proxy;

/** The watch message's buffer duration comes from the logger's buffer, not from its upload speed. */
public class MomoPipelineWatcherAidBufferDurationTest {

    @Test
    public void anEmptyBufferReportsZeroWhateverTheUploadSpeed() {
        // a pusher uploading at 800 with nothing in its buffer; every other figure is 0
        IMediaLogger logger = (IMediaLogger) Proxy.newProxyInstance(IMediaLogger.class.getClassLoader(),
                new Class[]{IMediaLogger.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    if (method.getName().equals("getUploadSpeed")) return 800L;
                    return type == long.class ? (Object) 0L : type == int.class ? (Object) 0 : type == String.class ? "" : null;
                });
        String[] fields = new MomoPipelineWatcherAid("s").buildWatchMessage(logger).split("\\|", -1);
        assertEquals("0", fields[PushLiveAidWatchModel.FIELD_BUFFER_DURATION_MS]);
    }
}

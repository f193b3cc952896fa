// Stand-in for the Weex engine's WXSDKInstance (com.taobao.weex, not served by any registry), in
// the shortened member names that its callers use: one page instance with its render listener,
// container and pre-render settings. No JavaScript engine runs behind it.
package com.taobao.weex;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKInstance {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Context context;
    private final String instanceId;
    private IWXRenderListener renderListener;
    private RenderContainer renderContainer;
    private int preRenderStrategy;
    private boolean preRender;
    private String bundleUrl;

    public WXSDKInstance(Context context) {
        this.context = context;
        this.instanceId = String.valueOf(NEXT_ID.getAndIncrement());
    }

    public void a(IWXRenderListener listener) {
        this.renderListener = listener;
    }

    public void a(RenderContainer container) {
        this.renderContainer = container;
    }

    public void b(int strategy) {
        this.preRenderStrategy = strategy;
    }

    public void b(boolean preRender) {
        this.preRender = preRender;
    }

    /** The instance id. */
    public String B() {
        return instanceId;
    }

    /** The url of the bundle that this instance renders, null until one is rendered. */
    public String X() {
        return bundleUrl;
    }

    /** Sends an event to the page; no page script runs here to receive it. */
    public void fireEvent(String type, Map<String, Object> params) {
    }
}

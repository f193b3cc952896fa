/*
 * Lazily created singleton that turns string URIs into PreRenderData objects, each bound to the
 * prerender adapter taken from WXSDKManager at call time. Creation returns null when no adapter is
 * available, the URI string is empty, or the parsed URI is null. The three-argument form delegates
 * with null options.
 */
package com.taobao.weex.momo.prerender;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKManager;

import java.util.HashMap;

public class DefaultPreRenderDataFactory implements IPreRenderDataFactory {
    private static final String SCHEME_HTTPS = "https";
    private static final String SCHEME_FILE = "file";
    private static final String SCHEME_HTTP = "http";

    private static volatile DefaultPreRenderDataFactory sInstance;

    private DefaultPreRenderDataFactory() {
    }

    /**
     * Double-checked locking; the volatile field keeps another thread from seeing a half-built
     * instance.
     */
    public static DefaultPreRenderDataFactory getInstance() {
        if (sInstance == null) {
            synchronized (DefaultPreRenderDataFactory.class) {
                if (sInstance == null) {
                    sInstance = new DefaultPreRenderDataFactory();
                }
            }
        }
        return sInstance;
    }

    @Override
    public PreRenderData createPreRenderData(String uriStr, String bundleUrl, String fallbackUrlStr) {
        return createPreRenderData(uriStr, bundleUrl, fallbackUrlStr, null);
    }

    @Override
    public PreRenderData createPreRenderData(String uriStr, String bundleUrl, String fallbackUrlStr,
                                             HashMap<String, Object> options) {
        // The adapter is looked up on every call, so one registered later is used by later calls.
        IPrerenderAdapter adapter = WXSDKManager.d().A();
        if (adapter == null) {
            return null;
        }

        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }


        Uri uri = Uri.parse(uriStr);
        if (!isValidUri(uri)) {
            return null;
        }

        // An empty fallback string becomes a null fallback URI instead of being parsed.
        Uri fallbackUri = TextUtils.isEmpty(fallbackUrlStr) ? null : Uri.parse(fallbackUrlStr);
        return new PreRenderData(uri, bundleUrl, fallbackUri, options, adapter);
    }

    private static boolean isValidUri(Uri uri) {
        if (uri == null) {
            return false;
        }

        //scheme不做校验
        return true;
    }
}

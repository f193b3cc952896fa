/*
 * Deprecated WebViewBridger stub that ignores its arguments: each report-URL method returns an
 * empty string and the web view helper getter returns null, so callers must handle both.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.WebViewBridger;

import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;

@Deprecated
public class WebViewBridgerImpl implements WebViewBridger {

    @Override
    public String getUserReportUrl(String momoId) {
        return "";
    }

    @Override
    public String getUserReportUrl(String momoId, String source) {
        return "";
    }

    @Override
    public String getRoomReportUrl(String roomid, String momoId) {
        return "";
    }

    @Override
    public MKWebViewHelper getMomoMKWebViewHelper() {
        return null;
    }
}

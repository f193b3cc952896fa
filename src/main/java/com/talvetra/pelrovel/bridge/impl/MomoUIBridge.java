package com.talvetra.pelrovel.bridge.impl;

import android.content.Context;

import com.talvetra.mkdialog.MomoMKWebViewHelper;

import org.json.JSONObject;

import talvetra.com.mklibrary.core.base.ui.MKWebView;
import talvetra.com.mklibrary.core.jsbridge.ExtraBridge;

/**
 * The "ui" commands of the web pages shown in the live room. This SDK offers none of them, so every
 * command is left to the next bridge of the page.
 */
public class MomoUIBridge extends ExtraBridge {

    public MomoUIBridge(MKWebView webView, Context context, MomoMKWebViewHelper helper) {
        super(webView);
    }

    @Override
    public boolean runCommand(String domain, String command, JSONObject paramObject) throws Exception {
        return false;
    }
}

/*
 * Declares String report urls built from ids, plus a getter for an MKWebViewHelper.
 */
package com.talvetra.pelrovel.bridge;

import talvetra.com.mklibrary.core.base.ui.MKWebViewHelper;

public interface WebViewBridger {

    MKWebViewHelper getMomoMKWebViewHelper();

    /**
     * The room id comes first here, while getUserReportUrl takes the user id first.
     */
    String getRoomReportUrl(String roomId, String userId);

    String getUserReportUrl(String userId);

    String getUserReportUrl(String userId, String roomId);
}

/*
 * Ten share-type constants; ShareTask sends no request for NONE or COPYURL.
 */
package com.talvetra.liveaid.ui.common.share;

public enum ShareType {
    NONE, MOMO_PY, MOMO_DT, WX_PY, WX_PYQ, SINA_WB, QZONE, COPYURL, LIVE_SUGGEST, QQ_FRIEND
}

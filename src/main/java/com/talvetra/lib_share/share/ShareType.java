package com.talvetra.lib_share.share;

/**
 * toMomoScene maps MOMO_DT to 1 and every other value, NONE included, to 0.
 */
public enum ShareType {
    NONE,
    MOMO_SHIKE,//陌陌拾刻
    MOMO_FENSIQ,//陌陌粉丝圈
    MOMO_PY,//陌陌朋友
    MOMO_DT,//陌陌动态
    WX_PY,
    WX_PYQ,
    SINA_WB,
    QZONE,
    COPYURL,
    LIVE_SUGGEST,//直播推荐
    QQ_FRIEND,
}

package com.talvetra.pelrovel.share;

public enum ShareType {
    NONE,
    MOMO_SHIKE,
    MOMO_FENSIQ,
    //分享给某个好友
    MOMO_PY,
    //动态
    MOMO_DT,
    //微信好友
    WX_PY,
    //微信朋友圈
    WX_PYQ,
    //新浪微博
    SINA_WB,
    //QQ空间
    QZONE,
    //复制地址
    COPYURL,
    LIVE_SUGGEST,
    //分享到QQ好友
    QQ_FRIEND,
    //保存到SDCARD
    SAVE_SD
}

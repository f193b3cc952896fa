/*
 * Holds the map key names shared by GotoExecutor and GotoLogic: parsing writes title, gotokey,
 * params, logs, websource and callback, and dispatch later adds from, oldfrom and sourcedata.
 */
package com.talvetra.momo.innergoto.logic;

public class GotoBase {
    /**
     * 服务器返回的内容
     */
    protected static final String KEY_TITLE = "title";
    /**
     * 服务端返回的参数
     */
    protected static final String KEY_GOTO_KEY = "gotokey";
    /**
     * 服务端返回how to执行参数
     */
    public static final String KEY_PARAMS = "params";
    /**
     * 服务端返回的log信息
     */
    protected static final String KEY_LOGS = "logs";

    /*** 网页源  */
    protected static final String KEY_WEB_SOURCE = "websource";

    /**
     * callback URL
     */
    protected static final String KEY_CALLBACK = "callback";

    /**
     * 方便统计点击来源
     */
    protected static final String KEY_FROM = "from";
    /**
     * oldfrom receives the caller's fromEx value and sourcedata the caller's data string.
     */
    protected static final String KEY_OLD_FROM = "oldfrom";
    protected static final String KEY_SOURCE_DATA = "sourcedata";

}

/*
 * Body landmark settings: inherited rotation options plus a debug switch and log file path.
 */
package com.welnotec.bodylandmark;

import com.welnotec.BaseParams;

public class BodyLandmarkParams extends BaseParams {
    public boolean debug_on_ = false;                   // 调试开关
    public String  debug_output_ = "/sdcard/welnotec_debug.log"; // debug 输出文件
}

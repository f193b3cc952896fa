/*
 * Plain holder pairing a module and method name with a callback id and a JSON argument array; the
 * constructor sets all four public fields.
 */
package com.taobao.weex.momo.prerender;

import com.alibaba.fastjson.JSONArray;

public class CallModuleTask {
    public String moduleName;
    public String methodName;
    public String callbackId;
    public JSONArray args;

    public CallModuleTask(String moduleName, String methodName, String callbackId,
                          JSONArray args) {
        this.moduleName = moduleName;
        this.methodName = methodName;
        this.callbackId = callbackId;
        this.args = args;
    }
}

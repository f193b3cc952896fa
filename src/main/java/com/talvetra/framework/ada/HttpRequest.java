package com.talvetra.framework.ada;

import java.util.HashMap;
import java.util.Map;

/**
 * A Request sent to the server by AdaHttpExecutor.
 */
public class HttpRequest<T> extends Request<T> {

    public enum Method {
        GET, POST
    }

    protected String url;
    protected Method method = Method.POST;
    protected HashMap<String, String> httpParams = new HashMap<>();
    // 随 POST 一起发送的请求头
    protected Map<String, String> postExtra;
    // 为 2 时请求数据中的数字和字符串字段并入请求参数
    protected int paramType;

    HttpRequest() {
    }

    public int getParamType() {
        return paramType;
    }
}

/*
 * Generic request envelope: req_type names the operation, req_id is a number set apart from
 * construction, and params holds the typed payload. R only ties each request class to its result
 * type. Subclasses pass a fixed req_type through the two-argument constructor.
 */
package com.talvetra.pelrovel.aidsopiple.business.req;

import com.talvetra.pelrovel.aidsopiple.business.params.BaseParams;
import com.talvetra.pelrovel.aidsopiple.business.res.BaseResult;

/**
 * 请求基类
 */
public class BaseReq<T extends BaseParams, R extends BaseResult> {
    String req_type;
    int req_id;
    T params;

    public BaseReq() {
    }

    public BaseReq(String req_type, T params) {
        this.req_type = req_type;
        this.params = params;
    }

    public T getParams() {
        return params;
    }

    public void setParams(T params) {
        this.params = params;
    }

    public String getReq_type() {
        return req_type;
    }

    public int getReq_id() {
        return req_id;
    }

    public void setReq_type(String req_type) {
        this.req_type = req_type;
    }

    public void setReq_id(int req_id) {
        this.req_id = req_id;
    }

    /**
     * Returns the same value for every request class unless a subclass overrides it.
     */
    public int getSoTimeout(){
        return 5000;
    }
}

package com.talvetra.framework.ada.model;

import com.talvetra.framework.ada.Request;
import com.talvetra.framework.ada.Response;

/**
 * One level of the ada cache chain (memory, disk, network) or the generated wrapper over them.
 */
public interface IAdaModel<T> {

    /**
     * Bits: 1 read, 2 write, 4 the third action.
     */
    int getSupportedActions();

    Response<T> handle(Request<T> request);

    Response<T> process(Request<T> request);
}

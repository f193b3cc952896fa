package com.talvetra.util.task;

/**
 * 错误处理接口
 */
public interface ICommonTaskErrorProcessor {

    /**
     * Called with the failure of a task; how it is reported or recovered is up to the implementer.
     */
    void handleError(Throwable throwable);

} // end interface

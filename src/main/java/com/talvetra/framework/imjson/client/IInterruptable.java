/*
 * Work that AbsConnection can abort during disconnect or interruptAll.
 */
package com.talvetra.framework.imjson.client;

public interface IInterruptable {
    /**
     * 中断当前操作
     */
    void interrupt();
}

/*
 * A callback that AbsConnection's disconnect and interruptAll invoke on each registered object.
 */
package com.talvetra.pelrovel.foundation.imjson.client;

public interface IInterruptable {

    void interrupt();
}

package com.talvetra.pelrovel.aidfoundation.imjson.client;

/**
 * 定义 阻塞(interruptable)执行接口<br/>
 *
 * 注册  阻塞对象 到 网络连接器 AbsConnection
 * 关闭 AbsConnection 时 , 需要中断 所有的  阻塞的调用(活动)
 */
public interface IInterruptable {

    /**
     * Called by disconnect and interruptAll; any exception it throws is swallowed.
     */
    public void interrupt();
}

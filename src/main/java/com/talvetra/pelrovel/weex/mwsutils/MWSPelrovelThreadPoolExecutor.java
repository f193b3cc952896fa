/*
 * Adds a name to a standard thread pool executor. The constructor passes every pool setting
 * through unchanged and keeps the name, which getPoolName returns for log lines.
 */
package com.talvetra.pelrovel.weex.mwsutils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MWSPelrovelThreadPoolExecutor extends ThreadPoolExecutor {

  /**
   * This label does not affect the pool's threads or their names, which come from the thread
   * factory.
   */
  private String poolName;

  public MWSPelrovelThreadPoolExecutor(String poolName, int corePoolSize, int maximumPoolSize,
      long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
      ThreadFactory threadFactory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    this.poolName = poolName;
  }

  public String getPoolName() {
    return poolName;
  }

}

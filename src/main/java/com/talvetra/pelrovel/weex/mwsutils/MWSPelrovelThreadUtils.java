/*
 * Keeps four lazily created, fixed-size thread pools, chosen by an int type, and runs tasks on
 * them. executeOnPool creates the matching pool on first use and then hands the task to
 * executeWithLog, which submits it and logs it when HaniDebugger.debuggable is set. The pool
 * fields are shared static state: the synchronized methods create and clear them, and getExecutor
 * reads them. A shutdown method stops a pool with shutdownNow and nulls its field, so the next
 * executeOnPool call for that type builds a fresh pool.
 */
package com.talvetra.pelrovel.weex.mwsutils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.mdlog.MDLog;
import com.talvetra.pelrovel.foundation.util.HaniDebugger;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MWSPelrovelThreadUtils {

  /**
   * Pool type codes run from 1 to 4; executeOnPool ignores any other value, and that task never
   * runs.
   */
  public final static int TYPE_INNER = 1;
  public final static int TYPE_NET = TYPE_INNER + 1;
  public final static int TYPE_LOCAL = TYPE_INNER + 2;
  public final static int TYPE_MESSAGE = TYPE_INNER + 3;

  private static String LOG_TAG = "momo";

  /**
   * Each field is null until its first task arrives, and null again after its pool is shut down.
   */
  private static MWSPelrovelThreadPoolExecutor innerExecutor;
  private static MWSPelrovelThreadPoolExecutor netExecutor;
  private static MWSPelrovelThreadPoolExecutor localExecutor;
  private static MWSPelrovelThreadPoolExecutor messageExecutor;

  public static void setUp() {
  }

  public static void tearDown() {

  }

  private static final int INNER_POOL_SIZE = 2;

  private static final int MAIN_NET_POOL_SIZE = 10;

  private static final int LOCAL_POOL_SIZE = 3;

  private static final int MESSAGE_POOL_SIZE = 1;

  /**
   * Synchronized so that two callers cannot each create the same pool. Every pool has equal core
   * and maximum sizes and an unbounded queue, so extra tasks wait in the queue instead of starting
   * more threads or being rejected.
   */
  public synchronized static void executeOnPool(int poolType, Runnable runnable) {
    switch (poolType) {
      case TYPE_INNER:
        if (innerExecutor == null) {
          innerExecutor = new MWSPelrovelThreadPoolExecutor("inner", INNER_POOL_SIZE,
              INNER_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
              new PoolThreadFactory(poolType));
        }
        executeWithLog(innerExecutor, runnable);
        break;
      case TYPE_NET:
        if (netExecutor == null) {
          // the main process gets a larger network pool than other processes
          if (TextUtils.equals(PelrovelKit.getPackageName(), PelrovelKit.getMainProcessName())) {
            netExecutor = new MWSPelrovelThreadPoolExecutor("main net", MAIN_NET_POOL_SIZE,
      MAIN_NET_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new PoolThreadFactory(poolType));
          } else {
            // Processes other than the main one get five network threads instead of ten.
            netExecutor = new MWSPelrovelThreadPoolExecutor("other net", 5,
                5, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
                new PoolThreadFactory(poolType));
          }
        }
        executeWithLog(netExecutor, runnable);
        break;
      case TYPE_LOCAL:
        if (localExecutor == null) {
          localExecutor = new MWSPelrovelThreadPoolExecutor("local", LOCAL_POOL_SIZE,
              LOCAL_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
              new PoolThreadFactory(poolType));
        }
        executeWithLog(localExecutor, runnable);
        break;
      case TYPE_MESSAGE:
        if (messageExecutor == null) {
          messageExecutor = new MWSPelrovelThreadPoolExecutor("message", MESSAGE_POOL_SIZE,
              MESSAGE_POOL_SIZE, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
              new PoolThreadFactory(poolType));
        }
        executeWithLog(messageExecutor, runnable);
        break;
    }
  }

  /**
   * Submits the task first and logs afterwards, and logs only when HaniDebugger.debuggable is set.
   */
  private static void executeWithLog(MWSPelrovelThreadPoolExecutor executor, Runnable runnable) {
    executor.execute(runnable);
    if (HaniDebugger.debuggable) {
      MDLog.d(LOG_TAG, "[%s]:%s %s" + runnable, executor.getPoolName(), executor.toString(),
          runnable.toString());
    }
  }

  /**
   * Not synchronized. Returns null for a pool that is not yet created or already shut down;
   * TYPE_MESSAGE and unknown types also give null, because they have no case here.
   */
  @Nullable public static ThreadPoolExecutor getExecutor(int poolType) {
    ThreadPoolExecutor threadPoolExecutor = null;
    switch (poolType) {
      case TYPE_INNER:
        threadPoolExecutor = innerExecutor;
        break;
      case TYPE_NET:
        threadPoolExecutor = netExecutor;
        break;
      case TYPE_LOCAL:
        threadPoolExecutor = localExecutor;
        break;
    }
    return threadPoolExecutor;
  }

  /**
   * Stops all four pools in turn and skips any that were never created.
   */
  public synchronized static void shutdownAll() {
    MDLog.d(LOG_TAG, "execute");
    shutdownInnerPool();
    shutdownNetPool();
    shutdownLocalPool();
    shutdownMessagePool();
  }

  public synchronized static void shutdownPool(int poolType) {
    switch (poolType) {
      case TYPE_INNER:
        shutdownInnerPool();
        break;
      case TYPE_NET:
        shutdownNetPool();
        break;
      case TYPE_LOCAL:
        shutdownLocalPool();
        break;
      case TYPE_MESSAGE:
        shutdownMessagePool();
        break;
    }
  }

  /**
   * shutdownNow interrupts running tasks and drops queued ones. Any exception is discarded, and
   * the finally block still clears the field, so the pool is treated as gone either way.
   */
  private static void shutdownInnerPool() {
    if (innerExecutor != null) {
      try {
        innerExecutor.shutdownNow();
      } catch (Exception e) {
      } finally {
        innerExecutor = null;
      }
    }
  }

  private static void shutdownNetPool() {
    if (netExecutor != null) {
      try {
        netExecutor.shutdownNow();
      } catch (Exception e) {
      } finally {
        netExecutor = null;
      }
    }
  }

  private static void shutdownLocalPool() {
    if (localExecutor != null) {
      try {
        localExecutor.shutdownNow();
      } catch (Exception e) {
      } finally {
        localExecutor = null;
      }
    }
  }

  private static void shutdownMessagePool() {
    if (messageExecutor != null) {
      try {
        messageExecutor.shutdownNow();
      } catch (Exception e) {
      } finally {
        messageExecutor = null;
      }
    }
  }

  /**
   * Each pool gets its own factory, so thread numbering starts again at 1 for each pool and for
   * each re-creation. All pools share the same name prefix, so names alone don't tell the pools
   * apart.
   */
  private static class PoolThreadFactory implements ThreadFactory {

    private final AtomicInteger threadCount = new AtomicInteger(1);
    private int poolType;

    public PoolThreadFactory(int poolType) {
      this.poolType = poolType;
    }

    @Override public Thread newThread(Runnable r) {
      final String name = "MomoAsyncTask #" + threadCount.getAndIncrement();
      MDLog.i(LOG_TAG, "PoolThreadFactory -> newThread : " + name);
      final Thread thread = new Thread(r, name);
      // Network and local pool threads get the maximum Java thread priority; inner and message
      // threads get the minimum.
      if (poolType == TYPE_NET || poolType == TYPE_LOCAL) {
        thread.setPriority(Thread.MAX_PRIORITY);
      } else {
        thread.setPriority(Thread.MIN_PRIORITY);
      }
      return thread;
    }
  }
}

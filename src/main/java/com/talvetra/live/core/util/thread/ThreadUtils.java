/*
 * Static dispatcher that routes Runnables by type constant to one of two lazily created pools: a
 * CPU pool with a waiting queue, and a cached pool that hands each task straight to a thread. Both
 * pools are created under the class lock in execute and torn down by shutdownAll, after which the
 * next execute builds them afresh.
 */
package com.talvetra.live.core.util.thread;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 管理和维护线程
 */
public class ThreadUtils {

	/** 核心线程数固定、无界队列的线程池 */
	public static final int TYPE_CPU = 1;
	/** 缓存型线程池 */
	public static final int TYPE_CACHED = 2;
	/** 与TYPE_CACHED共用缓存型线程池 */
	public static final int TYPE_CACHED_IMMEDIATE = 3;

	/**
	 * With the unbounded LinkedBlockingQueue this pool stays at 3 threads, and extra tasks wait in
	 * the queue.
	 */
	private static final int CPU_CORE_SIZE = 3;
	private static final int CPU_MAX_SIZE = 5;
	private static ThreadPoolExecutor cpuThreadPool;

	private static final int CACHED_CORE_SIZE = 5;
	private static final int CACHED_MAX_SIZE = Integer.MAX_VALUE;

	private static ThreadPoolExecutor cachedThreadPool;

	/** 按类型把任务交给对应的线程池执行，线程池按需创建 */
	public static synchronized void execute(int type, Runnable runnable) {
		// A type other than the three constants falls through the switch, and the runnable is
		// dropped.
		switch (type) {
		case TYPE_CPU:
			if (cpuThreadPool == null)
				cpuThreadPool = new ThreadPoolExecutor(CPU_CORE_SIZE, CPU_MAX_SIZE, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
						new RejectedHandler());
			cpuThreadPool.execute(runnable);
			break;
		case TYPE_CACHED:
		case TYPE_CACHED_IMMEDIATE:
			// SynchronousQueue holds no tasks, so work beyond the 5 core threads starts new
			// threads, which exit after 60 idle seconds.
			if (cachedThreadPool == null)
				cachedThreadPool = new ThreadPoolExecutor(CACHED_CORE_SIZE, CACHED_MAX_SIZE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(),
						new RejectedHandler());
			cachedThreadPool.execute(runnable);
			break;
		}
	}

	/**
	 * This read is not synchronized, and it returns null before the first execute of that type,
	 * after shutdownAll, or for an unknown type.
	 */
	public static ThreadPoolExecutor getExecutor(int type) {
		switch (type) {
		case TYPE_CPU:
			return cpuThreadPool;
		case TYPE_CACHED:
		case TYPE_CACHED_IMMEDIATE:
			return cachedThreadPool;
		}
		return null;
	}

	/**
	 * 释放线程资源
	 */
	public static synchronized void shutdownAll() {
		if (cpuThreadPool != null) {
			try {
				cpuThreadPool.shutdownNow();
			} catch (Exception e) {
			}
			cpuThreadPool = null;
		}
		if (cachedThreadPool != null) {
			try {
				cachedThreadPool.shutdownNow();
			} catch (Exception e) {
			}
			cachedThreadPool = null;
		}
	}

	private static class RejectedHandler implements RejectedExecutionHandler {

		@Override
		public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {

		}

	}
}

/*
 * Sends push start and stop requests through the shared push API object. startPushSync runs a stop
 * request and then a start request on a single background thread, and blocks the caller until both
 * sends return. startPush and stopPush send on the caller's own thread.
 */
package com.talvetra.liveaid.module.screen;

import com.talvetra.liveaid.api.ApiPush;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.res.HelperStartPushResult;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

public class ScreenHelper {

	private static ScreenHelper instance;
	private ExecutorService executor;

	public static ScreenHelper getInstance() {
		if (instance == null) {
			instance = new ScreenHelper();
		}
		return instance;
	}

	private ScreenHelper() {
		// One worker thread means overlapping startPushSync calls run their stop-then-start pairs
		// one after another.
		executor = Executors.newSingleThreadExecutor();
	}

	public boolean startPushSync() {
		FutureTask<Boolean> task = new FutureTask<>(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return runStartPush();
			}

			Boolean runStartPush() {
				try {
					stopPushRequest();
					startPushRequest();
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				return true;
			}
		});
		executor.submit(task);

		try {
			// Returns true only if both sends returned without throwing; the start callback's
			// outcome does not change it, and an interrupted or failed wait yields false.
			return task.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void startPush() {
		startPushRequest();
	}

	public void stopPush() {
		stopPushRequest();
	}

	private void startPushRequest() {
		ApiPush.getInstance().sendHelperStartPushReq(1, "", "", "", "", new ReqCallback<HelperStartPushResult>() {
			@Override
			public void onSuccess(HelperStartPushResult resp) {
				L.logWithTime("onSuccess------------------------------------------------------");
				super.onSuccess(resp);
			}

			@Override
			public void onFail() {
				L.logWithTime("onFail------------------------------------------------------");
				super.onFail();
			}
		});
	}

	private void stopPushRequest() {
		ApiPush.getInstance().sendHelperStopPushReq();
	}
}

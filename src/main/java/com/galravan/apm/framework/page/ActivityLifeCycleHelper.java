/*
 * Reports each activity's create, start, resume, pause, stop and destroy steps to registered
 * listeners, once before and once after the system runs the step. Loading the class runs
 * installInstrumentation, which uses reflection to replace the Instrumentation held by the current
 * ActivityThread with an ApplicationInstrumentation that wraps the old one. addLifeCycleListener
 * and removeLifeCycleListener edit the shared static set that every wrapper method reads.
 * Listeners therefore hear only about steps that happen after the class is loaded and after they
 * are added.
 */
package com.galravan.apm.framework.page;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public class ActivityLifeCycleHelper {
	public interface ILifeCycleListener {
		void beforeActivityCreate(Activity activity, Bundle savedInstanceState);
		void beforeActivityStart(Activity activity);
		void beforeActivityResume(Activity activity);
		void beforeActivityPause(Activity activity);
		void beforeActivityStop(Activity activity);
		void beforeActivityDestroy(Activity activity);
		void afterActivityCreate(Activity activity, Bundle savedInstanceState);
		void afterActivityStart(Activity activity);
		void afterActivityResume(Activity activity);
		void afterActivityPause(Activity activity);
		void afterActivityStop(Activity activity);
		void afterActivityDestroy(Activity activity);
	}

	/**
	 * Being a set, adding the same listener twice registers it once. Iteration runs over a
	 * snapshot, so listeners may be added or removed while a lifecycle step is reported.
	 */
	private static Set<ILifeCycleListener> listeners = new CopyOnWriteArraySet<ILifeCycleListener>();
	static {
		// Runs once, when the class is first used, so the first addLifeCycleListener call is
		// enough to put the wrapper in place.
		installInstrumentation();
	}

	private static void installInstrumentation() {
		try {
			Class<?> threadClazz = Class.forName("android.app.ActivityThread");
			Method currentActivityThreadMethod = threadClazz.getDeclaredMethod("currentActivityThread");
			currentActivityThreadMethod.setAccessible(true);
			// The receiver is null because currentActivityThread is a static method.
			Object thread = currentActivityThreadMethod.invoke(null);
			Field instrumentationField = threadClazz.getDeclaredField("mInstrumentation");
			instrumentationField.setAccessible(true);
			Instrumentation instrumentation = (Instrumentation)instrumentationField.get(thread);
			// The old instrumentation becomes the delegate, so the system steps still run; if any
			// step above throws, the old one stays in place and listeners are never called.
			instrumentationField.set(thread, new ApplicationInstrumentation(instrumentation));
		} catch (Throwable t) {
			// use instrumentation failed
		}
	}

	public static void addLifeCycleListener(ILifeCycleListener listener) {
		// A null listener is ignored here and in removeLifeCycleListener rather than passed to the
		// set.
		if (listener == null) return;
		listeners.add(listener);
	}

	public static void removeLifeCycleListener(ILifeCycleListener listener) {
		if (listener == null) return;
		listeners.remove(listener);
	}

	/**
	 * Every override follows the same order: all "before" listeners, then the system step through
	 * the previously installed instrumentation, then all "after" listeners.
	 */
	private static class ApplicationInstrumentation extends Instrumentation {
		/**
		 * Set once in the constructor to the instrumentation read from the ActivityThread.
		 */
		Instrumentation delegate;

		public ApplicationInstrumentation(Instrumentation delegate) {
			this.delegate = delegate;
		}

		@Override
		public void callActivityOnCreate(Activity activity,Bundle savedInstanceState) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityCreate(activity, savedInstanceState);
			}
			// The delegate call sits between the two loops, so a before listener sees the activity
			// ahead of its own onCreate and an after listener sees it once onCreate has returned.
			delegate.callActivityOnCreate(activity, savedInstanceState);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityCreate(activity, savedInstanceState);
			}
		}

		@Override
		public void callActivityOnResume(Activity activity) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityResume(activity);
			}
			delegate.callActivityOnResume(activity);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityResume(activity);
			}
		}

		@Override
		public void callActivityOnDestroy(Activity activity) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityDestroy(activity);
			}
			delegate.callActivityOnDestroy(activity);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityDestroy(activity);
			}
		}

		@Override
		public void callActivityOnStop(Activity activity) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityStop(activity);
			}
			delegate.callActivityOnStop(activity);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityStop(activity);
			}
		}

		@Override
		public void callActivityOnStart(Activity activity) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityStart(activity);
			}
			delegate.callActivityOnStart(activity);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityStart(activity);
			}
		}

		@Override
		public void callActivityOnPause(Activity activity) {
			for (ILifeCycleListener listener : listeners) {
				listener.beforeActivityPause(activity);
			}
			delegate.callActivityOnPause(activity);
			for (ILifeCycleListener listener : listeners) {
				listener.afterActivityPause(activity);
			}
		}
	}

}

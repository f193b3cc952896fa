/*
 * Gathers fragment lifecycle events from framework, support and AndroidX fragment managers into
 * one static dispatcher, which passes each event to every callbacks object added with
 * addCallbacks. Loading the class registers an activity listener with ActivityLifeCycleHelper, and
 * that also loads that class and installs its instrumentation. Before each activity's onCreate,
 * the listener attaches wrappers around the dispatcher to the activity's fragment managers. Only
 * activities created after this class loads therefore report fragment events. The dispatcher and
 * the listener set are shared by all activities.
 */
package com.galravan.apm.framework.page;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.concurrent.CopyOnWriteArraySet;
import java.util.Set;

public class FragmentLifeCycleHelper {
	/**
	 * As a set, each callbacks object receives each event at most once.
	 */
	private static Set<FragmentLifecycleCallbacks> listeners = new CopyOnWriteArraySet<FragmentLifecycleCallbacks>();
	/**
	 * One instance shared by every wrapper; each method runs the base class version, then calls
	 * every registered callbacks object with the same arguments.
	 */
	private static FragmentLifecycleCallbacks dispatcher = new FragmentLifecycleCallbacks() {
		@Override
		public void onFragmentPreAttached(Object fm, Object f, Context context) {
			super.onFragmentPreAttached(fm, f, context);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentPreAttached(fm, f, context);
			}
		}
		@Override
		public void onFragmentAttached(Object fm, Object f, Context context) {
		super.onFragmentAttached(fm, f, context);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentAttached(fm, f, context);
			}
		}
		@Override
		public void onFragmentPreCreated(Object fm, Object f, Bundle savedInstanceState) {
			super.onFragmentPreCreated(fm, f, savedInstanceState);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
			}
		}
		@Override
		public void onFragmentCreated(Object fm, Object f, Bundle savedInstanceState) {
		super.onFragmentCreated(fm, f, savedInstanceState);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentCreated(fm, f, savedInstanceState);
			}
		}
		@Override
		public void onFragmentActivityCreated(Object fm, Object f, Bundle savedInstanceState) {
			super.onFragmentActivityCreated(fm, f, savedInstanceState);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
			}
		}
		@Override
		public void onFragmentViewCreated(Object fm, Object f, View v, Bundle savedInstanceState) {
			super.onFragmentViewCreated(fm, f, v, savedInstanceState);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
			}
		}
		@Override
		public void onFragmentStarted(Object fm, Object f) {
			super.onFragmentStarted(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentStarted(fm, f);
			}
		}
		@Override
		public void onFragmentResumed(Object fm, Object f) {
		super.onFragmentResumed(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentResumed(fm, f);
			}
		}
		@Override
		public void onFragmentPaused(Object fm, Object f) {
		super.onFragmentPaused(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentPaused(fm, f);
			}
		}
		@Override
		public void onFragmentStopped(Object fm, Object f) {
		super.onFragmentStopped(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentStopped(fm, f);
			}
		}
		@Override
		public void onFragmentSaveInstanceState(Object fm, Object f, Bundle outState) {
			super.onFragmentSaveInstanceState(fm, f, outState);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentSaveInstanceState(fm, f, outState);
			}
		}
		@Override
		public void onFragmentViewDestroyed(Object fm, Object f) {
			super.onFragmentViewDestroyed(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentViewDestroyed(fm, f);
			}
		}
		@Override
		public void onFragmentDestroyed(Object fm, Object f) {
		super.onFragmentDestroyed(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentDestroyed(fm, f);
			}
		}
		@Override
		public void onFragmentDetached(Object fm, Object f) {
			super.onFragmentDetached(fm, f);
			for (FragmentLifecycleCallbacks callbacks : listeners) {
				callbacks.onFragmentDetached(fm, f);
			}
		}
	};

	static {
		// Only beforeActivityCreate is overridden, so the wrappers are registered before the
		// activity's own onCreate, and fragments added there are already observed.
		ActivityLifeCycleHelper.addLifeCycleListener(new ActivityLifeCycleCallbackAdapter() {
			@Override
			public void beforeActivityCreate(Activity activity, Bundle savedInstanceState) {
				// The framework FragmentManager accepts lifecycle callbacks only from API 26;
				// passing true also reports fragments held by child managers.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					android.app.FragmentManager fm = activity.getFragmentManager();
					fm.registerFragmentLifecycleCallbacks(new FrameworkFragmentLifecycleCallbacksWrapper(dispatcher), true);
				}

				// Walks from the activity's class up its superclasses, comparing names; e.g.
				// MainActivity extending AppCompatActivity reaches
				// androidx.fragment.app.FragmentActivity two steps up. An activity with neither
				// name ends the walk at Object with only the framework wrapper registered.
				Class clazz = activity.getClass();
				while (clazz != Object.class && clazz != null) {
					String name = clazz.getName();
					try {
						if ("android.support.v4.app.FragmentActivity".equals(name)) {
							android.support.v4.app.FragmentActivity fa = (android.support.v4.app.FragmentActivity) FragmentActivity.class.cast(activity);
							android.support.v4.app.FragmentManager fm = fa.getSupportFragmentManager();
							fm.registerFragmentLifecycleCallbacks(new SupportFragmentLifecycleCallbacksWrapper(dispatcher), true);
							// break stops the walk at the first match, so at most one of the
							// support and AndroidX wrappers is added for each activity.
							break;
						} else if ("androidx.fragment.app.FragmentActivity".equals(name)) {
							androidx.fragment.app.FragmentActivity fa = (androidx.fragment.app.FragmentActivity) androidx.fragment.app.FragmentActivity.class.cast(activity);
							androidx.fragment.app.FragmentManager fm = fa.getSupportFragmentManager();
							fm.registerFragmentLifecycleCallbacks(new AndroidXFragmentLifecycleCallbacksWrapper(dispatcher), true);
							break;
						}
					} catch (Throwable e) {
						// a failed registration ends the search
						break;
					}

					clazz = clazz.getSuperclass();
				}
			}
		});
	}

	/**
	 * Adding the same object twice has no effect; it receives events only from activities whose
	 * creation began after this class was loaded.
	 */
	public static void addCallbacks(FragmentLifecycleCallbacks callbacks) {
		listeners.add(callbacks);
	}

	public static void removeCallbacks(FragmentLifecycleCallbacks callbacks) {
		listeners.remove(callbacks);
	}
}

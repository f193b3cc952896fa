/*
 * Adapts AndroidX fragment lifecycle events to the package's FragmentLifecycleCallbacks type.
 * FragmentManager calls each on* override, which calls the matching forward* method. That method
 * first runs the base class version and then passes the same arguments to the wrapped callbacks
 * object. The forward* methods are public and take the same androidx types as the overrides, so
 * calling one directly has the same effect as the manager calling the override.
 * FragmentLifeCycleHelper registers an instance around its shared dispatcher for each AndroidX
 * FragmentActivity it finds.
 */
package com.galravan.apm.framework.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class AndroidXFragmentLifecycleCallbacksWrapper extends FragmentManager.FragmentLifecycleCallbacks {

	/**
	 * The constructor stores this unchecked, so a null value makes every event throw
	 * NullPointerException right after the base method runs.
	 */
	private FragmentLifecycleCallbacks callbacks;

	public AndroidXFragmentLifecycleCallbacksWrapper(FragmentLifecycleCallbacks callbacks){
		this.callbacks = callbacks;
	}

	/**
	 * Every forward method keeps this order, base class first and wrapped callbacks second, with
	 * all arguments passed through unchanged.
	 */
	public void forwardPreAttached(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Context context) {
		super.onFragmentPreAttached(fm, f, context);
		callbacks.onFragmentPreAttached(fm, f, context);
	}

	public void forwardAttached(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Context context) {
		super.onFragmentAttached(fm, f, context);
		callbacks.onFragmentAttached(fm, f, context);
	}

	public void forwardPreCreated(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Bundle savedInstanceState) {
		super.onFragmentPreCreated(fm, f, savedInstanceState);
		callbacks.onFragmentPreCreated(fm, f, savedInstanceState);
	}

	/**
	 * savedInstanceState is null when the fragment is created fresh and is passed on as null.
	 */
	public void forwardCreated(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Bundle savedInstanceState) {
		super.onFragmentCreated(fm, f, savedInstanceState);
		callbacks.onFragmentCreated(fm, f, savedInstanceState);
	}

	public void forwardActivityCreated(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Bundle savedInstanceState) {
		super.onFragmentActivityCreated(fm, f, savedInstanceState);
		callbacks.onFragmentActivityCreated(fm, f, savedInstanceState);
	}

	/**
	 * v is the view the fragment returned from onCreateView, handed on as received.
	 */
	public void forwardViewCreated(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, View v, Bundle savedInstanceState) {
		super.onFragmentViewCreated(fm, f, v, savedInstanceState);
		callbacks.onFragmentViewCreated(fm, f, v, savedInstanceState);
	}

	public void forwardStarted(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentStarted(fm, f);
		callbacks.onFragmentStarted(fm, f);
	}

	public void forwardResumed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentResumed(fm, f);
		callbacks.onFragmentResumed(fm, f);
	}

	public void forwardPaused(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentPaused(fm, f);
		callbacks.onFragmentPaused(fm, f);
	}

	public void forwardStopped(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentStopped(fm, f);
		callbacks.onFragmentStopped(fm, f);
	}

	public void forwardSaveInstanceState(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f, Bundle outState) {
		super.onFragmentSaveInstanceState(fm, f, outState);
		callbacks.onFragmentSaveInstanceState(fm, f, outState);
	}

	public void forwardViewDestroyed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentViewDestroyed(fm, f);
		callbacks.onFragmentViewDestroyed(fm, f);
	}

	public void forwardDestroyed(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentDestroyed(fm, f);
		callbacks.onFragmentDestroyed(fm, f);
	}

	/**
	 * Detach is the last event for a fragment in this manager, arriving after destroy.
	 */
	public void forwardDetached(androidx.fragment.app.FragmentManager fm, androidx.fragment.app.Fragment f) {
		super.onFragmentDetached(fm, f);
		callbacks.onFragmentDetached(fm, f);
	}

	/**
	 * Each override only delegates to its forward method, so a change to what an event does
	 * belongs in the forward method.
	 */
	@Override
	public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
		forwardPreAttached(fm, f, context);
	}

	@Override
	public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
		forwardAttached(fm, f, context);
	}

	@Override
	public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
		forwardPreCreated(fm, f, savedInstanceState);
	}

	@Override
	public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
		forwardCreated(fm, f, savedInstanceState);
	}

	@Override
	public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
		forwardActivityCreated(fm, f, savedInstanceState);
	}

	@Override
	public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
		forwardViewCreated(fm, f, v, savedInstanceState);
	}

	@Override
	public void onFragmentStarted(FragmentManager fm, Fragment f) {
		forwardStarted(fm, f);
	}

	@Override
	public void onFragmentResumed(FragmentManager fm, Fragment f) {
		forwardResumed(fm, f);
	}

	@Override
	public void onFragmentPaused(FragmentManager fm, Fragment f) {
		forwardPaused(fm, f);
	}

	@Override
	public void onFragmentStopped(FragmentManager fm, Fragment f) {
		forwardStopped(fm, f);
	}

	@Override
	public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
		forwardSaveInstanceState(fm, f, outState);
	}

	@Override
	public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
		forwardViewDestroyed(fm, f);
	}

	@Override
	public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
		forwardDestroyed(fm, f);
	}

	@Override
	public void onFragmentDetached(FragmentManager fm, Fragment f) {
		// Like every other override, this adds nothing beyond the call to its forward method.
		forwardDetached(fm, f);
	}
}

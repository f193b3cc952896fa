/*
 * Drives a GlideRequests instance from AbsListView scroll states, then hands the same event to a
 * delegate if one is set. With both flags false nothing is ever paused, yet each idle state still
 * resumes requests.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.widget.AbsListView;

import com.talvetra.framework.glide.GlideRequests;

/**
 * List scroll listener. It calls resumeRequests() on idle and c() during touch scroll or fling when enabled,
 * then forwards every event to an optional delegate.
 */
public class OnPauseScrollListener implements AbsListView.OnScrollListener
{
	private GlideRequests requests;
	private AbsListView.OnScrollListener delegate;
	private boolean pauseOnTouchScroll;
	private boolean pauseOnFling;
	/**
	 * Without a delegate, events stop here after the pause or resume decision.
	 */
	public OnPauseScrollListener(GlideRequests requests, boolean pauseOnTouchScroll, boolean pauseOnFling)
	{
		this(requests, pauseOnTouchScroll, pauseOnFling, null);
	}
	public OnPauseScrollListener(GlideRequests requests, boolean pauseOnTouchScroll, boolean pauseOnFling, AbsListView.OnScrollListener delegate)
	{
		this.requests = requests;
		this.pauseOnTouchScroll = pauseOnTouchScroll;
		this.pauseOnFling = pauseOnFling;
		this.delegate = delegate;
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
			// Idle always calls resumeRequests(), whatever the flags are.
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				requests.resumeRequests();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				// Touch scrolling pauses only when pauseOnTouchScroll is set; otherwise requests
				// keep running during the drag.
				if (pauseOnTouchScroll)
				{
					requests.pauseRequests();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (pauseOnFling)
				{
					requests.pauseRequests();
				}
				break;
			default:
				break;
		}
		// The delegate runs after pauseRequests or resumeRequests has been called for this state.
		if(delegate != null)
			delegate.onScrollStateChanged(view, scrollState);
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Scroll position updates do not affect requests and are only forwarded.
		if(delegate != null)
			delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
	}
}

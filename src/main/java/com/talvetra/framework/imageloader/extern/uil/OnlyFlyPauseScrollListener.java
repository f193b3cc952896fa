/*
 * RecyclerView listener that pauses Glide requests only while the list settles after a fling, and
 * resumes them on idle or when a new drag begins from another state.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.support.v7.widget.RecyclerView;

import com.talvetra.framework.glide.GlideRequests;

/**
 * 只有滑动时才暂停加载
 */
public class OnlyFlyPauseScrollListener extends RecyclerView.OnScrollListener
{
	private GlideRequests requests;
	private final boolean pauseOnTouchScroll;
	private final boolean pauseOnFling;
	/**
	 * Starts at 0, the value of SCROLL_STATE_IDLE.
	 */
	private int lastScrollState = 0;


	public OnlyFlyPauseScrollListener(GlideRequests requests)
	{
		this.requests = requests;
		this.pauseOnTouchScroll = false;
		this.pauseOnFling = true;
	}


	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
	{
		switch (scrollState)
		{
			case RecyclerView.SCROLL_STATE_IDLE:
				requests.resumeRequests();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (pauseOnTouchScroll)
				{
					requests.pauseRequests();
				} else
				{
					// 如果滑动停下以后没有马上手指离开屏幕，需要重新开启加载图片，不然将永远不会开始。
					if (lastScrollState != RecyclerView.SCROLL_STATE_DRAGGING)
					{
						// E.g. SETTLING then DRAGGING, when a finger catches a fling, resumes; a
						// repeated DRAGGING report does not call resume again.
						requests.resumeRequests();
					}
				}

				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (pauseOnFling)
				{
					requests.pauseRequests();
				}
				break;
			default:
				break;
		}
		lastScrollState = scrollState;
	}

}

/*
 * Pauses the Universal Image Loader singleton while a RecyclerView settles after a fling and
 * resumes it on idle; dragging changes nothing because pauseOnTouchScroll is fixed to false.
 */
package com.talvetra.framework.imageloader.extern.uil;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewPauseOnScrollListener extends RecyclerView.OnScrollListener
{
	private final boolean pauseOnTouchScroll;
	private final boolean pauseOnFling;

	private ImageLoader imageLoader;
	public RecyclerViewPauseOnScrollListener()
	{
		// The singleton is fetched once at construction and used for all later events.
		this.imageLoader = ImageLoader.getInstance();
		this.pauseOnTouchScroll = false;
		this.pauseOnFling = true;
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int scrollState)
	{
		switch (scrollState)
		{
			case RecyclerView.SCROLL_STATE_IDLE:
				imageLoader.resume();
				break;
			case RecyclerView.SCROLL_STATE_DRAGGING:
				if (pauseOnTouchScroll)
					imageLoader.pause();
				break;
			case RecyclerView.SCROLL_STATE_SETTLING:
				if (pauseOnFling)
					imageLoader.pause();
				break;
			default:
				break;
		}
	}

}

/*
 * Renders lyric sentences as a list of fixed-height text rows and highlights the row for the
 * current playback position. setLyric swaps the data. setPosition, called repeatedly by its owner,
 * maps a position to a sentence index, recolours the rows and smooth-scrolls toward that row. A
 * user drag or touch scroll sets a lock that stops auto scrolling until 300 ms after the gesture
 * ends, cleared by a delayed handler message.
 */
package com.talvetra.pelrovel.gui.activities.live.music.lyric.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Lyric;
import com.talvetra.pelrovel.gui.activities.live.music.lyric.bean.Sentence;

public class MusicLyricView extends FrameLayout {
    private static final int DEFAULT_LINE_HEIGHT_DP = 21;
    /**
     * Highlight colour of the current row; the other rows use white.
     */
    private static final int DEFAULT_CURRENT_COLOR = Color.rgb(0xFF, 0xE2, 0);
    private static final int DEFAULT_NORMAL_COLOR = Color.rgb(0xFF, 0xFF, 0xFF);
    private static final int DEFAULT_TEXT_SIZE = 16;

    private static final int MSG_UNLOCK_AUTO_SCROLL = 0;
    private static final int UNLOCK_AUTO_SCROLL_DELAYED = 300;
    ListView mLvLyric;
    Lyric mLyric;
    int mCurrentLyricLine;
    int mCurrentColor;
    int mNormalColor;
    int mLineHeight;
    int mTextSize;
    /**
     * True while a drag or touch scroll is in progress and for 300 ms after it ends. It suppresses auto scrolling
     * in setPosition.
     */
    boolean mLoackAutoScroll = false;
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UNLOCK_AUTO_SCROLL) {
                mLoackAutoScroll = false;
            }
        }
    };
    /**
     * Rows are TextViews of fixed height mLineHeight; a recycled view gets its height, size,
     * colour and text set again, so no stale highlight remains. The list is empty while no lyric
     * is set.
     */
    BaseAdapter mAdapterLyric = new BaseAdapter() {
        @Override
        public int getCount() {
            return mLyric != null ? mLyric.getSentences().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mLyric.getSentences().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = null;
            if (convertView == null) {
                tv = new TextView(parent.getContext());
                tv.setGravity(Gravity.CENTER_VERTICAL);
            } else {
                tv = (TextView) convertView;
            }

            tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mLineHeight));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mTextSize);
            tv.setTextColor(mCurrentLyricLine == position ? mCurrentColor : mNormalColor);
            tv.setText(((Sentence) getItem(position)).getContent());
            return tv;
        }
    };

    public MusicLyricView(Context context) {
        this(context, null);
    }

    public MusicLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MusicLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLvLyric = new ListView(context);
        mLvLyric.setDividerHeight(0);
        mLvLyric.setDivider(new ColorDrawable(Color.TRANSPARENT));
        mLvLyric.setScrollbarFadingEnabled(false);
        mLvLyric.setSmoothScrollbarEnabled(false);
        mLvLyric.setVerticalScrollBarEnabled(false);
        mLvLyric.setHorizontalScrollBarEnabled(false);
        mLvLyric.setOverScrollMode(OVER_SCROLL_NEVER);
        mLvLyric.setAdapter(mAdapterLyric);
        addView(mLvLyric, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Returning true only for DRAG_STARTED keeps this listener receiving the rest of the drag.
        // The end of a drag queues the unlock rather than clearing the lock at once.
        mLvLyric.setOnDragListener(new OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                if (event.getAction() == DragEvent.ACTION_DRAG_STARTED) {
                    mHandler.removeMessages(MSG_UNLOCK_AUTO_SCROLL);
                    mLoackAutoScroll = true;
                } else if (event.getAction() == DragEvent.ACTION_DRAG_ENDED) {
                    mHandler.removeMessages(MSG_UNLOCK_AUTO_SCROLL);
                    mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_AUTO_SCROLL, UNLOCK_AUTO_SCROLL_DELAYED);
                }
                return event.getAction() == DragEvent.ACTION_DRAG_STARTED;
            }
        });

        mLvLyric.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    mHandler.removeMessages(MSG_UNLOCK_AUTO_SCROLL);
                    mLoackAutoScroll = true;
                } else if (scrollState == SCROLL_STATE_IDLE && mLoackAutoScroll) {
                    mHandler.removeMessages(MSG_UNLOCK_AUTO_SCROLL);
                    mHandler.sendEmptyMessageDelayed(MSG_UNLOCK_AUTO_SCROLL, UNLOCK_AUTO_SCROLL_DELAYED);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        mCurrentColor = DEFAULT_CURRENT_COLOR;
        mNormalColor = DEFAULT_NORMAL_COLOR;
        mTextSize = DEFAULT_TEXT_SIZE;
        mLineHeight = PelrovelKit.dpToPx(DEFAULT_LINE_HEIGHT_DP);
    }

    public void setLyric(Lyric lyric) {
        this.mLyric = lyric;
        mAdapterLyric.notifyDataSetChanged();
    }

    /**
     * Each call works out the current sentence for a position. An index below 0 becomes 0. An
     * unchanged index returns early, so the 80 ms ticks only redraw when the line changes. The
     * list scrolls over 200 ms so the row before the current one sits at the top; for row 5, row 4
     * is at the top.
     */
    public void setPosition(long position) {
        if (mLyric == null)
            return;

        int sentenceIndex = mLyric.findSentenceIndex(position);
        sentenceIndex = Math.max(0,Math.min(mLyric.getSentences().size(),sentenceIndex));
        if (mCurrentLyricLine == sentenceIndex)
            return;
        mCurrentLyricLine = sentenceIndex;
        mAdapterLyric.notifyDataSetChanged();
        if (!mLoackAutoScroll) {
            mLvLyric.smoothScrollToPositionFromTop(Math.max(0, mCurrentLyricLine - 1), 0, 200);
        }
    }
}

/*
 * Queues gift messages and feeds them, one board per dispatch, to two LiveBoardGiftView boards
 * through a Handler on the thread that built the manager. enqueue admits a message only for
 * products at price level 2 while not paused, then triggers dispatch if either board has been out
 * of its window for DISPLAY_DURATION_MS. dispatch picks a free board, pops the first displayable
 * message and calls show on it. Each board's show start time lives in lastShowTimes, written both
 * by dispatch and by the boards' listeners; a finished show resets the board to idle and calls
 * resume to drain the queues again. The two queues are guarded by one ReentrantLock.
 */
package com.talvetra.pelrovel.gui.common.view.gift.effect;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class LiveBoardGiftManager {

    public static final int POSITION_TOP = 1;
    public static final int POSITION_BOTTOM = 2;
    public static final int POSITION_TOP_FIXED = 3;

    private static final int MSG_DISPATCH = 0;
    /**
     * Marks a board never shown: now - (-1) always exceeds the 2000 ms window, so such a board
     * counts as free.
     */
    private static final int NO_TIME = -1;

    private final int margin = PelrovelKit.dpToPx(5f);

    private LiveBoardGiftView[] boardViews = new LiveBoardGiftView[2];
    private List<IMRoomMessage> normalQueue;
    private List<IMRoomMessage> priorityQueue;
    private Callback callback = null;

    private long[] lastShowTimes = {NO_TIME, NO_TIME};
    private Log4Android logger = new Log4Android(LiveBoardGiftManager.class.getSimpleName());

    private boolean paused = false;
    private Lock lock = new ReentrantLock();
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so dispatch runs on that
     * thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_DISPATCH) {
                dispatch();
            }
        }
    };

    /**
     * Shorter screen side, so the top offset below does not depend on orientation.
     */
    private int minScreenSide;

    public interface Callback {
        ProductListItem.ProductItem getProductItem(String goods);

        ProductListItem.ProductItem getProductItem(String goods, int star);
    }

    public LiveBoardGiftManager(View parent, Callback callback) {
        normalQueue = new ArrayList<>();
        priorityQueue = new ArrayList<>();
        this.callback = callback;
        DisplayMetrics dm = PelrovelKit.getDisplayMetrics();
        minScreenSide = dm.widthPixels;
        minScreenSide = minScreenSide < dm.heightPixels ? minScreenSide : dm.heightPixels;

        boardViews[0] = (LiveBoardGiftView) parent.findViewById(R.id.pelrovel_boardgift_1);
        boardViews[1] = (LiveBoardGiftView) parent.findViewById(R.id.pelrovel_boardgift_2);
        // Both boards start hidden until dispatch makes one visible.
        boardViews[0].setVisibility(View.INVISIBLE);
        boardViews[1].setVisibility(View.INVISIBLE);
        boardViews[0].setListener(new LiveBoardGiftView.AnimateListener() {
            @Override
            public void onShowStarted() {
                // Stamps the time the slide set actually starts, replacing the reservation time
                // written in dispatch.
                lastShowTimes[0] = System.currentTimeMillis();
            }

            @Override
            public void onShowFinished() {
                boardViews[0].setState(LiveBoardGiftView.STATE_IDLE);
                // Frees this board first so that the dispatch scheduled by resume can choose it.
                resume();
            }

        });
        boardViews[1].setListener(new LiveBoardGiftView.AnimateListener() {
            @Override
            public void onShowStarted() {
                lastShowTimes[1] = System.currentTimeMillis();
            }

            @Override
            public void onShowFinished() {
                boardViews[1].setState(LiveBoardGiftView.STATE_IDLE);
                resume();
            }
        });
    }


    public void resume() {
        paused = false;
        handler.removeMessages(MSG_DISPATCH);
        // Two messages: one dispatch fills at most one board, so the second lets the other free
        // board pick up a message too.
        handler.sendEmptyMessage(MSG_DISPATCH);
        handler.sendEmptyMessage(MSG_DISPATCH);
    }

    public void pause() {
        paused = true;
        handler.removeMessages(MSG_DISPATCH);
        //断开当前正在播放的动画,并且隐藏
        for (int i = 0; i < boardViews.length; ++i) {
            boardViews[i].clearAnimation();
            boardViews[i].setVisibility(View.INVISIBLE);
        }
        //重置动画时间
        for (int i = 0; i < lastShowTimes.length; ++i) {
            // Back to NO_TIME so the next dispatch after resume treats both boards as free.
            lastShowTimes[i] = NO_TIME;
        }
    }

    public void setPosition(int position) {
        switch (position) {
            case POSITION_TOP:
                // Example: with a 1080 px short side, board 0 sits 810 + 5 = 815 px from the top,
                // and board 1 one board height plus margin below it.
                boardViews[0].setMarginTop((int) (minScreenSide * 0.75f) + 5);
                boardViews[1].setMarginTop(boardViews[0].getMarginTop()
                        + boardViews[1].getBoardHeight() + margin);
                boardViews[0].setPart(true);
                boardViews[1].setPart(true);
                break;
            case POSITION_BOTTOM:
                // Board 1 sits 10 px above the bottom; board 0 is lifted by a further board height
                // plus margin, so it stacks directly above board 1.
                boardViews[0].setMarginBottom(boardViews[0].getBoardHeight() + 10 + margin);
                boardViews[1].setMarginBottom(10);
                boardViews[0].setPart(false);
                boardViews[1].setPart(false);
                break;
            case POSITION_TOP_FIXED:
                boardViews[0].setMarginTop(PelrovelKit.dpToPx(100f));
                boardViews[1].setMarginTop(boardViews[0].getMarginTop()
                        + boardViews[1].getBoardHeight() + margin);
                boardViews[0].setPart(true);
                boardViews[1].setPart(true);
                break;
        }

        // Runs for any position value; an unknown value just reapplies the current margins and top
        // flag.
        boardViews[0].updateLayout();
        boardViews[1].updateLayout();
    }

    public void enqueue(boolean first, IMRoomMessage msg) {
        //首先判断是不是显示
        lock.lock();
        // Nothing is queued while paused, and only products whose price level is 2 are queued;
        // this lookup passes the link URL alone.
        if (callback != null && callback.getProductItem(msg.getLinkUrl()).getPricelvl() == 2 && !paused) {
            if (first) {
                priorityQueue.add(msg);
            } else {
                normalQueue.add(msg);
            }
            long now = System.currentTimeMillis();
            // Dispatch right away only if at least one board's window has passed; otherwise the
            // message waits for a later dispatch, such as the one resume sends when a board
            // finishes.
            if (now - lastShowTimes[0] >= LiveBoardGiftAnimSets.DISPLAY_DURATION_MS
                    || now - lastShowTimes[1] >= LiveBoardGiftAnimSets.DISPLAY_DURATION_MS) {
                handler.removeMessages(MSG_DISPATCH);
                handler.sendEmptyMessage(MSG_DISPATCH);
            }
        }
        lock.unlock();
    }

    public void clear() {
        lock.lock();
        normalQueue.clear();
        priorityQueue.clear();
        // Only queued work is dropped; boards already showing are left to finish.
        handler.removeMessages(MSG_DISPATCH);
        lock.unlock();
    }

    private void dispatch() {
        lock.lock();
        if (paused) {
            lock.unlock();
            return;
        }
        if (normalQueue.size() <= 0 && priorityQueue.size() <= 0) {
            lock.unlock();
            return;
        }
        long now = System.currentTimeMillis();
        //在DISPLAY_DURATION_MS之内,不分发
        if (now - lastShowTimes[0] < LiveBoardGiftAnimSets.DISPLAY_DURATION_MS
                && now - lastShowTimes[1] < LiveBoardGiftAnimSets.DISPLAY_DURATION_MS) {
            // Both boards are inside their window, so wait for whichever ends first. Example:
            // shows at 1000 and 1500 ms with now at 2000 give delays 1000 and 1500, so dispatch
            // retries in 1000 ms.
            handler.removeMessages(MSG_DISPATCH);
            long d[] = new long[2];
            d[0] = lastShowTimes[0] + LiveBoardGiftAnimSets.DISPLAY_DURATION_MS - now;
            d[1] = lastShowTimes[1] + LiveBoardGiftAnimSets.DISPLAY_DURATION_MS - now;
            handler.sendEmptyMessageDelayed(MSG_DISPATCH, d[0] < d[1] ? d[0] : d[1]);
            lock.unlock();
            return;
        }

        //有可以显示的boardview
        int index;
        LiveBoardGiftView choosed = null;
        // A board is taken if it is idle or if more than 2000 ms have passed since its last show,
        // even when its state was never reset. It is marked RESERVED and stamped with now, so a
        // second dispatch in the same instant picks the other board.
        for (index = 0; index < boardViews.length; ++index) {
            //状态在IDLE,或者在应该消失的时候
            if (boardViews[index].getState() == LiveBoardGiftView.STATE_IDLE
                    || now - lastShowTimes[index] > LiveBoardGiftAnimSets.DISPLAY_DURATION_MS) {
                boardViews[index].setState(LiveBoardGiftView.STATE_RESERVED);
                lastShowTimes[index] = now;
                choosed = boardViews[index];
                break;
            }
        }

        // No board qualified, for example one at exactly 2000 ms that is not yet idle, which
        // passes the >= check above but not the > check in the loop; retry in 100 ms.
        if (choosed == null) {
            handler.removeMessages(MSG_DISPATCH);
            handler.sendEmptyMessageDelayed(MSG_DISPATCH, 100L);
            lock.unlock();
            return;
        }
        //choosed可以显示
        ProductListItem.ProductItem productItem = null;
        // Messages whose product is missing or has an effect of 1 or less are dropped and the next
        // one is tried. If none qualifies, the board stays RESERVED and becomes free again only
        // through the time check, 2000 ms later.
        while (priorityQueue.size() + normalQueue.size() > 0) {
            // Board 0 prefers the priority queue and board 1 the normal queue, each falling back
            // to the other.
            IMRoomMessage msg = pollMessage(index == 0);
            productItem = callback.getProductItem(msg.getLinkUrl(), msg.getSortOrder());
            if (productItem != null && productItem.getEffect() > 1) {
                choosed.setVisibility(View.VISIBLE);
                // The product's effect becomes the board's level; the buy count is shown only for
                // price level 2, otherwise 0 hides it.
                choosed.show(productItem.getEffect(), PelrovelKit.getAlbumSmallImageUrl(
                        msg.getImg()), productItem.getImage(), msg.getNick(),
                        msg.getTextContent(), productItem.getPricelvl() == 2 ? msg.getBuyTimes() : 0);
                break;
            }
        }
        lock.unlock();
    }

    /**
     * Precondition: at least one queue is non-empty, otherwise get(0) throws. The lock is
     * reentrant, so dispatch can call this while already holding it.
     */
    public IMRoomMessage pollMessage(boolean first) {
        lock.lock();
        List<IMRoomMessage> list = null;
        if (first) {
            list = priorityQueue.size() > 0 ? priorityQueue : normalQueue;
        } else {
            list = normalQueue.size() > 0 ? normalQueue : priorityQueue;
        }
        IMRoomMessage ret = list.get(0);
        list.remove(0);
        lock.unlock();
        return ret;
    }

}

/*
 * Renders the overlay's content and handles touch input on it, as a small state machine: a
 * single-line status (live, connect failed, retrying), an expanded message list, and a collapsed
 * icon. MyWindowManager creates the view and calls showMessages, setConnectFailed, setBlocked and
 * setHiddenAlpha on the main thread. The view in turn calls back into MyWindowManager to resize
 * its window whenever its state changes. Touch handling turns small movements into clicks that
 * advance the state, and larger movements into drags that move the window. While a finger is down,
 * it pauses the service's idle countdown.
 */
package pelrovel.talvetra.com.live.floatWindow;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvetra.mmutil.NetUtils;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.lang.reflect.Field;
import java.util.List;

import pelrovel.talvetra.com.game.R;
import pelrovel.talvetra.com.game.game.GameConfig;
import pelrovel.talvetra.com.live.GameLiveActivity;
import pelrovel.talvetra.com.liveapi.LiveApi;
import pelrovel.talvetra.com.liveapi.callback.PushUrlCallback;
import pelrovel.talvetra.com.pushsdk.push.PushSdk;

public class FloatWindowSmallView extends LinearLayout {

    public static final String errorAction = "action_error";
    private static final int STATE_LIVE = 0;
    private static final int STATE_LIST = 1;
    private static final int STATE_CONNECT_FAILED = 2;
    private static final int STATE_RETRYING = 3;
    private static final int STATE_HIDDEN = 4;
    public static final String retryAction = "com.talvetra.liveaid.notification.intent.action.retry";
    private final TextView multiText;
    private final ListView messageList;
    private final TextView singleText;
    private final ImageView smallIcon;
    /**
     * Each state lays out the views differently: live, failed and retrying share the single text
     * line at full width, list shows the list, and hidden shrinks the window to the icon.
     */
    private int state = STATE_LIVE;

    public FloatWindowSmallView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.game_float_window_small, this);
        messageList = findViewById(R.id.listView);
        singleText = findViewById(R.id.tv_single);
        multiText = findViewById(R.id.tv_multi);
        smallIcon = findViewById(R.id.iv_small);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setState(STATE_LIVE);
    }

    private void setState(int state) {
        this.state = state;
        // The three text-only states share one layout, so it is applied once here; the switch then
        // sets only their text.
        if (state == STATE_LIVE || state == STATE_CONNECT_FAILED || state == STATE_RETRYING) {
            MyWindowManager.updateLayoutSize(getContext(), false);
            singleText.setVisibility(VISIBLE);
            multiText.setVisibility(GONE);
            messageList.setVisibility(GONE);
            smallIcon.setVisibility(GONE);
        }
        switch (state) {
            case STATE_LIVE:
                singleText.setText("粉丝可以看到你的手机屏幕");
                break;
            case STATE_LIST:
                MyWindowManager.updateLayoutSize(getContext(), false);
                singleText.setVisibility(GONE);
                multiText.setVisibility(VISIBLE);
                messageList.setVisibility(VISIBLE);
                if (adapter != null && adapter.getItems() != null) {
                    // Scrolling to the item count moves the list to its newest message when it
                    // opens.
                    messageList.smoothScrollToPosition(adapter.getItems().size());
                }
                break;
            case STATE_CONNECT_FAILED:
                singleText.setText("连接失败，请点击重试");
                break;
            case STATE_RETRYING:
                singleText.setText("正在重试...");
                break;
            case STATE_HIDDEN:
                // Hidden asks for the 50dp window size, and every other state asks for the 210dp
                // size.
                MyWindowManager.updateLayoutSize(getContext(), true);
                smallIcon.setVisibility(VISIBLE);
                singleText.setVisibility(GONE);
                multiText.setVisibility(GONE);
                messageList.setVisibility(GONE);
                break;
        }
    }

    public static final String TAG = "FloatWindowSmallView";
    private WindowManager windowManager;
    /**
     * Static, so the reflective lookup runs at most once per process after it succeeds; zero means
     * not found yet.
     */
    private static int statusBarHeightCache;
    private WindowManager.LayoutParams layoutParams;
    /**
     * downX, downY, currentX and currentY are raw screen coordinates with the status bar height
     * subtracted from the y values.
     */
    private int downX, downY;
    /**
     * Position of the finger inside this view at touch down, used to keep that same offset while
     * the window is dragged.
     */
    private float touchOffsetX, touchOffsetY;
    private final int touchSlop;
    private int currentX, currentY;

    /**
     * Created lazily on the first non-empty batch and kept for the view's lifetime, so the list
     * accumulates every message shown.
     */
    private FloatWindowAdapter adapter;

    public void showMessages(List<IMsgData> messages, boolean flush) {
        // Blocked, failed and retrying states ignore incoming messages, so the status text is not
        // overwritten.
        if (blocked) {
            return;
        }
        if (state == STATE_CONNECT_FAILED || state == STATE_RETRYING) {
            return;
        }
        // An empty or null batch changes nothing unless flush is set, in which case the view
        // collapses to the icon.
        if (messages == null || messages.isEmpty()) {
            if (flush) {
                setState(STATE_HIDDEN);
            }
            return;
        }
        if (adapter == null) {
            adapter = new FloatWindowAdapter(getContext());
            adapter.addAll(messages);
            messageList.setAdapter(adapter);
        } else {
            adapter.addAll(messages);
            adapter.notifyDataSetChanged();
        }
        // New messages expand a collapsed window back to the live state; the single line then
        // shows the last message of the batch.
        if (state == STATE_HIDDEN) {
            setState(STATE_LIVE);
        }
        IMsgData messageItem = messages.get(messages.size() - 1);
        FloatWindowAdapter.bindMessageText(getContext(), singleText, messageItem);
    }

    public void setConnectFailed(boolean failed) {
        if (blocked) {
            return;
        }
        // Passing false also moves a list or hidden view back to the live state.
        if (failed) {
            setState(STATE_CONNECT_FAILED);
        } else {
            setState(STATE_LIVE);
        }
    }

    private boolean blocked = false;

    public void setBlocked(boolean needBlocked) {
        Log.d(TAG, "shouldBlocked needBlocked=" + needBlocked);
        this.blocked = needBlocked;
        // Blocking shows the retrying text; unblocking leaves the state unchanged, so a later
        // setConnectFailed or click has to move it on.
        if (needBlocked) {
            setState(STATE_RETRYING);
        }
    }

    /**
     * Unlike blocked, this only disables clicks; messages and state changes still go through.
     */
    public void setBlockDirect(boolean force) {
        Log.d(TAG, "blockDirect force=" + force);
        blockDirect = force;
    }

    public void setHiddenAlpha(boolean hide) {
        if (hide) {
            setAlpha(0f);
        } else {
            setAlpha(1f);
        }
        // invisibleFlag replaces full opacity with 10 percent opacity, but fully hidden still
        // means alpha 0.
        if (!hide && MyWindowManager.invisibleFlag) {
            Log.d(TAG, "smallwindow invisible");
            setAlpha(0.1f);
        }
    }

    private boolean blockDirect = false;

    /**
     * Advances the state on a tap: failed starts a retry, hidden and list go back to live, live
     * opens the list, and retrying ignores taps.
     */
    private void handleClick() {
        if (blockDirect) {
            return;
        }
        if (blocked) {
            return;
        }
        Log.d("mLogU", "smallView: onclick");
        if (state == STATE_RETRYING) {
            return;
        } else if (state == STATE_CONNECT_FAILED) {
            // A retry stops the push and ends publishing before requesting a new push URL; the
            // result is handed to GameLiveActivity, started in a new task because the context is
            // not an activity.
            if (NetUtils.isNetworkAvailable()) {
                setState(STATE_RETRYING);
                PushSdk.getInstance().stopPush();
                LiveApi.getInstance().endPub();
                LiveApi.getInstance().requestPushUrl(new PushUrlCallback() {
                    @Override
                    public void onQuerySucceed(String pushUrl) {
                        GameConfig.Companion.getInstance().setPushUrl(pushUrl);
                        Intent intent = new Intent(getContext(), GameLiveActivity.class);
                        intent.putExtra("action", retryAction);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onError(int type, int code, String msg) {
                        Intent intent = new Intent(getContext(), GameLiveActivity.class);
                        intent.putExtra("action", errorAction);
                        // Code 405 passes the server's message through, and any other error uses a
                        // generic text.
                        intent.putExtra("em", code == 405 ? msg : "开播失败");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }

                    @Override
                    public void onCheckSucceed() {

                    }
                }, true);
            } else {
                Toast.makeText(getContext(), "请连接网络后重试", Toast.LENGTH_SHORT).show();
            }
        } else if (state == STATE_HIDDEN) {
            FloatWindowService.tickCount.set(0);
            setState(STATE_LIVE);
        } else if (state == STATE_LIVE) {
            setState(STATE_LIST);
        } else if (state == STATE_LIST) {
            setState(STATE_LIVE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before onTouchEvent, so the countdown is paused for the whole press and restarted
        // from zero on release.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                FloatWindowService.countingEnabled = false;
                FloatWindowService.tickCount.set(0);
                break;
            case MotionEvent.ACTION_UP:
                FloatWindowService.countingEnabled = true;
                FloatWindowService.tickCount.set(0);
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = event.getX();
                touchOffsetY = event.getY();
                downX = (int) event.getRawX();
                // Subtracting the status bar height keeps y in the same frame as layoutParams.y.
                // For example, a raw y of 800 with a 60px bar gives 740.
                downY = (int) event.getRawY() - getStatusBarHeight();
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY() - getStatusBarHeight();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getRawX();
                currentY = (int) event.getRawY() - getStatusBarHeight();
                // The window moves only after the finger leaves the touch-slop square around the
                // down point. From then on, each move places the window so that the original
                // in-view offset stays under the finger: a finger at 480 with offset 20 puts the
                // window at x=460.
                if (Math.abs(downX - currentX) > touchSlop || Math.abs(downY - currentY) > touchSlop) {
                    moveWindow();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with both distances under the slop counts as a click; a drag that ends
                // back near its start point also counts.
                if (Math.abs(downX - currentX) < touchSlop && Math.abs(downY - currentY) < touchSlop) {
                    handleClick();
                }
                break;
        }
        // Returning true consumes every event, so the move and up events of the gesture keep
        // arriving here.
        return true;
    }

    /**
     * Must be called before any drag, because moveWindow writes into this object.
     */
    public void setParams(WindowManager.LayoutParams params) {
        layoutParams = params;
    }

    private void moveWindow() {
        layoutParams.x = (int) (currentX - touchOffsetX);
        layoutParams.y = (int) (currentY - touchOffsetY);
        windowManager.updateViewLayout(this, layoutParams);
    }

    private int getStatusBarHeight() {
        // Reads the platform's internal status_bar_height resource id by reflection. If that
        // fails, the cache stays zero, zero is returned, and the lookup is tried again on the next
        // call.
        if (statusBarHeightCache == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeightCache = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeightCache;
    }
}

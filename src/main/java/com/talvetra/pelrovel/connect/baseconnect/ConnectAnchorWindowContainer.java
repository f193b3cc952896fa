/*
 * Puts the host's connect screen into views: it owns the container of guest video windows and the
 * waiting-slot window, and it follows the presenter's calls. Guest windows are keyed by the media
 * uid as a string; they are added with a surface and a ratio position and are re-laid out by index
 * after a removal. Window and wait-window clicks go back to the presenter set through
 * setPresenter, which must happen before any such click is handled. Each change to the windows
 * ends by adjusting the wait window's margin to the container.
 */
package com.talvetra.pelrovel.connect.baseconnect;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.connect.common.connect.ConnectCommonHelper;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.connect.utils.ConnectUtil;
import com.talvetra.pelrovel.connect.window.AbsWindowView;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.connect.window.connnect.ConnectWindowView;
import com.talvetra.pelrovel.foundation.eventcenter.event.RankListPopEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class ConnectAnchorWindowContainer implements ConnectAnchorContract.IConnectMvpView {

    private WindowContainerView windowContainerView;

    private ConnectAnchorContract.IConnectPresenter presenter;

    private ConnectWaitWindowView waitWindow;

    private Activity activity;

    public ConnectAnchorWindowContainer(@NonNull WindowContainerView windowContainerView,
                                        @NonNull ConnectWaitWindowView waitWindow,
                                        @NonNull Activity activity) {
        this.windowContainerView = windowContainerView;
        this.waitWindow = waitWindow;
        this.activity = activity;
        // Selects UI model 1 on the wait window; its clicks ask the presenter to switch to the
        // connect manager, and they are ignored until a presenter is set.
        this.waitWindow.setUiModel(1);
        this.waitWindow.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> logsMap) {
                if (presenter != null) {
                    presenter.onModeChanged();
                }
            }
        });
    }

    @Override
    public void setPresenter(ConnectAnchorContract.IConnectPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showWaitWindow() {
        if (waitWindow != null) {
            // updateWaitState runs only on the hidden-to-visible change, so calling this again on
            // a visible window does not reset its state; the margin is still updated every time.
            if (waitWindow.getVisibility() != View.VISIBLE) {
                waitWindow.setVisibility(View.VISIBLE);
                waitWindow.updateWaitState(true, false);
            }
        }
        ConnectUtil.updateWaitViewMargin(waitWindow, windowContainerView);
    }

    @Override
    public void hideWaitWindow() {
        if (waitWindow != null) {
            if (waitWindow.getVisibility() == View.VISIBLE) {
                waitWindow.setVisibility(View.GONE);
            }
        }
        // Each hide also resets the bottom margin to 60 dp, undoing whatever margin showWaitWindow
        // set from the container.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) waitWindow.getLayoutParams();
        params.bottomMargin = PelrovelKit.dpToPx(60.0F);
        waitWindow.setLayoutParams(params);
    }

    @Override
    public void updateWaitCount(int count, List<String> userImages) {
        if (waitWindow != null) {
            waitWindow.updateWaitNumber(count, userImages);
        }
    }

    @Override
    public void addChannel(long uid, SurfaceView surfaceView, WindowRatioPosition position) {
        addWindow(uid, surfaceView, position, false);
    }

    /**
     * Reuses a window already keyed by this uid, so a re-added uid keeps its window object instead
     * of getting a duplicate; for the host's own window (self), no close button or click actions
     * are set.
     */
    public void addWindow(final long uid, SurfaceView surfaceView, WindowRatioPosition position, boolean self) {

        ConnectWindowView ownerWindow = (ConnectWindowView) windowContainerView.findWindowById(String.valueOf(uid));
        final ConnectWindowView connectWindowView;
        if (ownerWindow != null) {
            windowContainerView.removeView(ownerWindow);
            // The loop runs from the last child down so that removeViewAt does not shift the
            // indexes still to be visited; every old SurfaceView goes, and overlays stay.
            for (int i = ownerWindow.getChildCount() - 1; i >= 0; i--) {
                if (ownerWindow.getChildAt(i) instanceof SurfaceView) {
                    ownerWindow.removeViewAt(i);
                }
            }
            connectWindowView = ownerWindow;
        } else {
            connectWindowView = (ConnectWindowView) WindowViewFactory.createWindowView(WindowViewFactory.TYPE_CONNECT);
        }
        int padding = connectWindowView.getWindowPadding();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(padding, padding, padding, padding);
        // Index 0 puts the video behind the window's other children, and the margins equal to the
        // window padding leave its frame visible.
        connectWindowView.addView(surfaceView, 0, params);
        surfaceView.setZOrderOnTop(true);
        surfaceView.setZOrderMediaOverlay(true);

        connectWindowView.setWindowViewId(String.valueOf(uid));
        // Set to host first and switched back below for guests, so only a self window keeps the
        // host flag.
        connectWindowView.setIsAnchor(true);
        connectWindowView.setRatioPosition(position);

        if (!self) {
            connectWindowView.setIsAnchor(false);

            final ConnectWindowView anchorWindow = connectWindowView;
            connectWindowView.setOnWindowClickListener(new BaseWindowView.OnWindowViewClickListener() {
                @Override
                public void onWindowClick() {
                    String momoId = UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid));
                    ConnectUtil.showGiftMenu(momoId, anchorWindow.getAvator(), anchorWindow.getNickName());
                }
            });
            connectWindowView.showCloseButton();
            connectWindowView.setCloseListener(new ConnectWindowView.CloseListener() {
                @Override
                public void onCloseClick() {
                    ConnectCommonHelper.showCancelableDialog(activity,
                            PelrovelKit.getStringById(R.string.hani_connect_cancel_tip), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes the window id, which is the media uid, with reason
                                    // code 1; the presenter maps it to a user id before the
                                    // slave-out call.
                                    presenter.disconnectUser(anchorWindow.getWindowViewId(), 1);
                                }
                            });
                }
            });
            // Runs after the close button is set up, so a guest window has no countdown while it
            // is live.
            connectWindowView.stopCountDown();
        }

        connectWindowView.setConnectRankListener(new ConnectWindowView.ConnectRankListener() {
            @Override
            public void onRankClick() {
                RankListPopEvent rankListPopEvent = new RankListPopEvent();
                // The rank popup needs the user id, so the media uid is mapped through
                // UserIdMapHolder each time it is clicked, not when the window is built.
                rankListPopEvent.setData("", UserIdMapHolder.getInstance().getMomoIdByAgoraId(String.valueOf(uid)), "", 0, 0);
                NotifyDispatcher.dispatch(rankListPopEvent);

                StatManager.getManager().trackEvent("honey_2_10_link_click_avatar_to_show_rank", new HashMap<String, String>());
            }
        });
        windowContainerView.addWindow(connectWindowView, position);
        ConnectUtil.updateWaitViewMargin(waitWindow, windowContainerView);
    }


    @Override
    public void removeChannel(long uid) {
        // After the window goes, the rest are re-sorted so the layout has no gap.
        windowContainerView.removeWindow(String.valueOf(uid));
        sortWindows();
    }

    private void sortWindows() {
        List<AbsWindowView> connectWindowViews = windowContainerView.getConnectWindowViews();
        if (connectWindowViews != null && !connectWindowViews.isEmpty()) {
            Log4Android.log("connect", "on channel remove sort window view." + connectWindowViews.size());
            // Positions come from each window's index in the list, compacting the layout. Example:
            // windows at slots 0, 1, 2; removing slot 1 moves the last window to slot 1. A null
            // entry is skipped, but its index is still used up.
            for (int i = 0; i < connectWindowViews.size(); i++) {
                AbsWindowView connectWindowView = connectWindowViews.get(i);
                if (connectWindowView != null) {
                    WindowRatioPosition ratioPosition = presenter.getRatioPosition(i);
                    windowContainerView.layoutWindow(connectWindowView, ratioPosition);
                }
            }
        }
        ConnectUtil.updateWaitViewMargin(waitWindow, windowContainerView);
    }

    @Override
    public WindowContainerView getWindowContainer() {
        return windowContainerView;
    }

    @Override
    public boolean hasWindow(String id) {
        // An empty id is never matched, which lets the presenter's timeout handler tell an
        // unmapped user apart from one who has a window.
        if (TextUtils.isEmpty(id)) {
            return false;
        }

        List<AbsWindowView> list = windowContainerView.getConnectWindowViews();
        if (list != null && !list.isEmpty()) {
            for (AbsWindowView windowView : list) {
                // The match ignores case, so ids that differ only in letter case count as the same
                // window.
                if (windowView != null && windowView.getWindowViewId().equalsIgnoreCase(id)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public List<AbsWindowView> getConnectWindowViews() {
        return windowContainerView.getConnectWindowViews();
    }

    @Override
    public void clearWindows() {
        if (windowContainerView != null) {
            // Only windows of the connect type are removed; any other window types in the
            // container stay.
            windowContainerView.removeWindowsByType(WindowViewFactory.TYPE_CONNECT);
        }
    }

    @Override
    public void updateConferenceWindows(List<RoomProfileLink.DataEntity.ConferenceItemEntity> recordItems) {
        // The container is updated from the server's conference list through ConnectUtil; no
        // window state is kept in this class.
        ConnectUtil.updateLinkWindows(recordItems, windowContainerView);
    }
}

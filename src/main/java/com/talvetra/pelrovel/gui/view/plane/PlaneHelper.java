/*
 * Queues room messages and shows them one at a time in a single reused popup. enqueue appends a
 * message and tries showNext. showNext takes the head only when no show is pending and the popup
 * is not on screen, then marks itself busy. The popup's dismiss listener posts a delayed handler
 * message that clears busy and calls showNext again, so the queue drains one entry per dismissal,
 * 350 ms apart.
 */
package com.talvetra.pelrovel.gui.view.plane;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.PopupWindow;

import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;

import java.util.ArrayList;
import java.util.List;

public class PlaneHelper {
    private Activity activity;

    PlanePopupWindow popupWindow;
    /**
     * Set when a message is shown and cleared only when the delayed handler message arrives, so
     * nothing new opens during the gap after a dismissal.
     */
    boolean busy = false;

    public static final int MSG_SHOW_NEXT = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this helper.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case MSG_SHOW_NEXT:
                busy = false;
                showNext();
                break;
            }
        }

    };

    private List<IMRoomMessage> messageQueue = new ArrayList<>();

    public PlaneHelper(Activity activity) {
        this.activity = activity;
    }

    public synchronized void enqueue(IMRoomMessage message) {
        messageQueue.add(message);
        showNext();
    }

    public void showNext() {
        if (busy) {
            return;
        }
        if (messageQueue.size() > 0 && (popupWindow == null || !popupWindow.isShowing())) {
            busy = true;
        } else {
            return;
        }

        IMRoomMessage message = messageQueue.remove(0);
        if (popupWindow == null) {
            popupWindow = new PlanePopupWindow(activity);
        }
        popupWindow.show(activity.getWindow().getDecorView(), message);
        // Set after each show on the reused window, replacing the listener from the previous
        // message.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // 两个之间加一下延迟
                handler.sendEmptyMessageDelayed(MSG_SHOW_NEXT, 350);
            }
        });
    }

}

/*
 * Backs the live-room chat list. Each IMsgData row is drawn either as a pop-up system message view
 * (style 3) or as a text chat item that uses the avatar and mystery settings stored here. Suspend
 * messages added through add are also tracked by weak reference in PopSystemMsgHelper. While it
 * tracks them, a close-event subscriber is registered, and a ClosePopSystemMsgEvent removes
 * tracked rows whose goto matches the event. clear empties the rows and the tracked lists and
 * unregisters the subscriber.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.eventcenter.event.ClosePopSystemMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.ClosePopSystemMsgSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.adapter.BaseListAdapter;
import com.talvetra.pelrovel.sdk.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatAdapter extends BaseListAdapter<IMsgData> {

    private boolean showAvatar = false;
    private int isMystery;
    private String mysteryAvatar;
    private String mysteryNickName;
    PopSystemMsgHelper mPopSystemMsgHelper = new PopSystemMsgHelper();
    /**
     * Weak references mean that tracking a message does not by itself keep it alive, and cleared
     * references are pruned only when an event is handled. The subscriber is registered on the
     * first add. It is unregistered by clear, or by clearWeakWaitPushMsgs when mWeakMsgs is empty,
     * but not when event handling drains the lists.
     */
    private class PopSystemMsgHelper {

        ArrayList<WeakReference<IMsgData>> mWeakMsgs = new ArrayList<>();
        ArrayList<WeakReference<IMsgData>> mWeakWaitPushMsgs = new ArrayList<>();
        ClosePopSystemMsgSubscriber mClosePopSystemMsgSubscriber = new ClosePopSystemMsgSubscriber() {
            @Override
            public void onEventMainThread(ClosePopSystemMsgEvent event) {
                closePopSystemByEvent(event.eventGoto);
            }
        };

        public void addBiliMsg(IMsgData msg) {
            mWeakMsgs.add(new WeakReference<>(msg));
            // Registration happens only once because registerSubscriber checks isRegister first,
            // so repeated adds share one subscription.
            registerSubscriber();
        }

        public void addWaitPushMsg(IMsgData msg) {
            mWeakWaitPushMsgs.add(new WeakReference<>(msg));
            registerSubscriber();
        }

        public void clear() {
            mWeakMsgs.clear();
            mWeakWaitPushMsgs.clear();
            unregisterSubscriber();
        }

        public void clearWeakWaitPushMsgs() {
            mWeakWaitPushMsgs.clear();
            // Only waiting-push entries are dropped here, so the subscriber stays registered while
            // adapter-bound messages may still need close events.
            if (mWeakMsgs.size() == 0) {
                unregisterSubscriber();
            }
        }

        public void registerSubscriber() {
            if (!mClosePopSystemMsgSubscriber.isRegister()) {
                mClosePopSystemMsgSubscriber.register();
            }
        }

        public void unregisterSubscriber() {
            if (mClosePopSystemMsgSubscriber.isRegister()) {
                mClosePopSystemMsgSubscriber.unregister();
            }
        }

        public void closePopSystemByEvent(String eventGoto) {
            if (mWeakMsgs.size() > 0) {
                // Both lists are walked from the end so that remove(i) does not shift indexes
                // still to be visited; e.g. with entries 0, 1 and 2, removing 2 leaves 0 and 1
                // where they were.
                for (int i = mWeakMsgs.size() - 1; i >= 0; i--) {
                    WeakReference<IMsgData> reference = mWeakMsgs.get(i);
                    // A cleared reference means the message was collected, so its slot is pruned.
                    if (reference.get() == null) {
                        mWeakMsgs.remove(i);
                    } else {
                        IMsgData data = reference.get();
                        if (LiveEventGotoHelper.isEventGoto(eventGoto, data.getGoto())) {
                            // A matching row leaves both the adapter and the tracking list;
                            // waiting-push matches below are only untracked and the adapter is not
                            // touched.
                            remove(data);
                            mWeakMsgs.remove(i);
                        }
                    }
                }
            }

            if (mWeakWaitPushMsgs.size() > 0) {
                for (int i = mWeakWaitPushMsgs.size() - 1; i >= 0; i--) {
                    WeakReference<IMsgData> reference = mWeakWaitPushMsgs.get(i);
                    if (reference.get() == null) {
                        mWeakWaitPushMsgs.remove(i);
                    } else if (LiveEventGotoHelper.isEventGoto(eventGoto, reference.get().getGoto())) {
                        mWeakWaitPushMsgs.remove(i);
                    }
                }

            }
        }

    }

    public ChatAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        // Styles 1 to 3 are returned unchanged as view types by getItemViewType.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= getItems().size()){
            // -1 equals AdapterView.ITEM_VIEW_TYPE_IGNORE, so out-of-range rows, null items and
            // non-positive styles are not recycled by the list.
            return -1;
        }
        IMsgData msgData = getItem(position);

        if (msgData == null) {
            return -1;
        }

        // e.g. style 3 selects the system message view in getView, while style 0 gives -1 and
        // falls to the default text layout.
        return msgData.getViewStyle() > 0 ? msgData.getViewStyle() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IMsgData iMsgData = getItem(position);
        int curViewType = getItemViewType(position);
        // A layout is inflated only when no recycled view is passed in; recycled views come from
        // the same type, so the casts below match.
        if (convertView == null) {
            switch (curViewType) {
                case 1:
                    convertView = inflater.inflate(R.layout.hani_listitem_bili_type_normal, parent, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.hani_listitem_bili_type_normal, parent, false);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.hani_listitem_bili_type_systemmsg, null);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.hani_listitem_bili_type_normal, parent, false);
                    break;
            }
        }

        // The system-message layout's root must be a ChatPopSystemMsgView and the normal layout's
        // root an ItemViewChatText, or these casts throw.
        if (curViewType == 3) {
            ChatPopSystemMsgView chat = (ChatPopSystemMsgView) convertView;
            // The listener is set on every bind because a recycled view may still hold an earlier
            // row's listener; a click removes the row only when its message reports isDisappear.
            chat.setListener(new ChatPopSystemMsgView.ChatPopSystemMsgViewListener() {
                @Override
                public void onClick() {
                    if (iMsgData.isDisappear()) {
                        ChatAdapter.this.remove(iMsgData);
                    }
                }
            });
            chat.setData(iMsgData);
        } else {
            ItemViewChatText chat = (ItemViewChatText) convertView;
            chat.setShowAvatar(showAvatar);
            // Avatar and mystery settings are pushed before bindItem so the item is drawn with the
            // adapter's current values.
            chat.setMystery(isMystery, mysteryAvatar, mysteryNickName);
            chat.bindItem(iMsgData);
        }
        return convertView;
    }
    @Override
    public void add(IMsgData item) {
        super.add(item);
        // Only PbSuspendMessage rows are tracked for removal by close event; other messages are
        // just added.
        if (item instanceof PbSuspendMessage) {
            mPopSystemMsgHelper.addBiliMsg(item);
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (mPopSystemMsgHelper != null) {
            mPopSystemMsgHelper.clear();
        }
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setMystery(int isMystery, String avatar, String nick) {
        this.isMystery = isMystery;
        this.mysteryAvatar = avatar;
        this.mysteryNickName = nick;
    }
}

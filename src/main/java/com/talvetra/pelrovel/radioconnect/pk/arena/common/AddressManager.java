/*
 * Resolves a display address for each user in a list by sending one room-open-info request per
 * user, then hands the whole list to a listener once every user is marked resolved. fetchAddresses
 * stores the list and listener and starts the requests. Each response, success or error, writes a
 * title address into its UserMessage, flags it resolved and calls notifyIfComplete, which scans
 * the shared list. An instance runs one fetch only, and the UserMessage objects are changed in
 * place, so the listener receives the same list the caller passed in.
 */
package com.talvetra.pelrovel.radioconnect.pk.arena.common;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserCardRoomOpenInfoRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.UserCardRoomOpenInfo;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class AddressManager {

    /**
     * Set by the first fetchAddresses call and never cleared, so later calls on the same instance
     * return without doing anything.
     */
    private boolean started = false;
    private GetAddressListener listener;
    private List<UserMessage> userList;


    /**
     * Dropping the listener still lets pending responses mark users resolved, but the completion
     * callback no longer reaches the caller.
     */
    public void clearListener() {
        this.listener = null;
    }


    public interface GetAddressListener {
        void onAddressesReady(List<UserMessage> list);
    }

    public void fetchAddresses(List<UserMessage> userMessages, GetAddressListener listener) {
        if (started)
            return;
        started = true;
        this.userList = userMessages;
        this.listener = listener;
        requestAll(userMessages);
    }

    private void requestAll(List<UserMessage> userMessages) {
        // A null list, or one with fewer than two users, sends no requests, so no user is resolved
        // and the listener is never called.
        if (userMessages == null || userMessages.size() < 2)
            return;
        for (int i = 0; i < userMessages.size(); i++) {
            requestAddress(userMessages.get(i));
        }
    }

    private void requestAddress(UserMessage message) {
        new UserCardRoomOpenInfoRequest(message.roomId, message.userId, new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean s) {
                UserCardRoomOpenInfo info = (UserCardRoomOpenInfo) s;
                handleInfo(info);
            }

            public void handleInfo(UserCardRoomOpenInfo info) {
                // A success without data marks the user resolved with the localized "unknown"
                // text, so it cannot hold back the completion callback.
                if (info == null || info.getData() == null) {
                    message.setTitleAddr(PelrovelKit.getContext().getString(R.string.unknown));
                    message.setResolved(true);
                    notifyIfComplete();
                    return;
                }
                message.setTitleAddr(info.getData().getTitle_addr());
                message.setResolved(true);
                notifyIfComplete();
            }

            @Override
            public void onError(int i, String msg) {
                message.setTitleAddr(PelrovelKit.getContext().getString(R.string.unknown));
                message.setResolved(true);
                notifyIfComplete();
            }
        }).request();
    }

    /**
     * Returns at the first unresolved user, so only the response that resolves the last one gets
     * past the loop. With three users answering in any order, the first two calls return early and
     * the third notifies.
     */
    private void notifyIfComplete() {
        if (userList == null)
            return;
        for (UserMessage userMessage : userList) {
            if (!userMessage.resolved)
                return;
        }
        if (listener != null) {
            listener.onAddressesReady(userList);
        }
    }

    public void release() {

    }


    public static class UserMessage {
        private String name;
        private String titleAddr;
        private String userId;
        private String roomId;

        public void setResolved(boolean resolved) {
            this.resolved = resolved;
        }

        /**
         * Read directly by notifyIfComplete; it starts false and the request callbacks set it
         * true.
         */
        private boolean resolved = false;

        public UserMessage(String name, String userId, String roomId) {
            this.userId = userId;
            this.roomId = roomId;
            this.name = name;
        }

        public void setTitleAddr(String titleAddr) {
            this.titleAddr = titleAddr;
        }

        public String getTitleAddr() {
            return titleAddr;
        }

        public String getUserId() {
            return userId;
        }

        public String getRoomId() {
            return roomId;
        }

        public String getName() {
            return name;
        }
    }
}

/*
 * Reports a finished share to the server by sending a UserTaskShareRequest that carries a share
 * label and an id. shareToPlatform and shareTopic turn a ShareType into a fixed label, and
 * shareWithAction takes the label as given. Each request's callback leaves finish, cancel and
 * error empty, and onSuccess forwards to an empty onShared. The result of the request never
 * reaches the caller.
 */
package com.talvetra.pelrovel.share;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserTaskShareRequest;
import com.talvetra.pelrovel.api.beans.UserTaskShare;
import com.talvetra.pelrovel.foundation.util.StringUtils;

public class ShareTask {
    /**
     * COPYURL and NONE return without a request. Types the switch does not list, such as QQ_FRIEND
     * or SAVE_SD, keep name as "" and still send when sid is non-empty.
     */
    public static void shareToPlatform(ShareType type, String sid) {
        String name = "";
        switch (type) {
            case WX_PYQ:
                name = "weixin_feed";
                break;
            case WX_PY:
                name = "weixin";
                break;
            case MOMO_PY:
                name = "momo";
                break;
            case MOMO_DT:
                name = "momo_feed";
                break;
            case QZONE:
                name = "qq_feed";
                break;
            case SINA_WB:
                name = "weibo";
                break;
            case COPYURL:
            case NONE:
                return;
        }
        // No request is sent when StringUtils.isEmpty reports sid as empty.
        if (!StringUtils.isEmpty(sid)) {
            // request() starts the call, with the label passed before sid.
            new UserTaskShareRequest(new ResponseCallback<UserTaskShare>() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(UserTaskShare userTaskShare) {
                    onShared(userTaskShare);
                }

                // onShared is declared only inside this anonymous callback, so onSuccess is its
                // only caller.
                public void onShared(UserTaskShare userTaskShare) {
                }

                @Override
                public void onError(int errno, String error) {

                }
            }, name, sid).request();
        }
    }

    /**
     * The action string goes to the request unchanged, with no mapping and no check. Only sid is
     * tested for emptiness.
     */
    public static void shareWithAction(String action, String sid) {
        if (!StringUtils.isEmpty(sid)) {
            new UserTaskShareRequest(new ResponseCallback<UserTaskShare>() {
                @Override
                public void onFinish() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess(UserTaskShare userTaskShare) {
                    onShared(userTaskShare);
                }

                public void onShared(UserTaskShare userTaskShare) {
                }

                @Override
                public void onError(int errno, String error) {

                }
            }, action, sid).request();
        }
    }

    /**
     * The label mapping is the same as in shareToPlatform, but the id is the fixed string "topic"
     * and no emptiness check applies. Every type that gets past the switch sends a request.
     */
    public static void shareTopic(ShareType type) {
        String name = "";
        switch (type) {
            case WX_PYQ:
                name = "weixin_feed";
                break;
            case WX_PY:
                name = "weixin";
                break;
            case MOMO_PY:
                name = "momo";
                break;
            case MOMO_DT:
                name = "momo_feed";
                break;
            case QZONE:
                name = "qq_feed";
                break;
            case SINA_WB:
                name = "weibo";
                break;
            case COPYURL:
            case NONE:
                return;
        }

        new UserTaskShareRequest(new ResponseCallback<UserTaskShare>() {
            @Override
            public void onFinish() {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(UserTaskShare userTaskShare) {
                onShared(userTaskShare);
            }

            public void onShared(UserTaskShare userTaskShare) {
            }

            @Override
            public void onError(int errno, String error) {

            }
        }, name, "topic").request();
    }
}

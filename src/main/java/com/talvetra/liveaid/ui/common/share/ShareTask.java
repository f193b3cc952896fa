/*
 * Sends share reports as UserTaskShareRequest calls whose callbacks all do nothing, so every
 * report is fire-and-forget. reportShareTask and reportTopicShare translate a ShareType into a
 * fixed type string through the same switch. reportUserTaskWithType takes the type string as
 * given. The two id-taking methods send nothing when their id is empty, while reportTopicShare
 * always sends with the id "topic" unless its type returns early.
 */
package com.talvetra.liveaid.ui.common.share;

import com.talvetra.pelrovel.aid.BaseApiRequeset;
import com.talvetra.pelrovel.aid.UserTaskShareRequest;
import com.talvetra.pelrovel.aid.beans.UserTaskShare;
import com.talvetra.pelrovel.foundation.util.StringUtils;

public class ShareTask {
    public static void reportShareTask(ShareType type, String id) {
        // NONE and COPYURL return before any request. LIVE_SUGGEST and QQ_FRIEND have no case, so
        // they continue with the empty string as their type. A null type throws when switched on.
        String shareType = "";
        switch (type) {
            case NONE:
                return;
            case MOMO_PY:
                shareType = "momo";
                break;
            case MOMO_DT:
                shareType = "momo_feed";
                break;
            case WX_PY:
                shareType = "weixin";
                break;
            case WX_PYQ:
                shareType = "weixin_feed";
                break;
            case SINA_WB:
                shareType = "weibo";
                break;
            case QZONE:
                shareType = "qq_feed";
                break;
            case COPYURL:
                return;
        }
        // When id is empty no request is sent.
        if (!StringUtils.isEmpty((CharSequence) id)) {
            new UserTaskShareRequest(new BaseApiRequeset.ResponseCallback() {
                @Override
                public void onSuccess(Object bean) {
                    // The bean is cast to UserTaskShare and passed to a handler with an empty
                    // body, so the result has no effect.
                    handleTaskResult((UserTaskShare) bean);
                }

                public void handleTaskResult(UserTaskShare result) {
                }

                @Override
                public void onError(int errorCode, String error) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                }
            }, shareType, id).request();
        }
    }

    /**
     * Unlike reportShareTask, the type string is sent exactly as given, with no mapping or early
     * return.
     */
    public static void reportUserTaskWithType(final String share_type, String roomId) {
        // An empty roomId sends nothing.
        if (!StringUtils.isEmpty((CharSequence) roomId)) {
            new UserTaskShareRequest(new BaseApiRequeset.ResponseCallback() {
                @Override
                public void onSuccess(Object bean) {
                    handleTaskResult((UserTaskShare) bean);
                }

                public void handleTaskResult(UserTaskShare result) {
                }

                @Override
                public void onError(int errorCode, String error) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                }
            }, share_type, roomId).request();
        }
    }
    /**
     * Same switch as reportShareTask, so the same types return early or are sent with an empty
     * type string.
     */
    public static void reportTopicShare(ShareType type) {
        String shareType = "";
        switch (type) {
            case NONE:
                return;
            case MOMO_PY:
                shareType = "momo";
                break;
            case MOMO_DT:
                shareType = "momo_feed";
                break;
            case WX_PY:
                shareType = "weixin";
                break;
            case WX_PYQ:
                shareType = "weixin_feed";
                break;
            case SINA_WB:
                shareType = "weibo";
                break;
            case QZONE:
                shareType = "qq_feed";
                break;
            case COPYURL:
                return;
        }
        // No id check here: the fixed id "topic" is sent for every type that did not return early.
        new UserTaskShareRequest(new BaseApiRequeset.ResponseCallback() {
            @Override
            public void onSuccess(Object bean) {
                handleTaskResult((UserTaskShare) bean);
            }

            public void handleTaskResult(UserTaskShare result) {
            }

            @Override
            public void onError(int errorCode, String error) {
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        }, shareType, "topic").request();
    }
}

/*
 * Sends the room and publish requests for a live stream: start, end and query publish, create,
 * online, offline and close room, and connect close. Each request reads its room id, source,
 * stream type and flags from the latest ParamsModel. init subscribes to the shared paramsModel
 * stream and keeps the newest value in a volatile field until release ends that subscription. The
 * Call factories defer a request until request(callback) is invoked and do nothing when no
 * ParamsModel has arrived yet. Server responses go through a ResponseCallback and are then passed
 * on, filtered, to the caller's Callback.
 */
package com.talvetra.pelrovel.media.ext.model;

import com.talvetra.pelrovel.api.CloseRoomRequest;
import com.talvetra.pelrovel.api.ConnectCloseRequest;
import com.talvetra.pelrovel.api.FullTimeCreateRoomRequest;
import com.talvetra.pelrovel.api.FullTimeOfflineRoomRequest;
import com.talvetra.pelrovel.api.FullTimeOnlineRoomRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomPEndPubRequest;
import com.talvetra.pelrovel.api.RoomPQueryPubRequest;
import com.talvetra.pelrovel.api.RoomPStartPubRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ConnectCloseEntity;
import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.connect.basepk.BaseFace2FaceSei;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.annotations.NonNull;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class RequestModel {

    /**
     * Written on the computation thread by the init subscription and read by callers on any
     * thread, hence volatile; null before the first value and after release.
     */
    private volatile ParamsModel paramsModel;
    /**
     * Set to 0 for a first or create-room query and 1 otherwise, just before each query is logged
     * and sent.
     */
    private int queryType;
    /**
     * Lifecycle signal for the current init subscription; its identity also tells a late value
     * whether it belongs to the live subscription.
     */
    private volatile PublishSubject<String> recycleSubject;

    public void init() {
        // Each init gets its own subject, so values from an earlier subscription fail the identity
        // check in onValue and are dropped.
        final PublishSubject<String> subject = PublishSubject.create();
        recycleSubject = subject;
        // RxLifecycle.bind ends the subscription as soon as the subject emits, which release does.
        ModelManage.getInstance().paramsModel.compose(RxLifecycle.bind(subject))
                .subscribeOn(Schedulers.computation())
                .subscribe(new MoMultipleObserver<ParamsModel>() {
                    @Override
                    public void onValue(@NonNull ParamsModel model) {
                        // Locks the same monitor as the synchronized release, so a value that
                        // arrives during or after release cannot store paramsModel again once
                        // recycleSubject has been cleared.
                        synchronized (RequestModel.this) {
                            if (recycleSubject == subject) {
                                RequestModel.this.paramsModel = model;
                            }
                        }
                    }
                });
    }

    /**
     * Stops the params subscription and clears the cached params; later Call.request calls then
     * return without sending anything.
     */
    public synchronized void release() {
        if (recycleSubject != null) {
            // Any emitted value ends the bound stream; the string itself is not read.
            recycleSubject.onNext("recycle");
            recycleSubject = null;
        }
        paramsModel = null;
    }

    public void requestEndPub(int pushType) {
        Flow.getInstance().logNormal(getClass(), "endpubTask-->" + pushType);
        // Falls back to empty room id and source when no params are cached, so the end-publish
        // request is still sent.
        String roomId = "";
        String src = "";
        if (paramsModel != null) {
            roomId = paramsModel.getRoomId();
            src = paramsModel.getSrc();
        }
        // Sent with no response callback.
        new RoomPEndPubRequest(roomId, pushType, src, null).headSafeRequest();
    }

    public void requestConnectClose(String roomId, String link, boolean isRtc, int pushtype) {
        // isRtc is sent as 1 or 0, and the third argument is always false; both callbacks hand the
        // result to the ResponseCallback base behaviour and report nothing further.
        new ConnectCloseRequest(roomId, link, false, isRtc ? 1 : 0, pushtype).postHeadSafe(new ResponseCallback<ConnectCloseEntity>() {
            @Override
            public void onSuccess(ConnectCloseEntity data) {
                handleConnectClose(data);
            }

            @Override
            public void onError(int errno, String errmsg) {
                super.onError(errno, errmsg);
            }

            private void handleConnectClose(ConnectCloseEntity data) {
                super.onSuccess(data);
            }
        });
    }

    /**
     * Deferred request: building one sends nothing; each request(callback) reads the params cached
     * at that moment.
     */
    public interface Call<T extends BaseApiBean> extends Cloneable {
        public void request(Callback<T> callback);
    }

    /**
     * No-op hooks that callers override; the methods here call only onSuccess and onError, never
     * onStart or onFinish.
     */
    public static class Callback<T extends BaseApiBean> {
        public void onStart() {

        }

        public void onSuccess(T data) {

        }

        public void onError(int errno, String errmsg) {

        }

        public void onFinish() {

        }

    }

    public Call<RoomPStartPub> startPubCall(final boolean isxyPush) {
        return new Call<RoomPStartPub>() {
            @Override
            public void request(Callback<RoomPStartPub> callback) {
                // With no params cached, the callback is never called, so the caller gets neither
                // success nor error.
                if (paramsModel == null) {
                    return;
                }
                RequestModel.this.requestStartPub(callback, isxyPush);
            }
        };
    }

    /**
     * Maps the cached query-pub type to the stream type sent when publishing: for example, 1 gives
     * "agora", 4 gives "weil", and any other type or missing params give "stream".
     */
    public String getStreamType() {
        String streamType = "stream";
        if (paramsModel == null) {
            return streamType;
        }
        switch (paramsModel.getQueryPubType()) {
            case 1:
                streamType = "agora";
                break;
            case 4:
                streamType = "weil";
                break;
        }
        return streamType;
    }


    /**
     * 开始推流请求
     */
    public void requestStartPub(final Callback<RoomPStartPub> callback, boolean isxyPush) {
        // Logs before the null check, so a skipped request still leaves a trace showing null
        // params.
        Flow.getInstance().logNormal(getClass(), "RequestModel->startPubRequest->" + paramsModel);
        if (paramsModel == null) {
            return;
        }
        // Each value is read through paramsModel separately, so a new value stored by the
        // subscription mid-method could mix fields from two snapshots.
        String roomId = paramsModel.getRoomId();
        String src = paramsModel.getSrc();
        String streamType = getStreamType();
        int streamToConf = paramsModel.getStreamToConf();
        boolean isVoice = paramsModel.isVoice();
        int resolution = paramsModel.getResolutionLevel();
        Flow.getInstance().logNormal(getClass(), "startPubRequest->,roomId:" + roomId + ",type:" + (isxyPush ? 1 : 0) + ",src:" + src +
                ",pushType:" + (isxyPush ? 1 : 0) + ",stream_to_conf:" + streamToConf + ",isVoice:" + isVoice);
        // isxyPush is sent as 1 or 0; the fifth argument is always 0.
        new RoomPStartPubRequest(roomId, (isxyPush ? 1 : 0), src, streamType, 0, streamToConf, isVoice, resolution)
                .post(new ResponseCallback<RoomPStartPub>() {
                    @Override
                    public void onSuccess(RoomPStartPub data) {
                        handleStartPub(data);
                    }

                    private void handleStartPub(RoomPStartPub data) {
                        // The base ResponseCallback handles the data before the caller's callback
                        // sees it.
                        super.onSuccess(data);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int errno, String errmsg) {
                        super.onError(errno, errmsg);
                        Flow.getInstance().logNormal(getClass(), "startPubRequest onError..." + errno + "...em..." + errmsg);
                        // Only error 20590 is passed on; for example, errno 500 is logged and
                        // handled by the base class, but the caller's callback gets no call at
                        // all.
                        if (20590 == errno) {
                            if (callback != null) {
                                callback.onError(errno, errmsg);
                            }
                        }
                    }
                });
    }

    /**
     * Captures the first-create flag, which becomes queryType 0 or 1 when the request runs.
     */
    public Call<RoomPQueryPub> queryPubCall(final boolean isFisrstCreateRoom) {
        return new Call<RoomPQueryPub>() {
            @Override
            public void request(Callback<RoomPQueryPub> callback) {
                if (paramsModel == null) {
                    return;
                }
                requestQueryPub(isFisrstCreateRoom, callback);
            }
        };
    }

    /**
     * queryPub接口请求
     */
    private void requestQueryPub(boolean isFisrstCreateRoom, final Callback<RoomPQueryPub> callback) {
        // Reads paramsModel without a null check, so it relies on the caller in queryPubCall
        // having seen a non-null value.
        queryType = isFisrstCreateRoom ? 0 : 1;
        Flow.getInstance().logNormal(getClass(), "queryPubRequest->roomId:" + paramsModel.getRoomId() +
                ", type:" + queryType + ", src:" + paramsModel.getSrc() + ", mediaStausCode:" +
                paramsModel.getMediaStatusCode() + ", queryPubtype:" + paramsModel.getQueryPubType()
                + ", isVoice:" + paramsModel.isVoice() + ", isHighLevelPkEnable:" + BaseFace2FaceSei.isHighLevelPkEnable() + ", isFirstCreate:" + isFisrstCreateRoom);
        // The high-level PK flag is sent as 1 or 0; the request goes out through headSafeRequest
        // and the voice flag is the last argument.
        RoomPQueryPubRequest roomPQueryPubRequest = new RoomPQueryPubRequest(paramsModel.getRoomId(), queryType, BaseFace2FaceSei.isHighLevelPkEnable() ? 1 : 0,
                paramsModel.getSrc(), paramsModel.getQueryPubType(), isFisrstCreateRoom, paramsModel.getMediaStatusCode(),
                paramsModel.getPublishUrl(), new ResponseCallback<RoomPQueryPub>() {
            @Override
            public void onSuccess(RoomPQueryPub data) {
                handleQueryPub(data);
            }

            private void handleQueryPub(RoomPQueryPub data) {
                super.onSuccess(data);
                // A success only counts when data, its data part and the pub entry are all
                // non-null; otherwise it becomes error -301, the same value as
                // TypeConstant.ERROR_LIVE_INTERRUPTED.
                if (data != null && data.getData() != null && data.getData().getPub() != null) {
                    // Serialising for the log may throw; catching here keeps the caller's
                    // onSuccess from being skipped.
                    try {
                        Flow.getInstance().logNormal(getClass(), "queryPubRequest onsuccess:" + JsonUtil.getInstance().toJson(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    Flow.getInstance().logNormal(getClass(), "query pub error ...");
                    if (callback != null) {
                        callback.onError(-301, "数据错误，直播中断");
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                // getClass() inside this anonymous callback returns the callback's own class, so
                // the log tag differs from RequestModel's.
                Flow.getInstance().logNormal(getClass(), "query pub onError... ec:" + errno + ", em:" + errmsg);
                // 90301 goes only to the base handler and never reaches the caller; every other
                // code goes only to the caller, without the base handler.
                if (errno == 90301) {
                    super.onError(errno, errmsg);
                } else {
                    if (callback != null) {
                        callback.onError(errno, errmsg);
                    }
                }
            }
        }, paramsModel.isVoice());
        roomPQueryPubRequest.headSafeRequest();
    }

    /**
     * Same deferral and null-params rule as queryPubCall, but always sends a create-room request.
     */
    public Call<RoomPQueryPub> createRoomCall() {
        return new Call<RoomPQueryPub>() {
            @Override
            public void request(Callback<RoomPQueryPub> callback) {
                if (paramsModel == null) {
                    return;
                }
                requestCreateRoom(callback);
            }
        };
    }


    private void requestCreateRoom(final Callback<RoomPQueryPub> callback) {
        // Create-room always uses queryType 0 and passes true as the first-create argument.
        queryType = 0;
        Flow.getInstance().logNormal(getClass(), "queryPubRequest->roomId:" + paramsModel.getRoomId() +
                ", type:" + queryType + ", src:" + paramsModel.getSrc() + ", mediaStausCode:" +
                paramsModel.getMediaStatusCode() + ", queryPubtype:" + paramsModel.getQueryPubType()
                + ", isVoice:" + paramsModel.isVoice());
        FullTimeCreateRoomRequest fullTimeCreateRoomRequest = new FullTimeCreateRoomRequest(paramsModel.getRoomId(), queryType,
                paramsModel.getSrc(), paramsModel.getQueryPubType(), true, paramsModel.getMediaStatusCode(),
                paramsModel.getPublishUrl(), new ResponseCallback<RoomPQueryPub>() {
            @Override
            public void onSuccess(RoomPQueryPub data) {
                handleCreateRoom(data);
            }

            private void handleCreateRoom(RoomPQueryPub data) {
                // Unlike the query-pub path, the response is passed on without checking that its
                // pub entry exists.
                super.onSuccess(data);
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                // Uses RequestModel.this.getClass(), so this log carries RequestModel's tag,
                // unlike the other callbacks.
                Flow.getInstance().logNormal(RequestModel.this.getClass(), "create room onError... ec:" + errno + ", em:" + errmsg);
                if (errno == 90301) {
                    super.onError(errno, errmsg);
                } else {
                    if (callback != null) {
                        callback.onError(errno, errmsg);
                    }
                }
            }
        }, paramsModel.isVoice());
        fullTimeCreateRoomRequest.headSafeRequest();
    }

    /**
     * Called directly rather than through a Call, with no null check, so paramsModel must already
     * be set; the response is checked the same way as query-pub.
     */
    public void requestOnlineRoom(final Callback<RoomPQueryPub> callback) {
        Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest->roomId:" + paramsModel.getRoomId() +
                ", src:" + paramsModel.getSrc() + ", mediaStausCode:" +
                paramsModel.getMediaStatusCode() + ", queryPubtype:" + paramsModel.getQueryPubType()
                + ", isVoice:" + paramsModel.isVoice());
        // Type argument is always 0 and the first-create argument is always true, sent via post
        // rather than headSafeRequest.
        new FullTimeOnlineRoomRequest(paramsModel.getRoomId(), 0,
                paramsModel.getSrc(), paramsModel.getQueryPubType(), true, paramsModel.getMediaStatusCode(),
                paramsModel.getPublishUrl(), paramsModel.isVoice()).post(new ResponseCallback<RoomPQueryPub>() {
            @Override
            public void onSuccess(RoomPQueryPub data) {
                handleOnlineRoom(data);
            }

            private void handleOnlineRoom(RoomPQueryPub data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && data.getData().getPub() != null) {
                    try {
                        Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest onsuccess:" + JsonUtil.getInstance().toJson(data));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (callback != null) {
                        callback.onSuccess(data);
                    }
                } else {
                    Flow.getInstance().logNormal(getClass(), "onlie room error ...");
                    if (callback != null) {
                        callback.onError(-301, "数据错误，直播中断");
                    }
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest onError... ec:" + errno + ", em:" + errmsg);
                // Same split as query-pub: 90301 goes only to the base handler, and every other
                // code goes only to the caller.
                if (errno == 90301) {
                    super.onError(errno, errmsg);
                } else {
                    if (callback != null) {
                        callback.onError(errno, errmsg);
                    }
                }
            }
        });
    }

    /**
     * The caller's ResponseCallback receives the response directly, with no filtering; force is
     * passed through unchanged.
     */
    public void requestOfflineRoom(int force, ResponseCallback<OfflineRoomEntity> callback) {
        Flow.getInstance().logNormal(getClass(), "fullTimeOfflineRoomRequest->roomId:" + paramsModel.getRoomId() + ", force:" + force);
        new FullTimeOfflineRoomRequest(paramsModel.getRoomId(), force).post(callback);
    }

    /**
     * Fire-and-forget: the close request is posted with no callback.
     */
    public void requestCloseRoom() {
        Flow.getInstance().logNormal(getClass(), "closeRoomRequest->roomId:" + paramsModel.getRoomId());
        new CloseRoomRequest(paramsModel.getRoomId()).post(null);
    }


}

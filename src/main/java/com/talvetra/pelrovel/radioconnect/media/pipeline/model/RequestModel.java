/*
 * Wraps the room and stream server requests (start, query, end and close publishing, create,
 * online and offline full-time rooms, close connection) around one shared ParamsModel, which
 * supplies room id, source, pub type, voice flag and media status. setParams subscribes to the
 * ParamsModel stream so each new emission replaces the shared params, and release ends that
 * subscription and clears them. Start, query and create-room are exposed as Call objects whose
 * execute does nothing while params is null. Server replies are mapped onto the nested Callback,
 * which funnels onSuccess to onResponse and onError to onFailure.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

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
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoMultipleObserver;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

public class RequestModel {
    /**
     * Latest ParamsModel emitted by the stream given to setParams; null before setParams and after
     * release, which every request method reads.
     */
    private ParamsModel params;
    private int requestType;
    /**
     * Emitting any value on this subject ends every subscription made in setParams through
     * RxLifecycle.bind.
     */
    private PublishSubject<String> lifecycleSubject;

    public RequestModel() {
        lifecycleSubject = PublishSubject.create();
    }

    /**
     * Subscribes on the computation scheduler; each emitted ParamsModel overwrites params, so
     * later requests use the newest values until release emits on lifecycleSubject.
     */
    public void setParams(ParamsModel paramsN) {
        this.params = paramsN;
        /**
         * 绑定生命周期
         */
        paramsN.compose(RxLifecycle.bind(lifecycleSubject))
                .subscribeOn(Schedulers.computation())
                .subscribe(new MoMultipleObserver<ParamsModel>() {
                    @Override
                    public void onItem(@io.reactivex.annotations.NonNull ParamsModel response) {
                        handleParams(response);
                    }

                    public void handleParams(@io.reactivex.annotations.NonNull ParamsModel response) {
                        params = response;
                    }
                });
    }

    /**
     * The "recycle" emission unbinds the params stream first, so no later emission can restore
     * params after it is nulled here.
     */
    public void release() {
        if (lifecycleSubject != null) {
            lifecycleSubject.onNext("recycle");
        }
        params = null;
    }

    /**
     * Unlike the other requests, this one still goes out with empty roomId and src when params is
     * null, and passes no callback, so its reply is ignored.
     */
    public void endPub(int type) {
        Flow.getInstance().logNormal(getClass(), "endpubTask-->" + type);
        String roomId = params != null ? params.getRoomId() : "";
        String src = params != null ? params.getSrc() : "";
        new RoomPEndPubRequest(roomId, type, src, null).headSafeRequest();
    }

    public void closeConnect(String roomId, String toSrc, boolean isLiveing, int isDisconnect) {
        // The third argument is always false and isLiveing is sent as 1 or 0; both callback
        // overrides only delegate to the ResponseCallback defaults, so nothing reaches the caller.
        new ConnectCloseRequest(roomId, toSrc, false, isLiveing ? 1 : 0, isDisconnect)
                .postHeadSafe(new ResponseCallback<ConnectCloseEntity>() {
                    @Override
                    public void onSuccess(ConnectCloseEntity data) {
                        handleCloseConnectSuccess(data);
                    }

                    @Override
                    public void onError(int ec, String em) {
                        super.onError(ec, em);
                    }

                    public void handleCloseConnectSuccess(ConnectCloseEntity data) {
                        super.onSuccess(data);
                    }
                });
    }

    /**
     * If params is null when execute runs, the callback is never called, so callers waiting on it
     * get neither success nor error.
     */
    public Call<RoomPStartPub> startPubCall(boolean isFirst) {
        return new Call<RoomPStartPub>() {
            @Override
            public void execute(final Callback<RoomPStartPub> callback) {
                if (params == null) {
                    return;
                }
                startPub(callback, isFirst);
            }
        };
    }

    /**
     * Maps params.getQueryPubType() to the stream type name: 1 gives "agora", 4 gives "weil", any
     * other value or null params gives "stream"; for example type 4 sends "weil" to startPub.
     */
    public String getStreamType() {
        String type = "stream";
        if (params == null) {
            return type;
        }
        switch (params.getQueryPubType()) {
            case 1:
                //声网
                type = "agora";
                break;
            case 4:
                type = "weil";
                break;
            default:
                type = "stream";
                break;
        }
        return type;
    }

    public void startPub(final Callback<RoomPStartPub> callback, final boolean isFirst) {
        Flow.getInstance().logNormal(getClass(), "RequestModel->startPubRequest->" + params);
        if (params == null) {
            return;
        }
        final String roomId = params.getRoomId();
        final String src = params.getSrc();
        final String streamType = getStreamType();
        final int streamToConf = params.getStreamToConf();
        boolean voiceFlag = params.isVoice();
        int resolutionLevel = params.getResolutionLevel();
        // Both "type" and "pushType" in this log come from isFirst, matching the single isFirst
        // value sent as the request type.
        Flow.getInstance().logNormal(getClass(), "startPubRequest->," +
                "roomId:" + roomId +
                ",type:" + (isFirst ? 1 : 0) +
                ",src:" + src +
                ",pushType:" + (isFirst ? 1 : 0) +
                ",stream_to_conf:" + streamToConf +
                ",isVoice:" + voiceFlag);
        // The stream format is always sent as 0.
        int streamFormat = 0;
        new RoomPStartPubRequest(roomId, isFirst ? 1 : 0, src, streamType, streamFormat, streamToConf, voiceFlag, resolutionLevel)
                .post(new ResponseCallback<RoomPStartPub>() {
                    @Override
                    public void onSuccess(RoomPStartPub data) {
                        handleStartPubSuccess(data);
                    }

                    // The ResponseCallback default handling runs before the caller's callback is
                    // told of success.
                    public void handleStartPubSuccess(RoomPStartPub data) {
                        super.onSuccess(data);

                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int errno, String error) {
                        super.onError(errno, error);
                        Flow.getInstance().logNormal(getClass(), "startPubRequest onError..." + errno + "...em..." + error);
                        // Only error 20590 is forwarded to the caller; every other error is just
                        // logged and handled by the ResponseCallback default, so the callback
                        // hears nothing.
                        if (20590 == errno) {
                            if (callback != null) {
                                callback.onError(errno, error);
                            }
                        }
                    }
                });

    }

    public Call<RoomPQueryPub> queryPubCall(final boolean isFirstCreate) {
        return new Call<RoomPQueryPub>() {
            @Override
            public void execute(final Callback<RoomPQueryPub> callback) {
                if (params == null) {
                    return;
                }
                queryPub(isFirstCreate, callback);
            }
        };
    }


    /**
     * Reads params without a null check, so it relies on queryPubCall having already checked it.
     */
    private void queryPub(boolean isFirstCreate, final Callback<RoomPQueryPub> callback) {
        // Stored in the shared requestType field: 0 for a first create, 1 otherwise; createRoom
        // overwrites it with 0.
        this.requestType = isFirstCreate ? 0 : 1;
        Flow.getInstance().logNormal(getClass(), "queryPubRequest->roomId:" + params.getRoomId() + ", " +
                "type:" + requestType + ", " +
                "src:" + params.getSrc() + ", " +
                "mediaStausCode:" + params.getMediaStatusCode() + ", " +
                "queryPubtype:" + params.getQueryPubType() +
                ", isVoice:" + params.isVoice() +
                ", isHighLevelPkEnable:" + BaseFace2FaceSei.isHighLevelPkEnable() +
                ", isFirstCreate:" + isFirstCreate);
        // The third argument is 1 when BaseFace2FaceSei reports high-level PK enabled, else 0;
        // isFirstCreate is sent both as requestType and as its own flag.
        new RoomPQueryPubRequest(params.getRoomId(),
                requestType,
                BaseFace2FaceSei.isHighLevelPkEnable() ? 1 : 0,
                params.getSrc(),
                params.getQueryPubType(),
                isFirstCreate,
                params.getMediaStatusCode(),
                params.getPublishUrl(),
                new ResponseCallback<RoomPQueryPub>() {
                    @Override
                    public void onSuccess(RoomPQueryPub data) {
                        handleQueryPubSuccess(data);
                    }

                    public void handleQueryPubSuccess(RoomPQueryPub data) {
                        super.onSuccess(data);
                        // A reply without data or pub is turned into onError(-301), so onSuccess
                        // always gets a usable pub.
                        if (data == null || data.getData() == null || data.getData().getPub() == null) {
                            Flow.getInstance().logNormal(getClass(), "query pub error ...");
                            if (callback != null) {
                                callback.onError(-301, "数据错误，直播中断");
                            }
                            return;
                        }
                        // Serialization is only for the log, so a failure here is caught and the
                        // callback below is still called.
                        try {
                            Flow.getInstance().logNormal(getClass(), "queryPubRequest onsuccess:" + JsonUtil.getInstance().toJson(data));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int ec, String em) {
                        Flow.getInstance().logNormal(getClass(), "query pub onError... ec:" + ec + ", em:" + em);

                        // Error 90301 goes only to the ResponseCallback default and is not passed
                        // to the caller; every other code is forwarded unchanged.
                        if (ec == 90301) {
                            super.onError(ec, em);
                        } else {
                            if (callback != null) {
                                callback.onError(ec, em);
                            }
                        }
                    }
                }, params.isVoice()).headSafeRequest();
    }

    public Call<RoomPQueryPub> createRoomCall() {
        return new Call<RoomPQueryPub>() {
            @Override
            public void execute(final Callback<RoomPQueryPub> callback) {
                if (params == null) {
                    return;
                }
                createRoom(callback);
            }
        };
    }

    private void createRoom(final Callback<RoomPQueryPub> callback) {
        // Always sends request type 0 and the fixed true flag that queryPub sets from
        // isFirstCreate; the log label reuses "queryPubRequest".
        this.requestType = 0;
        Flow.getInstance().logNormal(getClass(), "queryPubRequest->roomId:" + params.getRoomId() + ", " +
                "type:" + requestType + ", " +
                "src:" + params.getSrc() + ", " +
                "mediaStausCode:" + params.getMediaStatusCode() + ", " +
                "queryPubtype:" + params.getQueryPubType() +
                ", isVoice:" + params.isVoice());
        new FullTimeCreateRoomRequest(params.getRoomId(),
                requestType,
                params.getSrc(),
                params.getQueryPubType(),
                true,
                params.getMediaStatusCode(),
                params.getPublishUrl(),
                new ResponseCallback<RoomPQueryPub>() {
                    @Override
                    public void onSuccess(RoomPQueryPub data) {
                        handleCreateRoomSuccess(data);
                    }

                    public void handleCreateRoomSuccess(RoomPQueryPub data) {
                        // Unlike queryPub, the reply's shape is not checked before onSuccess.
                        super.onSuccess(data);
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onError(int ec, String em) {
                        Flow.getInstance().logNormal(RequestModel.this.getClass(), "create room onError... ec:" + ec + ", em:" + em);
                        // Same split as queryPub: 90301 stays with the ResponseCallback default,
                        // any other code goes to the caller.
                        if (ec == 90301) {
                            super.onError(ec, em);
                        } else {
                            if (callback != null) {
                                callback.onError(ec, em);
                            }
                        }
                    }
                }, params.isVoice()).headSafeRequest();
    }

    /**
     * Reads params with no null check, so callers must have set params before calling; type is
     * fixed at 0 and the flag at true, and the request is sent with post rather than
     * headSafeRequest.
     */
    public void fullTimeOnline(final Callback<RoomPQueryPub> callback) {
        Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest->roomId:" + params.getRoomId() + ", " +
                "src:" + params.getSrc() + ", " +
                "mediaStausCode:" + params.getMediaStatusCode() + ", " +
                "queryPubtype:" + params.getQueryPubType() + ", " +
                "isVoice:" + params.isVoice());
        new FullTimeOnlineRoomRequest(params.getRoomId(),
                0,
                params.getSrc(),
                params.getQueryPubType(),
                true,
                params.getMediaStatusCode(),
                params.getPublishUrl(),
                params.isVoice()
        ).post(new ResponseCallback<RoomPQueryPub>() {
            @Override
            public void onSuccess(RoomPQueryPub data) {
                handleOnlineSuccess(data);
            }

            public void handleOnlineSuccess(RoomPQueryPub data) {
                super.onSuccess(data);
                // Same rule as queryPub: a missing data or pub becomes onError(-301).
                if (data == null || data.getData() == null || data.getData().getPub() == null) {
                    Flow.getInstance().logNormal(getClass(), "onlie room error ...");
                    if (callback != null) {
                        callback.onError(-301, "数据错误，直播中断");
                    }
                    return;
                }
                try {
                    Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest onsuccess:" + JsonUtil.getInstance().toJson(data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int ec, String em) {
                Flow.getInstance().logNormal(getClass(), "fullTimeOnlineRoomRequest onError... ec:" + ec + ", em:" + em);
                // As in queryPub, 90301 is left to the ResponseCallback default and not forwarded.
                if (ec == 90301) {
                    super.onError(ec, em);
                } else {
                    if (callback != null) {
                        callback.onError(ec, em);
                    }
                }
            }
        });
    }

    /**
     * Needs non-null params; the caller's callback is passed straight to the request, so it
     * receives the raw reply with no extra checks.
     */
    public void fullTimeOffline(int force, final ResponseCallback<OfflineRoomEntity> callback) {
        Flow.getInstance().logNormal(getClass(), "fullTimeOfflineRoomRequest->roomId:" + params.getRoomId() + ", force:" + force);
        new FullTimeOfflineRoomRequest(params.getRoomId(), force).post(callback);
    }

    public void closeRoom() {
        Flow.getInstance().logNormal(getClass(), "closeRoomRequest->roomId:" + params.getRoomId());
        // Needs non-null params; no callback is given, so the reply is not observed.
        new CloseRoomRequest(params.getRoomId()).post(null);
    }

    /**
     * One deferred request; the request is sent only when execute is called, and the execute
     * methods in this class return without calling back if params is null at that moment.
     */
    public interface Call<T extends BaseApiBean> extends Cloneable {
        /**
         * 执行网络请求
         *
         * @param callback 请求回调
         */
        void execute(Callback<T> callback);

    }

    /**
     * Default handlers are no-ops; onSuccess calls onResponse and onError calls onFailure, so a
     * subclass may override either the outer or the inner method.
     */
    public static class Callback<T extends BaseApiBean> {
        public void onError(int error, String errorMsg) {
            onFailure(error, errorMsg);
        }

        /** The request failed (what onError leads to). */
        public void onFailure(int ec, String em) {
        }

        /** The request succeeded (what onSuccess leads to). */
        public void onResponse(T response) {
        }

        public void onStart() {
        }

        public void onFinish() {
        }

        public void onSuccess(T model) {
            onResponse(model);
        }
    }
}

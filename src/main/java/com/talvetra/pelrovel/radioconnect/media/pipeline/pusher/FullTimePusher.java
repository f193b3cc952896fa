/*
 * Runs pushing for a room that stays open around the clock, on top of ConnectPusher. The inherited
 * query and start steps only log, so the server is reached through explicit calls instead.
 * setPusherType saves the link mode and sends the create-room request. stopPush2 subscribes
 * params, registers listeners and sends the online request, whose response goes to onPubQueried.
 * setQualityLevel sends the offline request and stops the push when force is 1. The isPass flag
 * keeps a new online request or forced stop from starting while one is in progress, and startPush4
 * marks the room destroyed so a later stop closes it.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.pusher;

import android.app.Activity;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.radioconnect.media.pipeline.RadioPipeline;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimeFlowListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.listener.IFullTimePusher;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.ModelManage;
import com.talvetra.pelrovel.radioconnect.media.pipeline.model.RequestModel;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.PushUtils;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

/**
 * 24小时房间专用的推流器
 */
public class FullTimePusher extends ConnectPusher implements IFullTimePusher {

    /**
     * Receives every lifecycle callback of this pusher; each call site checks it for null, so it
     * may stay unset without harm to the flow.
     */
    private IFullTimeFlowListener flowListener;

    /**
     * Set only by startPush4 and never cleared here; once true, onPipelineStopped hands off to the
     * base class and sendPushStatus closes the room.
     */
    private boolean roomDestroyed = false;
    /**
     * Set when a forced offline (force == 1) succeeds; onPipelineStopped reports onFlowStatus(-1)
     * only while it is true and then clears it, so other stops send no such callback.
     */
    private boolean isNormalStop = false;
    /**
     * Starts open; cleared when an online request or a forced-offline stop begins, and set again
     * on either online response and at the start of onPipelineStopped.
     */
    private boolean isPass = true;

    public FullTimePusher(Activity activity, RadioPipeline pipeline, ModelManage modelManage) {
        super(activity, pipeline, modelManage);
    }

    @Override
    protected void applyParameters(RoomPQueryPub entity) {
        // Base setup runs first so its values are in place, then aD is overwritten with an empty
        // string and aW with false, and the parameters are written back; with no paramsModel the
        // base values stand.
        super.applyParameters(entity);
        Flow.getInstance().logFlow(getClass(), "设置24小时房间数据rtmpPath=\"\"，isHost=false");
        if (paramsModel != null) {
            LinkMicParameters linkMicParameters = pipeline.getLinkMicParameters();
            linkMicParameters.aD = "";
            linkMicParameters.aW = false;
            pipeline.updateParameters(linkMicParameters);
        }
    }

    @Override
    protected void queryPubRequest(boolean isRetry) {
        // Does nothing at start so no server query is made; the publish data arrives later through
        // the online response in stopPush2, which calls onPubQueried.
        Flow.getInstance().logFlow(getClass(), "24小时房开始，先不推流，等待上线之后推流！");
    }

    @Override
    protected void onPipelinePrepared(IPusherPipeline pipeline) {
        super.onPipelinePrepared(pipeline);
        // The id falls back to 0 when there is no paramsModel and is passed both as a number and
        // as its text, e.g. 1234 gives a(1234, "1234", true).
        int vbr = paramsModel != null ? paramsModel.getUid() : 0;
        if (linkMicPipeline != null) {
            linkMicPipeline.a(vbr, vbr + "", true);
            linkMicPipeline.u(true);
        }
        // After the link-mic pipeline is configured, the listener hears onFlowStopped.
        if (flowListener != null) {
            Flow.getInstance().logFlow(getClass(), "回调FullTimeFlowListener.linkConn");
            flowListener.onFlowStopped();
        }
    }

    @Override
    protected void startPubRequest(boolean isRetry) {
        // Overridden to log only, so no start notice is sent to the server for this room type.
        Flow.getInstance().logFlow(getClass(), "24小时房间不需要通知服务器开播");
    }

    @Override
    protected void onPipelineStopped(IPusherPipeline pipeline) {
        Flow.getInstance().logFlow(getClass(), "recordStop->" + pipeline);
        // The gate is reopened before the branch so both the destroyed and normal paths leave
        // stopPush2 usable again.
        isPass = true;
        // A destroyed room takes the base stop handling and returns, skipping the listener call,
        // the cleanup and the onFlowStatus callback below.
        if (roomDestroyed) {
            Flow.getInstance().logFlow(getClass(), "recordStop->isDestroyRoom:" + roomDestroyed + "->" + pipeline);
            super.onPipelineStopped(pipeline);
            return;
        }
        if (listener != null) {
            listener.onPusherStopped(this);
        }
        // Undoes subscribeParams and registerListeners from stopPush2, so a later stopPush2 can
        // subscribe and register again.
        clearSubject();
        unregisterListeners();
        Flow.getInstance().logFlow(getClass(), "linkClose->isNormalStop:" + isNormalStop + ",callback:" + flowListener);
        // Example: a successful offline with force 1 sets isNormalStop and calls stopPush; when
        // the pipeline stops, this branch sends onFlowStatus(-1) and clears the flag.
        if (flowListener != null && isNormalStop) {
            Flow.getInstance().logFlow(getClass(), "回调FullTimeFlowListener.linkClose");
            flowListener.onFlowStatus(-1);
            isNormalStop = false;
        }
    }

    @Override
    public void setFlowListener(IFullTimeFlowListener flowListener) {
        this.flowListener = flowListener;
    }

    @Override
    public void setPusherType(TypeConstant.PusherType pusherType) {
        // The enum ordinal is mapped to a link-mode code by PushUtils and applied before the
        // create-room request, so the request sees the new mode.
        if (paramsModel != null) {
            paramsModel.setLinkMode(PushUtils.pusherTypeToCode(pusherType.ordinal())).apply();
        }
        Flow.getInstance().logFlow(getClass(), "ParamModel->" + paramsModel);
        if (requestModel != null) {
            RequestModel.Callback<RoomPQueryPub> callback = new RequestModel.Callback<RoomPQueryPub>() {
                @Override
                public void onResponse(RoomPQueryPub entity) {
                    // Success reports onFlowStarted; failure first runs the base onRequestError,
                    // then passes the same code and message to onFlowError.
                    super.onResponse(entity);
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "createRoom->success->em:" + entity.getEm() + ",callback:" + flowListener);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.createRoomSuccess");
                        flowListener.onFlowStarted();
                    }
                }

                @Override
                public void onFailure(int ec, String em) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "createRoom->error->ec:" + ec + ",em:" + em + ",callback:" + flowListener);
                    super.onFailure(ec, em);
                    FullTimePusher.this.onRequestError(ec, em);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.createRoomFail");
                        flowListener.onFlowError(ec, em);
                    }
                }
            };
            requestModel.createRoomCall().execute(callback);
        }
    }

    @Override
    public void stopPush2() {
        Flow.getInstance().logFlow(getClass(), "onlineRoom->isPass" + isPass);
        // Returns when the gate is closed, meaning an earlier online request has not answered or a
        // forced stop has not yet reached onPipelineStopped.
        if (!isPass) return;
        isPass = false;
        // Subscription and listeners are set before the request so the response can be handled;
        // with no requestModel nothing is sent and the gate stays closed until onPipelineStopped.
        subscribeParams();
        registerListeners();
        if (requestModel != null) {
            requestModel.fullTimeOnline(new RequestModel.Callback<RoomPQueryPub>() {
                @Override
                public void onResponse(RoomPQueryPub response) {
                    super.onResponse(response);
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "onlineRoom->success->em:" + response.getEm() + ",callback:" + flowListener);
                    // The response enters the base publish flow through onPubQueried before the
                    // listener hears onFlowResumed.
                    FullTimePusher.this.onPubQueried(response);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.onlineRoomSuccess");
                        flowListener.onFlowResumed();
                    }
                    isPass = true;
                }

                @Override
                public void onFailure(int ec, String em) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "onlineRoom->error->ec:" + ec + ",em:" + em + ",callback:" + flowListener);
                    super.onFailure(ec, em);
                    FullTimePusher.this.onRequestError(ec, em);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.onlineRoomFail");
                        // An online failure goes to onFlowWarning rather than onFlowError, and the
                        // gate is reopened so the call can be retried.
                        flowListener.onFlowWarning(ec, em);
                    }
                    isPass = true;
                }
            });
        }
    }

    @Override
    public void setQualityLevel(final int force) {
        if (requestModel != null) {
            // Sends the offline request carrying force; onRoomOffline is reported for any force
            // value, but only force == 1 leads to a stop.
            requestModel.fullTimeOffline(force, new ResponseCallback() {
                @Override
                public void onSuccess(BaseApiBean response) {
                    // The response is cast to OfflineRoomEntity, so the callback must deliver that
                    // type or this throws ClassCastException.
                    onOfflineSuccess((OfflineRoomEntity) response);
                }

                public void onOfflineSuccess(OfflineRoomEntity response) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "offlineRoom->success->em:" + response.getEm() + ",force:" + force + ",isPass:" + isPass + ",callback:" + flowListener);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.offlineRoomSuccess");
                        flowListener.onRoomOffline(force, response);
                    }
                    if (force == 1) {
                        isNormalStop = true;
                        // stopPush runs only while the gate is open; with force 1 and isPass true
                        // the gate closes and stopPush is called, while force 0 only reports
                        // onRoomOffline.
                        if (isPass) {
                            isPass = false;
                            stopPush();
                        }
                    }
                }

                @Override
                public void onError(int ec, String em) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "offlineRoom->error->ec:" + ec + ",em:" + em + ",callback:" + flowListener);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.offlineRoomFail");
                        // An offline error reaches the listener as onFlowRetry, and no flags
                        // change.
                        flowListener.onFlowRetry(ec, em);
                    }
                }
            });
        }
    }

    @Override
    public void startPush4() {
        Flow.getInstance().logFlow(getClass(), "destroyRoom");
        // Only records the flag; the room is closed later, when the base flow calls
        // sendPushStatus.
        roomDestroyed = true;
    }

    @Override
    protected void sendPushStatus(int status) {
        // The status value is ignored; closeRoom is called only after startPush4 has set
        // roomDestroyed.
        Flow.getInstance().logFlow(getClass(), "endpubTask->isDestroyRoom:" + roomDestroyed);
        if (requestModel != null && roomDestroyed) {
            requestModel.closeRoom();
        }
    }

}

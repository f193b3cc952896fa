/*
 * Streams an always-on room whose publishing waits until the room goes online, and reports each
 * room step to an IFullTimeFlowListener. createRoom and onlineRoom send requests; an online result
 * goes to handleQueryPub, and an offlineRoom with status 1 leads to stopPush and then
 * onRecordStop. The isPassed flag keeps an online request and a stop from overlapping.
 * isNormalStop tells onRecordStop to report linkClose. The isRoomDestroyed flag, set only by
 * destroyRoom, sends the next stop to the base handling and lets postEndPubEvent request a room
 * close; the query and start publish events only log.
 */
package com.talvetra.pelrovel.media.ext.push.fulltime;

import android.app.Activity;

import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.OfflineRoomEntity;
import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.RequestModel;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.push.connect.ConnectPusher;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.talvetra.pelrovel.media.fulltime.IFullTimeFlowListener;
import com.dorviria.piplineext.config.LinkMicParameters;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

public class FullTimePusher extends ConnectPusher implements IFullTimePusher {

    private boolean isRoomDestroyed = false;
    private boolean isNormalStop = false;
    /**
     * False while an onlineRoom request is pending, or after offlineRoom has issued stopPush until
     * onRecordStop runs; a call to onlineRoom while it is false returns at once.
     */
    private boolean isPassed = true;

    private IFullTimeFlowListener flowListener;

    public FullTimePusher(Activity runnable, Pipeline pipeline) {
        super(runnable, pipeline);
    }

    @Override
    protected void setParameters(RoomPQueryPub rtmpPath) {
        super.setParameters(rtmpPath);
        Flow.getInstance().logFlow(getClass(), "设置24小时房间数据rtmpPath=\"\"，isHost=false");
        // After the base call, the pipeline parameters are overwritten with an empty rtmpPath and
        // isHost false, but only when paramsModel exists.
        if (paramsModel != null) {
            LinkMicParameters parameters = pipeline.getParameters();
            parameters.rtmpPath = "";
            parameters.isHost = false;
            pipeline.setParameters(parameters);
        }
    }

    @Override
    protected void postQueryPubEvent(boolean isHost) {
        // Only logs, so no query publish event is posted when the room starts.
        Flow.getInstance().logFlow(getClass(), "24小时房开始，先不推流，等待上线之后推流！");
    }

    @Override
    protected void onRecordPrepared(IPusherPipeline pipeline) {
        super.onRecordPrepared(pipeline);
        // Stays 0 when paramsModel is null; the uid is passed both as a number and as its decimal
        // text, e.g. 1234 and "1234".
        int momoId = 0;
        if (paramsModel != null) {
            momoId = paramsModel.getUid();
        }
        if (linkPipeline != null) {
            linkPipeline.setUserInfo(momoId, momoId + "", true);
            linkPipeline.setLinkEnabled(true);
        }
        // linkConn is reported only after the base preparation and the link settings above.
        if (flowListener != null) {
            Flow.getInstance().logFlow(getClass(), "回调FullTimeFlowListener.linkConn");
            flowListener.linkConn();
        }
    }

    @Override
    protected void postStartPubEvent(boolean isHost) {
        // Only logs, so the server is not told that publishing started.
        Flow.getInstance().logFlow(getClass(), "24小时房间不需要通知服务器开播");
    }

    @Override
    protected void onRecordStop(IPusherPipeline pipeline) {
        Flow.getInstance().logFlow(getClass(), "recordStop->" + pipeline);
        // Reset on every stop, which reopens the gate for onlineRoom and for the stopPush in
        // offlineRoom.
        isPassed = true;
        // After destroyRoom, the stop is left to the base handler and the listener callbacks below
        // are skipped.
        if (isRoomDestroyed) {
            Flow.getInstance().logFlow(getClass(), "recordStop->isDestroyRoom:" + isRoomDestroyed + "->" + pipeline);
            super.onRecordStop(pipeline);
            return;
        }

        if (pusherListener != null) {
            pusherListener.onPusherStopped(this);
        }
        // These undo subscribeParams and registerPipelineListeners from onlineRoom, so a later
        // onlineRoom registers them again.
        releaseParamsSubject();
        unregisterPipelineListeners();

        Flow.getInstance().logFlow(getClass(), "linkClose->isNormalStop:" + isNormalStop + ",callback:" + flowListener);
        // linkClose(-1) is reported only for a stop that follows an offlineRoom with status 1; the
        // flag is cleared so a later stop does not report it again.
        if (flowListener != null && isNormalStop) {
            Flow.getInstance().logFlow(getClass(), "回调FullTimeFlowListener.linkClose");
            flowListener.linkClose(-1);
            isNormalStop = false;
        }
    }

    @Override
    public void setFlowListener(IFullTimeFlowListener listener) {
        flowListener = listener;
    }

    // 创建
    @Override
    public void createRoom(TypeConstant.PusherType type) {
        // The push type code comes from the enum ordinal through PushUtils and is applied before
        // the create request.
        if (paramsModel != null) {
            paramsModel.setPushType(PushUtils.toPusherTypeCode(type.ordinal())).apply();
        }
        Flow.getInstance().logFlow(getClass(), "ParamModel->" + paramsModel);
        if (requestModel != null) {
            // Success and failure are only forwarded to the listener, and failure also shows an
            // error dialog; no state flag changes here.
            requestModel.createRoomCall().request(new RequestModel.Callback<RoomPQueryPub>() {

                @Override
                public void onSuccess(RoomPQueryPub queryPub) {
                    super.onSuccess(queryPub);
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "createRoom->success->em:" + queryPub.getEm() +
                            ",callback:" + flowListener);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.createRoomSuccess");
                        flowListener.createRoomSuccess();
                    }
                }

                @Override
                public void onError(int errno, String error) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "createRoom->error->ec:" + errno + ",em:" + error + ",callback:" + flowListener);
                    super.onError(errno, error);
                    showErrorDialog(errno, error);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.createRoomFail");
                        flowListener.createRoomFail(errno, error);
                    }
                }
            });
        }

    }

    // 开播
    @Override
    public void onlineRoom() {
        Flow.getInstance().logFlow(getClass(), "onlineRoom->isPass" + isPassed);
        if (!isPassed) {
            return;
        }
        // Closes the gate so that a second call while this request is pending does nothing; both
        // callbacks reopen it last.
        isPassed = false;
        // Paired with releaseParamsSubject and unregisterPipelineListeners in onRecordStop.
        subscribeParams();
        registerPipelineListeners();

        if (requestModel != null) {
            requestModel.requestOnlineRoom(new RequestModel.Callback<RoomPQueryPub>() {

                @Override
                public void onSuccess(RoomPQueryPub queryPub) {
                    super.onSuccess(queryPub);
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "onlineRoom->success->em:" + queryPub.getEm()
                            + ",callback:" + flowListener);
                    // The query result is handled before the listener hears of success.
                    handleQueryPub(queryPub);

                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.onlineRoomSuccess");
                        flowListener.onlineRoomSuccess();
                    }
                    isPassed = true;
                }

                @Override
                public void onError(int errno, String error) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "onlineRoom->error->ec:" + errno + ",em:" + error + ",callback:" + flowListener);
                    super.onError(errno, error);
                    showErrorDialog(errno, error);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.onlineRoomFail");
                        flowListener.onlineRoomFail(errno, error);
                    }
                    isPassed = true;
                }
            });
        }
    }

    // 下线房间
    @Override
    public void offlineRoom(int status) {
        if (requestModel != null) {
            requestModel.requestOfflineRoom(status, new ResponseCallback<OfflineRoomEntity>() {

                @Override
                public void onSuccess(OfflineRoomEntity data) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "offlineRoom->success->em:" + data.getEm() + ",force:"
                            + status + ",isPass:" + isPassed + ",callback:" + flowListener);
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.offlineRoomSuccess");
                        flowListener.offlineRoomSuccess(status, data);
                    }
                    // Only status 1 stops publishing; other values just report success.
                    // isNormalStop is set even when stopPush is skipped, so the next stop still
                    // reports linkClose. stopPush runs only if isPassed is true, which means no
                    // online request or earlier stop is pending. isPassed then stays false until
                    // onRecordStop.
                    if (status == 1) {
                        isNormalStop = true;
                        if (isPassed) {
                            isPassed = false;
                            stopPush();
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "offlineRoom->error->ec:" + errorCode + ",em:" + errorMsg + ",callback:" + flowListener);
                    // A failed offline request changes no state and issues no stop.
                    if (flowListener != null) {
                        Flow.getInstance().logFlow(FullTimePusher.this.getClass(), "回调FullTimeFlowListener.offlineRoomFail");
                        flowListener.offlineRoomFail(errorCode, errorMsg);
                    }
                }
            });
        }
    }

    // 销毁房间
    @Override
    public void destroyRoom() {
        Flow.getInstance().logFlow(getClass(), "destroyRoom");
        // Only sets a flag, and nothing shown clears it; it takes effect at the next onRecordStop
        // and postEndPubEvent.
        isRoomDestroyed = true;
    }

    @Override
    protected void postEndPubEvent(int mode) {
        Flow.getInstance().logFlow(getClass(), "endpubTask->isDestroyRoom:" + isRoomDestroyed);
        // The close room request is sent only after destroyRoom.
        if (requestModel != null && isRoomDestroyed) {
            requestModel.requestCloseRoom();
        }
    }
}

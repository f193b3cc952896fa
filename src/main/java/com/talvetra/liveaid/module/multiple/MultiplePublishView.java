/*
 * Extends the publishing view for the helper stream. Each startRecording first aligns the camera
 * with the facing in MultipleConfig, points the streamer at a tcp address built from
 * SocketConfig's uid and heartbeat-interval values, starts the base recording and then starts push
 * monitoring in MediaLogHelper. Streamer errors and info code 102 feed the same MediaLogHelper and
 * the optional OnLiveAidPublishListener, and known error codes are also reported to LiveAidRoute.
 * release drops the listener and stops monitoring before the base release.
 */
package com.talvetra.liveaid.module.multiple;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talvetra.liveaid.config.MultipleConfig;
import com.talvetra.liveaid.config.SocketConfig;
import com.talvetra.liveaid.foundation.statistic.liveaidstat.LiveAidRoute;
import com.talvetra.liveaid.foundation.statistic.streamstat.MediaLogHelper;
import com.talvetra.liveaid.utils.L;
import com.talvetra.pelrovel.aidmedia.publish.PublishView;

import tv.danmaku.ijk.media.streamer.ijkMediaStreamer;

public class MultiplePublishView extends PublishView {

    private MediaLogHelper logHelper = new MediaLogHelper();
    /**
     * Captured once in the constructor from getStreamer; the methods here use this cached
     * reference rather than asking again.
     */
    private ijkMediaStreamer streamer3;
    private Activity activity;
    private MultipleConfig multipleConfig;
    private SocketConfig socketConfig;

    public MultiplePublishView(@NonNull Activity activity, int mode, boolean shareContext) {
        super(activity, mode, shareContext);

        this.activity = activity;
        multipleConfig = MultipleConfig.getInstance();
        socketConfig = SocketConfig.getInstance();


        initStreamer3();
    }

    private void initStreamer3() {
        streamer3 = getStreamer();
    }

    @Override
    public void startRecording() {
        // Camera first, then output path, both before the base startRecording so they are set when
        // recording begins.
        selectCameraIfChanged();
        //设置推流端口
        startPublish(socketConfig.getUid(), socketConfig.getHeartbeatInterval());
        super.startRecording();
        //推流统计
        startPushWatch();
    }

    /**
     * 如果摄像头变化了，切换相机
     */
    private void selectCameraIfChanged() {
        if (streamer3 == null)
            return;

        // Switches only when the view's camera differs from the stored facing, then refreshes the
        // layout for the new camera.
        if (getCameraPos() != multipleConfig.getCameraFacing()) {
            //切换摄像头
            streamer3.selectCamera(activity, multipleConfig.getCameraFacing());
            refreshLayout();
        }
    }

    /**
     * Points the streamer at the host's stream server, tcp://ip:port.
     */
    private void startPublish(String ip, int port) {
        String push = "tcp://" + ip + ":" + port;
        L.logWithTime("setStreamerInOutAndType outpath=" + push);
        streamer3.setStreamerInOutAndType(10, null, push);
    }

    private void startPushWatch() {
        // Uses SocketConfig's connect timeout; it is started again on each recording because
        // handlePushStop stops it.
        logHelper.init(streamer3, socketConfig.getConnectTimeout());
        logHelper.startPushWatch();
    }

    /**
     * Reattaches the streamer, resets the output path and starts recording on the streamer
     * directly, skipping the camera check and push watch that startRecording adds.
     */
    public void resetPublish() {
        streamer3.attachToSpecStreamer(0);
        //重新设置端口
        startPublish(socketConfig.getUid(), socketConfig.getHeartbeatInterval());
        L.logWithTime("resetPublish:port:"+socketConfig.getHeartbeatInterval());
        streamer3.startRecording();
    }

    @Override
    public void switchCamera() {
        super.switchCamera();
        // Keeps MultipleConfig in step with the switch, so the next selectCameraIfChanged finds no
        // difference and does not switch back.
        multipleConfig.toggleCameraFacing();
    }

    /**
     * Stops recording and reports the given code as the stop reason to the log helper and the
     * listener.
     */
    public void stopPublishWithCode(int errorCode) {
        super.stopRecording(false);
        handlePushStop(errorCode);
    }

    @Override
    public void onError(ijkMediaStreamer streamer, int what, int error) {
        super.onError(streamer, what, error);
        // The stop is logged with the error argument, while the statistic below is chosen by what:
        // -305 reports 7, -304 reports 6, -303 reports 5, -302 reports 4, and any other value is
        // only logged.
        handlePushStop(error);
        switch (what){
            case -305:
                L.logWithTime("录屏错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(7);
                //录屏错误
                break;
            case -304:
                //网络错误
                L.logWithTime("网络错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(6);
                break;
            case -303:
                //摄像头错误
                L.logWithTime("摄像头错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(5);
                break;
            case -302:
                //音频错误
                L.logWithTime("音频错误");
                LiveAidRoute.getInstance().pushStreamErrorStatistic(4);
                break;
            default:
                L.logWithTime("未知："+error);
                break;
        }


    }

    /**
     * 推流结束时的回调与统计
     */
    private void handlePushStop(int stopCode) {
        logHelper.stopPushWatch();
        logHelper.logPushStop(stopCode);

        // The listener is optional and is cleared by release, so stops after release reach only
        // the log helper.
        if(publishListener != null){
            publishListener.onPublishStopped();
        }
    }

    @Override
    public void release() {
        // Cleared before the base release, so no publish callbacks reach the old listener from
        // here on.
        publishListener = null;
        if(logHelper != null)
            logHelper.stopPushWatch();
        super.release();
    }

    @Override
    protected void handleInfo(ijkMediaStreamer streamer, int what, int arg) {
        super.handleInfo(streamer, what, arg);
        // Info code 102 is taken as the moment publishing has started: the start is logged and the
        // listener told.
        if(what == 102) {
            logHelper.logPushStart();
            if (publishListener != null) {
                publishListener.onPublishStarted();
            }
        }
    }

    private OnLiveAidPublishListener publishListener;

    public void setOnLiveAidPublishListener(OnLiveAidPublishListener listener){
        this.publishListener = listener;
    }

    /**
     * Stream-state callbacks; this class calls onPublishStarted from handleInfo and
     * onPublishStopped from handlePushStop.
     */
    public interface OnLiveAidPublishListener{
        void onPublishStopped();
        void onPublishStarted();
        void onPublishReleased();
    }


}

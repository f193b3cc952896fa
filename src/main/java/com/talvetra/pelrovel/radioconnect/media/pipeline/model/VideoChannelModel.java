/*
 * Turns video engine callbacks (surface channels, texture channels, channel state changes) into
 * VideoChannelEvent objects and pushes them through a subject observed on the Android main thread.
 * There, handleAdded and handleRemoved keep uidList and eventMap in step, keyed by the uid
 * narrowed to int, and tell the OnVideoChannelListener about each added, removed or now-empty
 * channel set. ParamsModel decides whether a surfaceless add or a removal is dropped. release
 * completes the subject and nulls the list and collaborators, so later engine callbacks are
 * dropped.
 */
package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.Flow;
import com.talvetra.pelrovel.radioconnect.media.pipeline.utils.MoMultipleObserver;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.dorviria.pub.implement.input.TexturePipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoChannelModel implements VideoChannelListener, ILinkMicPusherPipeline.OnVideoTextureListener {
    /**
     * Uids of connected channels in arrival order, with no duplicates; null after release, which
     * makes handleAdded return early.
     */
    private ArrayList<Integer> uidList = new ArrayList<>();
    /**
     * The first event seen per uid, kept so that a removal can hand the listener the pipeline of
     * the removed channel.
     */
    private Map<Integer, VideoChannelEvent> eventMap = new HashMap<>();
    private ParamsModel params;
    private OnVideoChannelListener listener;
    private PublishSubject eventSubject;
    private LogModel logModel;

    /**
     * All list and map changes run in this observer on the main thread, one event at a time, even
     * though the engine calls back on its own threads.
     */
    public VideoChannelModel() {
        eventSubject = PublishSubject.create();
        eventSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new MoMultipleObserver<VideoChannelEvent>() {
                    @Override
                    public void onItem(@io.reactivex.annotations.NonNull VideoChannelEvent response) {
                        dispatchEvent(response);
                    }

                    public void dispatchEvent(@io.reactivex.annotations.NonNull VideoChannelEvent event) {
                        if (event.getEventType() == VideoChannelEvent.EVENT_ADDED) {
                            handleAdded(event);
                        } else {
                            handleRemoved(event);
                        }

                    }
                });
    }

    @Override
    public void onSurfaceChanged(long uid, SurfaceView surfaceView, int w, int h) {
        if (surfaceView != null) {
            Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid
                    + "，surfaceView：" + surfaceView
                    + "，holder_width" + surfaceView.getHolder().getSurfaceFrame().width()
                    + "，holder_height" + surfaceView.getHolder().getSurfaceFrame().height()
                    + "，width" + w + "，height" + h);
        } else {
            Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid
                    + "，surfaceView：" + surfaceView
                    + "，width" + w + "，height" + h);
        }

        // 非语音模式下没有SurfaceView时不处理
        if (params != null && !params.isVoice()) {
            if (surfaceView == null) {
                return;
            }
        }

        if (eventSubject != null) {
            eventSubject.onNext(new VideoChannelEvent(uid, 0, surfaceView, null, VideoChannelEvent.EVENT_ADDED));
        }
    }

    @Override
    public void onTextureChannelAdded(long uid, TexturePipeline pipeline, int w, int h) {
        Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded2->uid：" + uid
                + "，BaseInputPipline：" + pipeline
                + "，width" + w + "，height" + h);

        // Reads pipeline without a null check, so it must be non-null whenever the subject is
        // still alive.
        if (eventSubject != null) {
            pipeline.setOnFrameAvailableOverTimeListener(new TextureInput.OnFrameAvailableOverTimeListener() {
                @Override
                public void onFrameAvailableOverTime(long uid, int code) {
                    Flow.getInstance().logNormal(getClass(), "onFrameAvailableOverTime->uid：" + uid);
                    // Checked when the timeout fires, not when it is installed, so after release
                    // the timeout does nothing, and it only removes the channel in PK arena mode.
                    if (eventSubject != null && params != null) {
                        if (params.isPkArena()) {
                            eventSubject.onNext(new VideoChannelEvent(uid, code, null, null, VideoChannelEvent.EVENT_REMOVED));
                        }
                    }
                }
            });
            eventSubject.onNext(new VideoChannelEvent(uid, 0, null, pipeline, VideoChannelEvent.EVENT_ADDED));
        }
    }

    @Override
    public void onChannelStateChanged(long uid, int reason) {
        Flow.getInstance().logNormal(getClass(), "onVideoChannelRemove->" + uid);
        // Reads the field once so the null check and onNext use the same reference even if release
        // nulls the field in between.
        PublishSubject subject = eventSubject;
        if (subject != null && !isRemovalBlocked(reason)) {
            subject.onNext(new VideoChannelEvent(uid, reason, null, null, VideoChannelEvent.EVENT_REMOVED));
        }
    }

    /**
     * 是否拦截移除回调
     *
     * @param reason 移除原因
     * @return 不能移除返回true
     */
    private boolean isRemovalBlocked(int reason) {
        // For example, with multi-host off and pub type 1, reason 3 is blocked and reason 0
        // passes; with pub type 4, no reason is ever blocked.
        if (params == null) {
            return false;
        }

        //全员连麦
        if (params.isMoreHost()) {
            return false;
        }
        //仅针对第三方视频拦截
        if (params.getQueryPubType() != 1) {
            return false;
        }
        return reason != 0;
    }

    private void handleAdded(VideoChannelEvent event) {
        if (uidList == null) {
            return;
        }

        long uid = event.getUid();
        // A repeated add for a known uid is ignored, so the first surface or pipeline stays in
        // eventMap.
        if (uidList.contains((int) uid)) {
            return;
        }

        if (logModel != null) {
            logModel.logChannelAdded((int) uid);
        }

        uidList.add((int) uid);
        eventMap.put((int) uid, event);
        Flow.getInstance().logFlow(getClass(), "videoChannelAdded->连线用户数为:" + uidList.size());

        // Texture channels are reported with a null surface; their pipeline stays in eventMap for
        // the later removal.
        if (event.getPipeline() != null) {
            if (listener != null) {
                listener.onChannelAdded((int) uid, null);
            }
        } else {
            SurfaceView videoView = event.getSurfaceView();
            if (listener != null) {
                listener.onChannelAdded((int) uid, videoView);
            }
        }
    }

    private void handleRemoved(VideoChannelEvent event) {
        if (uidList != null && uidList.size() > 0) {
            // Boxed as Integer so uidList.remove removes the value; an int argument would remove
            // by index.
            Integer uid = (int) event.getUid();
            int code = event.getCode();
            BaseInputPipline pipeline = null;
            // The pipeline is read before the map entry is removed; an unknown uid still reaches
            // the listener, with a null pipeline.
            if (eventMap.containsKey(uid)) {
                pipeline = eventMap.get(uid).getPipeline();
            }
            uidList.remove(uid);
            eventMap.remove(uid);
            // The removal log is skipped for the local user's own uid.
            if (logModel != null && params != null && uid != params.getUid()) {
                logModel.logChannelRemoved(uid, code);
            }

            Flow.getInstance().logFlow(getClass(), "videoChannelRemove->连线用户数为:" + uidList.size());
            if (listener != null) {
                listener.onChannelRemoved(uid, code, pipeline);
            }
            if (isUidListEmpty()) {
                if (listener != null) {
                    // When the last channel goes, onChannelsEmpty is not sent for source type 2;
                    // for example, removing the only uid with source type 2 gives onChannelRemoved
                    // alone.
                    if (params == null || params.getSourceType() != 2) {
                        listener.onChannelsEmpty();
                    }
                }
            }
        } else {
            // A removal arriving when the list is already empty, or null after release, always
            // reports empty, whatever the source type.
            if (listener != null) {
                listener.onChannelsEmpty();
            }
        }

    }

    /**
     * Unlike release, keeps the list, map, subject and listener usable for new events.
     */
    public void clear() {
        if (uidList != null) {
            uidList.clear();
        }
        if (eventMap != null && !eventMap.isEmpty()) {
            eventMap.clear();
        }
    }

    /**
     * Returns the live list, so changes made by the caller alter the model; after release it
     * returns a fresh empty list instead.
     */
    public ArrayList<Integer> getUidList() {
        if (uidList == null) {
            return new ArrayList<>();
        } else {
            return uidList;
        }
    }

    public boolean isUidListEmpty() {
        return uidList == null || uidList.size() <= 0;
    }

    public Map<Integer, VideoChannelEvent> getEventMap() {
        if (eventMap == null) {
            return new HashMap<>();
        } else {
            return eventMap;
        }
    }

    public void setParams(ParamsModel paramsN) {
        this.params = paramsN;
    }

    public void setLogModel(LogModel logModel) {
        this.logModel = logModel;
    }

    public void setListener(OnVideoChannelListener listener) {
        this.listener = listener;
    }

    /**
     * Nulling uidList and the subject makes later adds return early and later engine callbacks
     * emit nothing; completing the subject ends the main-thread observer.
     */
    public void release() {
        if (uidList != null) {
            uidList.clear();
            uidList = null;
        }
        if (eventMap != null) {
            eventMap.clear();
        }
        if (logModel != null) {
            logModel = null;
        }
        if (params != null) {
            params = null;
        }
        if (listener != null) {
            listener = null;
        }
        if (eventSubject != null) {
            eventSubject.onComplete();
            eventSubject = null;
        }
    }

    /**
     * Called on the main thread from the event observer; onChannelAdded gets a null surface for
     * texture channels.
     */
    public interface OnVideoChannelListener {
        void onChannelAdded(int uid, SurfaceView surfaceView);

        void onChannelRemoved(int uid, int reason, BaseInputPipline pipeline);

        void onChannelsEmpty();
    }

}

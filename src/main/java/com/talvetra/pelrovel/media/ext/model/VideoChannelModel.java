/*
 * Turns video-engine callbacks about remote surfaces, texture pipelines and channel state into add
 * or remove events on a PublishSubject, then handles them on the Android main thread. In
 * dispatchEvent, getFrameRate() of 0 means add and anything else means remove; the add callbacks
 * build events with 0 as the last argument, and the state callback uses 1. The main-thread
 * handlers keep channelUids and channelEvents in step and tell OnVideoChannelListener about each
 * addition, each removal and the moment the list empties. ParamsModel, LogModel and
 * WindowsPosModel are injected through setters, and release drops them and completes the subject.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.view.SurfaceView;

import com.core.glcore.video.VideoChannelListener;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.event.VideoChannelEvent;
import com.talvetra.pelrovel.media.ext.model.base.MoMultipleObserver;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.piplineext.input.TextureInput;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.dorviria.pub.implement.input.TexturePipeline;
import com.dorviria.pub.momoInterface.pusher.ILinkMicPusherPipeline;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/*
视频收流通道管理：处理VideoChannelListener相关的回调，管理通道的增删，并通知业务层加入或销毁一个视频收流。
 */

public class VideoChannelModel implements VideoChannelListener, ILinkMicPusherPipeline.OnVideoTextureListener {


    /**
     * Receives channel notifications on the main thread; null means events still update the lists
     * but nobody is told.
     */
    private OnVideoChannelListener channelListener;

    // 视频通道处理相关
    private ArrayList<Integer> channelUids = new ArrayList<>();
    /**
     * Keyed by the channel id cast from long to int, so only the low 32 bits identify a channel;
     * the stored event keeps the surface or pipeline for later lookup.
     */
    private Map<Integer, VideoChannelEvent> channelEvents = new HashMap<>();


    /**
     * Raw-typed subject that carries VideoChannelEvent values from engine callbacks to the main
     * thread.
     */
    private PublishSubject eventSubject;

    private ParamsModel paramsModel;
    private LogModel logModel;
    private WindowsPosModel windowsPosModel;

    public VideoChannelModel() {
        eventSubject = PublishSubject.create();
        // Observing on the main thread means the list, the map and listener calls are only touched
        // there, whatever thread the engine calls from.
        eventSubject.observeOn(AndroidSchedulers.mainThread()).subscribe(new MoMultipleObserver<VideoChannelEvent>() {
            @Override
            public void onValue(@NonNull VideoChannelEvent videoChannelEvent) {

                dispatchEvent(videoChannelEvent);
            }

            private void dispatchEvent(@NonNull VideoChannelEvent videoChannelEvent) {
                if (videoChannelEvent.getFrameRate() == 0) {
                     //添加流，还有一个状态表示删除流
                    handleChannelAdded(videoChannelEvent);
                } else {
                    handleChannelRemoved(videoChannelEvent);
                }
            }
        });

    }

    @Override
    public void onSurfaceChanged(long uid, SurfaceView renderView, int width, int height) {
        if (renderView != null) {
            Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid + "，surfaceView：" + renderView + "，holder_width" + renderView.getHolder().getSurfaceFrame().width() + "，holder_height" + renderView.getHolder().getSurfaceFrame().height() + "，width" + width + "，height" + height);
            Flow.getInstance().logGame(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid + "，surfaceView：" + renderView + "，holder_width" + renderView.getHolder().getSurfaceFrame().width() + "，holder_height" + renderView.getHolder().getSurfaceFrame().height() + "，width" + width + "，height" + height);
        } else {
            Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid + "，surfaceView：" + renderView + "，width" + width + "，height" + height);
            Flow.getInstance().logGame(getClass(), "VideoChannelListener->onVideoChannelAdded1->uid：" + uid + "，surfaceView：" + renderView + "，width" + width + "，height" + height);
        }
        // In video mode an event without a surface is dropped; in voice mode, or when no params
        // are set, the add event is sent with a null surface.
        if (paramsModel != null && !paramsModel.isVoice() && renderView == null) {
            return;
        }
        if (eventSubject != null) {
            eventSubject.onNext(new VideoChannelEvent(uid, 0, renderView, null, 0));
        }

    }

    @Override
    public void onTextureChanged(long uid, TexturePipeline pipeline, int width, int height) {
        Flow.getInstance().logNormal(getClass(), "VideoChannelListener->onVideoChannelAdded2->uid：" + uid + "，BaseInputPipline：" + pipeline + "，width" + width + "，height" + height);
        if (eventSubject != null) {
            // Calls a method on pipeline, so this callback expects a non-null pipeline; the
            // installed listener only logs.
            pipeline.setOnFrameAvailableOverTimeListener(new TextureInput.OnFrameAvailableOverTimeListener() {
                @Override
                public void onFrameAvailableOverTime(long uid, int frameRate) {
                    Flow.getInstance().logNormal(getClass(), "onFrameAvailableOverTime->uid：" + uid);

                }
            });

            eventSubject.onNext(new VideoChannelEvent(uid, 0, null, pipeline, 0));
        }
    }

    @Override
    public void onChannelStateChanged(long channelId, int mode) {
        Flow.getInstance().logNormal(getClass(), "onVideoChannelRemove->" + channelId);
        // When the high-bits check passes or mode is non-zero, the low-bits check must also pass
        // before a remove event is sent; for example, mode 0 with the high-bits check failing
        // always sends, while mode 2 with the low-bits check failing sends nothing.
        if (PushUtils.isHighBitsFlagSet(paramsModel) || mode != 0) {
            if (PushUtils.isLowBitsFlagSet(paramsModel)) {
                if (eventSubject != null) {
                    eventSubject.onNext(new VideoChannelEvent(channelId, mode, null, null, 1));
                }
            }
        } else {
            if (eventSubject != null) {
                eventSubject.onNext(new VideoChannelEvent(channelId, mode, null, null, 1));
            }
        }
    }


    private void handleChannelAdded(VideoChannelEvent event) {
        long cid = event.getChannelId();

        // A repeated add for a known id is ignored, and after release the null list makes every
        // add a no-op.
        if (channelUids == null || channelUids.contains((int) cid)) {
            return;
        }
        if (logModel != null) {
            logModel.logChannelAdded((int) cid);
        }
        channelUids.add((int) cid);
        channelEvents.put((int) cid, event);
        Flow.getInstance().logFlow(getClass(), "videoChannelAdded->连线用户数为:" + channelUids.size());
        //如果不为空数据，说明为surfaceTexture，则回调处理
        if (event.getPipeline() != null) {
            if (channelListener != null) {
                channelListener.onChannelAdded((int) cid, null);
            }
        } else {
            SurfaceView surface = event.getSurfaceView();
            if (channelListener != null) {
                channelListener.onChannelAdded((int) cid, surface);
            }
        }
    }

    private void handleChannelRemoved(VideoChannelEvent event) {
        // With no channels tracked, any remove event, even for an unknown id, only triggers
        // onAllChannelsRemoved.
        if (channelUids == null || channelUids.size() <= 0) {
            if (channelListener != null) {
                channelListener.onAllChannelsRemoved();
            }
            return;
        }

        // Boxing to Integer makes removeChannel call List.remove(Object), which removes by value
        // rather than by index.
        Integer channelId = (int) event.getChannelId();
        int mode = event.getMode();

        if (logModel != null) {
            // Removals of the local user's own uid are not logged.
            if (paramsModel != null && channelId != paramsModel.getUid()) {
                logModel.logChannelRemoved(channelId, mode);
            }
        }

        // The pipeline is read before removeChannel deletes the map entry; it stays null for
        // surface-only or unknown channels.
        BaseInputPipline pipline = null;
        if (channelEvents != null && channelEvents.containsKey(channelId)) {
            pipline = channelEvents.get(channelId).getPipeline();
        }
        // An id not in the list still produces onChannelRemoved, with a null pipeline.
        removeChannel(channelId);
        Flow.getInstance().logFlow(getClass(), "videoChannelRemove->连线用户数为:" + channelUids.size());


        if (channelListener != null) {
            channelListener.onChannelRemoved(channelId, mode, pipline);
        }

        // Fires after the per-channel callback when that removal emptied the list.
        if (isChannelEmpty() && channelListener != null) {
            channelListener.onAllChannelsRemoved();
        }
    }

    /**
     * Also drops the saved window position, so a later re-add of the same id starts with no
     * position.
     */
    private void removeChannel(Integer channelId) {
        if (channelUids != null) {
            channelUids.remove(channelId);
        }

        if (channelEvents != null) {
            channelEvents.remove(channelId);
        }


        if (windowsPosModel != null) {
            windowsPosModel.removePosition(channelId);
        }
    }

    /**
     * Clears tracking without notifying the listener and without touching window positions.
     */
    public void clearChannels() {
        if (channelUids != null) {
            channelUids.clear();
        }

        if (channelEvents != null && !channelEvents.isEmpty()) {
            channelEvents.clear();
        }
    }

    /**
     * Returns the live list rather than a copy, so caller changes alter the tracked channels.
     */
    public ArrayList<Integer> getChannelUids() {
        if (channelUids == null) {
            return new ArrayList<>();
        }
        return channelUids;
    }

    /**
     * 判断主播连线列表是否为空
     *
     * @return 空 true；非空 false
     */
    public boolean isChannelEmpty() {
        return channelUids == null || channelUids.size() <= 0;
    }


    /**
     * Returns null for unknown ids and for channels added with a surface rather than a pipeline.
     */
    public BaseInputPipline getPipeline(int uid) {
        if (channelEvents == null) {
            return null;
        }
        if (channelEvents.get(uid) != null) {
            return channelEvents.get(uid).getPipeline();
        }
        return null;
    }

    /**
     * Drops only the map entry; the id stays in channelUids, so isChannelEmpty is unchanged.
     */
    public void removeEvent(int uid) {
        if (channelEvents == null) {
            return;
        }
        if (channelEvents.get(uid) != null) {
            channelEvents.remove(uid);
        }
    }

    public Map<Integer, VideoChannelEvent> getChannelEvents() {
        if (channelEvents == null) {
            return new HashMap<>();
        }
        return channelEvents;
    }

    public void setParamsModel(ParamsModel paramsModel) {
        this.paramsModel = paramsModel;
    }

    public void setLogModel(LogModel logModel) {
        this.logModel = logModel;
    }

    public void setWindowsPosModel(WindowsPosModel windowsPosModel) {
        this.windowsPosModel = windowsPosModel;
    }

    public void setChannelListener(OnVideoChannelListener channelListener) {
        this.channelListener = channelListener;
    }

    /**
     * Completing the subject ends the main-thread subscription; later engine callbacks find
     * eventSubject null and send nothing.
     */
    public void release() {
        if (channelUids != null) {
            channelUids.clear();
            channelUids = null;
        }

        if (logModel != null) {
            logModel = null;
        }

        if (windowsPosModel != null) {
            windowsPosModel = null;
        }

        if (paramsModel != null) {
            paramsModel = null;
        }

        if (channelListener != null) {
            channelListener = null;
        }

        if (eventSubject != null) {
            eventSubject.onComplete();
            eventSubject = null;
        }
    }

    /**
     * Implemented by the business layer; every method is called on the main thread from the event
     * subscription.
     */
    public interface OnVideoChannelListener {

        void onChannelAdded(int channelId, SurfaceView surfaceView);

        void onChannelRemoved(int channelId, int mode, BaseInputPipline pipline);

        void onAllChannelsRemoved();
    }

}

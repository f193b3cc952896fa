/*
 * Keeps video windows in a mixing pipeline in step with position messages. A JSON string given to
 * postUid or updateMergeSei is parsed on a computation thread into an OnlineMediaPosition. Its
 * user list first goes to the removal chain, which drops each tracked id missing from it, and then
 * each listed user is added or moved in the pipeline. Both chains share the map of last applied
 * ratios, guarded by this object's monitor. Messages are dropped while any injected dependency is
 * null, and release ends both chains for good.
 */
package com.talvetra.pelrovel.media.ext.model;

import android.text.TextUtils;

import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pub.implement.input.BaseInputPipline;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 窗口位置管理者
 */
public class WindowsPosModel {

    /**
     * Once emitted on lifecycleSubject, completes both chains through bindUntilEvent.
     */
    private final String stopTag = "stop";

    /**
     * Last applied ratios per numeric user id; a key means the window was added to the pipeline,
     * and the removal chain only looks at ids found here.
     */
    private Map<Integer, WindowRatioPosition> positions = new HashMap<>(); // 记录窗口视频位置

    // Rx 主题
    private Subject<String> uidSubject;
    /**
     * Carries each parsed message's full user list from the add chain to the removal chain.
     */
    private Subject<List<OnlineMediaPosition.HasBean>> onlinePositionsSubject;
    // life flow
    private Subject<String> lifecycleSubject;


    private VideoChannelModel videoChannelModel;// 视频通道管理者
    private Pipeline pipeline;// 视频管道管理者
    private ParamsModel paramsModel;// 参数包装者

    public WindowsPosModel() {
        initSubjects();
    }

    private void initSubjects() {
        // Created before the two chains because each binds to it while being built.
        lifecycleSubject = PublishSubject.create();
        initRemoveFlow();
        initAddFlow();
    }


    /**
     *
     * 删除不在指定的位置集合中的窗口流程
     *
     */
    private void initRemoveFlow() {
        // Items arrive on the add chain's computation thread and are handled synchronously, so
        // removals for a message finish before any of its users is added or moved.
        onlinePositionsSubject = PublishSubject.create();
        onlinePositionsSubject.compose(RxLifecycle.bindUntilEvent(lifecycleSubject, stopTag))
                .flatMap(new Function<List<OnlineMediaPosition.HasBean>, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> apply(@NonNull List<OnlineMediaPosition.HasBean> momoIds) throws Exception {

                        if (positions == null) return Observable.fromIterable(new ArrayList<Integer>());

                        List<Integer> noexists = new ArrayList<>();
                        List<Integer> ids;
                        // Copies the keys under the lock because putPosition and removePosition
                        // change the map from both chains; iterating the live key set while it
                        // changes could throw ConcurrentModificationException.
                        synchronized (WindowsPosModel.this) {
                            ids = new ArrayList<>(positions.keySet());
                        }
                        for (Integer id : ids) {

                            boolean exists = false;
                            for (OnlineMediaPosition.HasBean momoId : momoIds) {
                                // Matching is on the exact decimal text of the key, so key 1001
                                // matches "1001" but not "01001". Example: tracked {1001, 1002}
                                // with a list holding only "1001" emits 1002.
                                if ((id + "").equals(momoId.getMomoId())) {
                                    exists = true;
                                }
                            }

                            if (!exists) {
                                noexists.add(id);
                            }
                        }

                        return Observable.fromIterable(noexists);
                    }
                }).filter(new Predicate<Integer>() {
            @Override
            public boolean test(@NonNull Integer id) throws Exception {
                String uid = id + "";
                return !TextUtils.isEmpty(uid) && !uid.equals("none") && videoChannelModel != null && pipeline != null;
            }
        }).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@NonNull Integer id) throws Exception {
                // Reads each field once into a local so a release on another thread between the
                // check and the calls cannot null it midway.
                VideoChannelModel channelModel = videoChannelModel;
                Pipeline pipe = pipeline;
                if (channelModel == null || pipe == null) return;
                BaseInputPipline input = channelModel.getPipeline(id);
                // An id with no channel pipeline stays in the map and is tried again on the next
                // message that omits it.
                if (input != null) {
                    Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"\u5220\u9664uid:" + id + ",input\uff1a" + input);
                    // The same refreshInput call is made when a user first appears; dropping the
                    // map entry afterwards makes a later reappearance take that first-appearance
                    // path again.
                    pipe.init().refreshInput(input, id + "");
                    channelModel.removeEvent(id);
                    removePosition(id);
                }

            }
        });
    }



    /**
     *
     * 添加连麦位置流程
     *
     */
    private void initAddFlow() {
        // Checked per message, so messages posted before the setters run are lost rather than
        // queued.
        Predicate<String> tFlow_1_0 = new Predicate<String>() {
            @Override
            public boolean test(@NonNull String streamUid) throws Exception {
                // 视频通道、管道、参数都不为空且非语音模式才执行后续流
                return videoChannelModel == null || pipeline == null || paramsModel == null || paramsModel.isVoice() ? false : true;
            }
        };
        Predicate<OnlineMediaPosition.HasBean> tFlow_1_2 = new Predicate<OnlineMediaPosition.HasBean>() {
            @Override
            public boolean test(@NonNull OnlineMediaPosition.HasBean b) throws Exception {
                Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"test uid:" + b.getMomoId());
                String uid = b.getMomoId();
                return !TextUtils.isEmpty(uid) && !uid.equals("none");
            }
        };
        Function<String, OnlineMediaPosition> convertTo_1_1_0 = new Function<String, OnlineMediaPosition>() {
            @Override
            public OnlineMediaPosition apply(@NonNull String json) throws Exception {
                return JsonUtil.getInstance().fromJson(json, OnlineMediaPosition.class);
            }
        };
        // Takes users only from the first non-null source in the order info.has, onlineUsers,
        // hosts, guests; a message with none yields an empty list, which the removal chain treats
        // as everyone gone.
        Function<OnlineMediaPosition, Observable<OnlineMediaPosition.HasBean>> tFlow_1_1 = new Function<OnlineMediaPosition, Observable<OnlineMediaPosition.HasBean>>() {
            @Override
            public Observable<OnlineMediaPosition.HasBean> apply(@NonNull OnlineMediaPosition value) throws Exception {
                List<OnlineMediaPosition.HasBean> beans = new ArrayList<>();
                if (value != null) {
                    if (value.getInfo() != null && value.getInfo().getHas() != null) {
                        beans.addAll(value.getInfo().getHas());
                    } else if (value.getOnlineUsers() != null) {
                        beans.addAll(value.getOnlineUsers());
                    } else if (value.getHosts() != null) {
                        beans.addAll(value.getHosts());
                    } else if (value.getGuests() != null) {
                        beans.addAll(value.getGuests());
                    }
                }

                if (onlinePositionsSubject != null) {
                    onlinePositionsSubject.onNext(beans);
                }
                return Observable.fromIterable(beans);
            }
        };


        // retry() resubscribes to the subject after a failure such as malformed JSON, so the
        // failing message is lost but later ones still arrive.
        uidSubject = PublishSubject.create();
        // 开始->
        uidSubject.compose(RxLifecycle.bindUntilEvent(lifecycleSubject, stopTag))

                .observeOn(Schedulers.computation()).filter(tFlow_1_0)
                .map(convertTo_1_1_0).retry()
                .flatMap(tFlow_1_1)
                .filter(tFlow_1_2).subscribeOn(Schedulers.io())
                .subscribe(new Consumer<OnlineMediaPosition.HasBean>() {
                    @Override
                    public void accept(@NonNull OnlineMediaPosition.HasBean hasBean) throws Exception {
                        // momoId must be a decimal int. Any other text is skipped here.
                        int id;
                        try {
                            id = Integer.parseInt(hasBean.getMomoId());
                        } catch (NumberFormatException e) {
                            return;
                        }
                        VideoChannelModel channelModel = videoChannelModel;
                        Pipeline pipe = pipeline;
                        if (channelModel == null || pipe == null) return;
                        WindowRatioPosition newPos = new WindowRatioPosition(hasBean.getXRatio(), hasBean.getYRatio(), hasBean.getWRatio(), hasBean.getHRatio());
                        // Example for id 1001: on first appearance with an input, oldPos is null,
                        // so it is stored and refreshed, and since oldPos is still null
                        // isPositionChanged is true and its position is set too. A repeat with
                        // equal ratios does nothing; a changed x ratio only updates the position.
                        WindowRatioPosition oldPos = getPosition(id);
                        BaseInputPipline input = channelModel.getPipeline(id);
                        Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"\u5f00\u59cb->HasBean:" + hasBean + ",newPos:" + newPos + ",oldPos:" + oldPos + ",input:" + input);
                        // Without an input nothing is stored, so a later message retries the add
                        // once the channel has a pipeline for the id.
                        if (oldPos == null && input != null) {
                            Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"\u6dfb\u52a0uid:" + id + ",input\uff1a" + input);
                            putPosition(id, newPos);
                            if (input != null)
                                pipe.init().refreshInput(input, id + "");
                        }
                        if (isPositionChanged(newPos, oldPos) && input != null) {
                            Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"\u6539\u53d8\u4f4d\u7f6euid:" + id + ",input\uff1a" + input);
                            putPosition(id, newPos);
                            if (input != null)
                                pipe.init().updateInputPosition(input, id + "", newPos);
                        }
                        Flow.getInstance().logFlow(WindowsPosModel.this.getClass(),"\u7ed3\u675f");
                    }
                });
    }

    // 注入管道
    public void setPipeline(Pipeline pipeline) {
        this.pipeline = pipeline;
    }

    // 注入参数包装
    public void setParamsModel(ParamsModel paramsModel) {
        this.paramsModel = paramsModel;
    }

    // 注入视频流通道
    public void setVideoChannelModel(VideoChannelModel videoChannelModel) {
        this.videoChannelModel = videoChannelModel;
    }

    // 发出位置uid
    public void postUid(String uid) {
        // After release the subject still exists but its chains have completed, so posted values
        // go nowhere.
        if (TextUtils.isEmpty(uid) || uidSubject == null) return;
        uidSubject.onNext(uid);
    }

    /**
     * The local merge SEI carries the window positions, so it goes through the same flow.
     */
    public void updateMergeSei(String sei) {
        postUid(sei);
    }

    /**
     * 获得指定id的位置
     */
    private synchronized WindowRatioPosition getPosition(int id) {
        if (positions != null) {
            return positions.get(id);
        }
        return null;
    }

    /**
     * 记录指定id的位置
     */
    private synchronized void putPosition(int id, WindowRatioPosition p) {
        if (positions != null)
            positions.put(id, p);
    }

    /**
     * 移除一个id
     */
    public synchronized void removePosition(int id) {
        if (positions != null)
            positions.remove(id);
    }

    /**
     * 清除所有位置
     */
    public synchronized void clearPositions() {
        if (positions != null)
            positions.clear();
    }

    /**
     * 判断坐标点是否改变
     */
    private boolean isPositionChanged(WindowRatioPosition newPos, WindowRatioPosition oldPos) {
        if (newPos == null)
            return false;
        if (oldPos == null)
            return true;
        // Any of the four ratios differing counts as a change; a null new position never does and
        // a null old one always does.
        return newPos.getYRatio() != oldPos.getYRatio() || newPos.getXRatio() != oldPos.getXRatio() || newPos.getWRatio() != oldPos.getWRatio() || newPos.getHRatio() != oldPos.getHRatio();
    }


    // 释放
    public void release() {
        if (lifecycleSubject != null) {
            // Completes both chains; nulling the field makes a second release skip this step.
            lifecycleSubject.onNext(stopTag);
            lifecycleSubject = null;
        }
        // With positions cleared and dependencies nulled, anything still in flight is dropped by
        // the null checks.
        clearPositions();
        videoChannelModel = null;
        paramsModel = null;
        pipeline = null;
    }

}

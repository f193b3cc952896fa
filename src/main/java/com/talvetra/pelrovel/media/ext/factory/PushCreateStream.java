/*
 * Starts a push stream in three chained steps and reports the ready pusher. It first asks the
 * server for push parameters and copies them into the shared ParamsModel and a PLCoreParameters.
 * It then builds, configures and starts an IJKPusher on the given register, and waits for both a
 * success info code and a record-prepared callback. Finally it sends a start-pub request and
 * passes the pusher on. A subscriber to startPush gets one pusher and completion, or the first
 * error.
 */
package com.talvetra.pelrovel.media.ext.factory;

import com.talvetra.pelrovel.api.beans.RoomPQueryPub;
import com.talvetra.pelrovel.api.beans.RoomPStartPub;
import com.talvetra.pelrovel.media.ext.base.PushUtils;
import com.talvetra.pelrovel.media.ext.model.ModelManage;
import com.talvetra.pelrovel.media.ext.model.ParamsModel;
import com.talvetra.pelrovel.media.ext.model.RequestModel;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.dorviria.pub.MomoPipelineModuleRegister;
import com.dorviria.pub.momoInterface.pusher.IPusherPipeline;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class PushCreateStream {
    /**
     * The single register that every pusher created here is bound to.
     */
    MomoPipelineModuleRegister register;

    private PushCreateStream(MomoPipelineModuleRegister register) {
        this.register = register;
    }

    /**
     * The only way to build an instance, since the constructor is private.
     */
    public static PushCreateStream create(MomoPipelineModuleRegister register) {
        return new PushCreateStream(register);
    }

    public Observable<IJKPusher> startPush(final ModelManage manage) {
        // The chain is built only when a subscriber arrives, and each new subscription runs the
        // whole chain again, including the server query.
        return Observable.create(new ObservableOnSubscribe<IJKPusher>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<IJKPusher> emitter) throws Exception {
                // The inner subscription is handed to the emitter, so disposing the outer stream
                // disposes the chain; completing after the first pusher disposes it too.
                emitter.setDisposable(buildPushChain(manage).subscribe(new Consumer<IJKPusher>() {
                    @Override
                    public void accept(@NonNull IJKPusher pusher) throws Exception {
                        emitter.onNext(pusher);
                        emitter.onComplete();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Exception {
                        emitter.onError(throwable);
                    }
                }));
            }
        });
    }

    private Observable<IJKPusher> buildPushChain(ModelManage manage) {
        // Each step takes the previous step's value and returns a new source, so the parameters
        // feed the pusher step and the pusher feeds the start-pub step, in that order.
        return Observable.just(manage)
                .i(queryParamsStep())
                .i(pushStep())
                .i(startPubStep());
    }

    private Function<ModelManage, ObservableSource<PLCoreParameters>> queryParamsStep() {
        return new Function<ModelManage, ObservableSource<PLCoreParameters>>() {
            @Override
            public ObservableSource<PLCoreParameters> apply(@NonNull ModelManage manage) throws Exception {
                return queryPubParameters(manage);
            }
        };
    }

    private Function<PLCoreParameters, ObservableSource<IJKPusher>> pushStep(){
        return new Function<PLCoreParameters, ObservableSource<IJKPusher>>() {
            @Override
            public ObservableSource<IJKPusher> apply(@NonNull PLCoreParameters parameters) throws Exception {
                return pushStream(parameters);
            }
        };
    }

    private Function<IJKPusher, ObservableSource<IJKPusher>> startPubStep(){
        return new Function<IJKPusher, ObservableSource<IJKPusher>>() {
            @Override
            public ObservableSource<IJKPusher> apply(@NonNull IJKPusher pusher) throws Exception {
                return requestStartPub(pusher);
            }
        };
    }

    // 1.
    protected Observable<PLCoreParameters> queryPubParameters(final ModelManage manage) {
        return Observable.create(new ObservableOnSubscribe<PLCoreParameters>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<PLCoreParameters> emitter) throws Exception {
                // Emits parameters on each successful response without completing. An error
                // response is logged and signalled as an error.
                manage.requestModel.queryPubCall(true).post(new RequestModel.Callback<RoomPQueryPub>() {
                    @Override
                    public void onSuccess(RoomPQueryPub roomPQueryPub) {
                        super.onSuccess(roomPQueryPub);
                        Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "queryPubRequest->success");
                        // Building the parameters also updates the shared ParamsModel.
                        PLCoreParameters parameters = buildParameters(manage, roomPQueryPub);
                        emitter.onNext(parameters);
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        super.onError(errorCode, errorMessage);
                        Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "queryPubRequest->error->ec:" + errorCode + ",em:" + errorMessage);
                        emitter.onError(new Exception("queryPubRequest->error->ec:" + errorCode + ",em:" + errorMessage));
                    }
                });
            }
        });
    }

    private PLCoreParameters buildParameters(ModelManage manage, RoomPQueryPub queryPub) {
        // Assumes the response holds both data and a pub entity.
        RoomPQueryPub.DataEntity.PubEntity pubEntity = queryPub.getData().getPub();
        ParamsModel paramsModel = manage.paramsModel;
        // The shared ParamsModel takes this response's values, with link mode 0 and push mode 1,
        // and apply() runs before the core parameters are built.
        paramsModel.setRtmpPubLink(pubEntity.getRtmp_pub_link())
                .setAudioBitRate(pubEntity.getAbit_rate())
                .setFrameRate(pubEntity.getFrame_rate())
                .setLowVideoBitRate(pubEntity.getLow_vbit_rate())
                .setNormalVideoBitRate(pubEntity.getNormal_vbit_rate())
                .setTimesec(queryPub.getTimesec())
                .setLinkMode(0)
                .setPushMode(1)
                .setLogCollectInterval((long) queryPub.getData().getLogcol_intsec())
                .setLogUploadInterval(queryPub.getData().getLogup_intsec())
                .setTimesecString(String.valueOf(queryPub.getTimesec()))
                .setProvider(pubEntity.getProvider())
                .apply();

        // The ids arrive as strings: "1024" parses to 1024, while a non-numeric value or a null
        // anywhere in the getter chain is caught and leaves the id at 0.
        int masterId = 0;
        try {
            masterId = Integer.parseInt(queryPub.getData().getPub().getAgora().getMaster_momoid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        int guestId = 0;
        try {
            guestId = Integer.parseInt(queryPub.getData().getPub().getAgora().getSlave_momoid());
        } catch (Exception e) {
            e.printStackTrace();
        }

        PLCoreParameters parameters = new PLCoreParameters();
        parameters.pushUrl = pubEntity.getRtmp_pub_link();
        // The log intervals are stored in both the model and the core parameters; IJKPusher later
        // turns the collect interval into milliseconds.
        parameters.logCollectInterval = queryPub.getData().getLogcol_intsec();
        parameters.logUploadInterval = queryPub.getData().getLogup_intsec();
        parameters.masterId = masterId;
        parameters.guestId = guestId;
        parameters.roomId = Long.valueOf(manage.paramsModel.getRoomId());
        parameters.timesec = queryPub.getTimesec();
        // The stream type is derived after apply(), so it reads the model that already holds this
        // response's values.
        parameters.streamType = PushUtils.getStreamType(paramsModel);

        return parameters;
    }

    // 2.
    protected Observable<IJKPusher> pushStream(final PLCoreParameters parameters) {
        // The pusher is created and configured as soon as this step runs, not when the returned
        // stream is subscribed.
        final IJKPusher pusher = new IJKPusher(register) ;

        pusher.configure(parameters);

        Observable<IPusherPipeline> emitSuccessReceiver = Observable.create(new ObservableOnSubscribe<IPusherPipeline>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<IPusherPipeline> e) throws Exception {
                // The listener is attached only when this source is subscribed.
                pusher.addInfoListener(new MomoPipelineModuleRegister.OnInfoListener() {
                    @Override
                    public void onInfo(int what, int detail, IPusherPipeline handler) {
                        // An info event with what and detail both 0 is ignored without logging.
                        if (what == 0 && detail == 0) {
                            return;
                        }
                        Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "onInfo->what:" + what + ",extra:" + detail);
                        switch (what) {
                            // Any of these three codes passes the handler on and completes this
                            // source; other codes are logged and otherwise ignored.
                            case 12292:
                            case 4103:
                            case 8196:
                                Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "推流成功，移除OnInfoListener");
                                e.onNext(handler);
                                e.onComplete();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        });

        Observable<IPusherPipeline> audioStateReceiver = Observable.create(new ObservableOnSubscribe<IPusherPipeline>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<IPusherPipeline> e) throws Exception {
                pusher.addRecordStateListener(new MomoPipelineModuleRegister.OnRecordStateListener() {
                    @Override
                    public void onRecordPrepared(IPusherPipeline owner) {
                        Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "onRecordPrepared->owner:" + owner);
                        // The first record-prepared callback emits its owner and completes;
                        // onRecordStop only logs.
                        e.onNext(owner);
                        e.onComplete();
                    }

                    @Override
                    public void onRecordStop(IPusherPipeline owner) {
                        Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "onRecordStop->owner:" + owner);
                    }
                });
            }
        });

        // start is called before the combined stream below is returned and subscribed.
        pusher.start();

        // A pusher is emitted only after both receivers have produced a handler, and the function
        // returns the same configured pusher whether or not the two handlers are the same object.
        return Observable.b(emitSuccessReceiver, audioStateReceiver , new BiFunction<IPusherPipeline, IPusherPipeline, IJKPusher>() {

            @Override
            public IJKPusher apply(@NonNull IPusherPipeline handler1, @NonNull IPusherPipeline handler2) throws Exception {
                if(handler1 == handler2){
                    return pusher ;
                }
                return pusher ;
            }
        }) ;
    }


    // 3.
    protected Observable<IJKPusher> requestStartPub(final IJKPusher pusher) {
        // Uses the ModelManage singleton, not the manage passed to the chain. The request is sent
        // as soon as this step runs, and its success and error are only logged.
        ModelManage.getInstance().requestModel.startPubCall(false).post(new RequestModel.Callback<RoomPStartPub>() {
            @Override
            public void onSuccess(RoomPStartPub roomPStartPub) {
                Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "end startPubRequest->success");
                super.onSuccess(roomPStartPub);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                super.onError(errorCode, errorMessage);
                Flow.getInstance().logFlow(PushCreateStream.this.getClass(), "end startPubRequest->error->ec:" + errorCode + ",em:" + errorMessage);
            }
        });


        // The pusher is emitted at once without waiting for the start-pub response, so a failed
        // request does not fail the chain.
        return Observable.just(pusher);
    }
}

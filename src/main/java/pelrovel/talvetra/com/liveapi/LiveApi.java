/*
 * Process-wide entry point for the live SDK: it sets up networking and the session delegate, then
 * drives the publish flow. requestPushUrl posts a live check, and a ready response feeds
 * queryPubStream. That query stores the room's source, provider, session id and quality modes, and
 * hands the RTMP push link to the callback. startPub, startSplitScreenStream, sendLog and endPub
 * reuse those stored fields, so they carry meaningful values only after a successful query. The
 * InitCallback methods track readiness and release any request deferred through the runnable
 * delegate.
 */
package pelrovel.talvetra.com.liveapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.talvetra.live.core.AppInfo;
import com.talvetra.live.core.api.ApiSettings;
import com.talvetra.live.core.api.response.ResponseCallback;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import pelrovel.talvetra.com.liveapi.api.LiveCheckRequest;
import pelrovel.talvetra.com.liveapi.api.LogClientLivelogRequest;
import pelrovel.talvetra.com.liveapi.api.QueryPubRequest;
import pelrovel.talvetra.com.liveapi.api.RoomPEndPubRequest;
import pelrovel.talvetra.com.liveapi.api.RoomPStartPubRequest;
import pelrovel.talvetra.com.liveapi.api.SplitScreenChangeStreamRequest;
import pelrovel.talvetra.com.liveapi.bean.LiveCheck;
import pelrovel.talvetra.com.liveapi.bean.RoomPEndPub;
import pelrovel.talvetra.com.liveapi.bean.RoomPQueryPub;
import pelrovel.talvetra.com.liveapi.bean.RoomPStartPub;
import pelrovel.talvetra.com.liveapi.callback.InitCallback;
import pelrovel.talvetra.com.liveapi.callback.PushUrlCallback;
import pelrovel.talvetra.com.liveapi.delegate.DelegateCenter;
import pelrovel.talvetra.com.liveapi.delegate.IMomoSessionDelegate;
import pelrovel.talvetra.com.liveapi.delegate.IRequest;
import pelrovel.talvetra.com.liveapi.delegate.IRunnableDelegate;
import pelrovel.talvetra.com.liveapi.iml.MomoAuthDelegate;
import pelrovel.talvetra.com.liveapi.iml.MomoSessionDelegate;
import pelrovel.talvetra.com.liveapi.utils.Kit;

public class LiveApi implements InitCallback {

    /**
     * Created eagerly when the class loads; resetInstance is the only place that replaces it.
     */
    private static LiveApi instance = new LiveApi();
    private String roomId;
    private Context context;
    private IRequest.Factory requestFactory;
    /**
     * Mode values sent to the server, 0 and 1. Which one is sent depends on whether a room id was
     * already held; see checkLive and startPub.
     */
    int modeNormal = 0;
    int modeAlternate = 1;
    int stopModeNormal = 0;
    int stopModeAlternate = 1;
    private boolean initialized = false;
    private int provider;
    private String sessionId;

    private RoomPQueryPub.DataEntity.InfoEntity standardMode;
    private RoomPQueryPub.DataEntity.InfoEntity highMode;
    private RoomPQueryPub.DataEntity.InfoEntity superMode;
    private LiveCheck.DataBean checkData;
    private String src;

    private LiveApi() {
    }

    public static LiveApi getInstance() {
        return instance;
    }

    /**
     * Shared by both init paths and resetInstance. If the certificate asset cannot be opened, the
     * error is printed and initialisation continues without installing it.
     */
    private void initSdk(Context context) {
        this.context = context;
        Kit.init(context);
        try {
            ApiSettings.setCertificates(new InputStream[]{context.getAssets().open("MomoRootCA.der")});
        } catch (IOException e) {
            e.printStackTrace();
        }
        AppInfo.getInstance().setContext(context);
        DelegateCenter.getInstance().initDelegates();
    }

    public void initWithApplication(Application application) {
        initSdk(application);
        DelegateCenter.getInstance().setMomoSessionDelegate(new MomoSessionDelegate());
        DelegateCenter.getInstance().getMomoSessionDelegate().login();
    }

    public void initWithAuth(Activity context, String appId, String appSecret, String code, String sign, IMomoSessionDelegate delegate, @Nullable IRequest.Factory factory) {
        // Stores the Application rather than the Activity, so the kept context outlives the
        // Activity. A null delegate is replaced by an auth delegate built from the given
        // credentials. Login starts before the request factory is stored.
        initSdk(context.getApplication());
        if (delegate == null) {
            DelegateCenter.getInstance().setMomoSessionDelegate(new MomoAuthDelegate(context, appId, appSecret, code, sign));
        } else {
            DelegateCenter.getInstance().setMomoSessionDelegate(delegate);
        }
        DelegateCenter.getInstance().getMomoSessionDelegate().login();
        this.requestFactory = factory;
    }

    public IRequest.Factory getRequestFactory() {
        return requestFactory;
    }

    public Context getContext() {
        return context;
    }

    private WeakReference<PushUrlCallback> pushUrlCallbackRef;

    public void requestPushUrl(PushUrlCallback callback) {
        requestPushUrl(callback, false);
    }

    public LiveCheck.DataBean getCheckData() {
        return checkData;
    }

    public void requestPushUrl(final PushUrlCallback callback, boolean useDirectly) {
        // Kept only weakly, but the Runnable below still holds callback strongly until it runs.
        pushUrlCallbackRef = new WeakReference<>(callback);
        IRunnableDelegate delegate = DelegateCenter.getInstance().getRunnableDelegate();
        // With no runnable delegate, or with useDirectly set, the check is posted at once.
        // Otherwise it is queued under the key request_url and runs when onInitSucceed calls
        // runPending.
        if (delegate == null || useDirectly) {
            checkLive(callback);
            return;
        }
        delegate.runWhenReady("request_url", new Runnable() {
            @Override
            public void run() {
                checkLive(callback);
            }
        });
    }

    private void checkLive(final PushUrlCallback callback) {
        new LiveCheckRequest(0, false).post(new ResponseCallback<LiveCheck.DataBean>() {
            @Override
            public void onSuccess(LiveCheck.DataBean bean) {
                super.onSuccess(bean);
                // Taken before roomId is overwritten, so it tells whether an id was held from an
                // earlier call. Example: on the first call roomId is null, this is true and the
                // query sends modeNormal 0. A later call with the id set gives false and
                // modeAlternate 1. After clearRoomId it is true again.
                boolean roomIdEmpty = TextUtils.isEmpty(roomId);
                if (bean.isIsReady()) {
                    roomId = bean.getRoomid();
                }
                checkData = bean;
                // Fires whether or not the room is ready. Only a ready response goes on to the
                // stream query, so an unready one ends the flow with no further callback.
                callback.onCheckSucceed();
                if (bean.isIsReady()) {
                    queryPubStream(bean, roomIdEmpty, callback);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                // The first argument marks the failed stage: 0 for the live check, 1 for the
                // stream query.
                callback.onError(0, code, message);
            }
        });
    }

    private PushUrlCallback getPushUrlCallback() {
        if (pushUrlCallbackRef == null) {
            return null;
        }
        return pushUrlCallbackRef.get();
    }


    public void queryPubStream(LiveCheck.DataBean bean, boolean roomIdEmpty, final PushUrlCallback callback) {
        if (bean == null) return;
        int mode = roomIdEmpty ? modeNormal : modeAlternate;
        // Reads the id from the bean rather than from the roomId field.
        String roomId = bean.getRoomid();
        final String src = LiveCheck.getSrc(bean.getAction());
        final QueryPubRequest queryRequest = new QueryPubRequest(roomId, mode, 0, src, 0, roomIdEmpty, 0, "", false);

        queryRequest.post(new ResponseCallback<RoomPQueryPub.DataEntity>() {
            @Override
            public void onSuccess(RoomPQueryPub.DataEntity dataEntity) {
                super.onSuccess(dataEntity);
                // Fields are written only on success, so a failed query leaves the previous src,
                // provider, session and modes in place.
                LiveApi.this.src = src;
                if (dataEntity.getPub() != null) {
                    provider = dataEntity.getPub().getProvider();
                }
                sessionId = String.valueOf(queryRequest.getRequestParams().get("SESSIONID"));
                standardMode = dataEntity.getStandard_mode();
                highMode = dataEntity.getHigh_mode();
                superMode = dataEntity.getSuper_mode();
                // Without a pub entry the modes still update, but onQuerySucceed is never called.
                if (dataEntity.getPub() != null) {
                    String url = dataEntity.getPub().getRtmp_pub_link();
                    callback.onQuerySucceed(url);
                }
            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
                callback.onError(1, code, message);
            }
        });
    }

    public boolean isInitialized() {
        synchronized (this) {
            return this.initialized;
        }
    }

    @Override
    public void onInitSucceed() {
        // Written under the same lock that isInitialized reads. Once marked ready, queued work
        // such as a deferred push-url request is run.
        synchronized (this) {
            this.initialized = true;
        }
        DelegateCenter.getInstance().getRunnableDelegate().runPending();
    }

    @Override
    public void onInitFailed(Throwable tr) {
        synchronized (this) {
            this.initialized = false;
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        DelegateCenter.getInstance().getMomoSessionDelegate().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void startPub(boolean roomIdEmpty) {
        // Maps the flag the opposite way to queryPubStream: true sends modeAlternate 1, false
        // sends modeNormal 0. roomId and src come from the last successful check and query, and
        // the response is ignored.
        int mode = roomIdEmpty ? modeAlternate : modeNormal;
        new RoomPStartPubRequest(roomId, mode, src, "stream", 6, 0, false, 1).post(new ResponseCallback<RoomPStartPub>() {
            @Override
            public void onSuccess(RoomPStartPub roomPStartPub) {
                super.onSuccess(roomPStartPub);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }

    //分屏流
    public void startSplitScreenStream(boolean open) {
        // Toggles the split-screen stream for the current roomId; the outcome is not reported.
        new SplitScreenChangeStreamRequest(roomId, open).post(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }

    public void sendLog(String isuc, String isuc_log) {
        // Sends the provider and session id saved by the last query. If no query has succeeded,
        // provider is 0 and String.valueOf turns the null sessionId into the text null.
        new LogClientLivelogRequest(roomId, String.valueOf(sessionId), provider, isuc, isuc_log).post(new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }


    public void endPub() {
        // Always stops with stopModeAlternate 1, however the stream was started.
        new RoomPEndPubRequest(roomId, stopModeAlternate, src).post(new ResponseCallback<RoomPEndPub>() {
            @Override
            public void onSuccess(RoomPEndPub roomPEndPub) {
                super.onSuccess(roomPEndPub);

            }

            @Override
            public void onError(int code, String message) {
                super.onError(code, message);
            }
        });
    }

    public String getRoomId() {
        return roomId;
    }


    public RoomPQueryPub.DataEntity.InfoEntity getStandardMode() {
        return standardMode;
    }

    public RoomPQueryPub.DataEntity.InfoEntity getHighMode() {
        return highMode;
    }

    public RoomPQueryPub.DataEntity.InfoEntity getSuperMode() {
        return superMode;
    }

    public void resetInstance() {
        // The new instance gets the old context but starts with no room id, query results, request
        // factory or initialized flag. Code holding the old object keeps its state, while
        // getInstance returns the new one.
        Context context = this.context;
        instance = new LiveApi();
        instance.initSdk(context);
    }

    public void clearRoomId() {
        // Sets an empty string, not null; TextUtils.isEmpty treats both alike, so the next
        // checkLive sends modeNormal.
        this.roomId = "";
    }
}

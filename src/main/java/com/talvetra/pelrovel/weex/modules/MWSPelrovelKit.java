/*
 * Exposes native helpers to Weex JavaScript: score formatting, the current user id and photo
 * lookups, SHA-1, a network check, starting a live session, and dispatching app events for IM
 * auth, the back key and trivia. Most results go back through a JSCallback as a map with one fixed
 * key. Repeating timers are kept in a map keyed by a JS-supplied id. Scheduling an id again
 * replaces its timer, cancelTimer stops one, and activity destruction stops all of them.
 */
package com.talvetra.pelrovel.weex.modules;

import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.Gson;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.LiveCheckRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.LiveCheck;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.TZGameImCreatEven;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaAnswerEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaDismissDialogEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.TriviaShareEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.WeexHandleBackKeyEven;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.SHA1Utlis;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.foundation.util.VibratorUtil;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class MWSPelrovelKit extends WXModule {
    private ServiceConnection serviceConnection;
    /**
     * One java.util.Timer per id, each with its own background thread named after the id.
     */
    HashMap<String, Timer> timers = new HashMap<>();

    @JSMethod
    public void getScore(long score, JSCallback jsCallback) {
        HashMap<String, String> m1 = new HashMap<>(1);
        String score1 = PelrovelKit.formatScore(score);
        m1.put("score", score1);
        jsCallback.invoke(m1);
    }


    @JSMethod
    public void getMomoId(JSCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        String momoId = SimpleUser.getMomoId();
        map.put("momoid", momoId);
        callback.invoke(map);
    }

    @JSMethod
    public void getPhotoUrl(String momoid, JSCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        String photo = PelrovelKit.getPhotoUrl(momoid);
        map.put("photo", photo);
        callback.invoke(map);
    }

    @JSMethod
    public void getPhotoFile(String momoid, JSCallback callback) {
        HashMap<String, Object> map = new HashMap<>();
        Object photo = PelrovelKit.getPhotoFile(momoid);
        map.put("photo", photo);
        callback.invoke(map);
    }

    /**
     * 调起开播
     */
    @JSMethod
    public void checkLive() {
        // On success, the action from the response is opened in the current activity. Missing data
        // shows a failure toast, and a missing activity leads to nothing.
        new LiveCheckRequest(0, true).postHeadSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean data) {
                super.onSuccess(data);
                handleLiveCheck((LiveCheck) data);

            }

            public void handleLiveCheck(LiveCheck data) {
                if (data == null || data.getData() == null) {
                    Toaster.show("开播失败，稍后再试");
                } else {
                    if (AppManager.getInstance().getCurrentActivity() != null) {
                        GotoHelper.gotoPage(data.getData().getAction(), AppManager.getInstance().getCurrentActivity());
                    }
                }
            }
        });
    }

    @JSMethod
    public void sendAuthIm(Object info) {
        // The JS object is serialized with Gson, and the resulting JSON string is logged and
        // carried in the dispatched event.
        Gson gson = new Gson();
        String json = gson.toJson(info);
        PelrovelLog.logInfo("tryAuthIm", json);
        NotifyDispatcher.dispatch(new TZGameImCreatEven(json));
    }

    @JSMethod
    public void handleBackKey() {
        NotifyDispatcher.dispatch(new WeexHandleBackKeyEven());
    }

    @JSMethod
    public void finishActivity() {
        AppManager.getInstance().getCurrentActivity().finish();
    }

    @JSMethod
    public void getSha1(String string, JSCallback callback) {
        HashMap<String, String> map = new HashMap<>();
        map.put("sha1", SHA1Utlis.sha1(string));
        callback.invoke(map);
    }

    @JSMethod
    public void answerTrivia(String momoId, int answer) {
        NotifyDispatcher.dispatch(new TriviaAnswerEvent(momoId, answer));
    }

    @JSMethod
    public void shareTrivia(String text) {
        NotifyDispatcher.dispatch(new TriviaShareEvent(text));
    }

    @JSMethod
    public void dismissTriviaDialog() {
        NotifyDispatcher.dispatch(new TriviaDismissDialogEvent());
    }

    @JSMethod
    public void scheduleTimer(final String id, int delay, int period, final JSCallback callback) {
        if (timers.get(id) != null) {
            timers.get(id).cancel();
            timers.get(id).purge();
            timers.remove(id);
        }
        Timer timer = new Timer(id);
        timers.put(id, timer);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                // invokeAndKeepAlive keeps the callback usable for repeated ticks; each tick sends
                // an empty map.
                callback.invokeAndKeepAlive(map);
            }
        }, delay, period);
    }

    @JSMethod
    public void cancelTimer(String id) {
        if (timers.get(id) != null) {
            timers.get(id).cancel();
            timers.get(id).purge();
            timers.remove(id);
        }

    }

    @JSMethod
    public void vibrate() {
        VibratorUtil.getInstance().vibrate(new long[]{0, 300}, -1);
    }

    @JSMethod
    public void checkNetwork(JSCallback jsCallback) {
        Object systemService = PelrovelKit.getContext().getApplicationContext().getSystemService("connectivity");
        if (systemService == null) {
            jsCallback.invoke(false);
            return;
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) systemService).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
            jsCallback.invoke(false);
            return;
        }
        jsCallback.invoke(true);
    }

    @JSMethod
    public void placeholderOne() {

    }

    @JSMethod
    public void placeholderTwo() {

    }

    @JSMethod
    public void placeholderWithCallback(String domain, String path, JSCallback jsCallback) {

    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        for (Timer timer : timers.values()) {
            timer.cancel();
            timer.purge();
        }
        timers.clear();
    }



}

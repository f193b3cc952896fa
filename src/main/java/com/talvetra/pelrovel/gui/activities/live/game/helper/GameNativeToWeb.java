/*
 * Sends native-side game events into the web game page by firing named document events on a
 * WebGameMKWebView. Each public method follows the same path: return early with a log line when no
 * web view is held, build a JSON string payload from its arguments or use null for payload-free
 * events, then post a Runnable to the view that re-reads the field, takes the view's current URL
 * and fires the event under the method's own name. The web view is held in one field that
 * onActivityDestroy clears, after which every call only logs and returns and Runnables already
 * posted skip firing.
 */
package com.talvetra.pelrovel.gui.activities.live.game.helper;

import android.text.TextUtils;

import com.talvetra.mediacore.audio.AudioVolumeWeight;
import com.talvetra.pelrovel.connect.bean.OnlineMediaPosition;
import com.talvetra.pelrovel.connect.common.connect.UserIdMapHolder;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.gui.activities.live.game.view.WebGameMKWebView;
import com.talvetra.pelrovel.media.ext.utils.Flow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameNativeToWeb {

    public static final String TAG = "GameNativeToWeb";

    /**
     * Set in the constructor and cleared only by onActivityDestroy; every posted Runnable reads
     * this field when it runs instead of capturing the view, which is what lets a destroy between
     * post and run stop the event.
     */
    private WebGameMKWebView mGameWebView;

    public GameNativeToWeb(WebGameMKWebView webView) {
        this.mGameWebView = webView;
    }

    /**
     * Payload shape: userId 123 gives {"userinfo":{"momoId":"123"}}. A null userId makes org.json
     * drop the key, so the payload becomes {"userinfo":{}}.
     */
    public void userOnline(String userId) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            JSONObject userInfoObj = new JSONObject();
            userInfoObj.put("momoId", userId);
            jo.put("userinfo", userInfoObj);

            final String gameUserInfoJson = jo.toString();
            log("userOnline", gameUserInfoJson);
            // The JSON is built on the calling thread and only the fire step is posted to the
            // view, so the payload is fixed at call time.
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    // Re-checked because onActivityDestroy may have cleared the field after the
                    // Runnable was queued.
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        // The URL is read when the Runnable runs, so the event goes with whatever
                        // page the view holds at that moment.
                        mGameWebView.fireDocumentEvent("userOnline", gameUserInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            // A JSON failure is printed and swallowed, so nothing is fired and the caller sees no
            // error.
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as userOnline, fired under the event name finshUserLianmai.
     */
    public void finshUserLianmai(String userId) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            JSONObject userInfoObj = new JSONObject();
            userInfoObj.put("momoId", userId);
            jo.put("userinfo", userInfoObj);

            final String gameUserInfoJson = jo.toString();
            log("finshUserLianmai", gameUserInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("finshUserLianmai", gameUserInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a boolean isMute beside momoId, e.g. {"userinfo":{"momoId":"123","isMute":true}}.
     */
    public void mutedSuccess(String userId, boolean muted) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            JSONObject userInfoObj = new JSONObject();
            userInfoObj.put("momoId", userId);
            userInfoObj.put("isMute", muted);
            jo.put("userinfo", userInfoObj);

            final String gameUserInfoJson = jo.toString();
            log("mutedSuccess", gameUserInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("mutedSuccess", gameUserInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same payload shape as userOnline, fired as kickedOut.
     */
    public void kickedOut(String userId) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            JSONObject userInfoObj = new JSONObject();
            userInfoObj.put("momoId", userId);
            jo.put("userinfo", userInfoObj);

            final String gameUserInfoJson = jo.toString();
            log("kickedOut", gameUserInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("kickedOut", gameUserInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Carries no payload, so null is passed as the event data; there is no try block because no
     * JSON is built.
     */
    public void finshGame() {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        log("finshGame", "");
        mGameWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mGameWebView != null) {
                    String mUrl = mGameWebView.getUrl();
                    mGameWebView.fireDocumentEvent("finshGame", null, mUrl);
                }
            }
        });


    }

    /**
     * Payload-free like finshGame; the log line shows empty data.
     */
    public void isApplyGame() {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        log("isApplyGame", "");
        mGameWebView.post(new Runnable() {
            @Override
            public void run() {
                if (mGameWebView != null) {
                    String mUrl = mGameWebView.getUrl();
                    mGameWebView.fireDocumentEvent("isApplyGame", null, mUrl);
                }
            }
        });

    }

    /**
     * Builds {"volums":[{"momoId":...,"volume":...}]} from media positions: each bean's user id is
     * turned into a string, mapped through UserIdMapHolder, and kept only when the mapping is
     * non-empty. For example, a bean with id 42 and alpha 0.5 whose id maps to abc adds
     * {"momoId":"abc","volume":0.5}, while an unmapped id is skipped.
     */
    public void reportVolum(List<OnlineMediaPosition.HasBean> cuids) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            JSONObject gameVolJsonobj = new JSONObject();
            JSONArray userinfosArr = new JSONArray();

            // A null list throws inside the try and is swallowed, so nothing is fired; an empty
            // list still fires {"volums":[]}.
            for (int i = 0; i < cuids.size(); i++) {
                String encryptUserId = "" + cuids.get(i).getUserId();
                float volume = cuids.get(i).getAlpha();
                String userId = UserIdMapHolder.getInstance().getUserIdByAgoraId(encryptUserId);
                // Logged for every bean, including those later dropped for lacking a mapping.
                Flow.getInstance().logGame(getClass(), "reportVolum(cuids)->encryptUserId:" + encryptUserId + ",momoId:" + userId + ",volume:" + volume);
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("momoId", userId);
                    // The float is widened to double; org.json rejects NaN or infinite values with
                    // a JSONException, which aborts the whole report rather than one entry.
                    userInfo.put("volume", volume);

                    userinfosArr.put(userInfo);
                }
            }

            gameVolJsonobj.put("volums", userinfosArr);

            final String gameInfoJson = gameVolJsonobj.toString();
            log("reportVolum", gameInfoJson);
            Flow.getInstance().logGame(getClass(),"reportVolum:" + gameInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("reportVolum", gameInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filtering and payload as the list overload, taking uid and volume straight from each
     * weight; entries are not logged one by one here.
     */
    public void reportVolum(AudioVolumeWeight[] audioVolumeWeights) {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            JSONObject gameVolJsonobj = new JSONObject();
            JSONArray userinfosArr = new JSONArray();

            // A null array likewise throws into the catch and fires nothing.
            for (int i = 0; i < audioVolumeWeights.length; i++) {
                String encryptUserId = "" + audioVolumeWeights[i].uid;
                float volume = audioVolumeWeights[i].volume;
                String userId = UserIdMapHolder.getInstance().getUserIdByAgoraId(encryptUserId);
                if (!TextUtils.isEmpty(userId)) {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("momoId", userId);
                    userInfo.put("volume", volume);

                    userinfosArr.put(userInfo);
                }
            }

            gameVolJsonobj.put("volums", userinfosArr);

            final String gameInfoJson = gameVolJsonobj.toString();
            log("reportVolum", gameInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("reportVolum", gameInfoJson, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Payload-free and, unlike the other events, not written to the debug log; onForeGround below
     * is the same with another event name.
     */
    public void onBackGround() {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("onBackGround", null, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onForeGround() {
        if (mGameWebView == null) {
            logNullPointWebView();
            return;
        }

        try {
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("onForeGround", null, mUrl);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds {"connectingMomoid":[{"momoId":id},...]} in list order; a null list returns early
     * with the web-view log line, an empty list fires an empty array, and a null element becomes
     * an empty object because its key is dropped.
     */
    public void reportAllLianmaiUser(ArrayList<String> userIds) {
        if (mGameWebView == null || userIds == null) {
            logNullPointWebView();
            return;
        }

        try {
            final JSONObject jo = new JSONObject();
            JSONArray connectingUserArr = new JSONArray();
            for (String userId : userIds) {
                JSONObject userObj = new JSONObject();
                userObj.put("momoId", userId);
                connectingUserArr.put(userObj);
            }

            jo.put("connectingMomoid", connectingUserArr);

            final String gameUserInfoJson = jo.toString();
            log("reportAllLianmaiUser", gameUserInfoJson);
            mGameWebView.post(new Runnable() {
                @Override
                public void run() {
                    if (mGameWebView != null) {
                        String mUrl = mGameWebView.getUrl();
                        mGameWebView.fireDocumentEvent("reportAllLianmaiUser", gameUserInfoJson, mUrl);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the only reference to the view; later calls log and return, and already-posted
     * Runnables find null and skip firing. The field is never reassigned after this, so the helper
     * stays inert.
     */
    public void onActivityDestroy() {
        mGameWebView = null;
    }

    /**
     * A null or empty name prints as the word null, and null or empty data prints as an empty
     * string, so the data part never shows a literal null.
     */
    private void log(String fcName, String data) {
        PelrovelLog.d(TAG, "name:" + (TextUtils.isEmpty(fcName) ? "null" : fcName) + "  data:" + (TextUtils.isEmpty(data) ? "" : data));
    }

    private void logNullPointWebView() {
        PelrovelLog.d(TAG, "WebGameMKWebView is null");
    }

}

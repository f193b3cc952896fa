/*
 * Interprets in-app goto URLs tied to live rooms. handleGoto claims three actions. The first is a
 * live event, whose JSON names an event that dispatchEvent either handles here (follow, user card,
 * web dialog, IM dialog, post URL) or that is broadcast as a LiveEventGotoEvent. The other two are
 * a toast and a single-button alert. Anything else returns false, so GotoHelper falls back to its
 * bridger. Handlers may call GotoHelper.gotoPage again for follow-up actions, and the parse
 * helpers let other code inspect live-event URLs without acting on them.
 */
package com.talvetra.pelrovel.foundation.innergoto;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.PostUrlRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.PostUrl;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowDialogByIMEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.entity.LiveEventWebDialogEntity;
import com.talvetra.pelrovel.foundation.innergoto.entity.PostUrlEntity;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatPopSystemMsgView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveEventGotoHelper {

    //用户事件
    public static final String EVENT_FOLLOW_STAR = "follow_star";
    /**
     * Only the constants used as cases in dispatchEvent are handled in this class. An event such
     * as send_gift or share_room has no case there and reaches listeners only through the
     * broadcast LiveEventGotoEvent.
     */
    public static final String EVENT_SEND_GIFT = "send_gift";
    public static final String EVENT_SHARE_ROOM = "share_room";
    public static final String EVENT_SHOW_NEAR = "show_near";
    public static final String EVENT_SCROLL_LEFT = "scroll_left";
    public static final String EVENT_MULTI_ACTION = "multi_action";
    public static final String EVENT_WEB_DIALOG = "web_dialog";
    public static final String EVENT_FOLLOW_USER = "follow_user";
    public static final String EVENT_USER_CARD = "user_card";
    public static final String EVENT_API_URL_BUY = "api_url_buy";
    public static final String EVENT_CREATE_FANS_GROUP = "create_fans_group";
    public static final String EVENT_TRIGGER_SCREEN_RECORD = "trigger_screen_record";
    public static final String EVENT_CREATE_FANS_CIRCLE = "create_fans_circle";
    public static final String EVENT_USER_CONTRIBUTE = "user_contribute";
    public static final String EVENT_POST_URL = "post_url";
    /**
     * Used with EVENT_GOTO_LIVE_SINGLE_ALERT as a whole goto action matched in handleGoto, not as
     * an event name inside a live-event payload.
     */
    public static final String EVENT_GOTO_LIVE_SHOW_TOAST = "goto_live_show_toast";
    public static final String EVENT_DECORATION_PANEL = "decoration_panel";
    public static final String EVENT_SETTING_PANEL = "setting_panel";
    public static final String EVENT_LINK_PREPARE = "link_prepare";
    public static final String EVENT_GOTO_LIVE_SINGLE_ALERT = "goto_live_single_alert";

    public static final String EVENT_SHOW_GAME = "show_game";
    public static final String EVENT_SHOW_DIALOG = "show_dialog";

    public static final int DEFAULT_TYPE = 1;

    /**
     * Returns true whenever it has taken over the URL, even if the follow-up work fails, so the
     * caller must not route it again. False means an empty URL, an unknown action, or a live-event
     * payload that is not valid JSON.
     */
    public static boolean handleGoto(String url, Context context, Object extra) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        GotoParser parser = GotoParser.parse(url);

        if (GotoKeys.LIVE_EVENT.equals(parser.getAction())) {
            try {
                // The params must form a JSON object such as
                // {"event":"follow_user","event_param":"..."}. optString returns a nested value as
                // text, and a missing key gives an empty string, never null.
                JSONObject jsonObject = new JSONObject(parser.getParams());
                String event = jsonObject.optString("event");
                String eventParams = jsonObject.optString("event_param");

                // Events that dispatchEvent does not consume are broadcast with the caller's
                // extra, so other components can react.
                if (!dispatchEvent(context, event, eventParams, extra)) {
                    NotifyDispatcher.dispatch(new LiveEventGotoEvent(event, eventParams, extra));
                }

                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A malformed payload falls through with false, which lets GotoHelper pass the URL on
            // to its bridger.
            return false;
        } else if (EVENT_GOTO_LIVE_SHOW_TOAST.equals(parser.getAction())) {
            if (!TextUtils.isEmpty(parser.getParams())) {
                Toaster.showShortText(parser.getParams());
            }

            // Consumed even when the text is empty, in which case nothing is shown.
            return true;
        } else if (EVENT_GOTO_LIVE_SINGLE_ALERT.equals(parser.getAction())) {
            if (!TextUtils.isEmpty(parser.getParams())) {
                try {
                    String params = parser.getParams();
                    JSONObject jsonObject = new JSONObject(params);
                    // getString throws when content, button or action is missing, so an alert
                    // needs all three keys. The exception is logged and the URL still counts as
                    // handled.
                    String content = jsonObject.getString("content");
                    String button = jsonObject.getString("button");

                    if (TextUtils.isEmpty(content) || TextUtils.isEmpty(button)) {
                        return true;
                    }

                    // Optional; a missing title is replaced by an empty one below.
                    String title = jsonObject.optString("title");
                    final String action = jsonObject.getString("action");
                    final MAlertDialog dialog = MAlertDialog.createCustomButtonDialog(context, content, button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!TextUtils.isEmpty(action)) {
                                // The button action re-enters the goto pipeline, so it may itself
                                // be another live event or alert.
                                GotoHelper.gotoPage(action, context);
                            }
                            dialog.dismiss();
                        }
                    });

                    if (!TextUtils.isEmpty(title)) {
                        dialog.setTitle(title);
                    } else {
                        dialog.setTitle("");
                    }
                    dialog.show();
                } catch (Exception e) {
                    PelrovelLog.logError(EVENT_GOTO_LIVE_SINGLE_ALERT, e.getMessage());
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Only type 1 is broadcast as a ShowDialogByIMEvent. Other types, or a payload lacking src or
     * an integer type, are dropped quietly.
     */
    private static void showImDialog(String para) {
        if (!TextUtils.isEmpty(para)) {
            int type = 0;
            String src = "";
            try {
                JSONObject jsonObject = new JSONObject(para);
                src = jsonObject.getString("src");
                type = jsonObject.getInt("type");
                if (type == 1) {
                    NotifyDispatcher.dispatch(new ShowDialogByIMEvent(type, src));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returning false makes handleGoto broadcast the event. EVENT_SHOW_DIALOG is passed to
     * showImDialog and returns true, so it is never broadcast.
     */
    private static boolean dispatchEvent(Context activity, String event, String paramsJson, Object extra) {
        // event comes from optString and is never null, so the string switch cannot throw; an
        // empty event falls to default.
        switch (event) {
            case EVENT_FOLLOW_USER:
                followUser(paramsJson);
                return true;
            case EVENT_USER_CARD:
                showUserCard(paramsJson);
                return true;
            case EVENT_WEB_DIALOG:
                // Web dialogs are broadcast instead of shown here unless the payload parses, has a
                // URL, sets global to 1, and the context is an Activity.
                if (TextUtils.isEmpty(paramsJson)) {
                    return false;
                }
                LiveEventWebDialogEntity entity = fromJson3(paramsJson, LiveEventWebDialogEntity.class);
                if (null == entity || TextUtils.isEmpty(entity.getUrl())) {
                    return false;
                }
                if (entity.getGlobal() == 1 && activity instanceof Activity) {
                    // Orientation is read from the app's current activity, not from the passed
                    // context. In landscape only a toast appears, yet the event is still consumed.
                    if (PelrovelKit.isLandscape(AppManager.getInstance().getCurrentActivity())) {
                        Toaster.showShortText(PelrovelKit.getStringById(R.string.pelrovel_live_land_limit_toast));
                    } else {
                        // Type 2 uses full-screen layout parameters and passes the type on. Other
                        // types use sized parameters and choose between show and
                        // showCanotBackDialog according to isCanback.
                        if (entity.getType() == 2) {
                            BridgeManager.obtianBridger(MkDialogBridger.class).show(entity.getShowUrl().trim(), (Activity) activity, entity.getHasClose() == 1, PelroVelConfigs.computeFullLayoutParams((int) entity.getPercentOfScreen(), entity.getRatio()), entity.getType());
                        } else {
                            if (entity.isCanback()) {
                                BridgeManager.obtianBridger(MkDialogBridger.class).show(entity.getShowUrl().trim(), (Activity) activity, entity.getHasClose() == 1, PelroVelConfigs.computeLayoutParams((int) entity.getPercentOfScreen(), entity.getRatio()));
                            } else {
                                BridgeManager.obtianBridger(MkDialogBridger.class).showCanotBackDialog(entity.getShowUrl().trim(), (Activity) activity, entity.getHasClose() == 1, PelroVelConfigs.computeLayoutParams((int) entity.getPercentOfScreen(), entity.getRatio()));
                            }
                        }
                    }
                    return true;
                }
                return false;
            case EVENT_SHOW_DIALOG:
                showImDialog(paramsJson);
                return true;
            case EVENT_POST_URL:
                postUrl(paramsJson, extra);
                return true;
            default:
                return false;
        }
    }

    /**
     * The user is taken from the momoid key, or is empty if absent. Guests get a NeedLoginEvent
     * and no request is sent; invalid JSON is caught and ignored.
     */
    private static void followUser(String para) {
        try {
            JSONObject jsonObject = new JSONObject(para);
            String momoId = jsonObject.optString("momoid");
            if (SimpleUser.isGuestMode2()) {
                NotifyDispatcher.dispatch(new NeedLoginEvent(""));
                return;
            }
            new UserRelationFollowRequest(momoId, "src_follow_chat", "").postHeadSafe(new ResponseCallback<UserRelationFollow>() {
                @Override
                public void onSuccess(UserRelationFollow data) {
                    // Shows the success tip before calling the base onSuccess.
                    Toaster.showNormalTipRes(R.string.follow_success);
                    super.onSuccess(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a user card indirectly, by broadcasting ShowUserCardEvent; the same src value fills
     * both the source and the from-source fields.
     */
    private static void showUserCard(String para) {
        try {
            JSONObject jsonObject = new JSONObject(para);
            String momoId = jsonObject.optString("momoid");
            String src = jsonObject.optString("src");

            UserCardDialog.UserCardInfo userCardInfo = new UserCardDialog.UserCardInfo();
            userCardInfo.setMomoid(momoId);
            userCardInfo.setSrc(src);
            userCardInfo.setFromSource(src);

            NotifyDispatcher.dispatch(new ShowUserCardEvent(userCardInfo));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the payload into PostUrlEntity and posts its params to its path. On success it
     * follows a returned action or shows the configured success text.
     */
    private static void postUrl(String paramsJson, Object extra) {
        PostUrlEntity entity = fromJson3(paramsJson, PostUrlEntity.class);
        if (entity == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Repeated keys keep the last value; for example, two entries with key "a" and values 1
        // then 2 leave a=2.
        if (entity.getParams() != null) {
            for (PostUrlEntity.ParamsBean paramsBean : entity.getParams()) {
                map.put(paramsBean.getKey(), paramsBean.getValue());
            }
        }


        // Position and gyro values are added only when the caller passed a chat-pop location and
        // the path contains mk/product/hongbao/ after at least one character. indexOf returns 0
        // for a path that starts with it, which fails the check.
        if (extra instanceof ChatPopSystemMsgView.ChatPopSystemMsgViewLocation && entity.getPath() != null && entity.getPath().indexOf("mk/product/hongbao/") > 0) {
            ChatPopSystemMsgView.ChatPopSystemMsgViewLocation chatPopSystemMsgViewLocation = (ChatPopSystemMsgView.ChatPopSystemMsgViewLocation) extra;
            try {
                map.put("redpacketposition_x", chatPopSystemMsgViewLocation.x + "");
                map.put("redpacketposition_y", chatPopSystemMsgViewLocation.y + "");
                // Any exception here is swallowed after the coordinates are stored, so the request
                // may carry the position without the gyro keys.
                float[] gyros = PelrovelKit.getSensorValues();
                map.put("gyro_x", gyros[0] + "");
                map.put("gyro_y", gyros[1] + "");
                map.put("gyro_z", gyros[2] + "");
            } catch (Exception e) {
            }
        }

        new PostUrlRequest(entity.getPath(), map).post(new ResponseCallback<PostUrl>() {
            @Override
            public void onSuccess(PostUrl data) {
                super.onSuccess(data);
                if (data != null && data.getData() != null && !TextUtils.isEmpty(data.getData().getAction())) {
                    // Falls back to the application context when no activity is current, so the
                    // action is still followed.
                    if(AppManager.getInstance().getCurrentActivity() != null){
                        GotoHelper.gotoPage(data.getData().getAction(), AppManager.getInstance().getCurrentActivity());
                    }else{
                        GotoHelper.gotoPage(data.getData().getAction(), AppManager.getInstance().getApplication());
                    }
                } else {
                    if (!TextUtils.isEmpty(entity.getSuccessText())) {
                        Toaster.showShortText(entity.getSuccessText());
                    }
                }

            }

            @Override
            public void onError(int errCode, String error) {
                // Errors reach the default handling only when showError is 1; otherwise they are
                // silent.
                if (entity.getShowError() == 1) {
                    super.onError(errCode, error);
                }
            }
        });

        // The statistic is tracked each time a request is issued, whatever its result.
        HashMap<String, String> params = new HashMap<>();
        params.put("url", entity.getPath());
        params.put("momoid", SimpleUser.getUserId3());

        StatManager.getManager().trackEvent("momo_3_2_fans_task_watchlive", params);
    }

    /**
     * True for the live-event action alone, whether or not its params are valid JSON.
     */
    public static boolean isLiveEventGoto(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        GotoParser parser = GotoParser.parse(url);

        if (GotoKeys.LIVE_EVENT.equals(parser.getAction())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null for an empty URL, another action or invalid params JSON; event and param
     * default to empty strings when absent.
     */
    public static EventGoto parseEventGoto(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        GotoParser parser = GotoParser.parse(url);

        if (GotoKeys.LIVE_EVENT.equals(parser.getAction())) {
            try {
                JSONObject jsonObject = new JSONObject(parser.getParams());
                String event = jsonObject.optString("event");
                String eventParams = jsonObject.optString("event_param");
                return new EventGoto(event, eventParams);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Plain mutable holder for a parsed event name and its parameter string.
     */
    public static class EventGoto {
        String event;
        String eventParam;

        public EventGoto(String event, String eventParam) {
            this.event = event;
            this.eventParam = eventParam;
        }

        public String getEvent() {
            return event;
        }

        public void setEvent(String event) {
            this.event = event;
        }

        public String getEventParam() {
            return eventParam;
        }

        public void setEventParam(String eventParam) {
            this.eventParam = eventParam;
        }
    }

    /**
     * Returns null instead of throwing when Gson cannot parse the text into the requested type.
     */
    public static <T> T fromJson3(String params, Class<T> s) {
        try {
            return new Gson().fromJson(params, s);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Compares event names ignoring case, so "FOLLOW_USER" matches a URL whose event is
     * follow_user; any URL that parseEventGoto rejects gives false.
     */
    public static boolean isEventGoto(String event, String url) {
        EventGoto eventGoto = parseEventGoto(url);
        if (eventGoto == null) {
            return false;
        }

        if (eventGoto.getEvent().equalsIgnoreCase(event)) {
            return true;
        } else {
            return false;
        }
    }

    public static String buildEventParam(String eventType, String params) {
        return "";
    }
}

/*
 * Names the request parameter keys used when building API calls, as string constants shared
 * through this interface. Most _ALT and _ALT2 names repeat the exact key of their base constant,
 * so either name builds the same request. Two do not: PUSH_TYPE_ALT is "pushtype" against
 * "push_type", and IS_SHOW_ALT is "isShow" against "isshow", so those pairs send different key
 * names.
 */
package com.talvetra.pelrovel.aid;

public interface APIParams {
    public static final String ROOM_ID = "roomid";
    public static final String URL_ID = "urlid";
    public static final String PUSH_ENABLE = "push_enable";
    /**
     * TYPE, TYPE_ALT and TYPE_ALT2 all hold "type", so the server receives the same key whichever
     * name is used.
     */
    public static final String TYPE = "type";
    public static final String SHOW_ID = "showid";
    public static final String STAR_ID = "starid";
    public static final String IM_GROUP_ID = "im_groupid";
    public static final String COUNT = "count";
    public static final String CLIENT_TN = "clienttn";
    public static final String TEXT = "text";
    public static final String OPTION = "option";
    /**
     * CODE, CODE_ALT and CODE_ALT2 are the same "code" key.
     */
    public static final String CODE = "code";
    public static final String RANK_ID = "rankid";
    public static final String ITEM_IDS = "itemids";
    public static final String TITLE = "title";
    public static final String LIVE_REMIND = "live_remind";
    public static final String SHARE_TO_WEIBO = "issharetoweibo";
    public static final String AID = "aid";
    public static final String MOMO_ID = "momoid";
    public static final String SCENE_ID = "sceneid";
    public static final String KEYWORD = "keyword";
    /**
     * CLIENT_TYPE, CLIENT_TYPE_ALT and CLIENT_TYPE_ALT2 all send "client_type".
     */
    public static final String CLIENT_TYPE = "client_type";
    public static final String CLIENT_TYPE_ALT = "client_type";
    public static final String TYPE_ALT = "type";

    public static final String LIVE = "live";
    public static final String TYPE_ALT2 = "type";
    /**
     * Latitude uses the short key "lat"; its partner LONGITUDE, declared further down, uses "lng".
     */
    public static final String LATITUDE = "lat";
    public static final String PORT = "port";
    public static final String SECURITY_CODE = "securityCode";
    public static final String ONLINE_TYPE = "onlineType";
    public static final String ORDER = "order";
    /**
     * Same text as REMOTE_ID, while REMOTE_IDS is a different, plural key.
     */
    public static final String REMOTE_ID_ALT = "remoteid";
    public static final String CLIENT = "client";
    /**
     * Differs from PUSH_TYPE by the missing underscore, so a request built with one does not carry
     * the other's key.
     */
    public static final String PUSH_TYPE_ALT = "pushtype";
    public static final String IS_SHOW = "isshow";
    public static final String MAX_WINDOW = "maxwindow";
    /**
     * FILTER_TYPE_ALT below holds the same "filtertype" text.
     */
    public static final String FILTER_TYPE = "filtertype";
    public static final String TOPIC_ID = "topicid";
    public static final String GOTO_SRC = "goto_src";
    public static final String FILTER_TYPE_ALT = "filtertype";
    public static final String NEXT_TIME = "next_time";
    public static final String LINES = "lines";
    /**
     * CONFIG_ALT below holds the same "config" text.
     */
    public static final String CONFIG = "config";
    public static final String PUSH_TYPE = "push_type";
    public static final String STREAM_TO_CONF = "stream_to_conf";
    public static final String PUB_DOWNGRADE = "pub_downgrade";
    public static final String ENTER_ROOM = "enterRoom";
    public static final String CONFIG_ALT = "config";
    public static final String TAG = "tag";
    public static final String IS_NEW_IM = "is_new_im";
    public static final String STICKER_ID = "stickerid";
    public static final String STATUS = "status";
    public static final String LOC_TYPE = "loctype";
    public static final String EXCHANGE_MONEY = "exchangeMoney";
    public static final String SESSION_ID = "sessionid";
    public static final String SESSION_TIME = "sessiontime";
    public static final String BODY = "body";
    public static final String NET = "net";
    public static final String REMOTE_IDS = "remoteids";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String PARAMS = "params";
    public static final String SIGN_ALT = "sign";
    public static final String AUTH_RESULT = "authResult";
    public static final String PROVIDER = "provider";
    public static final String PUBLISHER_TYPE = "publisherType";
    public static final String IS_ACTIVE_SHARE = "isactiveshare";
    public static final String IS_FOLLOWER_SHARE = "isfollowershare";
    public static final String SHARE_TO_WEIBO_ALT = "issharetoweibo";
    /**
     * Differs from IS_SHOW only by the capital S; the strings are not equal, so the two names are
     * not interchangeable.
     */
    public static final String IS_SHOW_ALT = "isShow";
    public static final String ANDROID_ID = "androidId";
    public static final String IMEI = "imei";
    public static final String MAC = "mac";
    public static final String OPERATE = "operate";
    public static final String SHARE_TO = "shareTo";
    public static final String REFER_SRC = "refer_src";
    public static final String REPLAY_URL = "replayurl";
    public static final String PRODUCT_ID_ALT = "product_id";
    public static final String PRICE = "price";
    public static final String IP = "ip";
    public static final String LONGITUDE = "lng";
    public static final String PELROVEL_UID = "pelrovel_uid";
    public static final String RECORD = "record";
    public static final String IS_STAR = "is_star";
    public static final String LAST_MOMO_ID = "last_momoid";
    public static final String BACKGROUND_KEY = "MDAPI_BackgroundKey";
    public static final String UUID = "uuid";
    public static final String PHONE = "phone";
    /**
     * The key text is the short "passwd", not the constant's name.
     */
    public static final String PASSWORD = "passwd";
    public static final String NICK = "nick";
    public static final String CODE_ALT = "code";
    public static final String SEX = "sex";
    public static final String AVATAR = "avatar";
    public static final String BIRTHDAY = "birthday";
    /**
     * SIGN and SIGN_ALT are both "sign".
     */
    public static final String SIGN = "sign";
    /**
     * PRODUCT_ID and PRODUCT_ID_ALT are both "product_id".
     */
    public static final String PRODUCT_ID = "product_id";
    public static final String USER_ID = "userid";
    public static final String TRADE_NO = "trade_no";
    public static final String CLIENT_TYPE_ALT2 = "client_type";
    public static final String VERSION = "version";
    public static final String LOC_TIME = "loctime";
    public static final String EVENT = "event";
    public static final String EXT = "ext";
    public static final String REMOTE_ID = "remoteid";
    public static final String SRC = "src";
    public static final String INDEX = "index";
    public static final String ITEM_ID = "itemid";
    public static final String PAGE = "page";
    public static final String CODE_ALT2 = "code";
    public static final String IMG = "img";
}

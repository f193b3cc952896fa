/*
 * Holds the short JSON key names of the messaging protocol, the control characters used as
 * delimiters, and a few shared constants such as the charset name and a 60-second timeout. Every
 * field of an interface is implicitly public static final, and these String, char and int values
 * are compile-time constants that the compiler copies into each class reading them, so changing a
 * value means recompiling those classes as well. Keys are compared as exact, case-sensitive
 * strings, so a single wrong letter makes a lookup miss without any error.
 */
package com.talvetra.framework.imjson.client.util;

public interface IMJToken {

    // json keys
    String packetKey = "p";
    /**
     * Two distinct keys, "sessionid" and "sid"; a field written under one is not found by reading
     * the other.
     */
    String sessionIdKey = "sessionid";
    String sidKey = "sid";
    /** 协议版本号 */
    String version = "v";
    String authKey = "auth";
    String userId = "uid";
    String appId = "ap";
    /** 客户端类型 */
    String clientPlatform = "cp";
    String eventType = "etype";
    /** Event的时间戳 */
    String eventTime = "et";
    String eventKey = "ek";
    /** 客户端返回错误码 */
    String errorCode = "ec";
    /** 客户端返回错误消息 */
    String errorMessage = "em";
    String namespace = "ns";
    /**
     * The values here are the plain words "set" and "get".
     */
    String setOp = "set";
    String getOp = "get";

    String returnCode = "ret";
    String pscKey = "psc";
    String statusOnline = "online";
    String statusOffline = "offline";

    String message = "msg";
    String dataMessage = "dmsg";
    String snapshot = "snap";
    String groupMessage = "gmsg";
    String groupIdKey = "groupid";
    String historyMessage = "hismsg";
    String readMessageStatus = "rmsgst";
    String readKey = "read";
    /** 推送的消息类型 */
    String typeKey = "type";
    /** 推送的消息子类型 */
    String subType = "stype";
    String contactsKey = "contacts";
    /**
     * A single asterisk.
     */
    String wildcard = "*";
    /** 消息level */
    String level = "lv";
    /** 服务端的level配置列表 */
    String levels = "lvs";
    /** 客户端的level配置列表 */
    String clientLevels = "clvs";
    /** 最后一条消息的时间 */
    String lastTime = "lt";
    /** 业务方消息的Ack */
    String messageAck = "msg-ack";

    /** 待读消息数  */
    String remainCount = "remain";
    /** 业务方消息推送的结束包 */
    String messageFinish = "msg-fin";
    /** 业务方的消息推送 */
    String messagePush = "msg-psh";
    /** 业务方的消息同步 */
    String messageSync = "msg-syn";

    /**
     * The single letter "n"; single-letter keys such as this and "t" or "u" below are easy to mix
     * up when adding new ones.
     */
    String count = "n";

    /** 协议内容使用的网络 */
    String network = "net";

    String thumbs = "thumbs";
    String showThumbs = "showThumbs";
    String starThumbs = "starThumbs";
    String buyTimes = "buyTimes";
    String image = "img";
    String size = "size";
    String forTarget = "for";
    String style = "style";
    String nickname = "nick";

    String role = "role";
    String guest = "guest";
    String chatMessage = "cmsg";
    String replyMessage = "rmsg";
    String systemMessage = "smsg";

    /** 用于标识该条消息的格式 */
    String notifyType = "nt";
    /** 第二个版本的消息格式 */
    String notifyTypeV2 = "ntv2";
    String business = "business";

    /** 消息的客户端Id */
    String messageId = "msgid";
    /** 消息的发送人 */
    String from = "fr";
    /** 发给谁 */
    String to = "to";
    String text = "text";
    String atUser = "at";

    String atText = "attext";
    String textV2 = "textv2";

    /**
     * "t" differs from eventTime's "et", so the two are separate fields.
     */
    String timestamp = "t";
    /** 心跳间隔 */
    String pingInterval = "pi";
    /** 轮询间隔 */
    String pollInterval = "po";

    /** 用户版本 */
    String userVersion = "uver";

    String compressFlag = "cflag";
    /** 状态 */
    String status = "st";
    String unread = "unread";
    /** 消息的状态 */
    String messageStatus = "msgst";
    String groupMessageStatus = "gmsgst";
    String dataMessageStatus = "dmsgst";
    String systemMessageStatus = "smsgst";
    String productId = "productId";
    String gotoKey = "goto";
    String body = "body";
    /**
     * Holds "em", the same string as errorMessage, so both names address the same JSON field.
     */
    String errorMessageKey = "em";
    String fortune = "fortune";
    String xEffect = "xeffect";
    /** 消息类型 */
    String messageType = "mt";
    /** 转发消息 */
    String forwardMessage = "fmsg";

    /** 评论 */
    String commentMsgKey = "commentMsg";

    /** 赞消息 */
    String praiseMsgKey = "praiseMsg";

    /** 喜欢 */
    String upKey = "up";

    String signKey = "sign";

    String commonMessage = "common-msg";
    String charm = "charm";
    /** 标签 */
    String labels = "labels";
    String groupTag = "gtag";
    String commonMessageV2 = "common-msgv2";

    // delimiters
    /** 域分隔符 */
    char fieldSeparator = (char) 1;
    /**
     * These delimiters are ASCII control codes 1 to 5 plus CR and LF; JSON requires such
     * characters to be escaped inside strings, so they do not appear raw within a serialized JSON
     * value.
     */
    char startOfText = (char) 2;
    char endOfText = (char) 3;
    char endOfTransmission = (char) 4;
    char enquiry = (char) 5;
    char carriageReturn = '\r';
    char lineFeed = '\n';
    /** 组分隔符 */
    char recordSeparator = (char) 0x1E;

    /**
     * These equal startOfText (2) and endOfText (3), so a comparison against either name matches
     * the same character.
     */
    char startOfTextAlt = (char) 2;
    char endOfTextAlt = (char) 3;

    // other consts
    String charset = "UTF-8";

    /**
     * Measured in seconds: 60.
     */
    int timeoutSeconds = 60;

    // common
    String underscore = "_";

    // event key
    String idKey = "id";
    /**
     * Begins with the same character as underscore.
     */
    String timeSuffix = "_t";

    // event types
    String connect = "conn";
    /**
     * The event type values "conn", "disconn", "sauth", "sauth2" and "sauth3" are all distinct
     * strings.
     */
    String disconnect = "disconn";
    String serverAuth = "sauth";
    String serverAuthV2 = "sauth2";
    String serverAuthV3 = "sauth3";
    /**
     * userKey below is "u", a different key from userId's "uid".
     */
    String publicKey = "pk";
    /** 用户ID */
    String userKey = "u";
    String contentType = "ct";
}

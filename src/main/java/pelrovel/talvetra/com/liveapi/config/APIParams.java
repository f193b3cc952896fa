/*
 * Request parameter names as string constants. As interface fields they are compile-time constants
 * that the compiler copies into calling code, so a changed value only reaches callers that are
 * recompiled. Many values repeat under different names; for example, type, type2 and type3 all
 * hold "type". Used as map keys, such twins address the same entry, and a later put replaces an
 * earlier one. Other pairs look alike but differ in case or separators, and Java string equality
 * treats those as unrelated keys.
 */
package pelrovel.talvetra.com.liveapi.config;

/**
 * 接口请求参数名常量
 */
public interface APIParams {

	/**
	 * Values match exactly, so "roomid" here and "remote_roomid" further down are unrelated keys
	 * despite the shared word.
	 */
	public static final String roomId = "roomid";
	public static final String urlId = "urlid";
	public static final String pushEnable = "push_enable";
	public static final String type = "type";
	public static final String showId = "showid";
	public static final String starId = "starid";
	public static final String imGroupId = "im_groupid";
	public static final String count = "count";
	public static final String clientTn = "clienttn";
	public static final String text = "text";

	public static final String option = "option";
	public static final String code = "code";
	public static final String rankId = "rankid";
	public static final String itemIds = "itemids";
	public static final String itemIdsChannel = "itemidsChannel";
	public static final String title = "title";
	public static final String liveRemind = "live_remind";
	/**
	 * Holds the same "issharetoweibo" as shareToWeibo2 below, so either constant writes the
	 * identical key.
	 */
	public static final String isShareToWeibo = "issharetoweibo";

	public static final String aid = "aid";
	public static final String momoId = "momoid";
	public static final String sceneId = "sceneid";
	public static final String keyword = "keyword";
	public static final String clientType = "client_type";

	/**
	 * Repeats clientType's value, as clientType3 does later; editing one of the three alone would
	 * split them into different keys.
	 */
	public static final String clientType2 = "client_type";
	/**
	 * Equal to type, like type3 below; a lookup through any of the three finds the same entry.
	 */
	public static final String type2 = "type";
	public static final String live = "live";
	public static final String lat = "lat";

	public static final String type3 = "type";

	public static final String exchangeMoney = "exchangeMoney";

	/**
	 * From here on, keys mix conventions: sessionid is run together, accessToken and authResult
	 * are camel case, and push_mode uses underscores. Copy the exact form of each value rather
	 * than inferring it from the constant's name.
	 */
	public static final String sessionId = "sessionid";
	public static final String sessionTime = "sessiontime";
	public static final String body = "body";
	public static final String net = "net";
	public static final String remoteIds = "remoteids";
	public static final String accessToken = "accessToken";
	public static final String params = "params";
	/**
	 * sign2 further down holds the same "sign".
	 */
	public static final String sign = "sign";
	public static final String authResult = "authResult";
	public static final String provider = "provider";
	public static final String publisherType = "publisherType";
	public static final String isActiveShare = "isactiveshare";
	public static final String isFollowerShare = "isfollowershare";
	public static final String shareToWeibo2 = "issharetoweibo";
	/**
	 * Capital S here, while isShow below is all lowercase "isshow"; string keys are
	 * case-sensitive, so the two are not interchangeable.
	 */
	public static final String isShow2 = "isShow";
	/**
	 * Underscore form; pushMode2 is the camel-case "pushMode". Likewise pushType "push_type"
	 * differs from pushTypeParam "pushtype", giving four distinct keys.
	 */
	public static final String pushMode = "push_mode";
	public static final String androidId = "androidId";
	public static final String imei = "imei";
	public static final String mac = "mac";
	public static final String operate = "operate";
	public static final String shareTo = "shareTo";
	/**
	 * Same value as referSrc, just as productId2 matches productId and remoteId2 matches remoteId.
	 */
	public static final String referSrc2 = "refer_src";
	public static final String replayUrl = "replayurl";
	public static final String productId2 = "product_id";
	public static final String price = "price";
	public static final String ip = "ip";
	public static final String port = "port";
	public static final String securityCode = "securityCode";
	public static final String onlineType = "onlineType";
	public static final String order = "order";
	public static final String remoteId2 = "remoteid";
	public static final String client = "client";
	public static final String pushTypeParam = "pushtype";	// 推流方式
	/**
	 * errorCode2 later repeats this "error_code".
	 */
	public static final String errorCode = "error_code";
	public static final String isShow = "isshow";
	public static final String maxWindow = "maxwindow";
	public static final String filterType = "filtertype";
	public static final String topicId = "topicid";
	public static final String gotoSrc = "goto_src";

	/**
	 * Duplicates filterType's value.
	 */
	public static final String filterType2 = "filtertype";
	public static final String nextTime = "next_time";
	public static final String lines = "lines";
	public static final String config = "config";

	public static final String pushType = "push_type";

	public static final String streamToConf = "stream_to_conf";
	public static final String pubDowngrade = "pub_downgrade";
	public static final String enterRoom = "enterRoom";

	/**
	 * Same string as config.
	 */
	public static final String config2 = "config";

	public static final String tag = "tag";
	public static final String isNewIm = "is_new_im";
	public static final String lng = "lng";
	public static final String topicSrc = "topic_src";
	public static final String linkType = "linktype";
	public static final String connectType = "connectType";
	public static final String mode = "mode";
	public static final String result = "result";
	public static final String file = "file";
	public static final String usingAsmr = "using_asmr";
	public static final String pubType = "pub_type";
	public static final String id = "id";
	public static final String channelId = "channelId";
	public static final String duration = "duration";
	public static final String pubTypeIsWolf = "pub_type_iswolf";
	public static final String gzipSize = "gzip_size";
	public static final String fileSize = "file_size";
	public static final String reason = "reason";
	public static final String durationLittleVideo = "duration_littlevideo";
	/**
	 * Same string as id.
	 */
	public static final String id2 = "id";
	/**
	 * The underscored "remote_id" differs from "remoteid", held by remoteId and remoteId2;
	 * topicIdUnderscore differs from topicId in the same way.
	 */
	public static final String remoteIdUnderscore = "remote_id";
	public static final String topicIdUnderscore = "topic_id";
	public static final String styleId = "style_id";
	public static final String bgImgUrl = "bg_img_url";
	public static final String useLocalAnimation = "use_local_animation";
	public static final String ts = "ts";
	public static final String finalState = "final_state";
	public static final String frMomoId = "frMomoid";
	public static final String toMomoId = "toMomoid";
	public static final String stickerId = "stickerid";
	public static final String content = "content";
	public static final String status = "status";
	public static final String locType = "loctype";

	public static final String pelrovelUid = "pelrovel_uid";
	public static final String record = "record";
	public static final String isStar = "is_star";
	public static final String lastMomoId = "last_momoid";
	/**
	 * Mixed case is part of the value; a lowercased copy would be a different key.
	 */
	public static final String mdapiBackgroundKey = "MDAPI_BackgroundKey";
	public static final String animalId = "animal_id";
	public static final String shiftId = "shift_id";

	public static final String eggId = "egg_id";
	public static final String bizNo = "biz_no";
	public static final String success = "success";
	public static final String errorCode2 = "error_code";

	public static final String name = "name";
	public static final String identityCard = "identityCard";

	public static final String guildMomoId = "guildMomoid";
	public static final String mobileNo = "mobileNo";
	public static final String isGzip = "isGzip";

	public static final String roll = "roll";
	public static final String pitch = "pitch";
	public static final String yaw = "yaw";

	public static final String zTheta = "zTheta";
	public static final String xyTheta = "xyTheta";

	public static final String build = "build";
	public static final String uuid = "uuid";

	/**
	 * With code2 and code3 this gives four names for the single key "code".
	 */
	public static final String code4 = "code";
	public static final String remoteRoomId = "remote_roomid";
	public static final String errorMsg = "error_msg";
	public static final String pkType = "pkType";
	public static final String subType = "subType";
	/**
	 * Repeats channelId's value; itemIdsHpChannel below and itemIdsChannel above differ by the
	 * "HP" letters and are separate keys.
	 */
	public static final String channelId2 = "channelId";
	public static final String itemIdsHpChannel = "itemidsHPChannel";

	public static final String playAgain = "playAgain";
	public static final String pushMode2 = "pushMode";
	/**
	 * frRoomId and toRoomId keep the "Roomid" casing, as frMomoId and toMomoId keep "Momoid",
	 * unlike the all-lowercase "roomid" of roomId.
	 */
	public static final String frRoomId = "frRoomid";
	public static final String toRoomId = "toRoomid";

	public static final String gyroX = "gyro_x";
	public static final String gyroY = "gyro_y";

	public static final String gyroZ = "gyro_z";
	public static final String wifiSsid = "wifissid";

	public static final String bootTime = "boottime";
	public static final String resolutionX = "resolution_x";

	public static final String resolutionY = "resolution_y";
	public static final String gestureType = "gesture_type";
	public static final String office = "office";
	public static final String onlyDistance = "onlyDistance";

	/**
	 * cachepolicy is run together while resolution_quality and link_mode use underscores, so the
	 * style of one key does not predict another.
	 */
	public static final String cachePolicy = "cachepolicy";
	public static final String encrypt = "encrypt";
	public static final String resolutionQuality = "resolution_quality";
	public static final String level = "level";
	public static final String linkMode = "link_mode";

	public static final String groupId = "groupid";
	public static final String offset = "offset";
	public static final String size = "size";
	public static final String isReject = "isReject";
	/**
	 * The leading and trailing double underscores belong to the key; trimming them yields a
	 * different parameter.
	 */
	public static final String fr = "__fr__";
	public static final String streamCompatibilityMode = "stream_compatibility_mode";

	public static final String shareChannel = "sharechannel";
	public static final String questionId = "question_id";

	public static final String from = "from";
	public static final String phone = "phone";
	public static final String passwd = "passwd";
	public static final String nick = "nick";
	public static final String code2 = "code";
	public static final String sex = "sex";
	public static final String avatar = "avatar";

	public static final String birthday = "birthday";
	public static final String sign2 = "sign";
	public static final String productId = "product_id";
	public static final String userId = "userid";
	public static final String tradeNo = "trade_no";
	public static final String clientType3 = "client_type";

	public static final String version = "version";
	public static final String locTime = "loctime";
	public static final String remoteId = "remoteid";
	public static final String src = "src";
	public static final String imSrc = "imsrc";
	public static final String referSrc = "refer_src";

	public static final String index = "index";
	public static final String itemId = "itemid";
	public static final String page = "page";
	/**
	 * Another alias of code.
	 */
	public static final String code3 = "code";
	public static final String img = "img";

}

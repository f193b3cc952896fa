/*
 * Maps constant names to parameter key strings. As interface fields they are implicitly public
 * static final compile-time constants, inlined into each class that reads them, so a changed value
 * takes effect only where callers are recompiled. Several constants hold the same string, so a
 * constant name alone does not identify a distinct key.
 */
package com.talvetra.pelrovel.api;

public interface APIParams {

	String currentRoomId = "roomid";

	String upDate = "urlid";

	String pushEnable = "push_enable";

	/**
	 * Holds "type", the same key as province and isNewChannel, so any of the three reads or writes
	 * the same parameter.
	 */
	String type = "type";

	String applyShowId = "showid";

	String actUserId = "starid";

	String roomIgId = "im_groupid";

	String pageCount = "count";

	String clientTakenConf = "clienttn";

	String message = "text";

	String options = "option";

	/**
	 * Holds "code", a string that osVersion, msgCode and responseCode1 also hold.
	 */
	String responseCode = "code";

	String pagePosition = "rankid";

	String animationIds = "itemids";

	String upDatePoints = "itemidsChannel";

	String url = "title";

	String fontLevel = "live_remind";

	String needToWeibo = "issharetoweibo";

	/**
	 * Note that momoid, further down, holds "keyword"; the string "momoid" is held here by user.
	 */
	String techId = "aid";

    String user = "momoid";

    String function = "sceneid";

    String momoid = "keyword";

    String problems = "client_type";

    /**
     * Same "client_type" string as problems and clientType.
     */
    String thirdEffect = "client_type";

    String province = "type";

	String blackBoard = "live";

	String location = "lat";

	String msg = "price";

	String momoids = "ip";

	String consumeUserList = "port";

	String skill = "securityCode";

	String streamId = "onlineType";

    String voiceType = "order";

	/**
	 * Holds "remoteid", shared with userRoomId1; broadcast's "remoteids" is a different key.
	 */
	String imIds = "remoteid";

	String client = "client";

	String pelrovelId = "pushtype";

	String errCode = "error_code";

	/**
	 * "isshow" differs from layout's "isShow" only in case, so the two name different keys in any
	 * case-sensitive lookup.
	 */
	String dataType = "isshow";

	String url1="maxwindow";

	String roomTitle = "filtertype";

	String linkTypes="topicid";

	String layoutType = "goto_src";

	/**
	 * Same "filtertype" string as roomTitle.
	 */
	String channelListJson="filtertype";

	String index = "next_time";

	String msgId= "lines";

	String countKickTime="config";

	String showTime= "push_type";

	String remainTime="stream_to_conf";

	String startTime="pub_downgrade";

	String endTime = "enterRoom";

	/**
	 * Same "config" string as countKickTime.
	 */
	String switchContent="config";

	String cellIs = "tag";

	String moduleId = "is_new_im";

	String isNewChannel= "type";

	String floatButton = "exchangeMoney";

	String businessToken = "sessionid";

	String authToken = "sessiontime";

	String roomProfile = "body";

	String roomProfileJson = "net";

	String broadcast = "remoteids";

	String token = "accessToken";

	String hotGuest="params";

	String sign = "sign";

	String hotGuestAuth = "authResult";

	String pushType="provider";

	String broadcastType="publisherType";

	String skillShare="isactiveshare";

	String signShare = "isfollowershare";

	/**
	 * Same "issharetoweibo" string as needToWeibo.
	 */
	String strategyShare="issharetoweibo";

	String layout="isShow";

	String broadcastProtocol="push_mode";

	String beansNum="androidId";

	String activityIds="imei";

	String chinaBalance="mac";

	String userType="operate";

	String entranceId="shareTo";

	String doubleClick="refer_src";

	String replenish="replayurl";

	String index1="product_id";

	String longitude="lng";

	String speUrl="topic_src";

	String matchId="linktype";

	String videoId1="connectType";

	String pushUrl="mode";

	String userTags="result";

	String moQu="file";

	String sister="using_asmr";

	String itemId="pub_type";

	String videoId2="id";

	String showTime1 = "channelId";

	String version = "duration";

	String timestamp="pub_type_iswolf";

	String sequenceNumber="gzip_size";

	String transformation="file_size";

	String errMsg="reason";

	String area ="duration_littlevideo";

	/**
	 * Same "id" string as videoId2.
	 */
	String payResult="id";

	String referCount = "remote_id";

	String topicId = "topic_id";

	String followerCount="style_id";

	String share = "img";

	String tips="radio_bg_from";

	String liveId="opt_src";

	String relationId="suffix";

	String eggSwitchCount="use_local_animation";

	String roomList = "ts";

	String remoteId="stickerid";

	String userRoomId = "content";

	String revenuesStatus="status";

	String livePreview="loctype";

	String version1="pelrovel_uid";

	String phoneNumber="record";

	String sender="is_star";

	String jump="last_momoid";

	String userData="MDAPI_BackgroundKey";

	String cardId="animal_id";

	String password="shift_id";

	/**
	 * The constant named uuid holds "egg_id"; the string "uuid" is held by iphone.
	 */
	String uuid="egg_id";

	String tranceId="biz_no";

	String isSuccess="success";

	/**
	 * Same "error_code" string as errCode.
	 */
	String from="error_code";

    String assign="name";

    String rateUrl="identityCard";

    String qukanId="guildMomoid";

    String rateMd5="mobileNo";

    String title1="isGzip";

    String sourceId="roll";

    String target="pitch";

    String isH = "yaw";

    String videoList="zTheta";

    String isFollowed="xyTheta";

    String stickInfo="build";

    String iphone="uuid";

    String tip="sharechannel";

    String switchVideo="question_id";

    String os="from";

    String osVersion="code";

    String degree="remote_roomid";

    String distance="error_msg";

    String assess="pkType";

    String pkValue="subType";

    /**
     * Same "channelId" string as showTime1.
     */
    String pkId="channelId";

    String declaration="itemidsHPChannel";

    String isPartners = "playAgain";

    String beauty="pushMode";

    String needPush="rob";

    String bodyPart="ec";

    String top="em";

    String url2="url";

    String currentTime="timesec";

    String winType="final_state";

    String redStatus="frMomoid";

    String point="toMomoid";

    String urlHeader="frRoomid";

    String ruleDot="toRoomid";

    String ruleStatus="gyro_x";

    String toDot="gyro_y";

    String status1="gyro_z";

    String classifyProfile="wifissid";

    String briefProfile="boottime";

    String floatWindow="resolution_x";

    String floatWindowData="resolution_y";

    String vowSkill="gesture_type";

    String goldBean="office";

    String decisionRanking="onlyDistance";

    String beatValue="cachepolicy";

    String chinaRMBAccount="encrypt";

    String broadcastDownGrade="resolution_quality";

    String day="level";

    String broadcastMode="link_mode";

    String screenOperation="groupid";

    String pageIndex="offset";

    String pageSize="size";

    String display="isReject";

    String pelrovelId2="__fr__";

    String linkChannelId="stream_compatibility_mode";

    String platform="phone";

    String token1="passwd";

    String nickname="nick";

	String msgCode="code";

    String gender="sex";

    String thumbnail="avatar";

    String birthday="birthday";

    /**
     * Same "sign" string as sign.
     */
    String sign1="sign";

	/**
	 * Same "product_id" string as index1.
	 */
	String item="product_id";

	String sessionToken="userid";

	String orderId="trade_no";

	String clientType="client_type";

	String versionCode="version";

	String timeCaptured="loctime";

	String userRoomId1="remoteid";

	String src="src";

	String imId="imsrc";

    /**
     * Same "refer_src" string as doubleClick.
     */
    String mode="refer_src";

	String id="index";

    String imId1="itemid";

    String pageIndex1="page";

	/**
	 * Fourth constant holding "code", after responseCode, osVersion and msgCode.
	 */
	String responseCode1="code";

	/**
	 * Same "img" string as share.
	 */
	String url3="img";
}

/*
 * Declares a flat set of string constants, nearly all of them lowercase keys made of
 * underscore-separated words. Many keys start with a family prefix such as honey_, ml_ or live_,
 * often followed by a number segment such as 21, 2_10 or 3_4. The interface has no methods or
 * state, so code reads a key by its Java name, or implements the interface to use the names
 * unqualified. Every value is a compile-time constant, so the compiler copies each literal into
 * every class that reads it, and an edited value reaches a caller only once that caller is
 * recompiled. Several names share one value, and one value is a %s format template rather than a
 * finished key.
 */
package com.talvetra.pelrovel.statistic;

/**
 * Interface fields are implicitly public, static and final, so the modifiers repeated on each line
 * change nothing. Because each value is a string literal, equal values are interned to one String
 * object across all classes, which makes == comparisons between constants with equal text true.
 */
public interface StatLogType {
	/**
	 * Prefixes are mixed even inside this first block: the slide and gift-list keys start honey_,
	 * while mlClickGift and mlClickMsg start ml_. A Java name therefore does not reliably tell
	 * which prefix its value has, so a new key should copy an exact existing value pattern rather
	 * than infer one from a neighbouring name.
	 */
	public static final String changeRoomBySlide = "honey_changeroom_by_slide";  //按住屏幕滑动换房
	public static final String mlClickGift = "ml_click_gift";
	public static final String giftListCreditButton = "honey_giftlist_creditbutton";
	public static final String giftListBillButton = "honey_giftlist_billbutton";
	public static final String mlClickMsg = "ml_click_msg";
	/**
	 * The trailing 20 in this Java name matches the 20 segment inside the value ml_live_20_...,
	 * the same pairing that plistClick20 and later atClick20 and ulistClick20 follow.
	 */
	public static final String timesQuickBuy20 = "ml_live_20_times_quick_buy";
	public static final String plistClick20 = "ml_live_20_plist_click";
	/**
	 * This Java name carries no number, but its value has the honey_2_6_ segment shared by the
	 * connect-line and watch-time keys further down.
	 */
	public static final String starClickRoomPlusButton = "honey_2_6_star_click_room_plus_button";			//用户点击直播间加号。
	
	/**
	 * From here down to the batch-delete keys, each name ending in 21 has a value starting
	 * ml_live_21_. The one name ending in 22 instead carries a 22 segment in its value, so the
	 * number suffix on a Java name mirrors the number segment of its own value only.
	 */
	public static final String backgroundButtonClick21 = "ml_live_21_backgroud_button_click";   //背景按钮点击
	public static final String rhythmButtonClick21 = "ml_live_21_rhythm_button_click";	//节奏按钮
	public static final String dressingClick22 = "ml_llive_22_dressing_click";
	public static final String songListTabClick21 = "ml_live_21_songlist_tab_click";		//歌单tab
	public static final String recommendsTabClick21 = "ml_live_21_recommends_tab_click";	//推荐tab
	public static final String playSong21 = "ml_live_21_play_song";					//唱歌
	public static final String mySongsStopSong21 = "ml_live_21_mysongs_stop_song";	//停止歌曲
	public static final String deleteSong21 = "ml_live_21_delete_song";				//删除单曲
	/**
	 * This key and the next differ only by the leave_ word before localfile. A prefix test with
	 * ml_live_21_delete_song matches both of them and also deleteSong21's value, while the batch
	 * variants further down begin ml_live_21_batch_ and stay outside that test.
	 */
	public static final String deleteSongLocalFile21 = "ml_live_21_delete_song_localfile";  //删除单曲附带删除本地文件的选择	md5
	public static final String deleteSongLeaveLocalFile21 = "ml_live_21_delete_song_leave_localfile"; //删除单曲不附带删除本地文件的选择 md5
	public static final String localSongsClick21 = "ml_live_21_localsongs_click";  //本地歌曲子tab按钮点击
	public static final String localSongsScan21 = "ml_live_21_localsongs_scan";		//扫描歌曲
	public static final String localSongsManageBatch21 = "ml_live_21_localsongs_manage_batch";	//批量管理按钮
	public static final String localSongsAddSong21 = "ml_live_21_localsongs_add_song";	//添加歌曲按钮
	public static final String localSongsBatchCancel21 = "ml_live_21_localsongs_batch_cancel"; //编辑状态下，取消按钮
	public static final String localSongsChooseAll21 = "ml_live_21_localsongs_choose_all"; //编辑状态下，全选按钮
	public static final String localSongsBatchAdd21 = "ml_live_21_localsongs_batch_add";	//编辑状态下，批量添加按钮
	public static final String localSongsBatchDelete21 = "ml_live_21_localsongs_batch_delete";	//编辑状态下，批量删除按钮
	/**
	 * The batch pair repeats the single-delete pair's choice with a batch_ word in front. For
	 * example, ml_live_21_batch_delete_song_localfile does not start with ml_live_21_delete_song,
	 * so single and batch deletions stay separable by prefix.
	 */
	public static final String batchDeleteSongLeaveLocalFile21 = "ml_live_21_batch_delete_song_leave_localfile";	//批量删除不附带删除本地文件的选择 md5key 
	public static final String batchDeleteSongLocalFile21 = "ml_live_21_batch_delete_song_localfile"; //批量删除附带删除本地文件的选择 md5key
	
	/**
	 * Four user-card keys for silencing follow. A prefix test with
	 * honey_phone_live_user_card_silence matches only the silence ok/cancel pair, because the
	 * un-silence keys insert un_ before silence. A contains test for silence matches all four
	 * keys.
	 */
	public static final String userCardSilenceOk = "honey_phone_live_user_card_silence_ok";	//用户卡片禁言确定
	/**
	 * Unprefixed click_ keys are interleaved with honey_ keys here, and they share the click_ form
	 * with the later click_feed, click_msg and click_gift keys. A test for the honey_ prefix skips
	 * all of them.
	 */
	public static final String clickChooseGroup = "click_choose_group";	//话题标签选择确认
	public static final String userCardSilenceCancel = "honey_phone_live_user_card_silence_cancel";		//用户卡片禁言取消
	public static final String clickRankShare = "click_rank_share";	//点击榜单分享
	public static final String userCardUnSilenceOk = "honey_phone_live_user_card_un_silence_ok";		//用户卡片取消禁言确定
	public static final String clickAt = "click_at";	//点击@
	public static final String userCardUnSilenceCancel = "honey_phone_live_user_card_un_silence_cancel";	//用户卡片取消禁言取消
	public static final String clickUserReport = "click_user_report";		//点击用户举报按钮
	/**
	 * Same ml_click_ form as ml_click_gift and ml_click_msg above, and distinct from the
	 * unprefixed click_ keys.
	 */
	public static final String clickSpeaker = "ml_click_speaker"; //点击喇叭
	public static final String clickCardlistMore = "click_cardlist_more"; //点击用户卡片列表更多
	/**
	 * The 14 suffix maps to ml_live_14_. By contrast, buyRemind14 below maps to live_14_ with no
	 * ml_, so the two 1.4 keys do not share one prefix.
	 */
	public static final String productEmSelect14 = "ml_live_14_product_em_select"; // 1.4 上货，表情item点击
	/**
	 * Starts the honey_1_0_click_ family, which runs through the user-profile, home-activity,
	 * register and settings names. None of those Java names carry the 1_0 segment that every one
	 * of their values holds.
	 */
	public static final String recommendItemClick = "honey_1_0_click_recommend_item";
	public static final String chatKeyboardSendButton = "honey_chat_keyboard_sendbutton";
	public static final String userProfileMore = "honey_1_0_click_user_profile_more";
	public static final String buyRemind14 = "live_14_buy_remind"; //1.4 优化，购买提醒接口
	public static final String userProfileEdit = "honey_1_0_click_user_profile_edit";
	/**
	 * Init, start and end here, together with watchLiveBuffer and watchLiveException further down,
	 * all share the ml_watch_live_ prefix, so one prefix test covers the five watch-live keys.
	 */
	public static final String watchLiveInit = "ml_watch_live_init";//初次观看直播
	public static final String userProfileDoFollow = "honey_1_0_click_user_profile_do_follow";
	public static final String watchLiveStart = "ml_watch_live_start";//开始观看
	public static final String userProfileDoUnfollow = "honey_1_0_click_user_profile_do_unfollow";
	public static final String watchLiveEnd = "ml_watch_live_end";//结束观看直播
	public static final String userProfileRoom = "honey_1_0_click_user_profile_room";
	public static final String userProfileMsg = "honey_1_0_click_user_profile_msg";
	public static final String userProfileAccount = "honey_1_0_click_user_profile_account";
	public static final String userProfileRecharge = "honey_1_0_click_user_profile_recharge";
	public static final String userProfileApply = "honey_1_0_click_user_profile_apply";
	public static final String userProfileFans = "honey_1_0_click_user_profile_fans";
	public static final String userProfileFollows = "honey_1_0_click_user_profile_follows";
	/**
	 * Holds exactly the same text as the next constant, so both names refer to one interned
	 * string: userListFollow == userListFollowAgain is true. A switch that uses both names as case
	 * labels fails to compile with a duplicate case label.
	 */
	public static final String userListFollow = "honey_1_0_click_user_list_follow";
	public static final String userListFollowAgain = "honey_1_0_click_user_list_follow";
	public static final String homeActivityHomePage = "honey_1_0_click_home_acitvity_btn_home_page";
	/**
	 * The tag-share keys start honey_tag_, whereas the share keys at the end of the file start
	 * honey_share_. For example, a contains test for share_weixinfriend matches
	 * honey_tag_share_weixinfriend, honey_share_weixinfriend and honey_share_weixinfriendcircle.
	 */
	public static final String tagHoneyShareButton = "honey_tag_honey_sharebutton";
	public static final String homeActivityPublish = "honey_1_0_click_home_acitvity_btn_publish";
	public static final String tagShareMomoDynamic = "honey_tag_share_momodynamic";
	public static final String homeActivitySelfProfile = "honey_1_0_click_home_acitvity_btn_self_profile";
	public static final String tagShareWeixinFriend = "honey_tag_share_weixinfriend";
	public static final String registerDialog = "honey_1_0_click_register_dialog";
	public static final String registerMale = "honey_1_0_click_register_male";
	public static final String registerFemale = "honey_1_0_click_register_female";
	public static final String settingsCache = "honey_1_0_click_settings_cache";
	/**
	 * This key and followCardClick21 below carry the same inline comment but hold different
	 * values, ml_live_21_recommends_trigger_focus and ml_live_21_follow_card_click. An equality
	 * test on one never matches the other.
	 */
	public static final String recommendsTriggerFocus21 = "ml_live_21_recommends_trigger_focus";	//关注点击
	public static final String songWordsClose21 = "ml_live_21_song_words_close";					//歌词图标点击 
	public static final String songDownload21 = "ml_live_21_song_download";							//单曲点击下载
	public static final String backgroundSkinClick21 = "ml_live_21_backgroud_skin_click";			//背景皮肤点击
	public static final String dressingChoose22 = "ml_live_22_dressing_choose";						//装扮点击
	public static final String clickMusicDone = "honey_click_music_done";
	public static final String clickMusicOperationItem = "honey_click_music_operation_item";
	public static final String clickMusicScanOperation = "honey_click_music_scan_operation";
	/**
	 * The number segment here is 10b, which mixes letters and digits, so a parser that expects
	 * only digits between ml_live_ and the next underscore would not read it as a number.
	 */
	public static final String stopRoll10b = "ml_live_10b_stop_roll";					//停止banner滚动
	public static final String clickPhoneLiveNewMsg = "honey_click_phone_live_new_msg";		//有新消息按钮点击
	public static final String userProfileCard = "honey_user_profile_card";
	public static final String watchLiveBuffer = "ml_watch_live_buffer";				//直播缓冲
	public static final String userCardFollow = "honey_phone_live_user_card_follow";
	public static final String watchLiveException = "ml_watch_live_exception";		//直播过程中发生异常
	public static final String atClick20 = "ml_live_20_at_click";		//@点击
	/**
	 * This key and ml_click_fs_ns hold the same two codes in reverse order, and the inline
	 * comments tie each order to one switching direction. Swapping the two constants therefore
	 * swaps the meaning their comments give.
	 */
	public static final String clickNsFs = "ml_click_ns_fs";		//按钮切换到直播里的qos统计	从非转码切到转码
	public static final String userProfileCardHomepage = "honey_user_profile_card_homepage";
	public static final String clickFsNs = "ml_click_fs_ns";		//按钮切换到直播里的qos统计	从转码切到非转码
	public static final String ulistClick20 = "ml_live_20_ulist_click";		//点击@出来的弹层中的用户名
	/**
	 * The ns/ss pair follows the same reversed-order scheme as the ns/fs pair, but its inline
	 * comments give no direction for either order.
	 */
	public static final String clickNsSs = "ml_click_ns_ss";		//按钮切换到直播里的qos统计
	public static final String followCardClick21 = "ml_live_21_follow_card_click";			//关注点击
	public static final String clickSsNs = "ml_click_ss_ns";		// 按钮切换到直播里的qos统计
	public static final String profileManageClick22 = "ml_live_22_profile_manage_click";	//管理
	/**
	 * switchModeSecond further down holds this same ml_switch_mode text, whereas switchMode2 holds
	 * switch_mode without the ml_ prefix. An equality test against this constant therefore matches
	 * switchModeSecond but not switchMode2.
	 */
	public static final String switchModeMl = "ml_switch_mode";
	public static final String silenceThink22 = "ml_live_22_silence_think";			//禁言说明
	public static final String tagClickStartLive = "honey_tag_click_startlive";
	public static final String rprofileReport21 = "ml_live_21_rprofile_report";		//rprofile面板点击举报
	public static final String tagClickPic = "honey_tag_click_pic";
	/**
	 * From here to userCardKickCancel, the honey_phone_live_ keys for un-silencing, kicking and
	 * admin changes alternate with unprefixed click_ keys. Grouping by prefix separates the two
	 * kinds.
	 */
	public static final String unSilence = "honey_phone_live_un_silence";				//手机直播消息列表长按取消禁言
	public static final String clickFeed = "click_feed";
	public static final String kick = "honey_phone_live_kick";						//群成员列表中踢掉（会回显该用户头像信息）
	public static final String clickSysNotic = "click_sysnotic";
	public static final String addAdmin = "honey_phone_live_add_admin";						//设置管理
	public static final String clickActivity = "click_activity";
	public static final String removeAdmin = "honey_phone_live_remove_admin";					//群成员列表撤销管理（会回显该用户头像信息）
	public static final String clickRecharge = "click_recharge";
	public static final String userCardKickOk = "honey_phone_live_user_card_kick_ok";				//干掉某人
	public static final String clickBill = "click_bill";
	public static final String userCardKickCancel = "honey_phone_live_user_card_kick_cancel";		//取消干掉某人
	public static final String clickReport = "click_report";
	/**
	 * The sign-in, sign-up and password-reset keys interleave with the user-profile and achieve
	 * keys, and all of them share the honey_1_0_click_ prefix.
	 */
	public static final String signInCloseIcon = "honey_1_0_click_sign_in_close_icon";
	public static final String userProfileIncome = "honey_1_0_click_user_profile_income";
	public static final String signUpCloseIcon = "honey_1_0_click_sign_up_close_icon";
	public static final String userProfileBalance = "honey_1_0_click_user_profile_balance";
	public static final String resetPwdCancelIcon = "honey_1_0_click_reset_pwd_cancel_icon";
	public static final String achieveGoIncome = "honey_1_0_click_achieve_go_income";
	public static final String wxSignUpCancelIcon = "honey_1_0_click_wx_sign_up_cancel_icon";
	public static final String liveEndPageToHomepage = "honey_live_end_page_to_homepage";
	public static final String signUpCompleteIcon = "honey_1_0_click_sign_up_complete_icon";
	public static final String achieveWechatShare = "honey_1_0_click_achieve_wechat_share";
	public static final String signUpWarnNoSexChose = "honey_1_0_click_sign_up_warn_no_sex_chose";
	public static final String achieveFriendShare = "honey_1_0_click_achieve_friend_share";
	public static final String signUpWarnNoAvatarChose = "honey_1_0_click_sign_up_warn_no_avatar_chose";
	public static final String achieveMomoShare = "honey_1_0_click_achieve_momo_share";
	public static final String signUpWarnPhoneIllegal = "honey_1_0_click_sign_up_warn_phone_illegal";
	/**
	 * These two copy keys differ only in their final word, user_profile versus user_card, and
	 * neither carries a version segment.
	 */
	public static final String copyMomoIdUserProfile = "honey_copy_momoid_user_profile";		//用户profile页面直接拷贝momoId到剪切板
	public static final String signUpWarnCodeIllegal = "honey_1_0_click_sign_up_warn_code_illegal";
	public static final String copyMomoIdUserCard = "honey_copy_momoid_user_card";		//用户名片页面直接拷贝momoId到剪切板
	public static final String signUpWarnPasswordIllegal = "honey_1_0_click_sign_up_warn_password_illegal";
	/**
	 * From here to clickMonthCashCard, the honey_1_2_ keys alternate with honey_user_ keys that
	 * carry no version segment.
	 */
	public static final String quitPhoneLiveRoom = "honey_1_2_quit_phone_live_room";		//退出房间
	public static final String managerUserCard = "honey_1_2_manager_user_card";				//打开用户名片
	public static final String unfollowRecommand = "honey_1_2_unfollow_recommand";			//取消关注推荐
	public static final String completeRecommand = "honey_1_2_complete_recommand";			//完成关注
	public static final String listUserProfile = "honey_1_2_list_user_profile";				//点击照片进入页面
	public static final String artistUserProfile = "honey_1_2_artist_user_profile";		//点击明星进入过平
	public static final String clickNewPrivilege = "honey_1_2_click_new_privilege";			//新人礼包
	public static final String clickOpenLocation = "honey_1_2_click_open_location";			//打开地址
	public static final String clickAdScreen = "honey_1_2_click_ad_screen";		//点击广告开屏
	public static final String longTimeFollow = "honey_user_long_time_follow";		//用户长时间关注
	public static final String mostSupportFollow = "honey_user_most_support_follow";		//给主播刷礼物最多的用户查看此用户信息区分其关注状态
	public static final String selectedBeautiful = "honey_user_selected_beautiful";		//精选美女
	public static final String clickBecomeRed = "honey_1_2_click_become_red";			//成为红人
	public static final String startCredit = "honey_user_start_credit";		//默认未开通信誉值时用户点击星星
	public static final String clickMonthCashCard = "honey_1_2_click_month_cash_card";			//点击开通包月提现卡
	/**
	 * Together with kickExitRoom further down, these kick keys share honey_1_3_kick_, so a prefix
	 * test for that string covers all three.
	 */
	public static final String kickShowAlert = "honey_1_3_kick_show_alert";//弹出直接对话框
	public static final String kickGuidanceRoom = "honey_1_3_kick_guidance_room";//引导至其他房间
	/**
	 * Only key with the ml_live_22_ prefix that sits outside the 21 block above.
	 */
	public static final String liveGuideClose22 = "ml_live_22_live_guide_close";//xx分钟内看过猜你喜欢的直播
	public static final String settingsVersion = "honey_1_0_click_settings_version";
	public static final String settingsLiveStandard = "honey_1_0_click_settings_live_standard";
	public static final String settingsHelp = "honey_1_0_click_settings_help";
	public static final String settingsRank = "honey_1_0_click_settings_rank";
	public static final String settingsAbout = "honey_1_0_click_settings_about";
	public static final String settingsLogoutHope = "honey_1_0_click_settings_logout_hope";
	public static final String settingsLogout = "honey_1_0_click_settings_logout";
	/**
	 * Both reminder keys use honey_1_0_switch_ rather than honey_1_0_click_, so a test for the
	 * click prefix leaves them out.
	 */
	public static final String switchConsumeReminder = "honey_1_0_switch_consume_reminder";	//记录开关消费提醒
	public static final String switchWifiReminder = "honey_1_0_switch_wifi_reminder";		//记录开关wifi提醒
	public static final String clickAccountBillDone = "honey_1_0_click_account_bill_done";
	public static final String clickAccountTipsDone = "honey_1_0_click_account_tips_done";
	public static final String alipayBindRequest = "honey_alipay_bind_request";						//发起绑定请求
	public static final String clickAccountCashRecordItemDone = "honey_1_0_click_account_cash_record_item_done";	//打开查看具体提现的信息
	public static final String clickProfileEditDone = "honey_1_0_click_profile_edit_done";			//返回不保存
	public static final String userProfileEditAvatar = "honey_1_0_click_user_profile_edit_avatar";	//点击头像进入相册操作
	public static final String userProfileEditBirthday = "honey_1_0_click_user_profile_edit_birthday";	//点击生日选择生日
	public static final String userProfileEditSaveConfirm = "honey_1_0_click_user_profile_edit_save_comfirm";	//保存编辑
	public static final String userProfileSettings = "honey_1_0_click_user_profile_settings";		//点击设置页面
	public static final String userProfileEditSaveCancel = "honey_1_0_click_user_profile_edit_save_cancel";	//取消编辑
	public static final String clickVersionUpdateNow = "honey_1_0_click_version_update_now";		//直接更新
	public static final String clickLogoutBackHome = "honey_1_0_click_logout_back_home";		//注销返回首页
	public static final String clickRechargeHelp = "honey_1_0_click_recharge_help";
	public static final String clickImageDecorate = "honey_1_0_click_image_decorate";
	public static final String searchUser = "honey_search_user";	//搜索用户按钮
	public static final String closeLoginPage = "honey_close_login_page";
	public static final String guestOpenLoginPage = "honey_guest_open_login_page";	//游客登录页
	public static final String webviewShareClick = "honey_webview_share_click";	//webview分享按钮点击
	public static final String kickExitRoom = "honey_1_3_kick_exit_room";//提示退出，跳到首页
	/**
	 * Same text as switchModeMl. Any map keyed by these strings holds a single entry for the two
	 * names.
	 */
	public static final String switchModeSecond = "ml_switch_mode";
	public static final String sceneSelected = "honey_1_4_scene_selected";
	public static final String clickCancelSelfLive = "honey_click_cancel_self_live";
	public static final String clickCloseReplayLive = "honey_click_close_replay_live";
	/**
	 * The value keeps the spelling puse where the Java name says Pause. Matching must use the
	 * value as written, not a spelling derived from the name.
	 */
	public static final String clickPauseReplayLive = "honey_click_puse_replay_live";
	public static final String clickGotoRecommendReplayLive = "honey_click_goto_recommend_replay_live";
	public static final String danmakuPriceClick = "honey_danmaku_price_click";	//点购买弹幕卡
	public static final String danmakuPriceChangeClick = "honey_danmaku_price_change_click";	//切换弹幕卡（根据不同的产品）数量
	public static final String showAdClick = "ml_live_show_ad_click";
	public static final String userNearRoam = "honey_user_near_roam";
	public static final String liveEndPageSaveReplay = "honey_live_end_page_save_replay";
	public static final String skipAdSplash = "honey_skip_ad_splash";		// 跳过广告
	public static final String rankChangeAnimationShow = "honey_rank_change_animation_show";	// 显示排行变化动画
	public static final String screenCutShare = "honey_screen_cut_share";
	public static final String talkToastMsgFollowClick = "honey_talk_toast_msg_follow_click";
	public static final String talkToastMsgShareClick = "honey_talk_toast_msg_share_click";
	public static final String talkGiftSendMsgShareClick = "honey_talk_gift_send_msg_share_click";//　发送礼物分享按钮点击
	public static final String connectionApplyWindows = "honey_connection_apply_windows";
	public static final String connectionApplyMenu = "honey_connection_apply_menu";
	public static final String levelWhiteningAdj = "honey_level_whitening_adj";
	public static final String levelMillAdj = "honey_level_mill_adj";
	public static final String levelLiftAdj = "honey_level_lift_adj";
	public static final String levelEyeAdj = "honey_level_eye_adj";
	public static final String agreesInvitation = "honey_agrees_invitation";
	/**
	 * The banner show and click keys are each repeated a few lines down under names ending in
	 * Again, with identical text.
	 */
	public static final String bannerShow ="honey_banner_show";
	public static final String bannerClick ="honey_banner_click";
	public static final String liaoliaoClick ="honey_liaoliao_click";
	public static final String fansGroupClick = "honey_fans_group_click";
	public static final String fansCreateGroupClick = "honey_fans_create_group_click";
	public static final String rechargeWindowsShow = "honey_recharge_windows_show";
	public static final String rechargeWindowsClick = "honey_recharge_windows_click";
	/**
	 * Identical to fansGroupClick, so the two names are interchangeable. Putting both in a set of
	 * strings leaves one element.
	 */
	public static final String fansGroupClickAgain = "honey_fans_group_click";
	/**
	 * Same text as bannerShow, and the next constant likewise equals bannerClick. Both pairs are
	 * one interned string each.
	 */
	public static final String bannerShowAgain ="honey_banner_show";
	public static final String bannerClickAgain ="honey_banner_click";
	public static final String decoratePreview = "honey_decorate_preview";
	public static final String specialPreview = "honey_special_preview";
	public static final String startPublishBeautySettings = "honey_start_publish_beauty_settings";
	public static final String microConnectBeautySettings = "honey_micro_connect_beauty_settings";
	/**
	 * The ml_live_21_phonevideo_ keys are spread out: full_screen here, full_back, end_back and
	 * end_continue further down. Only a prefix test gathers all four.
	 */
	public static final String phoneVideoFullScreen21 = "ml_live_21_phonevideo_full_screen";	//手机屏播放视频，直接切到全屏
	/**
	 * These keys use honey_1_4_, the same prefix as sceneSelected further up.
	 */
	public static final String imInRoom = "honey_1_4_im_in_room";	//im接试用情况统计
	public static final String imInRoomFinishConIm = "honey_1_4_im_in_room_finish_con_im";//im的连接情况
	public static final String bigRClickLiveSetting = "honey_1_4_big_r_click_live_setting";//设置进行记录
	public static final String homeIndexShowPv = "ml_live_home_index_show_pv";
	public static final String starPublishShareQqSuccess = "honey_2_6_star_publish_share_qq_success";
	public static final String showWatchLongTimePromptAlert = "honey_2_6_show_watch_long_time_prompt_alert";//观看时长溢出提示弹框记录
	public static final String clickWatchLongTimePromptAlert = "honey_2_6_click_watch_long_time_prompt_alert";//点击观看时长溢出提示弹框
	public static final String top100ShowCount = "honey_2_6_top100_show_count";
	public static final String clickTop100 = "honey_2_6_click_top100";
	
	/**
	 * Together with live23CheckWifi further down, four keys share the live_23_ prefix.
	 */
	public static final String live23Recommend = "live_23_recommend";					// 点击推荐
    public static final String live23Newest = "live_23_newest";					// 点击最新
    public static final String live23Nearest = "live_23_nearest";					// 点击附近
	
	/**
	 * clickMsg is click_msg, while mlClickMsg near the top is ml_click_msg. The two differ only by
	 * the ml_ prefix, so an equality test tells them apart.
	 */
	public static final String clickMsg = "click_msg";									//点击消息
	public static final String clickSwitchQuality = "click_switch_quality";			//点击切换清晰度
	/**
	 * Differs from plistClick20's value ml_live_20_plist_click only by the missing ml_ prefix.
	 */
	public static final String live20PlistClick = "live_20_plist_click";				//点击单曲列表
	public static final String clickGift = "click_gift";								//点击礼物
	public static final String liveBili = "live_bili";								//直播码率
	/**
	 * A format template, not a finished key: String.format(liveRankShowFormat, "x") yields
	 * live_rank_show_x, and a null argument yields live_rank_show_null. Calling String.format with
	 * no argument for %s throws MissingFormatArgumentException. The doubled semicolon is an empty
	 * member declaration, which Java accepts.
	 */
	public static final String liveRankShowFormat = "live_rank_show_%s";;					//显示排行榜
	public static final String liveOnliveUser = "live_onlive_user";							//点击在线用户
	public static final String liveSong = "live_song";										//直播的点歌功能
	/**
	 * live_phone_star and live_star differ only by the phone_ word, so a test with live_ followed
	 * by star matches only the latter.
	 */
	public static final String livePhoneStar = "live_phone_star";							//心跳
	public static final String liveStar = "live_star";										//恩爱心跳
	public static final String liveNormalScreen = "live_normal_screen";						//切换正常屏模式
	public static final String liveFloatWindow = "live_float_window";						//切换浮窗模式
	
	public static final String emptyString = "";
	public static final String rankTotalShow = "honey_rank_total_show";
	public static final String rankTotalItemClick = "honey_rank_total_item_click";
	/**
	 * This value starts honey_2_10_, the segment that the long 2_10 block further down also uses.
	 */
	public static final String stickerTextEditCount = "honey_2_10_sticker_text_edit_count";					//统计文字贴纸输入次数
	public static final String decorationClickMagicTab = "honey_2_10_decoration_click_magic_tab";             //统计魔法贴纸tab点击
	public static final String decorationClickMagicItem = "honey_2_10_decoration_click_magic_item";			 //统计魔法贴纸item点击
	public static final String screenCutShareToDt = "honey_2_10_1_screen_cut_share_to_dt";			 //截图分享至陌陌动态点击
	
	/**
	 * The three recording keys here use honey_2_11_, while the other recording keys further down
	 * use honey_2_10_ and replay_3_2_. A prefix test for one version misses the others.
	 */
	public static final String recordClickStopRecord = "honey_2_11_record_click_stop_record";			 //统计录制停止点击
	public static final String clickMyRecordVideo = "honey_2_11_click_my_record_video";					//统计录制点击查看
	public static final String clickEndBroadcastNewRecordVideo = "honey_2_11_click_end_broadcast_new_record_video";				 //统计录制结束页面点击新录制
	
	/**
	 * The connect-line keys share honey_2_6_. The two float-window disconnect keys carry the same
	 * inline comment but differ: star_disconnect_line_in_float_window versus
	 * click_disconnect_line_in_float_window.
	 */
	public static final String starClickConnectLineButton = "honey_2_6_star_click_connect_line_button";	//主播端用户点击连线按钮
    public static final String starDisconnectLine = "honey_2_6_star_disconnect_line";   	//断开连线
    public static final String starDisconnectLineInFloatWindow = "honey_2_6_star_disconnect_line_in_float_window";			//小窗上点击断开连线
    public static final String durationOfConnectedLine = "honey_2_6_duration_of_connected_line";			//连线时长
    public static final String intervalOfWaitingConnectLine = "honey_2_6_interval_of_waitting_connect_line";			//等待连线时间
    public static final String clickDisconnectLineInFloatWindow = "honey_2_6_click_disconnect_line_in_float_window";			//小窗上点击断开连线
    public static final String clickMenuDisconnectLine = "honey_2_6_click_menu_disconnect_line";			//toolbar菜单点击断开连线
    public static final String live23CheckWifi = "live_23_check_wifi";			//Wi-Fi检测
    public static final String switchLittleVideo = "switch_littlevideo";			//模式切换
    /**
     * These camera keys use honey_2_12_camera_ext_, while the 2.13 keys further down spell it
     * cam_ext. A prefix test with honey_2_12_camera_ext_ covers these eight keys only.
     */
    public static final String cameraExtOn = "honey_2_12_camera_ext_on";			//发起连接
    public static final String cameraExtNextStep = "honey_2_12_camera_ext_next_step";			//下一步
    public static final String cameraExtConnectSuccess = "honey_2_12_camera_ext_connect_success";			//连接成功
    public static final String cameraExtDuration = "honey_2_12_camera_ext_duration";			//连接时长
    public static final String cameraExtWinClick = "honey_2_12_camera_ext_win_click";			//直播间窗口
    public static final String cameraExtPrimarySourceChange = "honey_2_12_camera_ext_primary_source_change";			//切换视频源
    public static final String cameraExtLaFilterName = "honey_2_12_camera_ext_la_filter_name";			//滤镜选择
    public static final String cameraExtLaBeautySetting = "honey_2_12_camera_ext_la_beauty_setting";			//美颜设置
	/**
	 * Holds switch_mode, which differs from ml_switch_mode, so it is its own key rather than a
	 * third alias of switchModeMl.
	 */
	public static final String switchMode2 = "switch_mode";			//竖屏播放窗口切入全屏	
	public static final String recordClickShareSocialChanel = "honey_2_10_record_click_share_socialchanel";			//点击：第三方分享渠道
	public static final String phoneVideoFullBack21 = "ml_live_21_phonevideo_full_back";			//手机屏播放视频	全屏状态下点击返回
	
	/**
	 * The long honey_2_10_ block runs from here to stickerViewShowCount. Within it,
	 * totalRankShowCount and totalRankShowCountAgain hold identical text.
	 */
	public static final String linkClickAvatarToShowRank = "honey_2_10_link_click_avatar_to_show_rank";			//主播端点击连线观众头像弹出小排行Count
	public static final String linkClickWindowToShowGiftPanel = "honey_2_10_link_click_window_to_show_gift_panel";			//主播端点击连线观众小窗弹出礼物面板Count
	public static final String linkShowNotifyFollowersAlertView = "honey_2_10_link_show_notify_followers_alertview";			//发送连线消息提示框出现Count
	public static final String linkConfirmNotifyFollowersAlertView = "honey_2_10_link_confirm_nofity_followers_alertview";			//确定发送连线消息Count
	public static final String linkShowGuestGiftPanelCount = "honey_2_10_link_show_guest_gift_panel_count";			//主播端连线面板出现Count
	public static final String totalRankShowCount = "honey_2_10_total_rank_show_count";			//总排行榜显示
	/**
	 * Same string as totalRankShowCount, so a switch that uses both names as case labels does not
	 * compile.
	 */
	public static final String totalRankShowCountAgain = "honey_2_10_total_rank_show_count";			//总排行榜显示
	public static final String totalRankUserCard = "honey_2_10_total_rank_user_card";			//总排行榜按钮点击进入主播名片
	public static final String clickUserCardFortuneButton = "honey_2_10_click_usercard_fortune_button";			//冲榜启动
	public static final String clickUserCardCharmButton = "honey_2_10_click_usercard_charm_button";			//魅力值冲榜启动
	public static final String topNoticeAnimationPassover = "honey_2_10_top_notice_animation_passover";			//送礼物导致超越上名
	public static final String topNoticeAnimationLevelUp = "honey_2_10_top_notice_animation_level_up";			//送礼物导致升级
	public static final String topNoticeHourlyRank = "honey_2_10_top_notice_houly_rank";			//时榜邀请
	public static final String recordClickRecord = "honey_2_10_record_click_record";			//点击录制功能
	public static final String recordClickScreenShot = "honey_2_10_record_click_screen_shot";			//点击截屏功能
	public static final String recordClickCancel = "honey_2_10_record_click_cancel";			//点击录制“取消”
	public static final String recordClickRecording = "honey_2_10_record_click_recording";			//点击录制“录制”
	public static final String recordFailed = "honey_2_10_record_failed";			//录制失败
	public static final String recordSaveToPhone = "honey_2_10_record_save_to_phone";			//录制保存到相册
	public static final String recordClickShareButton = "honey_2_10_record_click_share_button";			//录制结束点击分享
	public static final String takeScreenShot = "honey_2_10_take_screen_shot";			//截图Count
	public static final String masterSwipeLeftView = "honey_2_10_master_swipe_left_view";			//主页左滑视图
	public static final String showActivenessPanel = "honey_2_10_show_activeness_panel";			//活力值面板展示
	public static final String closeActivenessPanel = "honey_2_10_close_activeness_panel";			//活力值面板关闭
	public static final String searchViewShowCount = "honey_2_10_search_view_show_count";			//搜索主播窗口展示
	public static final String stickerViewShowCount = "honey_2_10_sticker_view_show_count";			//玩法贴纸展示
	public static final String hourRankGotoRoomClick = "honey_3_1_hour_rank_goto_room_click";			//时榜跳转房间
	public static final String startBroadcastModeSetting = "honey_3_1_start_broadcast_mode_setting";			//开播模式设置
	/**
	 * These two keys use a replay_ prefix with a 3_2 segment, and momo_3_2_ follows just after. So
	 * not every 3.2 key starts with honey_.
	 */
	public static final String replayHighlightClick = "replay_3_2_highlight_click";			//点击了精彩片段
	public static final String replayRecordClickRecording = "replay_3_2_record_click_recording";			//点击录制-》录制屏幕
	public static final String friendIdleWindowClick = "honey_3_2_friend_idle_window_click";			//点击::爱党空闲位	
	public static final String fansTaskWatchLive = "momo_3_2_fans_task_watchlive";			//观看直播时长
	public static final String sysBilibiliTipsClick = "honey_3_3_sysbilibili_tips_click";
	public static final String homeActionReceive = "honey_3_3_home_action_receive";			//首页Action点击数
	public static final String audioMode = "honey_3_3_audio_mode";			//纯音频模式
	public static final String bottomTipsShow = "honey_3_3_bottom_tips_show";			//底部飘屏消息	进入直播间 
	public static final String bottomTipsClick = "honey_3_3_bottom_tips_click";			//底部飘屏消息	点击 
	public static final String recoverVideo = "honey_3_3_recover_video";			//视频恢复
	public static final String audioModeLive = "honey_3_3_audio_mode_live";			//直播间回流次数
	/**
	 * These four values write the version as 3.3 with a dot, while the keys just above use 3_3.
	 * Splitting a value on underscores therefore yields the token 3.3 here and the tokens 3 and 3
	 * above.
	 */
	public static final String recordShowMoreUi = "honey_3.3_record_show_more_ui";				// 回放展示更多面板
	public static final String clickTvStation = "honey_3.3_click_tv_station";					// 电视台类型的面板操作
	public static final String clickTvChannel = "honey_3.3_click_tv_channel";					// 电视台正在直播的面板操作
	public static final String clickTvChannelElse = "honey_3.3_click_tv_channel_else";			// 电视台普通频道面板操作
	public static final String werewolfScreenDialogClick = "honey_3_3_werewolf_screen_dialog_click";
	
	/**
	 * The honey_3_4_ keys appear in three separate blocks: here, in the manage-music block and in
	 * the nearby-filter block. Only a prefix test gathers them all.
	 */
	public static final String soundClick = "honey_3_4_sound_click";			//调音界面点击次数
	public static final String tuningSetting = "honey_3_4_tuning_setting";			//调音点击保存次数
	public static final String startPubTuningSetting = "honey_3_4_startpub_tuning_setting";			//开播前调音点击保存次数
	public static final String volumeSetting = "honey_3_4_volume_setting";			//调音音量调节次数
	public static final String songClick = "honey_3_4_song_click";			//单曲点击播放次数
	public static final String songPauseClick = "honey_3_4_song_pause_click";			//单曲暂停次数
	public static final String songRemove = "honey_3_4_song_remove";			//单曲删除次数
	public static final String songCount = "honey_3_4_song_count";			//单曲已经准备唱的次数
	public static final String phoneVideoSlideRank = "honey_phonevideo_slide_rank"; // 首页上划展示排行榜
	public static final String homePv = "honey_2_13_home_pv"; // 首页pv
	/**
	 * The cam_ext keys through camExtConSuccessPhone all start honey_2_13_cam_ext_.
	 */
	public static final String camExtHorizontal = "honey_2_13_cam_ext_horizontal"; // 2.13 观众端竖屏变横屏
	public static final String camExtTypePhone = "honey_2_13_cam_ext_type_phone"; // 2.13 观众端叠加类型为手机
	public static final String camExtLandscapeOn = "honey_2_13_cam_ext_landscape_on"; // 2.13 观众端进入俯视 全屏
	public static final String camExtLandscapeOff = "honey_2_13_cam_ext_landscape_off"; // 2.13 观众端退出俯视 非全屏
	public static final String camExtNetTypeHotspot = "honey_2_13_cam_ext_net_type_hotspot"; // 2.13 主播端热点模式
	public static final String camExtNetTypeWifi = "honey_2_13_cam_ext_net_type_wifi"; 
	public static final String camExtConSuccessPhone = "honey_2_13_cam_ext_con_success_phone";
	/**
	 * From here the values move through honey_3_0_, then honey_3_1_, then 3_7, 3_8 and 3_9. The
	 * number segment does not always rise with position in the file.
	 */
	public static final String tagClickVideo = "honey_3_0_tag_click_video";
	public static final String liveEndMomentPlay = "honey_3_0_live_end_moment_play";//结束页视频播放
	public static final String endMomentFollow = "honey_3_0_end_moment_follow";//结束页视频关注点击
	public static final String clickPostScale = "honey_3_0_click_post_scale";//后处理缩放
	public static final String clickPostRestart = "honey_3_0_click_post_restart";//后处理重新开始
	public static final String clickPostMiniProfile = "honey_3_0_click_post_miniprofile";//后处理显示名片
	public static final String connectSlaverFortune = "honey_3_0_connect_slaver_fortune";//连麦slaver财富值
	public static final String connectSlaverAuthorLever = "honey_3_0_connect_slaver_author_lever";//连麦slaver主播等级
	public static final String clickTougaoButton = "honey_3_0_click_tougao_button";//点击投稿按钮
	public static final String tabSelectModeSwitch = "honey_3_1_tab_select_mode_switch";//切换模式
	public static final String tabSelectLianmaiList = "honey_3_1_tab_select_lianmai_list";//查看连麦列表
	public static final String friendModeSettingConfirm = "honey_3_1_friend_mode_setting_confirm";//点击确定
	public static final String friendModeSettingCancel = "honey_3_1_friend_mode_setting_cancel";//点击取消
	public static final String applyLianmaiButtonClick = "honey_3_1_apply_lianmai_button_click";//申请连麦
	public static final String dialogTabSelectWaitList = "honey_3_1_dialog_tab_select_wait_list";//点开排队
	public static final String dialogTabSelectLianmaiRankList = "honey_3_1_dialog_tab_select_lianmai_rank_list";//点开排行
	public static final String applyFriendLianmaiButtonClick = "honey_3_1_apply_friend_lianmai_button_click";//点开友密
	public static final String durationTypeSlaver = "honey_3_1_duration_type_slaver";//主播端连麦计时
	public static final String privilegeMallEntranceShow = "honey_3_7_privilegeg_mall_entrance_show";
	public static final String privilegeMallTipsShow = "honey_3_7_privilegeg_mall_tips_show";
	public static final String taskGuidanceTips = "honey_3_7_task_guidance_tips";
	public static final String liveRoomMenu = "honey_3_7_liveroom_menu";
	public static final String audioLiveType = "honey_3_8_audio_live_type";
	public static final String liveTab = "honey_3_8_live_tab";
	public static final String randomTopicTab = "honey_3_9_random_topic_tab";
	public static final String startLiveMissionTab = "honey_3_9_startlive_mission_tab";
	public static final String changeBgTab = "honey_3_9_changebg_tab";
	public static final String changeCoverTips = "honey_3_9_change_cover_tips";
	public static final String changeCover = "honey_3_9_change_cover";
	public static final String competitionBroadcast = "honey_3_9_competition_braodcast";
	/**
	 * The honey_4_0_ keys include the trivia, pk and im keys and the two game-audio keys below.
	 */
	public static final String receiveTrivia = "honey_4_0_receive_trivia";//   4.0 收到Trivia开始消息
	public static final String triviaWeexDialogShow = "honey_4_0_trivia_weex_dialog_show";//   4.0 显示Trivia弹框
	public static final String pkMenu = "honey_4_0_pk_menu";   //点击pk按钮，进入pk
	public static final String imDisconnect = "honey_4_0_im_disconnect";   //im断开
	//4.0 灵播audio
	public static final String gameAudioMicMode = "honey_4_0_game_audio_mic_mode";	//麦呗松手说话模式
	public static final String gameAudioAgain = "honey_4_0_game_audio_again";		//麦呗松手说话模式再说一次次数
	
	/**
	 * ml_audio_info_show uses the ml_ prefix with no version, unlike the honey_4_1_ keys after it.
	 */
	public static final String audioInfoShow = "ml_audio_info_show";	//展示频道列表
	public static final String moreCategoryClick = "honey_4_1_more_category_click";	//分类点击
	public static final String giftBoardClick = "honey_4_1_giftboard_click";	//礼物面板点击
	public static final String startPubRadioBgClick = "honey_4_1_startpub_radio_bg_click";	//开播---电台---背景音
	
	public static final String phoneVideoEndBack21 = "ml_live_21_phonevideo_end_back"; //手机屏视频结束退出返回首页
	public static final String manageMusicEntranceClick = "honey_3_4_manage_music_entrance_click";//管理音乐入口，点击
	public static final String manageMusicInterfaceEditClick = "honey_3_4_manage_music_interface_edit_click";//管理音乐列表，编辑
	public static final String songAdd = "honey_3_4_song_add";//歌曲列表，添加本地音乐
	public static final String songDownload = "honey_3_4_song_download";//歌曲列表，在线音乐里面，点击下载
	public static final String songAddScanningLocal = "honey_3_4_song_add_scanning_local";//扫描结束，音乐列表里面，添加本地音乐里的全部
	
	/**
	 * Like the 3.3 keys, this value uses a dot in 3.4, so it falls outside a prefix test for
	 * honey_3_4_ even though the other 3.4 keys match it.
	 */
	public static final String micMode34 = "honey_3.4_mic_mode";//麦呗，点击“更多”的次数，包括麦形象、麦模式、麦标签
	
	/**
	 * The three live_im_ keys share one prefix and differ only in their final word.
	 */
	public static final String liveImSauth = "live_im_sauth";
	public static final String liveImSnappy = "live_im_snappy";
	public static final String liveImOther = "live_im_other";
	
	public static final String soundEffectRecord = "honey_3_5_sound_effect_record";//首次点击音效界面
	public static final String giftEffectClearClick = "honey_3_5_gift_effect_clear_click";
	public static final String giftEffectClearShow = "honey_3_5_gift_effect_clear_show";
	public static final String songPlayMode = "honey_3_5_song_paly_mode";//首次展示当前播放模式
	public static final String songSearchLocalClick = "honey_3_5_song_search_local_click";//本地点击搜索按钮
	public static final String pushHome = "honey_3_5_push_home";
	public static final String pushHomeBack = "honey_3_5_push_home_back";
	
	/**
	 * The three nearby-filter keys carry one identical inline comment, yet their values differ in
	 * the last word: show, clear and cancel.
	 */
	public static final String nearbyFilterShow = "honey_3_4_nearby_filter_show";//附近主播筛选弹窗
	public static final String nearbyFilterClear = "honey_3_4_nearby_filter_clear";//附近主播筛选弹窗
	public static final String nearbyFilterCancel = "honey_3_4_nearby_filter_cancel";//附近主播筛选弹窗
	
	/**
	 * viewBackground is honey_3_5_, while the keys after it in this block are honey_3_6_.
	 */
	public static final String viewBackground = "honey_3_5_view_background";//显示背景图
	public static final String profileCardLabelClick = "honey_3_6_profile_card_label_click";
	public static final String quickRechargeClick = "honey_3_6_quick_recharge_click";//点击快速充值button
	public static final String activeExpressionPanelShow = "honey_3_6_active_expression_panel_show";//活跃值表情包弹窗显示
	public static final String anchorTaskTipsShow = "honey_3_6_anchor_task_tips_show";//节目推荐任务提示界面
	public static final String updateRadioThemeClick = "honey_3_6_update_radio_theme_click";
	public static final String anchorTaskTipsClick = "honey_3_6_anchor_task_tips_click";//每日上下班任务提示界面
	
	public static final String phoneVideoEndContinue21 = "ml_live_21_phonevideo_end_continue"; //手机屏视频结束面板任务点击继续观看
	/**
	 * These honey_phone_live_ keys sit apart from the same-prefix kick and admin keys above, and
	 * the block ends with ml_live_20_ and ml_click_ keys.
	 */
	public static final String phoneLiveStarFollow = "honey_phone_live_star_follow";				//加载房间信息成功取到主播的关注状态
	public static final String onlinePeopleNumber = "honey_online_people_number";
	public static final String confirmStopLiveResume = "honey_phone_live_confirm_stop_live_resume";		//继续直播
	public static final String confirmLiveStop = "honey_phone_live_comfirm_live_stop";					//确定停止直播
	public static final String gestureGuideOk = "honey_phone_live_gesture_guide_ok";						//知道了，手势引导
	public static final String phoneLiveRoomReport = "honey_phone_live_room_report";						//手机直播房间举报
	public static final String cameraSwitch20 = "ml_live_20_camera_switch";			//切换摄像头
	public static final String roomShareClick20 = "ml_live_20_room_share_click";			//直播间分享点击
	public static final String clickCloseLive = "ml_click_close_live";			//直播中点击停止直播按钮
	
	/**
	 * The closing share keys start honey_share_. Each differs from its honey_tag_share_
	 * counterpart near the top only by the tag_ word.
	 */
	public static final String shareMomoFriend = "honey_share_momofriend";						//MOMO好友分享
	public static final String shareMomoDynamic = "honey_share_momodynamic";						//　MOMO动态分享
	public static final String shareWeixinFriend = "honey_share_weixinfriend";						//微信好友分享
	public static final String shareWeixinFriendCircle = "honey_share_weixinfriendcircle";						//微信朋友圈分享
	public static final String shareUrl = "honey_share_url";						//url分享点击

}

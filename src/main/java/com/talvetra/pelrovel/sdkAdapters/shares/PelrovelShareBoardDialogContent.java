/*
 * Lays out a share board's channel buttons in two-column rows and turns a tap into a share through
 * AppShareImpl. The constructor picks the channels for the scene in buildChannelList, then
 * addChannelViews pads the list to an even count and builds the rows. A tap is routed by the
 * button's label text to a method that sets selectedShareType and calls dispatchShare.
 * dispatchShare checks the backend, then either requests a link for a room-scene QZONE share or
 * shares the image at shareImagePath. The dialog closes after every tap, and failures surface as
 * toasts through shareCallback.
 */
package com.talvetra.pelrovel.sdkAdapters.shares;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareSocialchanelRequest;
import com.talvetra.pelrovel.api.beans.RoomShareSocialchanel;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.share.ShareType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PelrovelShareBoardDialogContent extends LinearLayout implements OnClickListener {
	Log4Android log=new Log4Android("ShareBridgerImpl");

	// 渠道数为奇数时补位的隐藏项
	private static final String PLACEHOLDER_CHANNEL = "dimen";
	public static final String KEY_SHARE_ID = "share_id";
	public static final String KEY_SHARE_TYPE = "sharetype";
	/**
	 * Scene ids passed in as type; buildChannelList, showShareConfirm and the QZONE branch of
	 * dispatchShare compare against them, and any other value, SCENE_TOPIC included, gets the
	 * default channel list.
	 */
	public static final int SCENE_TOPIC = 1;
	public static final int SCENE_LIVE_FEED = 3;
	public static final int SCENE_LIVE_SHARE = 6;
	public static final int SCENE_ROOM_SHARE = 7;
	public static final int SCENE_VIDEO = 5;
	public static final int SCENE_SONG = 4;

	private ShareType selectedShareType;// 当前选中的分享渠道
	private Activity activity;
	private MAlertDialog dialog;
	/**
	 * Set by setShareParams; sent with the link request in the room-scene QZONE share.
	 */
	private String roomId;
	private String sourceTag;

	/**
	 * Filled by buildChannelList; addChannelViews may append the placeholder, so the size is even
	 * once the rows are built.
	 */
	private List<String> shareChannels = new ArrayList<String>();
	private String extraInfo;
	/**
	 * Set by setShareImgFilePath after construction and read only when a share runs.
	 */
	private String shareImagePath;
	private int shareScene = -1;

	public PelrovelShareBoardDialogContent(Activity context, MAlertDialog dia,int type, String tag) {
		super(context, null);
		activity = context;
		dialog = dia;
		shareScene = type;
		sourceTag=tag;

		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setClickable(false);
		setOrientation(LinearLayout.VERTICAL);

		// Order matters: addChannelViews reads the list that buildChannelList has just filled.
		buildChannelList();
		addChannelViews();
	}

	public void buildChannelList() {
		// Starts a fresh list, so a second call drops the earlier channels and any placeholder,
		// but it does not rebuild views already added.
		shareChannels = new ArrayList<String>();

			// Channel counts per scene: song 5, video 7, live feed 7, live share 6, room share 5,
			// any other 6; odd counts get a placeholder in addChannelViews.
			if (shareScene == SCENE_SONG) {
				shareChannels.add("momo_feed");
				shareChannels.add("momo_contacts");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("sina");
			} else if (shareScene == SCENE_VIDEO) {
				shareChannels.add("momo_feed");
				shareChannels.add("momo_contacts");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("qq");
				shareChannels.add("qzone");
				shareChannels.add("sina");
			} else if (shareScene == SCENE_LIVE_FEED) {
				shareChannels.add("live_feed");
				shareChannels.add("momo_contacts");
				shareChannels.add("qq");
				shareChannels.add("qzone");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("sina");
			} else if (shareScene == SCENE_LIVE_SHARE) {
				shareChannels.add("qq");
				shareChannels.add("qzone");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("sina");
				shareChannels.add("momo_feed");
			} else if (shareScene == SCENE_ROOM_SHARE) {
				shareChannels.add("momo_feed");
				shareChannels.add("qq");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("sina");
			} else {
				shareChannels.add("momo_contacts");
				shareChannels.add("qq");
				shareChannels.add("qzone");
				shareChannels.add("weixin");
				shareChannels.add("weixin_friend");
				shareChannels.add("sina");
			}
	}

	/**
	 * 初始化渠道icon按钮
	 */
	public void addChannelViews() {
		// Guards an empty list, though every branch of buildChannelList adds at least five
		// channels.
		if (shareChannels.size() <= 0)
			return;
		int size = shareChannels.size();
		// Example: room share has 5 channels, so size becomes 6, the placeholder is appended, and
		// 3 rows are built whose last cell holds the invisible placeholder.
		if ((size % 2) != 0) {
			size++;
			shareChannels.add(PLACEHOLDER_CHANNEL);
		}
		List<LinearLayout> mLinearLayouts = new ArrayList<LinearLayout>();
		for (int row = 0; row < (size / 2); row++) {
			// 分享渠道按钮每行2个排列
			LinearLayout linearLayout = new LinearLayout(getContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			// Each row is 40dp high with a 10dp bottom margin, converted to pixels by
			// PelrovelKit.dpToPx.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, PelrovelKit.dpToPx(40.0F));
			layoutParams.bottomMargin = PelrovelKit.dpToPx(10.0F);
			mLinearLayouts.add(linearLayout);
			addView(linearLayout, layoutParams);
		}
		// 可用渠道
		for (int i = 0; i < size; i++) {
			// createChannelView returns null only for an empty key, and every key here is a
			// non-empty literal, so a view always comes back.
			EmoteTextView emoteText = createChannelView(shareChannels.get(i));
			// i / 2 picks the row and i % 2 the column; for example, index 5 goes to row 2, second
			// cell.
			LinearLayout container = mLinearLayouts.get(i / 2);
			// Both branches add the same params, weight 1 with 5dp side margins, so the two cells
			// split the row width evenly.
			if ((i % 2) == 0) {
				container.addView(emoteText, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) {
					{
						setMargins(PelrovelKit.dpToPx(5.0F), 0, PelrovelKit.dpToPx(5.0F), 0);
						weight = 1;
					}
				});
			} else {
				container.addView(emoteText, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT) {
					{
						setMargins(PelrovelKit.dpToPx(5.0F), 0, PelrovelKit.dpToPx(5.0F), 0);
						weight = 1;
					}
				});
			}
		}
	}

	/**
	 * Builds one single-line, end-ellipsized button with its icon on the left. The label set here
	 * is what onClick switches on, so each label must match its case string exactly. An unknown
	 * key yields a view with no text, icon or listener.
	 */
	private EmoteTextView createChannelView(String item) {
		if (TextUtils.isEmpty(item))
			return null;
		EmoteTextView channelItemView = new EmoteTextView(getContext());
		channelItemView.setPadding(PelrovelKit.dpToPx(10.0F), 0, 0, 0);

		channelItemView.setBackgroundResource(R.drawable.hani_bg_dialog_rounditem);
		channelItemView.setSingleLine(true);
		channelItemView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		channelItemView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		channelItemView.setCompoundDrawablePadding(PelrovelKit.dpToPx(6.0F));
		channelItemView.setTextColor(PelrovelKit.getColorById(R.color.text_content));
		channelItemView.setTextSize(14);
		channelItemView.setVisibility(VISIBLE);
		// The placeholder matches none of the keys below, so it keeps no text or listener;
		// INVISIBLE still takes layout space, which holds the other cell at half width.
		if (item.equalsIgnoreCase(PLACEHOLDER_CHANNEL)) {
			channelItemView.setVisibility(INVISIBLE);
		}
		if (item.equalsIgnoreCase("momo_contacts")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_setting_momofriend), null, null, null);
			channelItemView.setText("好友/群组");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("qzone")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_publish_qzone_selected), null, null, null);
			channelItemView.setText("QQ空间");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("weixin")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_shareboard_weixin_quan), null, null, null);
			channelItemView.setText("微信朋友圈");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("weixin_friend")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_wechat), null, null, null);
			channelItemView.setText("微信好友");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("sina")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_setting_weibo), null, null, null);
			channelItemView.setText("新浪微博");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("qq")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_addfriend_qq), null, null, null);
			channelItemView.setText("QQ好友");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("momo_feed")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_friend_feed), null, null, null);
			channelItemView.setText("动态");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("live_feed")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_friend_feed), null, null, null);
			channelItemView.setText("直播推荐");
			channelItemView.setOnClickListener(this);
		}
		if (item.equalsIgnoreCase("browser")) {
			channelItemView.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.hani_ic_publish_browser_normal), null, null, null);
			channelItemView.setText("外部浏览器");
			channelItemView.setOnClickListener(this);
		}
		return channelItemView;
	}

	@Override
	public void onClick(View v) {
		// The cast holds because createChannelView registers this listener only on EmoteTextView
		// items.
		EmoteTextView item = (EmoteTextView) v;
		try {
			// Routes by displayed label, not channel key; the friends/groups label and any text
			// without a case start no share, and the dialog still closes in finally.
			switch (item.getText().toString()) {
				case "QQ好友":// QQ分享
					shareToQqFriend();
					break;
				case "QQ空间":// QQ分享
					shareToQzone();
					break;
				case "微信朋友圈":
					shareToWeixinMoments();
					break;
				case "微信好友":
					shareToWeixinFriend();
					break;
				case "新浪微博":
					shareToSinaWeibo();
					break;
				case "好友/群组":
					break;
				case "动态":
					shareToMomoFeed();
					break;
				case "外部浏览器":
					handleSceneShare();
					break;

			}
		} catch (Exception e) {
			// Any exception from a share path lands here and passes null, so the default deny
			// message is shown.
			shareCallback.onShareError(null);
		} finally {
			// Runs on every tap, so the dialog closes even when a share throws.
			dialog.dismiss();
		}

	}

	private void handleSceneShare(){
		switch (shareScene) {
			case SCENE_TOPIC:
				break;
			case SCENE_LIVE_SHARE:
				break;

			default:
				break;
		}
	}

	public void setShareParams(String roomId,String exInfo){
		// Called through PelrovelCommonShareBoardDialog.setShareParams with the session id as
		// roomId.
		this.roomId=roomId;
		extraInfo=exInfo;
	}


	private void showShareConfirm(final boolean qzone, final boolean qqFriend, final boolean weixinMoments, final boolean weixinFriend, final boolean weibo,
			final boolean momoFeed, final boolean browser) {
		String subject = "";
		switch (shareScene) {

			case SCENE_TOPIC:
				subject = "此话题";
				break;
			// SCENE_LIVE_FEED falls through and uses the 此直播 text; unlisted scenes leave subject empty.
			case SCENE_LIVE_FEED:

			case SCENE_LIVE_SHARE:
			case SCENE_ROOM_SHARE:
				subject = "此直播";
				break;

			case SCENE_SONG:
				subject = "此歌曲";
				break;
			case SCENE_VIDEO:
				subject = "此视频";
				break;
		}
		MAlertDialog.createConfirmDialog(activity,"将" + subject + "分享到" + channelLabel(qzone, qqFriend, weixinMoments, weixinFriend), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				shareToChannel(qzone, qqFriend, weixinMoments, weixinFriend, weibo, momoFeed, browser);
			}
		}

				).show();
	}

	private void shareToChannel(boolean qzone, boolean qqFriend, boolean weixinMoments, boolean weixinFriend, boolean weibo, boolean momoFeed, boolean browser) {
		switch (shareScene) {
			case SCENE_TOPIC:
				break;
			case SCENE_LIVE_FEED:
				break;

			case SCENE_LIVE_SHARE:
			case SCENE_ROOM_SHARE:
				break;
			case SCENE_SONG:
				break;
			case SCENE_VIDEO:
				break;

		}
	}

	/**
	 * Each shareTo method only records the tap's ShareType before dispatchShare; it must be set
	 * first because dispatchShare passes it to the backend and tests it for the QZONE and WX
	 * branches.
	 */
	private void shareToSinaWeibo() throws Exception {
		selectedShareType = ShareType.SINA_WB;

		dispatchShare();

	}

	private void shareToMomoFeed() throws Exception {
		selectedShareType = ShareType.MOMO_DT;
		dispatchShare();


	}

	private void shareToQzone() throws Exception{
		selectedShareType = ShareType.QZONE;
		dispatchShare();
	}

	private void shareToQqFriend() throws Exception {
		selectedShareType = ShareType.QQ_FRIEND;
		dispatchShare();
	}

	private void shareToWeixinFriend() throws Exception{
		selectedShareType =  ShareType.WX_PY;
		dispatchShare();

	}

	private void shareToWeixinMoments() throws Exception{
		selectedShareType =  ShareType.WX_PYQ;
		dispatchShare();
	}

	private void dispatchShare() throws Exception {

			// Backend call order for every share: initCurrentSceneShare with shareCallback, then
			// the type, then the install and canShare checks.
			AppShareImpl.initCurrentSceneShare(activity, shareCallback);

			AppShareImpl.setCurrentShareType(selectedShareType);

			if(AppShareImpl.isThirdAppInstalled()){
				// When canShare is false, nothing is shown and the dialog simply closes.
				if (AppShareImpl.canShare()) {

					// 直播间分享到QQ空间时先请求分享链接
					if (selectedShareType == ShareType.QZONE && shareScene == SCENE_ROOM_SHARE) {
							// The request carries roomId and a from value chosen by
							// AppManager.isDefaultChannel. On success the local screenshot is
							// shared with the returned url and desc in the desc and topic slots.
							RoomShareSocialchanelRequest socialchanelRequest = new RoomShareSocialchanelRequest(RoomShareSocialchanelRequest.qqzoneChannel, roomId, AppManager.getInstance().isDefaultChannel()? RoomShareSocialchanelRequest.momoFrom : RoomShareSocialchanelRequest.haniChannel,"", new ResponseCallback<RoomShareSocialchanel>() {

								public void onSuccess(final RoomShareSocialchanel bean) {
										super.onSuccess(bean);
										log.info("goto api request onSuccess");
										log.info("goto api request bean != null"+(bean != null));
										log.info("goto api request bean.getData() != null"+(bean != null && bean.getData() != null));

									// A null bean or null data shares nothing and reports nothing;
									// only onError reaches shareCallback.
									if (bean != null && bean.getData() != null) {
										AppShareImpl.shareLocalImage(shareImagePath, "分享截图", bean.getData().getUrl(), bean.getData().getDesc(), ShareType.QZONE);
									}
								}
								@Override
								public void onError(int errorCode, String msg) {
									shareCallback.onShareError(msg);
								}

								@Override
								public void onCancel() {

								}

								@Override
								public void onFinish() {
									super.onFinish();

								}
							});
							// Sends the request; results arrive in the callbacks above.
							socialchanelRequest.headSafeRequest();

					} else {
						// With a null shareImagePath, new File throws NullPointerException, which
						// onClick catches and reports.
						File imageFile=new File(shareImagePath);
						AppShareImpl.shareImage(imageFile, "");
					}

				}
			}else{
				// Other share types show no message when their app is missing.
				if (selectedShareType == ShareType.WX_PYQ || selectedShareType == ShareType.WX_PY) {
					Toaster.showWarningTip2("微信客户端没有安装");
				}
			}



	}

	private String channelLabel(boolean qzone, boolean qq, boolean weixinMoments, boolean weixinFriend) {
		if (qzone) {
			return "新浪微博";
		}
		
		return "";
	}
	
	/**
	 * One callback for every tap: it is handed to the backend by initCurrentSceneShare and called
	 * directly by onClick's catch and by the link request's onError. Each outcome shows one toast
	 * from a string resource.
	 */
	IShareCallback shareCallback=new IShareCallback(){

		@Override
		public void onShareSuccess() {

			Toaster.showNormalTip2(PelrovelKit.getStringById(R.string.share_errcode_success));
		}

		@Override
		public void onShareCancel() {

			Toaster.showWarningTip2(PelrovelKit.getStringById(R.string.share_errcode_cancel));
		}

		@Override
		public void onShareError(String reason) {
			// A null or empty reason falls back to the deny string, as with the onShareError(null)
			// from onClick.
			reason=TextUtils.isEmpty(reason)?PelrovelKit.getStringById(R.string.share_errcode_deny):reason;
			Toaster.showErrorTip2(reason);


		}
		
	};

	/**
	 * Called by PelrovelCommonShareBoardDialog.setShareImagePath; it must run before a tap,
	 * because dispatchShare reads the path at share time.
	 */
	public void setShareImgFilePath(String shareImgFilePath) {
		shareImagePath=shareImgFilePath;
	}



}

/*
 * Shows a user's profile card as a full-screen dialog. It can also show a room-ranking panel that
 * slides up from a 45dp strip at the bottom. The constructor inflates the layout, sizes the window
 * to the screen, then finds views and attaches the fixed listeners. A caller passes a UserCardInfo
 * to setCardInfo, which draws a first pass and, when needsRefresh is set, requests the lite
 * profile. The response is copied into that same info object and drawn fully by bindCardInfo.
 * Manage-menu actions (host, admin, kick, silence, blacklist) open confirmation dialogs before
 * sending their requests. show() reads cardInfo, so a valid info must be set before it.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomAdminKickRequest;
import com.talvetra.pelrovel.api.RoomAdminSetAdminRequest;
import com.talvetra.pelrovel.api.RoomAdminSilenceRequest;
import com.talvetra.pelrovel.api.RoomAdminUnsilenceRequest;
import com.talvetra.pelrovel.api.RoomHostSetHostRequest;
import com.talvetra.pelrovel.api.UserCardBlackRequest;
import com.talvetra.pelrovel.api.UserCardLiteRequest;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.RoomRankingTotal;
import com.talvetra.pelrovel.api.beans.UserCardBlack;
import com.talvetra.pelrovel.api.beans.UserCardLite;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowSpeakEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.screenrecoderutil.MediaMuxerRunnable;
import com.talvetra.pelrovel.foundation.util.GotoParser;
import com.talvetra.pelrovel.foundation.util.PelroVelAnimationUtils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.common.MoDialogInterface;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.gui.common.view.LabelsView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.UserCardAnchorTagView;
import com.talvetra.pelrovel.gui.common.view.UserCardFansTagView;
import com.talvetra.pelrovel.gui.common.view.UserCardRankView;
import com.talvetra.pelrovel.gui.view.rank.roomrank.RoomRankCardView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The card keeps all its state in the view fields and in cardInfo, so every handler reads the info
 * object as it stands at click time rather than a copy taken when the listener was attached.
 */
public class UserCardDialog extends LifeSafetyDialog
{

	/**
	 * Duration in milliseconds shared by the slide in slideTo and by the alpha animations in
	 * slideTo, fadeIn and fadeOut.
	 */
	static final int ANIM_DURATION = 300;
	/**
	 * Values for pageSource; when it equals MODE_ROOM_RANK, requestUserCard clears the anchor tag
	 * text and may mark the user as a star before binding.
	 */
	static final int MODE_PROFILE = 0;
	static final int MODE_ROOM_RANK = 1;
	/**
	 * Values for currentState, which records whether the profile panel or the room-ranking panel
	 * is currently slid into view.
	 */
	static final int STATE_PROFILE = 0;
	static final int STATE_ROOM_RANK = 1;
	/**
	 * Follow button: setCardInfo hides it, and bindCardInfo shows it for every card except the
	 * status 1, non-star path, which returns before that point.
	 */
	private RelativeLayout followLayout;
	private RelativeLayout gotoLayout;
	private TextView gotoText;
	/**
	 * Shows the "@" action label, built by formatting a string resource with one of two texts
	 * chosen by the user's sex.
	 */
	private TextView atNameText;

	private LinearLayout msgLayout;
	/**
	 * Divider above the action row; its visibility is recomputed at the end of setCardInfo and
	 * bindCardInfo from which action buttons are showing.
	 */
	private View lineView;
	/**
	 * Divider shown and hidden together with showLineLayout.
	 */
	private View lineViewTwo;

	private RelativeLayout atItLayout;
	private RelativeLayout homePageLayout;
	private RelativeLayout showLineLayout;

	/**
	 * Opens the manage menu; shown only for a member, manager or host-role user who is not the
	 * signed-in user.
	 */
	private TextView managerText;
	private TextView reportText;

	private LabelsView labelsView;
	private PelrovelImageView signIcon;

	/**
	 * Both containers are hidden, and invalidIcon shown, when the card has status 1 and is not a
	 * star.
	 */
	private LinearLayout rankContainer;
	private LinearLayout msgContainer;
	/**
	 * loadingInfoRoot starts INVISIBLE in bindViews and is made visible, with loadingView gone,
	 * once card data has been drawn.
	 */
	private View loadingView;
	private View loadingInfoRoot;
	/**
	 * Made visible only when medalStatus is 1; nothing in this class hides it again.
	 */
	private RelativeLayout goldContainer;
	/**
	 * Rank badges; bindViews gives the liver view type 1 and the money view type 2, and
	 * bindCardInfo switches the money view to 3 or 2 depending on which level background is
	 * present.
	 */
	private UserCardRankView liverRankView;
	private UserCardRankView moneyRankView;
	/**
	 * At most one of these two tag views is visible, chosen by isAnchorTag in bindCardInfo.
	 */
	private UserCardAnchorTagView anchorTagView;
	private UserCardFansTagView fansTagView;


	private PelrovelImageView avatarImage;
	private PelrovelImageView avatarBgImage;

	private ImageView typeIcon;

	private EmoteTextView nickText;
	private EmoteTextView signText;
	private LinearLayout containerLayout;
	private TextView distanceText;
	private TextView cityText;
	private ImageView separatorIcon;
	private ImageView separatorIcon0;
	private EmoteTextView fansNumText;
	private TextView followText;
	private PelrovelImageView followIcon;


	private ImageView closeIcon;

	/**
	 * The info currently shown; requestUserCard compares this reference with the one it captured
	 * to drop a response that arrives after a different info was set.
	 */
	private UserCardInfo cardInfo;

	/**
	 * Shown in place of the message and rank sections when the card has status 1 and is not a
	 * star.
	 */
	private ImageView invalidIcon;

	/**
	 * Callback that receives the card user's remote id when the show-line action is tapped.
	 */
	public interface InvitedLine {
		void invitedLine(String smomoid);
	}

	/**
	 * Stays null until setInvitedLine receives a non-null listener; the show-line click checks for
	 * null before calling it.
	 */
	private InvitedLine invitedLine;
	/**
	 * 是否是拉黑用户
	 **/
	private boolean isBlack;

	/**
	 * Created on the first setCardInfo whose info has isBlack set, then reused and re-pointed at
	 * the new room and user on later calls.
	 */
	RoomRankCardView roomRankCard;
	int currentState = STATE_PROFILE;
	/**
	 * Root layout whose drag callbacks either dismiss the dialog or move between the two panels.
	 */
	ElasticDragLayout dragLayout;
	/**
	 * The two panels share one screen height; bindViews places the ranking panel so only its top
	 * 45dp shows below the profile panel.
	 */
	FrameLayout profileContainer;
	FrameLayout roomRankContainer;
	/**
	 * Tabs for switching panels; at rest only one is visible, the tab that leads to the panel that
	 * is not showing.
	 */
	FrameLayout profileSwitch;
	FrameLayout roomRankSwitch;
	TextView profileSwitchText;
	TextView roomRankSwitchText;
	private View cardLayout;
	/**
	 * Kept so playCardAnimation and reportUser can use the context the dialog was built with.
	 */
	private Context context;

	/**
	 * Builds the dialog with the UserCardDialog style and the card layout, then prepares the
	 * views; no card data is drawn until setCardInfo or bindCardInfo is called.
	 */
	public UserCardDialog(Context context) {
		super(context, R.style.UserCardDialog);
		this.context = context;
		setContentView(R.layout.hani_view_user_card);

		// The window covers the whole screen so that the panel heights computed from the screen
		// height in bindViews fit it, and a touch outside the card still lands in the dialog.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = PelrovelKit.getScreenWidth();
		lp.height = PelrovelKit.getScreenHeight();
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);


		// bindViews must run first because bindListeners attaches listeners to the fields it
		// fills.
		bindViews();
		bindListeners();
	}

	/**
	 * Called from show(); in landscape it uses the slide-from-right animation, which matches the
	 * right-side gravity bindViews gives the card in that orientation. With no stored context it
	 * does nothing.
	 */
	public void playCardAnimation() {
		if (context == null) return;
		if (PelrovelKit.isLandscape(context)) {
			cardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hani_popup_cardlayout_right_in));
		} else {
			cardLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.hani_popup_cardlayout_in));
		}
	}

	/**
	 * A null argument is ignored, so an earlier listener stays in place rather than being cleared.
	 */
	public void setInvitedLine(InvitedLine invitedLine) {
		if (invitedLine != null) {
			this.invitedLine = invitedLine;
		}
	}

	/**
	 * Looks up every view once and sets sizes and positions that depend on screen size and
	 * orientation; this runs only from the constructor.
	 */
	private void bindViews() {
		dragLayout = (ElasticDragLayout) findViewById(R.id.user_card_layout_root);
		cardLayout = findViewById(R.id.user_card_layout_card);

		// The card is as wide as the shorter screen side, so it keeps its portrait width when
		// turned; on a 1080x1920 screen it is 1080 px wide in both orientations.
		cardLayout.getLayoutParams().width = Math.min(PelrovelKit.getScreenWidth(), PelrovelKit.getScreenHeight());
		// In landscape the card sits at the right edge, vertically centred, and is scaled to 90
		// percent.
		if (PelrovelKit.isLandscape(getContext())) {
			((FrameLayout.LayoutParams) cardLayout.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
			cardLayout.setScaleX(0.9f);
			cardLayout.setScaleY(0.9f);
		}
		labelsView = (LabelsView) findViewById(R.id.user_card_labels);
		avatarImage = (PelrovelImageView) findViewById(R.id.user_card_iv_avatar);
		avatarBgImage = (PelrovelImageView) findViewById(R.id.user_card_iv_avatar_bg);
		nickText = (EmoteTextView) findViewById(R.id.user_card_tv_nick);
		fansNumText = (EmoteTextView) findViewById(R.id.user_card_tv_fansnum);
		separatorIcon = (ImageView) findViewById(R.id.user_card_iv_separator);
		separatorIcon0 = (ImageView) findViewById(R.id.user_card_iv_separator0);
		signText = (EmoteTextView) findViewById(R.id.user_card_tv_sign);
		signIcon = (PelrovelImageView) findViewById(R.id.user_card_iv_sign);
		typeIcon = (ImageView) findViewById(R.id.user_card_iv_type);
		distanceText = (TextView) findViewById(R.id.user_card_tv_distance);
		cityText = (TextView) findViewById(R.id.user_card_tv_city);


		loadingView = findViewById(R.id.loading_view);
		loadingInfoRoot = findViewById(R.id.loading_info_root);
		// Hidden until card data arrives, so the empty profile layout is not seen behind the
		// loading view.
		loadingInfoRoot.setVisibility(View.INVISIBLE);

		closeIcon = (ImageView) findViewById(R.id.user_card_iv_close);

		atItLayout = (RelativeLayout) findViewById(R.id.user_card_layout_at_it);

		homePageLayout = (RelativeLayout) findViewById(R.id.user_card_layout_home_page);
		showLineLayout = (RelativeLayout) findViewById(R.id.user_card_layout_show_line);
		gotoLayout = (RelativeLayout) findViewById(R.id.user_card_layout_goto);
		gotoText = (TextView) findViewById(R.id.user_card_tv_goto);
		atNameText = (TextView) findViewById(R.id.tv_at_name_user_card);

		lineView = findViewById(R.id.view_line);
		lineViewTwo = findViewById(R.id.view_line_two);

		managerText = (TextView) findViewById(R.id.user_card_tv_manager);
		reportText = (TextView) findViewById(R.id.user_card_tv_report);

		followLayout = (RelativeLayout) findViewById(R.id.user_card_tv_follow);
		followIcon = (PelrovelImageView) findViewById(R.id.user_card_iv_follow);
		followText = (TextView) findViewById(R.id.user_card_text_follow);

		moneyRankView = (UserCardRankView) findViewById(R.id.user_card_money_container);
		// Initial badge types; bindCardInfo may change the money view's type later.
		moneyRankView.setType(2);
		liverRankView = (UserCardRankView) findViewById(R.id.user_card_liver_container);
		liverRankView.setType(1);
		containerLayout = (LinearLayout) findViewById(R.id.user_card_ll_container);
		goldContainer = (RelativeLayout) findViewById(R.id.rl_hani_live_gold_container);
		msgLayout = (LinearLayout) findViewById(R.id.user_card_ll_msg);
		profileContainer = (FrameLayout) findViewById(R.id.user_card_fl_profile);
		// In portrait the profile panel fills the screen below the status bar, for example 1920 -
		// 60 = 1860 px.
		if (!PelrovelKit.isLandscape(getContext())) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) profileContainer.getLayoutParams();
			lp.height = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight();
			profileContainer.setLayoutParams(lp);
		}

		roomRankContainer = (FrameLayout) findViewById(R.id.user_card_fl_roomrank);
		// The ranking panel has the same height, and its top margin leaves only a 45dp strip
		// visible; at density 3 that is 1860 - 135 = 1725 px from the top.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) roomRankContainer.getLayoutParams();
		lp.height = PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight();
		lp.topMargin = lp.height - PelrovelKit.dpToPx(45f);
		roomRankContainer.setLayoutParams(lp);

		profileSwitch = (FrameLayout) findViewById(R.id.user_card_fl_profile_switch);
		roomRankSwitch = (FrameLayout) findViewById(R.id.user_card_fl_roomrank_switch);


		profileSwitchText = (TextView) findViewById(R.id.user_card_profile_tv_switch);
		roomRankSwitchText = (TextView) findViewById(R.id.user_card_roomrank_tv_switch);

		anchorTagView = (UserCardAnchorTagView) findViewById(R.id.user_card_anchor_container);
		fansTagView = (UserCardFansTagView) findViewById(R.id.user_card_fans_container);

		invalidIcon = (ImageView) findViewById(R.id.iv_invalid);
		msgContainer = (LinearLayout) findViewById(R.id.user_msg_ll_container);
		rankContainer = (LinearLayout) findViewById(R.id.user_card_rank_container);


	}

	/**
	 * Attaches the listeners that don't depend on card data; listeners that do are attached again
	 * on each bind.
	 */
	private void bindListeners() {

		// A guest gets a login prompt. Otherwise the speak box is opened with "@nick " filled in
		// and the card closes. The room and remote ids are added to the click's stat map only on
		// this signed-in path.
		atItLayout.setOnClickListener(new PelrovelOnClickListener("ml_live_20_at_click") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				if (SimpleUser.isGuestMode2()) {
					NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_user_card_at_ta"));
				} else {
					NotifyDispatcher.dispatch(new ShowSpeakEvent("@" + cardInfo.getNick() + " "));
					dismiss();
					map.put("roomid", cardInfo.getRoomId());
					map.put("remoteid", cardInfo.getRemoteId());
				}
			}
		});

		// Passes the remote id to the listener only when both the listener and the card info
		// exist, and closes the card in every case.
		showLineLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (null != invitedLine && null != cardInfo) {
					invitedLine.invitedLine(cardInfo.getRemoteId());
				}
				dismiss();
			}
		});


		// Reporting yourself only shows an error tip and leaves the card open; otherwise
		// reportUser runs and the card closes.
		reportText.setOnClickListener(new PelrovelOnClickListener("ml_live_22_profile_manage_click") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				if (SimpleUser.getUserId3().equals(cardInfo.getRemoteId())) {
					Toaster.showErrorTip2(PelrovelKit.getStringById(R.string.user_card_report_self));
					return;
				}

				reportUser();
				dismiss();
			}
		});


		// The drag layout asks these callbacks which way a drag may go, and each callback also
		// performs the move.
		dragLayout.setListener(new ElasticDragLayout.ElasticDragLayoutListener() {

			// A downward drag always counts as handled: on the profile panel it closes the dialog,
			// and on the ranking panel it slides back to the profile.
			@Override
			public boolean canDragDown(View target) {
				if (currentState == STATE_PROFILE) {
					dismiss();
				} else {
					switchState(STATE_PROFILE);
				}
				return true;
			}

			// An upward drag switches panels only from the profile, and only when the ranking
			// panel has been made visible; otherwise the drag is refused.
			@Override
			public boolean canDragUp(View target) {
				if (currentState == STATE_PROFILE && roomRankContainer.getVisibility() == View.VISIBLE) {
					switchState(STATE_ROOM_RANK);
					return true;
				}
				return false;
			}

			@Override
			public boolean allowLayout() {
				return (moneyRankView != null && moneyRankView.isCanLayout()) || (liverRankView != null && liverRankView.isCanLayout());
			}
		});
		// Tapping the close icon, or an area of either panel container that no child handles,
		// closes the dialog.
		closeIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		roomRankContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The tabs call switchState directly, so they share the same animation and state rules as
		// dragging.
		profileSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState(STATE_PROFILE);
			}
		});
		roomRankSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchState(STATE_ROOM_RANK);
			}
		});
		profileContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// A guest gets a login prompt and the card closes. Opening your own card, a manager's
		// card, or any card while recording only shows a tip. A card with status 1 returns early,
		// leaving the dialog open and skipping the stat fields. Any other card opens the user's
		// profile page.
		avatarImage.setOnClickListener(new PelrovelOnClickListener("honey_user_profile_card_homepage") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				if (SimpleUser.isGuestMode2()) {
					NotifyDispatcher.dispatch(new NeedLoginEvent(""));
					dismiss();
					return;
				}
				if (cardInfo != null && !StringUtils.isEmpty((CharSequence) cardInfo.getRemoteId())) {
					if (cardInfo.getRemoteId().equals(SimpleUser.getUserId3())) {
						Toaster.showShort((Object) PelrovelKit.getResources().getText(R.string.click_self_item_tips));
					} else if (cardInfo.isManager()) {
						Toaster.showShort((Object) PelrovelKit.getResources().getText(R.string.living_click_item_tips));
					}
					//视频录制中
					else if (MediaMuxerRunnable.isRecording) {
						Toaster.showShort((Object) PelrovelKit.getResources().getText(R.string.hani_live_recoder_tips));
					} else {

						if (cardInfo.status == 1) {
							return;
						}
						ActivityDispatcher.startUserProfile(getContext(), cardInfo.getRemoteId(), "honey_card");
					}
				}
				dismiss();
				map.put("roomid", cardInfo.getRoomId());
				map.put("remoteid", cardInfo.getRemoteId());
			}
		});
	}

	/**
	 * Moves both panels by changing their tops each frame with offsetTopAndBottom rather than
	 * through layout params. The ranking panel is kept 45dp short of one panel height below the
	 * profile. With a 1920 px screen, 60 px status bar and 45dp = 135 px, slideTo(0) puts the
	 * ranking panel at 1725 and slideTo(-1000) puts it at 725.
	 */
	private void slideTo(int top) {
		// If the profile panel is already in place, no animation runs and only the tab visibility
		// is refreshed.
		if (profileContainer.getTop() == top) {
			updateSwitchVisibility();
			return;
		}
		ValueAnimator va = ValueAnimator.ofInt(profileContainer.getTop(), top);
		va.setDuration(ANIM_DURATION);
		va.setInterpolator(new DecelerateInterpolator(2f));
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each frame shifts the panel by the gap between the animated value and its
				// current top, so the move lands exactly on the target even when frames are
				// skipped.
				int value = (int) animation.getAnimatedValue();
				profileContainer.offsetTopAndBottom(value - profileContainer.getTop());
			}
		});
		va.start();
		ValueAnimator va2 = ValueAnimator.ofInt(roomRankContainer.getTop(), top + PelrovelKit.getScreenHeight() - PelrovelKit.getStatusBarHeight() - PelrovelKit.dpToPx(45f));
		va2.setDuration(ANIM_DURATION);
		va2.setInterpolator(new DecelerateInterpolator(2f));
		va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (int) animation.getAnimatedValue();
				roomRankContainer.offsetTopAndBottom(value - roomRankContainer.getTop());
			}
		});
		va2.start();
		// switchState sets currentState before calling, so when returning to the profile this
		// fades in the ranking tab, and when leaving it fades in the profile tab.
		FrameLayout fadeTarget = currentState == STATE_PROFILE ?
				roomRankSwitch : profileSwitch;
		fadeTarget.setVisibility(View.VISIBLE);
		fadeTarget.setAlpha(0);
		ValueAnimator fadeIn = ObjectAnimator.ofFloat(fadeTarget, "alpha", 0, 1);
		fadeIn.setDuration(ANIM_DURATION);
		fadeIn.start();
		// Dragging is switched off for the length of the fade and switched back on in
		// onAnimationEnd; the tab visibility is then settled by updateSwitchVisibility.
		dragLayout.setDragEnable(false);
		fadeIn.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				dragLayout.setDragEnable(true);
				updateSwitchVisibility();
			}
		});
	}

	/**
	 * Sets the resting tabs and transparency for the current state. Landscape always uses the
	 * profile arrangement. On the ranking panel both rank badges are told they cannot lay out,
	 * which makes the drag layout's allowLayout return false.
	 */
	private void updateSwitchVisibility() {
		if (currentState == STATE_PROFILE || PelrovelKit.isLandscape(getContext())) {
			profileSwitch.setVisibility(View.INVISIBLE);
			roomRankSwitch.setVisibility(View.VISIBLE);
			profileContainer.setAlpha(1f);
			roomRankContainer.setAlpha(0.95f);
		} else {
			if (moneyRankView != null) {
				moneyRankView.setCanLayout(false);
			}
			if (liverRankView != null) {
				liverRankView.setCanLayout(false);
			}
			profileSwitch.setVisibility(View.VISIBLE);
			roomRankSwitch.setVisibility(View.INVISIBLE);
			profileContainer.setAlpha(0.95f);
			roomRankContainer.setAlpha(1f);
		}
	}

	/**
	 * Makes the view visible at once, and animates its alpha from its current value up to 1 only
	 * when it is not already opaque.
	 */
	private void fadeIn(final View target) {
		target.setVisibility(View.VISIBLE);
		if (target.getAlpha() != 1) {
			ValueAnimator fadeIn = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 1);
			fadeIn.setDuration(ANIM_DURATION);
			fadeIn.start();
		}
	}

	/**
	 * A view that is not visible just has its alpha set to 0. One already at 0 is left alone.
	 * Otherwise it fades out and becomes INVISIBLE, which keeps its layout space, when the
	 * animation ends.
	 */
	private void fadeOut(final View target) {
		if (target.getVisibility() != View.VISIBLE) {
			target.setAlpha(0);
			return;
		}
		if (target.getAlpha() == 0) {
			return;
		}
		ValueAnimator fadeOut = ObjectAnimator.ofFloat(target, "alpha", target.getAlpha(), 0);
		fadeOut.setDuration(ANIM_DURATION);
		fadeOut.start();
		fadeOut.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				target.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * The state must be stored before slideTo runs, because slideTo picks its fade target from
	 * currentState. The destination panel's tab is hidden immediately.
	 */
	private void switchState(int newState) {
		currentState = newState;

		if (currentState == STATE_PROFILE) {
			profileSwitch.setVisibility(View.INVISIBLE);
			slideTo(0);
		} else {
			roomRankSwitch.setVisibility(View.INVISIBLE);
			// Slides the profile panel up by the card's bottom minus the 45dp strip; with a bottom
			// of 1500 px and 135 px for 45dp, the target top is -1365.
			slideTo(-(cardLayout.getBottom() - PelrovelKit.dpToPx(45f)));
		}
	}

	/**
	 * Does nothing without card info or on your own card. The list is built from the card's role
	 * flags: for example, a manager who can be made host and is neither host, admin nor silenced
	 * gets add host, add admin, kick, silence and send to black, while a plain member gets only
	 * kick and silence.
	 */
	private void showManageMenu() {
		if (cardInfo == null) return;
		if (SimpleUser.getUserId3().equals(cardInfo.getRemoteId())) return;
		final ArrayList<String> menus = new ArrayList<>();
		if (cardInfo.isManager() && cardInfo.canSetHost()) {
			menus.add(getContext().getString(cardInfo.isHostRole() ? R.string.title_remove_host : R.string.title_add_host));
		}
		if (cardInfo.isManager()) {
			menus.add(getContext().getString(cardInfo.isAdmin() ? R.string.title_remove_admin : R.string.title_add_admin));
		}
		if (cardInfo.isMember() || cardInfo.isManager() || cardInfo.isHostRole()) {
			menus.add(getContext().getString(R.string.title_kick));
			menus.add(getContext().getString(cardInfo.isSilenced() ? R.string.title_un_silence : R.string.title_silence));
			if (cardInfo.isManager()) {
				menus.add(getContext().getString(R.string.send_to_black));
			}
		}

		MoAlertListDialog manageDialog = new MoAlertListDialog(getContext(), menus);
		manageDialog.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// The guest check runs again at selection time and closes the card instead of
				// acting.
				if (SimpleUser.isGuestMode2()) {
					NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_user_card_more"));
					dismiss();
					return;
				}
				// The chosen title is matched back against the same string resources used to build
				// the list, so adding an item needs matching text in both places; when two titles
				// have the same text, the first branch in this chain is taken.
				if (index >= 0 && index < menus.size()) {
					String title = menus.get(index);

					if (title.equals(getContext().getString(R.string.title_add_host))) {
						setHost(true);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_add_admin", map);
					} else if (title.equals(getContext().getString(R.string.title_remove_host))) {
						setHost(false);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_remove_admin", map);
					} else if (title.equals(getContext().getString(R.string.title_add_admin))) {
						setAdmin(true);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_add_admin", map);
					} else if (title.equals(getContext().getString(R.string.title_remove_admin))) {
						setAdmin(false);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_remove_admin", map);
					} else if (title.equals(getContext().getString(R.string.title_kick))) {
						kickUser();
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_kick", map);
					} else if (title.equals(getContext().getString(R.string.title_un_silence))) {
						confirmSilence(false);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("honey_phone_live_un_silence", map);
					} else if (title.equals(getContext().getString(R.string.title_silence))) {
						confirmSilence(true);
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("ml_live_22_silence_think", map);
					} else if (title.equals(getContext().getString(R.string.title_report))) {
						reportUser();
						HashMap<String, String> map = new HashMap<>();
						map.put("roomid", cardInfo.getRoomId());
						map.put("remoteid", cardInfo.getRemoteId());
						StatManager.getManager().trackEvent("ml_live_21_rprofile_report", map);
					} else if (title.equals(getContext().getString(R.string.send_to_black))) {
						sendToBlack();
					}
				}
				// The card closes after every selection; kick, silence and blacklist then continue
				// in their own confirmation dialogs.
				dismiss();
			}
		});
		manageDialog.show();
	}

	/**
	 * A guest gets a login prompt and the card closes. Otherwise the report goes through the
	 * CommonBridger obtained from BridgeManager, which is given the room and remote ids; star
	 * users use the star report call.
	 */
	private void reportUser() {
		if (SimpleUser.isGuestMode2()) {
			NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_user_card_report"));
			dismiss();
			return;
		}
		if (cardInfo != null) {
			if (cardInfo.isStar()) {
				BridgeManager.obtianBridger(CommonBridger.class).reportStar(context, cardInfo.getRoomId(), cardInfo.getRemoteId());
			} else {
				BridgeManager.obtianBridger(CommonBridger.class).reportUser(context, cardInfo.getRoomId(), cardInfo.getRemoteId());
			}
		}
	}

	/**
	 * 加入主持人权限
	 *
	 * @param setHost
	 */
	private void setHost(final boolean setHost) {
		// Sends 1 to grant or 0 to remove host rights for this user in this room; only the success
		// path shows a toast.
		new RoomHostSetHostRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), setHost ? 1 : 0, "", new ResponseCallback() {
			@Override
			public void onSuccess(BaseApiBean baseApiBean) {
				super.onSuccess(baseApiBean);
				if (setHost) {
					Toaster.showShortResId(R.string.add_host_success);
				} else {
					Toaster.showShortResId(R.string.remove_host_success);
				}
			}
		}).tailSafeRequest();
	}

	private void setAdmin(final boolean setAdmin) {
		// Sends 1 to grant or 0 to remove admin rights; only the success path shows a toast, and
		// the card info's admin flag is not changed here.
		new RoomAdminSetAdminRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), setAdmin ? 1 : 0, new ResponseCallback() {
			@Override
			public void onSuccess(BaseApiBean baseApiBean) {
				super.onSuccess(baseApiBean);
				if (setAdmin) {
					Toaster.showShortResId(R.string.add_admin_success);
				} else {
					Toaster.showShortResId(R.string.remove_admin_success);
				}
			}
		}).tailSafeRequest();
	}

	/**
	 * 送入黑名单
	 */
	private void sendToBlack() {
		// blackStatus 1 means the user is already blacklisted: a one-button notice is shown and
		// its button closes the card. Any other value leads to a confirm dialog.
		if (cardInfo.getBlackStatus() == 1) {
			isBlack = true;
		} else {
			isBlack = false;
		}
		if (isBlack) {
			MAlertDialog dialog = MAlertDialog.createCustomButtonDialog(getContext(),
					PelrovelKit.getStringById(R.string.hani_user_card_be_black),
					PelrovelKit.getStringById(R.string.admin_dialog_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dismiss();
						}
					});
			dialog.show();
		} else {
			String confirm = PelrovelKit.getStringById(R.string.hani_user_card_send_black);
			MAlertDialog dialog = MAlertDialog.createTwoButtonDialog(getContext(),
					confirm,
					getContext().getString(R.string.admin_dialog_cancel),
					getContext().getString(R.string.admin_dialog_ok), new MoDialogInterface.OnMoDialogClickListener("") {
						@Override
						public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
							dismiss();
						}
					}, new MoDialogInterface.OnMoDialogClickListener("") {
						@Override
						public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
							// Confirming sends the signed-in user's id with the room and remote
							// ids. On success blackStatus is set to 1, so a second attempt on the
							// same info goes to the already-blacklisted notice.
							dismiss();
							new UserCardBlackRequest(
									SimpleUser.getUserId3(), cardInfo.getRoomId(), cardInfo
									.getRemoteId())
									.postTailSafe(new ResponseCallback<UserCardBlack>() {

										@Override
										public void onSuccess(
												UserCardBlack fansReport) {
											super.onSuccess(fansReport);

											cardInfo.setBlackStatus(1);
											isBlack = true;
											Toaster.showShortResId(R.string.hani_live_usercard_black_suc);
										}
									});
						}
					});
			dialog.show();
		}

	}

	/***
	 * 禁言
	 *
	 * @param isSilence true禁言false取消禁言
	 */
	private void confirmSilence(final boolean isSilence) {
		// Asks for confirmation before silencing or unsilencing; both versions of the dialog use
		// the same OK label.
		String message;
		String okString;
		if (isSilence) {
			// The confirmation text takes the nick and getCoinAmount() passed through
			// PelrovelKit.formatDuration.
			message = String.format(getContext().getString(R.string.fmt_silence_confirm),
					cardInfo.getNick(),
					PelrovelKit.formatDuration(cardInfo.getCoinAmount()));
			okString = getContext().getString(R.string.admin_dialog_ok);
		} else {
			message = String.format(getContext().getString(R.string.fmt_un_silence_confirm), cardInfo.getNick());
			okString = getContext().getString(R.string.admin_dialog_ok);
		}


		// Both buttons close the card and add the remote and room ids to the stat map. Cancel only
		// records the choice; OK also sends the request, and the request is sent before the stat
		// event is tracked.
		MAlertDialog dialog = MAlertDialog.createTwoButtonDialog(getContext(),
				message,
				getContext().getString(R.string.admin_dialog_cancel),
				okString, new MoDialogInterface.OnMoDialogClickListener("") {
					@Override
					public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
						dismiss();
						daurStatMap.put("remoteid", cardInfo.getRemoteId());
						daurStatMap.put("roomid", cardInfo.getRoomId());
						if (isSilence) {
							StatManager.getManager().trackEvent("honey_phone_live_user_card_silence_cancel", daurStatMap);
						}else {
							StatManager.getManager().trackEvent("honey_phone_live_user_card_un_silence_cancel", daurStatMap);
						}
					}
				}, new MoDialogInterface.OnMoDialogClickListener("") {
					@Override
					public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
						dismiss();
						daurStatMap.put("remoteid", cardInfo.getRemoteId());
						daurStatMap.put("roomid", cardInfo.getRoomId());
						if (isSilence) {
							requestSilence();
							StatManager.getManager().trackEvent("honey_phone_live_user_card_silence_ok", daurStatMap);
						}else {
							requestUnsilence();
							StatManager.getManager().trackEvent("honey_phone_live_user_card_un_silence_ok", daurStatMap);
						}
					}
				});

		dialog.show();
	}

	/**
	 * On success the result dialog is built on the current foreground activity, and is skipped
	 * when there is none or it is finishing. Its text uses the nick and coinAmount passed through
	 * formatDuration, the same as the confirmation text.
	 */
	private void requestSilence() {
		new RoomAdminSilenceRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), new ResponseCallback<BaseApiBean>() {
			@Override
			public void onSuccess(BaseApiBean str) {
				super.onSuccess(str);
				if (AppManager.getInstance().getCurrentActivity() == null || AppManager.getInstance().getCurrentActivity().isFinishing()) return;
				MAlertDialog dialog = MAlertDialog.createSingleButtonDialog(
						AppManager.getInstance().getCurrentActivity(),
						String.format(
								getContext().getString(
										R.string.fmt_silence_success),
								cardInfo.getNick(),
								PelrovelKit.formatDuration(cardInfo
										.getCoinAmount())), null);
				dialog.show();
			}
		}).tailSafeRequest();
	}

	/**
	 * Mirrors requestSilence for lifting a silence; the result text takes only the nick.
	 */
	private void requestUnsilence() {
		new RoomAdminUnsilenceRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), new ResponseCallback<BaseApiBean>() {
			@Override
			public void onSuccess(BaseApiBean str) {
				super.onSuccess(str);
				if (AppManager.getInstance().getCurrentActivity() == null || AppManager.getInstance().getCurrentActivity().isFinishing()) return;
				MAlertDialog dialog = MAlertDialog.createSingleButtonDialog(
						AppManager.getInstance().getCurrentActivity(),
						String.format(
								getContext().getString(
										R.string.fmt_un_silence_success),
								cardInfo.getNick()), null);
				dialog.show();
			}
		}).tailSafeRequest();
	}

	/**
	 * The confirmation text takes the nick and kickAmount passed through formatDuration. The stat
	 * keys for cancel and OK are given to each listener's constructor, and the listener fills in
	 * the map.
	 */
	private void kickUser() {
		MAlertDialog dialog = MAlertDialog.createTwoButtonDialog(getContext(),
				String.format(getContext().getString(
						R.string.fmt_kick_confirm), cardInfo.getNick(),
						PelrovelKit.formatDuration(cardInfo.getKickAmount())),
				getContext().getString(R.string.admin_dialog_cancel),
				getContext().getString(R.string.admin_dialog_ok), new MoDialogInterface.OnMoDialogClickListener("honey_phone_live_user_card_kick_cancel") {
					@Override
					public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
						dismiss();
						daurStatMap.put("remoteid", cardInfo.getRemoteId());
						daurStatMap.put("roomid", cardInfo.getRoomId());
					}
				}, new MoDialogInterface.OnMoDialogClickListener("honey_phone_live_user_card_kick_ok") {
					@Override
					public void doOnClick(DialogInterface dialog, int which, HashMap<String, String> daurStatMap) {
						dismiss();
						// The kick goes through headSafeRequest, while the other admin actions
						// here use tailSafeRequest; its success dialog is built from this dialog's
						// context.
						new RoomAdminKickRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), new ResponseCallback<BaseApiBean>() {
							@Override
							public void onSuccess(BaseApiBean str) {
								super.onSuccess(str);
								MAlertDialog dialog = MAlertDialog.createSingleButtonDialog(
										getContext(),
										String.format(getContext().getString(
												R.string.fmt_kick_success),
												cardInfo.getNick()), null);
								dialog.show();
							}
						}).headSafeRequest();
						daurStatMap.put("remoteid", cardInfo.getRemoteId());
						daurStatMap.put("roomid", cardInfo.getRoomId());
					}
				});
		dialog.show();
	}

	public UserCardInfo getUserCardInfo() {
		return cardInfo;
	}

	/**
	 * First-stage draw for a newly supplied info. A null info, or one whose remote id is null or
	 * blank (for example "  ", which trims to empty), is ignored and the previous card stays.
	 * Counts, separators, labels and the follow button are cleared here and filled later by
	 * bindCardInfo.
	 */
	public void setCardInfo(UserCardInfo aCardInfo) {
		UserCardInfo info = aCardInfo;
		if (info == null || info.getRemoteId() == null || info.getRemoteId().trim().isEmpty()) {
			return;
		}
		cardInfo = aCardInfo;
		avatarImage.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(aCardInfo.getAvatar())));
		PelrovelLog.log("blockError");
		if (!TextUtils.isEmpty(info.getAvatarBorder())) {
			avatarBgImage.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(info.getAvatarBorder())));
			avatarBgImage.setVisibility(View.VISIBLE);
		} else {
			avatarBgImage.setVisibility(View.INVISIBLE);
		}

		String text;
		fansNumText.setVisibility(View.GONE);
		separatorIcon.setVisibility(View.GONE);
		separatorIcon0.setVisibility(View.GONE);

		labelsView.hideAllLabels();
		// The follow button's enabled state is set from the followed flag, but the button stays
		// hidden until bindCardInfo runs.
		followLayout.setEnabled(!info.followed);
		followLayout.setVisibility(View.GONE);
		// The flag is cleared before the request starts, so setting the same info again does not
		// start a second fetch.
		if (info.needsRefresh) {
			info.needsRefresh = false;
			requestUserCard();
		}

		boolean isSelfCard = SimpleUser.getUserId3().equals(cardInfo.getRemoteId());
		// Unlike bindCardInfo, this first pass does not show the manage button for host-role
		// users.
		if ((info.isMember() || info.isManager()) && !isSelfCard) {
			managerText.setVisibility(View.VISIBLE);
		} else {
			managerText.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind rather than attached once in bindListeners.
		managerText.setOnClickListener(new PelrovelOnClickListener("honey_1_2_manager_user_card") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				showManageMenu();
			}
		});
		if ("F".equals(info.getSex())) {
			text = "她";
		} else {
			text = "他";
		}
		atNameText.setText(String.format(PelrovelKit.getStringById(R.string.user_card_at), text));


		loadingView.setVisibility(View.GONE);
		loadingInfoRoot.setVisibility(View.VISIBLE);

		// Rank badges stay hidden until bindCardInfo has level data.
		liverRankView.setVisibility(View.GONE);
		moneyRankView.setVisibility(View.GONE);

		// Star and anchor-tagged users get the goto action in place of "@"; this first pass does
		// not check the channel, while bindCardInfo also requires the default channel.
		if (cardInfo.isStar() || cardInfo.getAnchorTag()) {
			gotoLayout.setVisibility(View.VISIBLE);
			atItLayout.setVisibility(View.GONE);
			bindGotoAction();
		} else {
			gotoLayout.setVisibility(View.GONE);
			atItLayout.setVisibility(View.VISIBLE);
		}
		homePageLayout.setVisibility(View.GONE);

		// followLayout was set to GONE above, so the divider is hidden exactly when the "@" action
		// is hidden.
		if (atItLayout.getVisibility() == View.GONE && followLayout.getVisibility() == View.GONE) {
			lineView.setVisibility(View.GONE);
		}
		// The isBlack flag on the info decides whether the room-ranking panel is used at all; it
		// is a separate flag from blackStatus.
		if (info.isBlack) {
			if (roomRankCard == null) {
				roomRankCard = new RoomRankCardView(getContext());
				roomRankCard.setListener(new RoomRankCardView.RoomRankCardListener() {
					@Override
					public void onClose() {
						dismiss();
					}

					@Override
					public void onDataLoaded(RoomRankingTotal rankingTotal) {
						// A missing result or a total of 0 or less leaves the panel hidden, so an
						// upward drag is refused.
						if (rankingTotal == null || rankingTotal.getData() == null || rankingTotal.getData().getTotal() <= 0){
							return;
						}
						StatManager.getManager().trackEvent("honey_2_10_total_rank_show_count", new HashMap<String, String>());

						// The tab reads the server title, or a built-in default when the title is
						// empty, followed by the total formatted by formatCount.
						String title = TextUtils.isEmpty(rankingTotal.getData().getTitle()) ? "直播间总星光" : rankingTotal.getData().getTitle();
						roomRankSwitchText.setText( title + "：" + PelrovelKit.formatCount(rankingTotal.getData().getTotal()));

						// The first time data arrives, the panel slides up 45dp over 200 ms and
						// becomes visible when the animation starts, so it does not flash into
						// place beforehand.
						if (roomRankContainer.getVisibility() != View.VISIBLE) {
							TranslateAnimation animation = new TranslateAnimation(0, 0, PelrovelKit.dpToPx(45f), 0);
							animation.setDuration(200);
							animation.setAnimationListener(new PelroVelAnimationUtils.AnimationListenerAdapter() {
								@Override
								public void onAnimationStart(Animation animation) {
									super.onAnimationStart(animation);
									roomRankContainer.setVisibility(View.VISIBLE);
								}
							});
							roomRankContainer.startAnimation(animation);
						}

					}
				});

				// The ranking list is registered with the drag layout so that scrolling the list
				// is not taken as a drag of the whole card.
				dragLayout.addDragTarget(roomRankCard.getRecyclerView());
				// Index 0 places the card behind the container's other children; -1 and -2 are
				// MATCH_PARENT width and WRAP_CONTENT height.
				roomRankContainer.addView(roomRankCard, 0, new ViewGroup.LayoutParams(-1, -2));
			}
			profileSwitchText.setText(info.getNick());
			roomRankCard.setRequestParams(info.getRoomId(), info.getAnchorId(), info.getRemoteId(), true);
			// Each new info resets the dialog to the profile panel.
			switchState(STATE_PROFILE);
		} else {
			// Without the flag the ranking panel is removed from layout, so canDragUp never
			// switches to it.
			roomRankContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Full draw of the card. It runs after the lite request succeeds and again after a follow
	 * succeeds, and it can be called directly by the dialog's owner. The same null and blank
	 * remote id guard as setCardInfo applies.
	 */
	public void bindCardInfo(final UserCardInfo aCardInfo) {

		if (aCardInfo == null || aCardInfo.getRemoteId() == null || aCardInfo.getRemoteId().trim().isEmpty()) {
			return;
		}

		nickText.setText(aCardInfo.getNick());

		// On the default channel the nick is highlighted when some VIP level is active and some
		// VIP is valid, and the two may come from different beans: a vip with active level 2 and
		// valid 0, plus an svip with active level 0 and valid 1, still highlights.
		if (AppManager.getInstance().isDefaultChannel()) {
			UserCardLite.DataBean.VipBean vip = aCardInfo.getVip();
			UserCardLite.DataBean.SvipBean svipBean = aCardInfo.getSvip();
			if (((vip != null && vip.getActive_level() != 0) || (svipBean != null && svipBean.getActive_level() != 0)) && ((vip != null && vip.getValid() != 0) || (svipBean != null && svipBean.getValid() != 0))) {
				nickText.setTextColor(PelrovelKit.getColorById(R.color.hani_c12));
			} else {
				nickText.setTextColor(PelrovelKit.getColorById(R.color.hani_c21));
			}
		}

		// The info is stored only after the guard and the nick colour, so handlers see the new
		// info from here on.
		cardInfo = aCardInfo;

		// The VIP report label is only ever set to true's text here; a later info with the flag
		// off does not change it back.
		if (cardInfo.isShowVipReport()) {
			reportText.setText("VIP举报");
		}

		avatarImage.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(aCardInfo.getAvatar())));

		if (!TextUtils.isEmpty(aCardInfo.getAvatarBorder())) {
			avatarBgImage.setImageURI(Uri.parse(PelrovelKit.getLiveLargeImageUrl(aCardInfo.getAvatarBorder())));
			avatarBgImage.setVisibility(View.VISIBLE);
		} else {
			avatarBgImage.setVisibility(View.INVISIBLE);
		}

		String text;
		// Status 1 on a non-star user shows the invalid icon and hides the details, then returns
		// before the follow button, labels, badges or actions are bound.
		if (cardInfo.status == 1 && !cardInfo.isStar()) {
			msgContainer.setVisibility(View.GONE);
			rankContainer.setVisibility(View.GONE);
			invalidIcon.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.GONE);
			return;
		}
		followLayout.setVisibility(View.VISIBLE);

		// The fan count and its separator are shown only for stars; the separator may be hidden
		// again further down when neither city nor distance is set.
		if (aCardInfo.isStar()){
			fansNumText.setVisibility(View.VISIBLE);
			fansNumText.setText(aCardInfo.getFansCount() + "粉丝");
			separatorIcon.setVisibility(View.VISIBLE);
		} else {
			fansNumText.setVisibility(View.GONE);
			separatorIcon.setVisibility(View.GONE);
		}

		// Labels are rebuilt from scratch on every bind: constellation only for non-stars, VIP
		// labels only on the default channel.
		labelsView.hideAllLabels();
		labelsView.setSexTag(aCardInfo.getSex(), aCardInfo.getAge());
		if (!cardInfo.isStar()) {
			labelsView.setShowConstellation(aCardInfo.getConstellation());
		}
		if (AppManager.getInstance().isDefaultChannel()) {
			labelsView.setVipInfo(aCardInfo.getVip(), aCardInfo.getSvip());
		}
		if (cardInfo.getMedalStatus() == 1) {
			goldContainer.setVisibility(View.VISIBLE);
		}
		UserCardLite.DataBean.YearStarBean yearStar = aCardInfo.getYearStar();
		if (yearStar != null) {
			labelsView.setYearStar(yearStar.getIcon(), yearStar.getAction(), yearStar.getStat_id());
		}

		// Medal images are resolved by LabelsDataManager from the room id and the card's medal
		// list.
		labelsView.setMedals(LabelsDataManager.getInstance().fillMedalImages(aCardInfo.getRoomId(), aCardInfo.getMedalList()));

		// When signEnabled is 1, certification info wins over the sign text and gets its own
		// colour, and the sign icon is shown. Otherwise, or when there is no certification text,
		// the sign is shown, or the default sign when the sign is empty.
		if (cardInfo.getSignEnabled() == 1) {
			String field = aCardInfo.getCertifiInfo();
			if (!TextUtils.isEmpty(field)) {
				signText.setTextColor(PelrovelKit.getColorById(R.color.hani_usercard_sign_text));
				signText.setText(field);
			} else {
				signText.setTextColor(PelrovelKit.getColorById(R.color.hani_c22));
				if (TextUtils.isEmpty(aCardInfo.getSign())) {
					signText.setText(R.string.user_card_default_sign);
				} else {
					signText.setText(aCardInfo.getSign());
				}
			}
			signIcon.setVisibility(View.VISIBLE);
		} else {
			signText.setTextColor(PelrovelKit.getColorById(R.color.hani_c22));
			if (TextUtils.isEmpty(aCardInfo.getSign())) {
				signText.setText(R.string.user_card_default_sign);
			} else {
				signText.setText(aCardInfo.getSign());
			}
		}

		// Once followed, the button is disabled and shows the followed text and icon; before that
		// its label reads differently for stars.
		followLayout.setEnabled(!aCardInfo.followed);
		followText.setText(
				aCardInfo.followed ? R.string.followed : (cardInfo.isStar() ? R.string.user_card_follow_liver : R.string.follow));
		followText.setTextColor(PelrovelKit.getColorById(aCardInfo.followed ? R.color.hani_c22 : R.color.hani_c12));
		followIcon.setImageResource(aCardInfo.followed ? R.drawable.hani_icon_card_folloer : R.drawable.hani_icon_card_follow);
		// A guest only gets a login prompt, and the card stays open. On success the info is marked
		// followed and the whole card is rebound, which disables the button and switches its look.
		followLayout.setOnClickListener(new PelrovelOnClickListener("honey_phone_live_user_card_follow") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				if (SimpleUser.isGuestMode2()) {
					NotifyDispatcher.dispatch(new NeedLoginEvent("honey_vistor_user_card_follow"));
					return;
				}
				if (cardInfo != null && !StringUtils.isEmpty((CharSequence) cardInfo.getRemoteId())) {
					// Sends the remote id, sourceId (set by setFollowSource(String)), an empty
					// string and the int followSource; tryHoldBy ties the request to this dialog's
					// context.
					new UserRelationFollowRequest(cardInfo.getRemoteId(), cardInfo.getSourceId(),
							"", cardInfo.getFollowSource()).tryHoldBy(getContext()).postHeadSafe(new ResponseCallback<UserRelationFollow>() {

						@Override
						public void onSuccess(UserRelationFollow fansReport) {
							super.onSuccess(fansReport);
							cardInfo.setFollowed(true);
							bindCardInfo(cardInfo);
						}
					});
				}
			}
		});

		updateTypeIcon();

		// Host-role users also get the manage button here, not only members and managers; your own
		// card never does.
		boolean isSelfCard = SimpleUser.getUserId3().equals(cardInfo.getRemoteId());
		if (((aCardInfo.isMember() || aCardInfo.isManager()) && !isSelfCard)
				|| (aCardInfo.isHostRole() && !isSelfCard)
				) {
			managerText.setVisibility(View.VISIBLE);
		} else {
			managerText.setVisibility(View.GONE);
		}
		managerText.setOnClickListener(new PelrovelOnClickListener("honey_1_2_manager_user_card") {
			@Override
			public void doClick(View view, HashMap<String, String> map) {
				showManageMenu();
			}
		});

		if (!TextUtils.isEmpty(aCardInfo.getDistance())) {
			distanceText.setText(aCardInfo.getDistance());
			distanceText.setVisibility(View.VISIBLE);
		} else {
			distanceText.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(aCardInfo.getCity())) {
			cityText.setText(aCardInfo.getCity());
			cityText.setVisibility(View.VISIBLE);
		} else {
			cityText.setVisibility(View.GONE);
		}

		// The city–distance separator appears only when both texts are present.
		if (TextUtils.isEmpty(aCardInfo.getCity()) || TextUtils.isEmpty(aCardInfo.getDistance())) {
			separatorIcon0.setVisibility(View.GONE);
		} else {
			separatorIcon0.setVisibility(View.VISIBLE);
		}

		// With neither city nor distance, the message row is hidden for non-stars, and the
		// fan-count separator is hidden even for stars.
		msgLayout.setVisibility(View.VISIBLE);
		if (TextUtils.isEmpty(aCardInfo.getCity()) && TextUtils.isEmpty(aCardInfo.getDistance())) {
			if (! cardInfo.isStar()) {
				msgLayout.setVisibility(View.GONE);
			}
			separatorIcon.setVisibility(View.GONE);
		}

		if ("F".equals(aCardInfo.getSex())) {
			text = "她";
		} else {
			text = "他";
		}
		atNameText.setText(String.format(PelrovelKit.getStringById(R.string.user_card_at), text));


		loadingView.setVisibility(View.GONE);
		loadingInfoRoot.setVisibility(View.VISIBLE);

		// The charm badge shows only for charm above 0; its rank number and colour are set only
		// when a level background URL exists, and the progress only when gap data exists.
		if (aCardInfo.getCharm() > 0) {
			liverRankView.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(aCardInfo.getCharmLevelBg())) {
				liverRankView.setImageURI(Uri.parse(aCardInfo.getCharmLevelBg()));
				liverRankView.setTvRank(aCardInfo.getCharm());
				liverRankView.setTvRankColor(PelrovelKit.getColorById(R.color.hani_c01));
			}

			UserCardLite.DataBean.GapCharmBean gapCharm = aCardInfo.getGapCharm();
			if (gapCharm != null) {
				if (!TextUtils.isEmpty(gapCharm.getNextgap())) {
					liverRankView.setTvUpNum(gapCharm.getNextgap());
				}
				if (!TextUtils.isEmpty(gapCharm.getText())) {
					liverRankView.setTvUpStr(gapCharm.getText());
				}
				liverRankView.setUpProgress(gapCharm.getPercent());
			}
		} else {
			liverRankView.setVisibility(View.GONE);
		}

		// The money badge is always shown. A rich-level background with a level above 0 wins and
		// uses type 3. Otherwise a fortune background uses type 2, with the normal colour below 20
		// and yellow from 20 up, so 19 is normal and 20 is yellow. When neither background exists,
		// the badge keeps the type and image it already had.
		moneyRankView.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(aCardInfo.getRichLevelBg()) && aCardInfo.getRichLevel() > 0) {
			moneyRankView.setType(3);
			moneyRankView.setImageURI(Uri.parse(aCardInfo.getRichLevelBg()));
			moneyRankView.setTvRank(aCardInfo.getRichLevel());
			moneyRankView.setTvRankColor(PelrovelKit.getColorById(R.color.hani_user_card_rank_tv_yellow));
		} else if (!TextUtils.isEmpty(aCardInfo.getFortLevelBg())) {
			moneyRankView.setType(2);
			moneyRankView.setImageURI(Uri.parse(aCardInfo.getFortLevelBg()));
			moneyRankView.setTvRank(aCardInfo.getFortune());
			if (aCardInfo.getFortune() < 20) {
				moneyRankView.setTvRankColor(PelrovelKit.getColorById(R.color.hani_c01));
			} else {
				moneyRankView.setTvRankColor(PelrovelKit.getColorById(R.color.hani_user_card_rank_tv_yellow));
			}
		}
		UserCardLite.DataBean.GapFortuneBean gapFortune = aCardInfo.getGapFortune();
		if (gapFortune != null) {
			if (!TextUtils.isEmpty(gapFortune.getNextgap())) {
				moneyRankView.setTvUpNum(gapFortune.getNextgap());
			}
			if (!TextUtils.isEmpty(gapFortune.getText())) {
				moneyRankView.setTvUpStr(gapFortune.getText());
			}
			// When the fortune gap is full, the next-gap number set just above is replaced by the
			// full text; the progress value is set the same way either way.
			if (gapFortune.isFull()) {
				moneyRankView.setUpProgress(gapFortune.getPercent());
				moneyRankView.setTvUpNum(gapFortune.getFullText());
			} else {
				moneyRankView.setUpProgress(gapFortune.getPercent());
			}
		}

		// The goto action takes the place of "@" only for star or anchor-tagged users on the
		// default channel.
		if ((cardInfo.isStar() || cardInfo.getAnchorTag()) && AppManager.getInstance().isDefaultChannel()) {
			gotoLayout.setVisibility(View.VISIBLE);
			atItLayout.setVisibility(View.GONE);
			bindGotoAction();
		} else {
			gotoLayout.setVisibility(View.GONE);
			atItLayout.setVisibility(View.VISIBLE);
		}


		if (!AppManager.getInstance().isDefaultChannel()) {
			homePageLayout.setVisibility(View.GONE);
		} else {
			if (AppManager.getInstance().isDefaultChannel()) {
				homePageLayout.setVisibility(View.GONE);
			} else {
				homePageLayout.setVisibility(View.GONE);
			}
		}

		// Show-line is offered only when the flag is set, the card has no anchor tag, and the
		// device is in portrait.
		if (cardInfo.isShowLine() && !cardInfo.getAnchorTag() && !PelrovelKit.isLandscape(getContext())) {
			showLineLayout.setVisibility(View.VISIBLE);
			lineViewTwo.setVisibility(View.VISIBLE);
		} else {
			showLineLayout.setVisibility(View.GONE);
			lineViewTwo.setVisibility(View.GONE);
		}

		// The divider is shown when either goto or "@" is visible.
		if (gotoLayout.getVisibility() == View.GONE && atItLayout.getVisibility() == View.GONE) {
			lineView.setVisibility(View.GONE);
		} else {
			lineView.setVisibility(View.VISIBLE);
		}

		// Tag views are hidden in landscape or when there is no tag text. isAnchorTag, which comes
		// from the response's is_zhubo, chooses between the anchor view and the fans view.
		if (TextUtils.isEmpty(aCardInfo.getAnchorTagText()) || PelrovelKit.isLandscape(getContext())) {
			anchorTagView.setVisibility(View.GONE);
			fansTagView.setVisibility(View.GONE);
		} else {
			if (aCardInfo.isAnchorTag()) {
				anchorTagView.setVisibility(View.VISIBLE);
				fansTagView.setVisibility(View.GONE);
				anchorTagView.setTvTitle(aCardInfo.getAnchorTagText());
				anchorTagView.setDesc(aCardInfo.getNewSoldiers(), aCardInfo.getRanks());
				anchorTagView.setGotoVisible(!TextUtils.isEmpty(aCardInfo.getAnchorTagUrl()));
				anchorTagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The card closes only when a tag URL exists, but gotoPage is called with
						// the URL either way.
						try {
							if (!TextUtils.isEmpty(aCardInfo.getAnchorTagUrl())) {
								dismiss();
							}
						} catch (Exception e) {

						}
						GotoHelper.gotoPage(aCardInfo.getAnchorTagUrl(), getContext());
					}
				});
			} else {
				anchorTagView.setVisibility(View.GONE);
				fansTagView.setVisibility(View.VISIBLE);
				fansTagView.setTvTitle(aCardInfo.getAnchorTagText());
				fansTagView.setTvColor(aCardInfo.getFansFontColor());
				fansTagView.setGotoVisible(!TextUtils.isEmpty(aCardInfo.getAnchorTagUrl()));
				fansTagView.setBg(aCardInfo.getFansLevelForward());
				fansTagView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (!TextUtils.isEmpty(aCardInfo.getAnchorTagUrl())) {
								dismiss();
							}
						} catch (Exception e) {

						}
						GotoHelper.gotoPage(aCardInfo.getAnchorTagUrl(), getContext());
					}
				});
			}
		}


	}

	/**
	 * Room goto wins when the card has an anchor tag and a room goto; that click opens the room
	 * and closes the card. Otherwise the fans-group goto URL is used; a guest gets a login prompt,
	 * and the card stays open after the page opens. With neither, the previous listener and label
	 * stay.
	 */
	private void bindGotoAction() {
		String gotoStr = null;
		if (cardInfo.getAnchorTag() && !TextUtils.isEmpty(cardInfo.getRoomGoto())) {
			gotoStr = cardInfo.getRoomGoto();
			gotoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GotoHelper.gotoPage(cardInfo.getRoomGoto(), getContext());
					dismiss();
				}
			});
		} else if (!TextUtils.isEmpty(cardInfo.getGotoUrl())) {
			gotoStr = cardInfo.getGotoUrl();
			gotoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (SimpleUser.isGuestMode2()) {
						NotifyDispatcher.dispatch(new NeedLoginEvent(""));
						dismiss();
						return;
					}
					GotoHelper.gotoPage(cardInfo.getGotoUrl(), getContext());
				}
			});
		}

		// The button label is the type parsed from the chosen goto string, and is left unchanged
		// when parsing yields no type.
		if (!TextUtils.isEmpty(gotoStr)) {
			GotoParser gotoParser = GotoParser.parse(gotoStr);
			if (gotoParser != null && !TextUtils.isEmpty(gotoParser.getType())) {
				gotoText.setText(gotoParser.getType());
			}
		}
	}

	/**
	 * Shows the icon resource that CacheImageHelper returns for the user type, or hides the icon
	 * when the id is 0 or less.
	 */
	private void updateTypeIcon() {
		if (cardInfo == null) return;
		int typeRes = CacheImageHelper.getUserTypeResId2(cardInfo.getUserType());
		if (typeRes > 0) {
			typeIcon.setImageResource(typeRes);
			typeIcon.setVisibility(View.VISIBLE);
		} else {
			typeIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Fetches the lite profile for the current remote id, room and source, and copies the result
	 * into the same info object before binding it; the trace started here is finished only when
	 * data arrives.
	 */
	private void requestUserCard() {
		PelrovelChainManger.getInstance().startTrace("live-android.client.phoneuserproflie");
		// The info is captured so that a response for an info that has since been replaced is
		// dropped.
		final UserCardInfo requestedInfo = cardInfo;
		new UserCardLiteRequest(cardInfo.getRemoteId(), cardInfo.getRoomId(), cardInfo.getSrc(), new ResponseCallback() {
			@Override
			public void onSuccess(BaseApiBean base) {
				onLiteSuccess((UserCardLite) base);
			}

			public void onLiteSuccess(UserCardLite lite) {
				// The base callback is still given the lite response before the stale check.
				super.onSuccess(lite);
				if (cardInfo != requestedInfo) {
					return;
				}
				if (lite != null && lite.getData() != null) {
					UserCardInfo info = cardInfo;
					if (info == null) {
						info = new UserCardInfo();
					}
					UserCardLite.DataBean data = lite.getData();

					// Every field below overwrites the caller's values on the shared info object,
					// so callers holding that object see the server data afterwards.
					info.setRemoteId(data.getMomoid());
					info.setDisplayId(data.getDisplayid());
					info.setNick(data.getNick());
					info.setAge(data.getAge());
					info.setSign(data.getSign());
					info.setAvatar(data.getPhoto());
					info.setAvatarBorder(data.getAvatar_border());
					info.setSex(data.getSex());
					info.setFortune(data.getFortune());
					info.setRichLevel(data.getRichLevel());
					info.setCharm(data.getCharm());
					info.setThumbs(data.getThumbs());
					info.setMonthThumb(data.getMonththumb());
					// Integer flags from the response become booleans by comparing with 1, so any
					// other value, including 0 or 2, counts as false.
					info.setFollowed(data.getFollowed() == 1);
					info.setSign(data.getSign());
					info.setAdmin(data.getIs_admin() == 1);
					info.setSilenced(data.getIs_silence() == 1);
					info.setUserType(data.getIdentity());

					info.setCredentials(data.getCredentials());
					info.setDistance(data.getDistance());
					info.setFansCount(data.getFanscount());
					info.setGotoUrl(data.getGotoFansGroup());

					info.setConstellation(data.getConstellation());
					info.setCharmLevelBg(data.getCharmlevlbackgd());
					info.setFortLevelBg(data.getFortlevlbackgd());
					info.setRichLevelBg(data.getRichlevlbackgd());

					info.setVip(data.getVip());
					info.setSvip(data.getSvip());
					info.setSignEnabled(data.getIs_certified());
					info.setIdentity(data.getCertif_icon());
					info.setCertifiInfo(data.getCertifi_info());
					info.setGuardStatus(data.getIs_guard());
					info.setMedalStatus(data.getIs_medal());
					info.setCity(data.getCity());
					info.setShowLineFlag(data.is_show_intive());
					info.setGapCharm(data.getGap_charm());
					info.setYearStar(data.getMedal());
					info.setGapFortune(data.getGap_fortune());
					info.setBlackStatus(data.getIs_black());
					info.setAnchorTagUrl(data.getFans_goto());
					info.setAnchorTagText(data.getFans_title());
					info.setAnchorTagFlag(data.getIs_zhubo() == 1 ? true : false);
					info.setNewSoldiers(data.getNew_soldiers());
					info.setRanks(data.getRanks());
					info.setFansLevelForward(data.getFans_levelforward());
					info.setFansFontColor(data.getFansfontcolor());
					info.setShowVipReport(data.isShow_vip_report());
					// is_mystery becomes the status that, at 1, hides the card details and stops
					// the avatar from opening a profile.
					info.setStatus(data.getIs_mystery());
					info.setRoomGoto(data.getRoom_goto());
					info.setMedals(data.getMedals());
					// In ranking mode the tag views are suppressed by clearing their text. Since
					// info is cardInfo, getGotoUrl here returns the fans-group goto just copied
					// above, so the user is marked a star whenever the response carried one.
					if (pageSource == UserCardDialog.MODE_ROOM_RANK) {
						info.setAnchorTagText("");
						if (!TextUtils.isEmpty(cardInfo.getGotoUrl())) {
							info.setStar(true);
							info.setGotoUrl(cardInfo.getGotoUrl());
						}
					}

					bindCardInfo(info);
					PelrovelChainManger.getInstance().finishTrace("live-android.client.phoneuserproflie");
				}
			}
		}

		).tailSafeRequest();
	}

	/**
	 * Must be set before the lite response arrives, because requestUserCard reads it inside the
	 * callback.
	 */
	public void setPageSource(int pageSource) {
		this.pageSource = pageSource;
	}

	private int pageSource = MODE_PROFILE;

	/**
	 * Logs a card-shown event with room, remote id and source; it reads cardInfo, so a valid info
	 * must already be set.
	 */
	@Override
	public void show() {
		super.show();
		playCardAnimation();

		HashMap<String, String> map = new HashMap<>();
		map.put("roomid", cardInfo.getRoomId());
		map.put("remoteid", cardInfo.getRemoteId());
		map.put("src", cardInfo.getSrc());
		StatManager.getManager().trackEvent("honey_user_profile_card", map);
	}

	/**
	 * Mutable card data shared between whoever opens the card and the dialog. Most fields are
	 * package-private, and the dialog reads several of them, such as status, followed,
	 * needsRefresh and isBlack, directly.
	 */
	public static class UserCardInfo {

		// Who the card is for and where it was opened from, as its openers set it.
		boolean followable;
		boolean audience;
		boolean canSilence;
		boolean fromConnect;
		boolean fromGiftMenu;
		boolean fromLive;
		boolean fromPkArena;
		boolean fromPlayback;
		boolean fromRank;
		boolean fromRankList;
		boolean fromTvStation;
		boolean fullTime;
		boolean host;
		boolean showActions;
		boolean showAt;
		boolean showGroupActions;
		boolean showLevelInfo;
		boolean showOnline;
		boolean showReport;
		boolean specialRoom;
		boolean standalone;
		boolean starCard;
		String cardSource;
		String from;
		String fromSource;
		String groupActions;
		String listSrc;
		String liveScene;
		String logSource;
		String logSourceId;
		String logStatId;
		String pageTag;
		String showId;
		String showName;
		String showSource;
		String sourceType;
		String statId;
		String statPage;
		String statSource;
		String viewFrom;
		/**
		 * The dialog's kick and silence texts read kickAmount and coinAmount, not these fields.
		 */
		int kickTime;
		int masterPushMode;
		int configValue;
		int rtype;
		int silenceTime;
		int superFortune;

		/**
		 * getUserId, getMomoid, getMomoId, setUserId, setMomoid and setMomoId all read or write
		 * remoteId, the id that setCardInfo and bindCardInfo require to be non-blank.
		 */
		public String getUserId() {
			return remoteId;
		}

		public void setUserId(String userId) {
			this.remoteId = userId;
		}

		public String getMomoid() {
			return remoteId;
		}

		public String getMomoId() {
			return remoteId;
		}

		public void setMomoid(String momoid) {
			this.remoteId = momoid;
		}

		public void setMomoId(String momoId) {
			setMomoid(momoId);
		}

		/**
		 * All four name setters write nick, the value shown as the nickname and used in "@"
		 * mentions and admin dialogs.
		 */
		public void setName(String nick) {
			this.nick = nick;
		}

		public void setNickName(String nick) {
			this.nick = nick;
		}

		public void setNickname(String nick) {
			this.nick = nick;
		}

		public void setUserName(String nick) {
			this.nick = nick;
		}

		/**
		 * Aliases for setAvatar and setAvatarBorder.
		 */
		public void setAvatarUrl(String avatar) {
			this.avatar = avatar;
		}

		public void setAvatarBgUrl(String avatarBorder) {
			this.avatarBorder = avatarBorder;
		}

		public void setIsStar(boolean isStar) {
			this.isStar = isStar;
		}

		public void setSource(String src) {
			this.src = src;
		}

		/**
		 * All four setters write followable; the dialog's follow button is driven by followed and
		 * status rather than by this field.
		 */
		public void setFollowEnabled(boolean followable) {
			this.followable = followable;
		}

		public void setShowFollow(boolean followable) {
			this.followable = followable;
		}

		public void setShowFollowButton(boolean followable) {
			this.followable = followable;
		}

		public void setFollowable(boolean followable) {
			this.followable = followable;
		}

		public void setFromGiftMenu(boolean fromGiftMenu) {
			this.fromGiftMenu = fromGiftMenu;
		}

		public void setFromLive(boolean fromLive) {
			this.fromLive = fromLive;
		}

		public void setFromPlayback(boolean fromPlayback) {
			this.fromPlayback = fromPlayback;
		}

		public void setFromRank(boolean fromRank) {
			this.fromRank = fromRank;
		}

		public void setFromRankList(boolean fromRankList) {
			this.fromRankList = fromRankList;
		}

		public void setFromTvStation(boolean fromTvStation) {
			this.fromTvStation = fromTvStation;
		}

		public void setFullTime(boolean fullTime) {
			this.fullTime = fullTime;
		}

		public void setHost(boolean host) {
			this.host = host;
		}

		public void setShowActions(boolean showActions) {
			this.showActions = showActions;
		}

		public void setShowAt(boolean showAt) {
			this.showAt = showAt;
		}

		public void setShowGroupActions(boolean showGroupActions) {
			this.showGroupActions = showGroupActions;
		}

		public void setShowLevelInfo(boolean showLevelInfo) {
			this.showLevelInfo = showLevelInfo;
		}

		public void setShowOnline(boolean showOnline) {
			this.showOnline = showOnline;
		}

		public void setShowReport(boolean showReport) {
			this.showReport = showReport;
		}

		public void setSpecialRoom(boolean specialRoom) {
			this.specialRoom = specialRoom;
		}

		public boolean isStandalone() {
			return standalone;
		}

		public void setStandalone(boolean standalone) {
			this.standalone = standalone;
		}

		public void setCardSource(String cardSource) {
			this.cardSource = cardSource;
		}

		public void setFrom(String from) {
			this.from = from;
		}

		public void setFromSource(String fromSource) {
			this.fromSource = fromSource;
		}

		public void setGroupActions(String groupActions) {
			this.groupActions = groupActions;
		}

		public void setListSrc(String listSrc) {
			this.listSrc = listSrc;
		}

		public void setLiveScene(String liveScene) {
			this.liveScene = liveScene;
		}

		public void setLogSource(String logSource) {
			this.logSource = logSource;
		}

		public void setPageTag(String pageTag) {
			this.pageTag = pageTag;
		}

		public void setShowId(String showId) {
			this.showId = showId;
		}

		public void setShowName(String showName) {
			this.showName = showName;
		}

		public void setShowSource(String showSource) {
			this.showSource = showSource;
		}

		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}

		public void setStatSource(String statSource) {
			this.statSource = statSource;
		}

		public void setViewFrom(String viewFrom) {
			this.viewFrom = viewFrom;
		}

		public void setKickTime(int kickTime) {
			this.kickTime = kickTime;
		}

		public void setMasterPushMode(int masterPushMode) {
			this.masterPushMode = masterPushMode;
		}

		public void setConfigValue(int configValue) {
			this.configValue = configValue;
		}

		public void setRtype(int rtype) {
			this.rtype = rtype;
		}

		public void setSilenceTime(int silenceTime) {
			this.silenceTime = silenceTime;
		}

		public void setSuperFortune(int superFortune) {
			this.superFortune = superFortune;
		}

		public void setAudience(boolean audience) {
			this.audience = audience;
		}

		public void setCanSilence(boolean canSilence) {
			this.canSilence = canSilence;
		}

		public void setFromConnect(boolean fromConnect) {
			this.fromConnect = fromConnect;
		}

		public void setFromPkArena(boolean fromPkArena) {
			this.fromPkArena = fromPkArena;
		}

		public void setStarCard(boolean starCard) {
			this.starCard = starCard;
		}

		/**
		 * Delegates to setFollowSource(String), which stores the value in sourceId and not in the
		 * int followSource.
		 */
		public void setFollowSrc(String followSrc) {
			setFollowSource(followSrc);
		}

		public void setLogSourceId(String logSourceId) {
			this.logSourceId = logSourceId;
		}

		public void setLogStatId(String logStatId) {
			this.logStatId = logStatId;
		}

		public void setStatId(String statId) {
			this.statId = statId;
		}

		public void setStatPage(String statPage) {
			this.statPage = statPage;
		}

		String roomId;
		String anchorId;
		/**
		 * Sent as the last argument of the follow request.
		 */
		int followSource;
		String remoteId;
		String credentials;
		/**
		 * Set from is_mystery; 1 hides the profile details for non-stars and blocks opening the
		 * profile page.
		 */
		private int status;
		int fansCount;
		String nick;
		String avatar;
		String sign;
		String sex;
		String distance;
		int age;
		boolean online;

		/**
		 * Decides whether the room-ranking panel is built and shown; blacklisting uses blackStatus
		 * instead.
		 */
		boolean isBlack;
		boolean isMember;
		boolean isManager;
		boolean canSetHost; // 是否可以加入主持人权限
		boolean isAdmin;
		boolean isSilenced;
		/**
		 * Both amounts are passed through formatDuration for the silence and kick dialog texts.
		 */
		long coinAmount;
		long kickAmount;
		/**
		 * Written by setSourceId and setFollowSource(String); sent as the second argument of the
		 * follow request.
		 */
		String sourceId;
		String src;
		/**
		 * One-shot: setCardInfo clears it and starts a lite request.
		 */
		boolean needsRefresh;
		String displayId;
		int fortune;//财富值
		int charm;//魅力值
		String thumbs; //点赞
		boolean followed;

		String charmLevelBg;
		String fortLevelBg;
		String richLevelBg;

		private String fieldAf;
		boolean isStar = false;

		private int signEnabled;//0不用换色,1换色
		String certifiInfo;//认证信息

		int guardStatus;
		int medalStatus;

		boolean showLineFlag;

		/**
		 * 1 means the user is already on the blacklist; sendToBlack checks it and sets it after a
		 * successful request.
		 */
		private int blackStatus;
		String gotoUrl;
		/**
		 * Read by getAnchorTag, which selects the room goto and the goto button; it is set only
		 * through setAnchorTag and is separate from anchorTagFlag, which comes from the response.
		 */
		private boolean anchorTag;
		private String roomGoto;

		boolean isAdminFlag;
		private String identity;//认证图标
		String constellation;
		private List<MedalEntity> medals;
		private UserCardLite.DataBean.YearStarBean yearStar;
		private boolean hostRole;   // 是否为主持人角色

		int userType;

		String avatarBorder;
		private boolean isSomething;

		/**
		 * The field named showLine holds the VIP bean behind getVip and setVip; it is unrelated to
		 * showLineFlag.
		 */
		private UserCardLite.DataBean.VipBean showLine;
		private UserCardLite.DataBean.SvipBean svipBean;

		String city;

		String anchorTagText;
		String anchorTagUrl;
		boolean anchorTagFlag;
		String newSoldiers;
		String ranks;
		String fansLevelForward;
		String fansFontColor;
		boolean showVipReport;
		public static final int ATTR_DEFAULT = 12;

		String monthThumb;
		private UserCardLite.DataBean.GapFortuneBean gapFortune;
		private UserCardLite.DataBean.GapCharmBean gapCharm;

		/**
		 * A status of 1 triggers the hidden-card path in bindCardInfo and the early return on
		 * avatar click.
		 */
		public int getStatus() {
			return status;
		}

		public void setStatus(int status) {
			this.status = status;
		}

		public String getMonthThumb() {
			return monthThumb;
		}

		public void setMonthThumb(String monthThumb) {
			this.monthThumb = monthThumb;
		}

		public int getFansCount() {
			return fansCount;
		}

		public void setFansCount(int fansCount) {
			this.fansCount = fansCount;
		}

		public String getNewSoldiers() {
			return newSoldiers;
		}

		public void setNewSoldiers(String newSoldiers) {
			this.newSoldiers = newSoldiers;
		}

		public String getRanks() {
			return ranks;
		}

		public void setRanks(String ranks) {
			this.ranks = ranks;
		}


		public String getRichLevelBg() {
			return richLevelBg;
		}

		public void setRichLevelBg(String richLevelBg) {
			this.richLevelBg = richLevelBg;
		}

		int richLevel;

		public int getRichLevel() {
			return richLevel;
		}

		public void setRichLevel(int richLevel) {
			this.richLevel = richLevel;
		}

		public boolean isSomething() {
			return isSomething;
		}

		public void setSomething(boolean something) {
			isSomething = something;
		}

		public String getFieldAf() {
			return fieldAf;
		}

		public void setFieldAf(String fieldAf) {
			this.fieldAf = fieldAf;
		}

		public String getAvatarBorder() {
			return avatarBorder;
		}

		public void setAvatarBorder(String avatarBorder) {
			this.avatarBorder = avatarBorder;
		}

		public boolean isBlack() {
			return isBlack;
		}

		public void setBlack(boolean black) {
			isBlack = black;
		}

		public boolean isAdminFlag() {
			return isAdminFlag;
		}

		public void setAdminFlag(boolean adminFlag) {
			isAdminFlag = adminFlag;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public String getCertifiInfo() {
			return certifiInfo;
		}

		public boolean isShowVipReport() {
			return showVipReport;
		}

		public void setShowVipReport(boolean field) {
			this.showVipReport = field;
		}

		public void setCertifiInfo(String certifiInfo) {
			this.certifiInfo = certifiInfo;
		}

		public List<MedalEntity> getMedalList() {
			return medals;
		}

		public void setMedals(List<MedalEntity> medals) {
			this.medals = medals;
		}

		public String getRoomGoto() {
			return roomGoto;
		}

		public void setRoomGoto(String roomGoto) {
			this.roomGoto = roomGoto;
		}

		public boolean getAnchorTag() {
			return anchorTag;
		}

		public void setAnchorTag(boolean anchorTag) {
			this.anchorTag = anchorTag;
		}

		public int getSignEnabled() {
			return signEnabled;
		}

		public void setSignEnabled(int signEnabled) {
			this.signEnabled = signEnabled;
		}

		public String getIdentity() {
			return identity;
		}

		public void setIdentity(String identity) {
			this.identity = identity;
		}

		public String getFortLevelBg() {
			return fortLevelBg;
		}

		public void setFortLevelBg(String fortLevelBg) {
			this.fortLevelBg = fortLevelBg;
		}

		public String getCharmLevelBg() {
			return charmLevelBg;
		}

		public void setCharmLevelBg(String charmLevelBg) {
			this.charmLevelBg = charmLevelBg;
		}

		public String getConstellation() {
			return constellation;
		}

		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}

		public int getLevel() {
			return level;
		}

		public void setLevel(int level) {
			this.level = level;
		}

		int level;

		public String getGotoUrl() {
			return gotoUrl;
		}

		public void setGotoUrl(String gotoUrl) {
			this.gotoUrl = gotoUrl;
		}

		public boolean isStar() {
			return isStar;
		}

		public void setStar(boolean star) {
			this.isStar = star;
		}

		public String getRoomId() {
			return roomId;
		}

		public void setRoomId(String roomId) {
			this.roomId = roomId;
		}

		public String getAnchorId() {
			return anchorId;
		}

		public void setAnchorId(String anchorId) {
			this.anchorId = anchorId;
		}

		public int getFollowSource() {
			return followSource;
		}

		public void setFollowSource(int followSource) {
			this.followSource = followSource;
		}

		/**
		 * The follow source name, sent as the follow request's src.
		 */
		public void setFollowSource(String followSource) {
			this.sourceId = followSource;
		}

		public String getRemoteId() {
			return remoteId;
		}

		public void setRemoteId(String remoteId) {
			this.remoteId = remoteId;
		}

		public String getNick() {
			return nick;
		}

		public void setNick(String nick) {
			this.nick = nick;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public int getAge() {
			return age;
		}

		public void setAge(int age) {
			this.age = age;
		}

		public boolean isOnline() {
			return online;
		}

		public void setOnline(boolean online) {
			this.online = online;
		}

		public boolean isManager() {
			return isManager;
		}

		public void setManager(boolean manager) {
			isManager = manager;
		}

		public boolean isMember() {
			return isMember;
		}

		public void setMember(boolean member) {
			isMember = member;
		}

		public boolean canSetHost() {
			return canSetHost;
		}

		public void setCanSetHost(boolean canSetHost) {
			this.canSetHost = canSetHost;
		}

		public boolean isAdmin() {
			return isAdmin;
		}

		public void setAdmin(boolean admin) {
			isAdmin = admin;
		}

		public boolean isSilenced() {
			return isSilenced;
		}

		public void setSilenced(boolean silenced) {
			isSilenced = silenced;
		}

		public long getCoinAmount() {
			return coinAmount;
		}

		public void setCoinAmount(long coinAmount) {
			this.coinAmount = coinAmount;
		}

		public long getKickAmount() {
			return kickAmount;
		}

		public void setKickAmount(long kickAmount) {
			this.kickAmount = kickAmount;
		}

		public String getSourceId() {
			return sourceId;
		}

		public void setSourceId(String sourceId) {
			this.sourceId = sourceId;
		}

		public String getSrc() {
			return src;
		}

		public void setSrc(String src) {
			this.src = src;
		}

		public boolean isNeedsRefresh() {
			return needsRefresh;
		}

		public void setNeedsRefresh(boolean needsRefresh) {
			this.needsRefresh = needsRefresh;
		}

		public String getDisplayId() {
			return displayId;
		}

		public void setDisplayId(String displayId) {
			this.displayId = displayId;
		}

		public int getFortune() {
			return fortune;
		}

		public void setFortune(int fortune) {
			this.fortune = fortune;
		}

		public int getCharm() {
			return charm;
		}

		public void setCharm(int charm) {
			this.charm = charm;
		}

		public String getThumbs() {
			return thumbs;
		}

		public void setThumbs(String thumbs) {
			this.thumbs = thumbs;
		}

		public boolean isFollowed() {
			return followed;
		}

		public void setFollowed(boolean followed) {
			this.followed = followed;
		}

		public int getUserType() {
			return userType;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public String getCredentials() {
			return credentials;
		}

		public void setCredentials(String credentials) {
			this.credentials = credentials;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public UserCardLite.DataBean.VipBean getVip() {
			return showLine;
		}

		public void setVip(UserCardLite.DataBean.VipBean showLine) {
			this.showLine = showLine;
		}

		public UserCardLite.DataBean.SvipBean getSvip() {
			return svipBean;
		}

		public void setSvip(UserCardLite.DataBean.SvipBean svipBean) {
			this.svipBean = svipBean;
		}

		public int getGuardStatus() {
			return guardStatus;
		}

		public void setGuardStatus(int guardStatus) {
			this.guardStatus = guardStatus;
		}

		public int getMedalStatus() {
			return medalStatus;
		}

		public void setMedalStatus(int medalStatus) {
			this.medalStatus = medalStatus;
		}

		/**
		 * Returns showLineFlag, which bindCardInfo checks before offering show-line.
		 */
		public boolean isShowLine() {
			return showLineFlag;
		}

		public void setShowLineFlag(boolean showLineFlag) {
			this.showLineFlag = showLineFlag;
		}


		public int getBlackStatus() {
			return blackStatus;
		}

		public void setBlackStatus(int blackStatus) {
			this.blackStatus = blackStatus;
		}

		public UserCardLite.DataBean.GapCharmBean getGapCharm() {
			return gapCharm;
		}

		public void setGapCharm(UserCardLite.DataBean.GapCharmBean gapCharm) {
			this.gapCharm = gapCharm;
		}

		public UserCardLite.DataBean.GapFortuneBean getGapFortune() {
			return gapFortune;
		}

		public void setGapFortune(UserCardLite.DataBean.GapFortuneBean gapFortune) {
			this.gapFortune = gapFortune;
		}

		public String getAnchorTagText() {
			return anchorTagText;
		}

		public void setAnchorTagText(String anchorTagText) {
			this.anchorTagText = anchorTagText;
		}

		public String getAnchorTagUrl() {
			return anchorTagUrl;
		}

		public void setAnchorTagUrl(String anchorTagUrl) {
			this.anchorTagUrl = anchorTagUrl;
		}

		/**
		 * Returns anchorTagFlag, set from the response's is_zhubo, which chooses the anchor tag
		 * view over the fans tag view.
		 */
		public boolean isAnchorTag() {
			return anchorTagFlag;
		}

		public void setAnchorTagFlag(boolean anchorTagFlag) {
			this.anchorTagFlag = anchorTagFlag;
		}

		public String getFansLevelForward() {
			return fansLevelForward;
		}

		public void setFansLevelForward(String fansLevelForward) {
			this.fansLevelForward = fansLevelForward;
		}

		public String getFansFontColor() {
			return fansFontColor;
		}

		public void setFansFontColor(String fansFontColor) {
			this.fansFontColor = fansFontColor;
		}

		public UserCardLite.DataBean.YearStarBean getYearStar() {
			return yearStar;
		}

		public void setYearStar(UserCardLite.DataBean.YearStarBean yearStar) {
			this.yearStar = yearStar;
		}

		/**
		 * Host-role users get the manage button in bindCardInfo, and add-host or remove-host is
		 * chosen by this flag.
		 */
		public boolean isHostRole() {
			return hostRole;
		}

		public void setHostRole(boolean hostRole) {
			this.hostRole = hostRole;
		}
	}
}

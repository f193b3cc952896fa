/*
 * Screen that plays back a recorded show of a live room. It reads the room and show ids from the
 * launching Intent, builds the views and a PlaybackHelper around the loading view and control
 * strip, then creates a presenter that loads the playback profile and controllers for chat, the
 * gift tray, gift surface animation and screen recording. onProfileLoaded checks the profile,
 * binds the first star's details to the header and passes the profile to PlaybackHelper. The share
 * and follow buttons read that stored profile when clicked. Lifecycle callbacks forward to the
 * helper and controllers, and onDestroy releases them and shuts down the WidgetMaker started in
 * initAll.
 */
package com.talvetra.pelrovel.gui.activities.playback;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveActivity;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.gui.activities.playback.chat.ChatPlaybackController;
import com.talvetra.pelrovel.gui.activities.playback.gift.GiftTragPlaybackController;
import com.talvetra.pelrovel.gui.activities.playback.screenrecord.ScreenRecordController;
import com.talvetra.pelrovel.gui.activities.playback.surfaceanimm.PlaybackSurfaceAnimController;
import com.talvetra.pelrovel.gui.activities.playback.thread.WidgetMaker;
import com.talvetra.pelrovel.gui.activities.playback.view.PlaybackBulletListView;
import com.talvetra.pelrovel.gui.activities.playback.view.PlaybackControlStripView;
import com.talvetra.pelrovel.gui.activities.share.ShareBundle;
import com.talvetra.pelrovel.gui.activities.share.ShareDialog;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.LiveLoadingView;
import com.talvetra.pelrovel.gui.common.view.LiveScreenRecoderLayout;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.NumberText;
import com.talvetra.pelrovel.gui.common.view.ScreenRecoderProgressBarView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.List;

public class PlaybackActivity extends BaseActivity implements PlaybackContract.View {
    /**
     * createIntent writes these extra keys and initAll reads them back.
     */
    public static final String ROOM_ID_KEY = "KEY_ROOMID";
    public static final String SHOW_ID_KEY = "KEY_SHOWID";

    private String roomId;
    private String showId;

    private PelrovelImageView avatarView;
    private TextView nameText;
    private NumberText scoreText;
    private TextView followText;

    private View topControls;
    private View bottomControls;

    private PlaybackControlStripView controlStrip;

    private TextView goToLiveText;

    private PlaybackBulletListView bulletList;
    private LinearLayout enterLayout;

    private GiftTrayGroupViewMix giftTray;
    private View smashGiftShade;
    private GiftSurfaceView giftSurface;

    private ScreenRecoderProgressBarView screenRecordProgress;
    private LiveScreenRecoderLayout screenRecordLayout;

    /**
     * Share channel list taken from the profile's share section and applied to each new
     * ShareDialog. It stays null until a profile with channels has been loaded.
     */
    private List<String> shareChannels;
    private ShareDialog shareDialog;
    private LiveLoadingView loadingView;
    private PlaybackHelper playbackHelper;
    private PlaybackContract.Presenter presenter;

    /**
     * Set in onProfileLoaded before that profile is checked. Later clicks read it from here.
     */
    private PlaybackProfile profile;
    /**
     * Stored through setProduct and returned by getProductList for the presenter contract.
     */
    ProductListItem product;

    private ChatPlaybackController chatController;
    private GiftTragPlaybackController giftController;
    private PlaybackSurfaceAnimController surfaceAnimController;
    private ScreenRecordController screenRecordController;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The screen is kept on while this activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PelrovelKit.setFullScreenAboveKitKat(true, this);

        initAll();
    }

    /**
     * The ids must be read before initViews, because the PlaybackHelper built there takes them.
     * The controllers come last because they need views and the helper. The listeners set in
     * initEvents only reach screenRecordController when clicked, after it exists.
     */
    private void initAll() {
        // Started here and shut down in onDestroy.
        WidgetMaker.getInstance().start();

        roomId = getIntent().getStringExtra(ROOM_ID_KEY);
        showId = getIntent().getStringExtra(SHOW_ID_KEY);

        initViews();
        initDatas();
        initEvents();
        initPresenter();
        initControllers();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.hani_activity_playback);

        nameText = (TextView) findViewById(R.id.tv_name);
        avatarView = (PelrovelImageView) findViewById(R.id.iv_head);
        scoreText = (NumberText) findViewById(R.id.tv_score);
        followText = (TextView) findViewById(R.id.tv_follow);

        topControls = findViewById(R.id.layout_top_controls);
        bottomControls = findViewById(R.id.layout_bottom_controls);

        bulletList = (PlaybackBulletListView) findViewById(R.id.lv_bullet);
        enterLayout = (LinearLayout) findViewById(R.id.layout_enter);

        giftTray = (GiftTrayGroupViewMix) findViewById(R.id.vi_gifttraygroup);
        // The high gift tray interval is 27 dp.
        giftTray.setHighGiftTrayInterval(PelrovelKit.dpToPx(27.0F));

        smashGiftShade = findViewById(R.id.vi_smash_gift_shade);
        giftSurface = (GiftSurfaceView) findViewById(R.id.gsv_anim);
        screenRecordProgress = (ScreenRecoderProgressBarView) findViewById(R.id.vi_screenrecoder_progressbar);
        screenRecordLayout = (LiveScreenRecoderLayout) findViewById(R.id.vi_screenrecoder_container);
        controlStrip = (PlaybackControlStripView) findViewById(R.id.vi_playback_strip);

        loadingView = (LiveLoadingView) findViewById(R.id.vi_loading);
        goToLiveText = (TextView) findViewById(R.id.tv_goto_live);

        // The helper shares the loading view and control strip with this screen, so it can show
        // loading state and playback controls.
        playbackHelper = new PlaybackHelper(thisActivity(), roomId, showId, loadingView, controlStrip);
    }

    /**
     * Sets a 30 dp top margin on KitKat and later, where the screen is drawn full screen, and 5 dp
     * before that. The other margins are kept.
     */
    private void adjustTopMargin() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topControls.getLayoutParams();
        int topMargin = PelrovelKit.dpToPx(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 30.0F : 5.0F);
        lp.setMargins(lp.leftMargin, topMargin,
                lp.rightMargin, lp.bottomMargin);
        topControls.setLayoutParams(lp);
    }

    @Override
    protected void initEvents() {
        // Follows the first star in the loaded profile.
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.followUser(profile.getData().getStars().get(0).getStarid());
            }
        });
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any dialog still showing is dismissed and dropped before a fresh one is built,
                // so only one share dialog exists at a time.
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                    shareDialog = null;
                }

                // Nothing can be shared until a profile with a share section has been loaded.
                if (profile == null || profile.getData() == null || profile.getData().getShare() == null) return;
                PlaybackProfile.ShareEntity shareData = profile.getData().getShare();
                shareDialog = new ShareDialog(thisActivity());

                if (shareChannels != null && shareChannels.size() > 0) {
                    shareDialog.applyChannelList(shareChannels);
                }

                // The share bundle combines the profile's cover, url, title and description with
                // fixed category labels and this room's ids.
                Bundle extraData = new ShareBundle().buildBundle("11",
                        shareData.getCover(),
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        "video",
                        "phone_live",
                        roomId,
                        "web_share",
                        showId);

                shareDialog.prepareAndShow(getIntent(), extraData);


                // The click is tracked with is_play_back set to 1, marking it as a share from
                // playback.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("roomid", roomId);
                params.put("is_play_back", String.valueOf(1));
                StatManager.getInstance().trackEvent("ml_live_20_room_share_click", params);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // Recording starts before the click is tracked. user_type is always reported as 0 here.
        controlStrip.setOnScreenRecordListener(new PlaybackControlStripView.OnScreenRecordListener() {
            @Override
            public void onScreenRecordClicked() {
                screenRecordController.startRecord();
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("roomid", roomId);
                params.put("user_type", "0");
                params.put("is_play_back", String.valueOf(1));
                StatManager.getInstance().trackEvent("honey_2_10_record_click_record", params);

            }
        });

    }

    /**
     * The view is attached before loading starts, so that onProfileLoaded and onFollowSuccess
     * callbacks can reach this activity.
     */
    private void initPresenter() {
        presenter = new PlaybackPresenter();
        presenter.attachView(this);
        presenter.loadPlaybackProfile(roomId, showId);
    }

    private void initControllers() {
        chatController = new ChatPlaybackController(bulletList, enterLayout, this, roomId);
        giftController = new GiftTragPlaybackController(giftTray, smashGiftShade, this);
        surfaceAnimController = new PlaybackSurfaceAnimController(giftSurface, this);
        // The surface animation controller listens to the gift controller, so gift tray events can
        // drive the full-surface animations.
        giftController.addListener(surfaceAnimController);

        screenRecordController = new ScreenRecordController(screenRecordLayout, screenRecordProgress,
                bottomControls, this, roomId, showId, playbackHelper);
        // Playback is paused whenever the recording controller shows its share dialog.
        screenRecordController.setShareDialogListener(new ScreenRecordController.OnShowShareDialogListener() {
            @Override
            public void onShowShareDialog() {
                playbackHelper.pause();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        playbackHelper.resume();

        chatController.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playbackHelper.suspend();
        chatController.onResume();

        surfaceAnimController.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();

        surfaceAnimController.pause();
    }

    /**
     * The helper and WidgetMaker are stopped first. The presenter is then detached and nulled so
     * no further view callbacks arrive, and the controllers are released last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playbackHelper.release();
        WidgetMaker.getInstance().shutdown();

        if (presenter != null) {

            presenter.detachView(true);
            presenter = null;
        }

        chatController.destroy();

        giftController.release();
        surfaceAnimController.release();
    }

    /**
     * If any required section is missing (stars, highlight, video, its time spans or msg), a toast
     * is shown and the screen finishes without binding. The share section is optional, and
     * channels are kept only when it has a channel list and screenRecordController already exists.
     */
    @Override
    public void onProfileLoaded(PlaybackProfile profile) {
        this.profile = profile;

        // 服务器数据异常判定与处理逻辑
        if (profile.getData() == null
                || profile.getData().getStars() == null
                || profile.getData().getHighlight() == null
                || profile.getData().getVideo() == null
                || profile.getData().getVideo().getTimeSpans() == null
                || profile.getData().getMsg() == null) {
            Toaster.showShortText("服务器数据异常");
            finish();
            return;
        }

        bindProfile(profile);
        playbackHelper.bindProfile(profile);

        if (null != screenRecordController && null != profile && null != profile.getData()
                && null != profile.getData().getShare() && null != profile.getData().getShare().getChannel()) {
            shareChannels = profile.getData().getShare().getChannel();
        }
    }

    private void bindProfile(PlaybackProfile profile) {
        // Only the first star is shown in the header.
        List<PlaybackProfile.StarsEntity> starsEntities = profile.getData().getStars();
        PlaybackProfile.StarsEntity starEntity = starsEntities.get(0);

        // The star is live now: offer a jump to the live room
        if (starEntity.getStatus() == 1) {
            goToLiveText.setText(R.string.hani_playback_status_goto_live);
            goToLiveText.setVisibility(View.VISIBLE);
            goToLiveText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the live room using the room id from the stored profile, tagged with
                    // the playback source.
                    Intent intent = new Intent(getActivity(), PhoneLiveActivity.class);
                    intent.putExtra("room_id", PlaybackActivity.this.profile.getData().getRoomid());
                    intent.putExtra("src", "live_src_play_back");
                    startActivity(intent);
                }
            });
        } else {
            goToLiveText.setVisibility(View.INVISIBLE);
        }
        nameText.setText(starEntity.getName());
        avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(starEntity.getAvatar())));
        scoreText.setNumber(starEntity.getThumbs());
        // The follow button is hidden when the star is already followed or is the signed-in user.
        followText.setVisibility(starEntity.isFollowed() || starEntity.getStarid().equals(SimpleUser.getUserId3()) ? View.GONE : View.VISIBLE);
        // Each click builds a new card from the star's details and marks it as opened from
        // playback, for a star.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                info.setUserId(starEntity.getStarid());
                info.setRoomId(PlaybackActivity.this.profile.getData().getRoomid());
                info.setAvatar(starEntity.getAvatar());
                info.setName(starEntity.getName());
                info.setGroupActions(starEntity.getGroupActions());
                info.setFromPlayback(true);
                info.setIsStar(true);
                if (userCardDialog != null)
                    userCardDialog = null;
                userCardDialog = new UserCardDialog(getActivity());
                userCardDialog.setCardInfo(info);
                userCardDialog.show();
            }
        });

    }

    @Override
    public void onFollowSuccess() {
        // After a successful follow, the button is hidden, matching what bindProfile does for
        // stars already followed.
        Toaster.showNormalTipRes(R.string.follow_success);
        followText.setVisibility(View.GONE);
    }

    UserCardDialog userCardDialog;

    @Override
    public BaseActivity getActivity() {
        return thisActivity();
    }

    @Override
    public void setProduct(ProductListItem product) {
        this.product = product;
    }

    @Override
    public ProductListItem getProductList() {
        return product;
    }

    /**
     * Results always go to the recording controller, and to the share dialog only while it is
     * showing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        screenRecordController.onActivityResult(requestCode, resultCode, data);
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the Intent that launches this screen, carrying the room id and show id that initAll
     * reads.
     */
    public static Intent createIntent(Context context, String rid, String showId) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra(ROOM_ID_KEY, rid);
        intent.putExtra(SHOW_ID_KEY, showId);

        return intent;
    }
}

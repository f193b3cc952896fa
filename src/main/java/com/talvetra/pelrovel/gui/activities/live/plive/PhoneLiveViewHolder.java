/*
 * Binds the phone live-room screen's views by id into public fields and lazy ViewStub proxies, so
 * other live-room code can reach them through this holder. Either initViews overload calls the
 * base class and then initView. The Activity overload also sets the layout first. initView binds
 * the media, overlay, topic, connection and cover views, wraps four stubs in proxies, pushes the
 * watermark below the status bar and sizes the gift surface. postInitViews is a later, separate
 * step that binds the chat, star header, gift tray, sticker and landscape views, then the bottom
 * toolbar, where turned-off features are hidden. controlScreenRecoderView and layoutPreview
 * reposition views after binding.
 */
package com.talvetra.pelrovel.gui.activities.live.plive;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.baseconnect.ConnectWaitWindowView;
import com.talvetra.pelrovel.connect.compere.CompereWaitView;
import com.talvetra.pelrovel.connect.window.WindowContainerView;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveViewHolder;
import com.talvetra.pelrovel.gui.activities.live.base.ViewStubProxy;
import com.talvetra.pelrovel.gui.activities.live.channels.LiveLeftRadioChannelEnterLayout;
import com.talvetra.pelrovel.gui.activities.live.channels.LiveLeftRadioChannelLayout;
import com.talvetra.pelrovel.gui.activities.live.chat.ChatPopSystemMsgView;
import com.talvetra.pelrovel.gui.activities.live.gifttray.view.GiftTrayGroupViewMix;
import com.talvetra.pelrovel.gui.activities.live.pieces.LivePieceMixGroup;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.StarViewContainerLayout;
import com.talvetra.pelrovel.gui.activities.live.roomheader.starviews.baseviews.OnlineNumberView;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationList;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationView;
import com.talvetra.pelrovel.gui.common.view.AdvertisementView;
import com.talvetra.pelrovel.gui.common.view.BulletListView;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.gui.common.view.ContentAwareTipView;
import com.talvetra.pelrovel.gui.common.view.CountImageView;
import com.talvetra.pelrovel.gui.common.view.CrowImageView;
import com.talvetra.pelrovel.gui.common.view.EndShowIntroView;
import com.talvetra.pelrovel.gui.common.view.FansGiftStatusView;
import com.talvetra.pelrovel.gui.common.view.LiveScreenRecoderLayout;
import com.talvetra.pelrovel.gui.common.view.PelrovelAdEffectView;
import com.talvetra.pelrovel.gui.common.view.PelrovelStarInfoMoreView;
import com.talvetra.pelrovel.gui.common.view.PrizeImageView;
import com.talvetra.pelrovel.gui.common.view.RecoderButton;
import com.talvetra.pelrovel.gui.common.view.ScreenRecoderProgressBarView;
import com.talvetra.pelrovel.gui.common.view.SystemMsgView;
import com.talvetra.pelrovel.gui.common.view.TipsLayout;
import com.talvetra.pelrovel.gui.common.view.TopMedalImageView;
import com.talvetra.pelrovel.gui.common.view.VideoHeaderLeftTopicEnterHeaderLayout;
import com.talvetra.pelrovel.gui.common.view.VideoHeaderLeftTopicLayout;
import com.talvetra.pelrovel.gui.common.view.VideoNormalLeftTopicEnterLayout;
import com.talvetra.pelrovel.gui.common.view.WaterMarkView;
import com.talvetra.pelrovel.gui.common.view.gift.item.QuickProductView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerDeleteView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.gui.view.AudioMuteButton;
import com.talvetra.pelrovel.gui.view.InteractWrapFrameLayout;
import com.talvetra.pelrovel.gui.view.accompany.AccompanyNoticeView;
import com.talvetra.pelrovel.gui.view.anchortool.ConfigMenuView;
import com.talvetra.pelrovel.gui.view.taskintro.TaskIntroView;
import com.talvetra.pelrovel.livesdk.FunctionChecker;
import com.talvetra.pelrovel.radioconnect.normal.view.ConnectBackGroundView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;

/**
 * Every public view field stays null until the step that binds it has run. Some are bound in
 * initView or initActivityView, the rest in postInitViews or initBottomTool, so callers must
 * respect that order.
 */
public class PhoneLiveViewHolder extends AbsLiveViewHolder implements ILiveViewHolder {

    public View rootContentView;
    public View shadeBottom;
    public ViewGroup bottomView;
    public RelativeLayout productMenuView;
    public TextView announcementTv;
    public View announcementLayout;
    public BulletListView bulletListView;
    public View roomLoading;
    public ImageView liveTopicIv;
    public EndShowIntroView endShowIntroView;
    public FrameLayout playerControllerLayout;
    public FrameLayout layoutNoticMedia;

    public WindowContainerView windowContainerView;
    public ConnectWaitWindowView waitWindowView;
    public CompereWaitView compereWaitView;
    public FrameLayout layoutMedia;
    public TextView lianmaiApplyTv;
    public View lianmaiApplyLayout;
    public TextView lianmaiTipTv;
    public VideoHeaderLeftTopicLayout videoHeaderLeftTopicLayout;
    public VideoHeaderLeftTopicEnterHeaderLayout videoHeaderLeftTopicEnterHeaderLayout;
    public VideoNormalLeftTopicEnterLayout videoNormalLeftTopicEnterLayout;
    /**
     * Reads through the TV station stub proxy, so initView must have created the proxy. The three
     * TV station getters look up different ids under the same proxy root, and each cast fails if
     * the view at that id is of another type.
     */
    @Override
    public TvStationView getTvStationView() {
        return (TvStationView) tvStationViewProxy.getView().findViewById(R.id.enter_view);
    }
    @Override
    public TvStationList getTvStationList() {
        return (TvStationList) tvStationViewProxy.getView().findViewById(R.id.list_view);
    }

    @Override
    public FrameLayout getTvStationRootView() {
        return (FrameLayout) tvStationViewProxy.getView().findViewById(R.id.tv_root);
    }

    /**
     * controlScreenRecoderView slides the direct children of this container, except the watermark
     * and gift views.
     */
    public RelativeLayout lazyShowContent;

    public RelativeLayout lazyShowTopContent;
    /**
     * Created in initView from the phone_live_tv_station stub, and shared by the three TV station
     * getters.
     */
    private ViewStubProxy<FrameLayout> tvStationViewProxy;

    @Override
    public View getlazyShowContent() {
        return lazyShowContent;
    }

    @Override
    public LivePieceMixGroup getLivePieceMixGroup() {
        return pieceMixGroupProxy.getView();
    }

    /**
     * Wraps the phone_live_piece_group stub. getLivePieceMixGroup returns the proxy's view instead
     * of a bound field.
     */
    private ViewStubProxy<LivePieceMixGroup> pieceMixGroupProxy;

    @Override
    public LiveLeftRadioChannelLayout getLiveLeftRadioChannelLayout() {
        return leftRadioChannelLayoutProxy.getView();
    }
    /**
     * Wraps the phone_live_channel_list stub created in initView.
     */
    private ViewStubProxy<LiveLeftRadioChannelLayout> leftRadioChannelLayoutProxy;

    @Override
    public LiveLeftRadioChannelEnterLayout getLeftRadioChannelEnterLayout() {
        return leftRadioChannelEnterLayoutProxy.getView();
    }
    /**
     * Wraps the phone_live_channel_enter_view stub created in initView.
     */
    private ViewStubProxy<LiveLeftRadioChannelEnterLayout> leftRadioChannelEnterLayoutProxy;
    public StickerContainerView stickerContainerView;

    public View overrideView;

    public View layoutContent;
    public View layoutMaskText;
    public RelativeLayout bulletListContainer;
    public FrameLayout mBulletShadow;
    public StarViewContainerLayout starViewContainerLayout;
    public PelrovelStarInfoMoreView pelrovelStarInfoMoreView;
    public LinearLayout enterLayout;
    /**
     * Declared as an interface, so the view at phone_live_danmaku_view must implement IDanmakuView
     * or the cast in postInitViews throws.
     */
    public IDanmakuView danmakuView;

    public SystemMsgView systemView;
    public ChatPopSystemMsgView chatPopSystemMsgView;
    public GiftTrayGroupViewMix giftTrayGroupViewMix;
    public View giftSmashSade;
    /**
     * Left in place by controlScreenRecoderView when it moves the other lazyShowContent children.
     */
    public GiftSurfaceView giftView;
    public ScreenRecoderProgressBarView screenRecoderProgressBarView;
    public View newMessageLayout;
    public TopMedalImageView topMedal;

    public ChangeCommenView topNotic;
    public CountImageView topLeft1ImageView;
    public PrizeImageView topLeft2ImageView;
    public CountImageView topRigthPelrovelImageView;
    public CrowImageView mCrowImageView;
    public LinearLayout topLeftLayout;
    public View llLand;
    public View btnFsChat;
    public View btnFsGift;
    public ImageView ivCover;
    public TextView tvCover;
    public View mCoverMask;
    /**
     * Its top margin is set in initView, and controlScreenRecoderView never translates it.
     */
    public WaterMarkView waterMarkView;
    /**
     * Sized and centred by layoutPreview, which does nothing while this is still null.
     */
    public SurfaceView mGiftSurface;
    public PelrovelAdEffectView pelrovelAdEffectView;
    public ContentAwareTipView contentAwareTipView;
    public TaskIntroView taskIntroView;
    public FansGiftStatusView fansGiftStatusView;
    public InteractWrapFrameLayout interactSurfaceViewWrap;
    public TextView interaceCountDownText;
    public LinearLayout mLLService;
    public LinearLayout mLLAcompany;
    public AccompanyNoticeView mAccompanyView;
    public TipsLayout catchAnimTips;

    public AdvertisementView activityView;
    public LiveScreenRecoderLayout screenRecoderLayout;
    public RecoderButton btnRecoderCopy;
    public FrameLayout gameMKWebViewLayout;
    public OnlineNumberView obsOnlineNumberView;

    @Override
    public void initViews(Activity activity) {
        super.initViews(activity);
        activity.setContentView(R.layout.hani_activity_phone_live);
        initView();
    }

    @Override
    public void initViews(Fragment fragment) {
        super.initViews(fragment);
        initView();
    }

    /**
     * First binding pass, shared by both initViews overloads. It also binds several fields
     * declared in the bottom-bar section, such as hintCloseGift, mBtnFs and
     * mConnectBackGroundView, so those exist before postInitViews.
     */
    private void initView() {
        rootContentView = findViewById(R.id.live_root_content);
        layoutContent = findViewById(R.id.phone_live_content);
        layoutMedia = (FrameLayout) findViewById(R.id.phone_live_layout_media);
        playerControllerLayout = (FrameLayout) findViewById(R.id.player_controller_layout);
        layoutNoticMedia = (FrameLayout) findViewById(R.id.phone_live_layout_noticmedia);
        windowContainerView = (WindowContainerView) findViewById(R.id.phone_live_windowcontainerview);
        bottomView = (ViewGroup) findViewById(R.id.phone_live_layout_bottom);
        shadeBottom = findViewById(R.id.phone_live_shade_bottom);
        pelrovelAdEffectView = (PelrovelAdEffectView) findViewById(R.id.ad_effect_view);
        contentAwareTipView = (ContentAwareTipView) findViewById(R.id.content_aware_tip_view);
        overrideView = findViewById(R.id.live_override_view);
        productMenuView = (RelativeLayout) findViewById(R.id.plive_productmenuview);

        // The one local viewStub variable is reused for all four stubs. Each proxy gets the stub
        // found just before it, so reordering these pairs would mix up the proxies.
        ViewStub viewStub = (ViewStub) findViewById(R.id.phone_live_piece_group);
        pieceMixGroupProxy = new ViewStubProxy<LivePieceMixGroup>(viewStub);
        announcementTv = (TextView) findViewById(R.id.phone_announcement_tv);
        announcementLayout = findViewById(R.id.phone_announcement_layout);

        roomLoading = findViewById(R.id.live_topic_room_loading);
        liveTopicIv = (ImageView) findViewById(R.id.live_topic_iv);
        endShowIntroView = (EndShowIntroView) findViewById(R.id.phone_endshowintor);
        waitWindowView = (ConnectWaitWindowView) findViewById(R.id.plive_waitView);
        compereWaitView = (CompereWaitView) findViewById(R.id.plive_comperewaitview);
        lianmaiApplyTv = (TextView) findViewById(R.id.plive_tv_lianmai_apply);
        lianmaiApplyLayout = findViewById(R.id.plive_layout_lianmai_apply);
        lianmaiTipTv = (TextView) findViewById(R.id.plive_tv_compere_lianmai_tip);

        videoHeaderLeftTopicLayout = (VideoHeaderLeftTopicLayout) findViewById(R.id.phone_live_left_topic_layout);
        videoHeaderLeftTopicEnterHeaderLayout = (VideoHeaderLeftTopicEnterHeaderLayout) findViewById(R.id.phone_live_topic_header_enter);
        videoNormalLeftTopicEnterLayout = (VideoNormalLeftTopicEnterLayout) findViewById(R.id.phone_live_topic_enter);
        lazyShowContent = (RelativeLayout) findViewById(R.id.phone_live_lazy_show_content);
        lazyShowTopContent = (RelativeLayout) findViewById(R.id.phone_live_lazy_show_toplevel_content);

        viewStub = (ViewStub) findViewById(R.id.phone_live_tv_station);
        tvStationViewProxy = new ViewStubProxy<FrameLayout>(viewStub);
        // Declared with the bottom-bar fields but bound here, so it is available before
        // initBottomTool runs.
        hintCloseGift = findViewById(R.id.layout_gift_close_text);
        obsOnlineNumberView = (OnlineNumberView) findViewById(R.id.obs_live_online_view);
        viewStub = (ViewStub) findViewById(R.id.phone_live_channel_enter_view);
        leftRadioChannelEnterLayoutProxy = new ViewStubProxy<LiveLeftRadioChannelEnterLayout>(viewStub);
        viewStub = (ViewStub) findViewById(R.id.phone_live_channel_list);
        leftRadioChannelLayoutProxy = new ViewStubProxy<LiveLeftRadioChannelLayout>(viewStub);
        mBulletShadow = (FrameLayout) findViewById(R.id.phone_live_bullet_shadow);
        mGiftSurface = (SurfaceView) findViewById(R.id.gift_surface);
        taskIntroView = (TaskIntroView) findViewById(R.id.task_intro_view);
        fansGiftStatusView = (FansGiftStatusView) findViewById(R.id.fans_gift_status);
        interactSurfaceViewWrap = (InteractWrapFrameLayout) findViewById(R.id.squirt_surfaceview_wrapper);
        interaceCountDownText = (TextView) findViewById(R.id.tv_squirt_countdown);
        mLLService = (LinearLayout) findViewById(R.id.ll_service);
        mAccompanyView = (AccompanyNoticeView) findViewById(R.id.accompany_view);
        tvCover = (TextView) findViewById(R.id.phone_live_tv_cover);
        ivCover = (ImageView) findViewById(R.id.phone_live_iv_cover);
        mCoverMask = findViewById(R.id.phone_live_cover_mask);
        catchAnimTips = (TipsLayout) findViewById(R.id.catch_anim_tips);
        btnRecoderCopy = (RecoderButton) findViewById(R.id.live_screen_recoder_copy);
        mBtnFs = findViewById(R.id.phone_live_iv_fullscreen);
        mStubAuthorGuide = (ViewStub) findViewById(R.id.plive_stub_live);
        mAuthorLayout = findViewById(R.id.guide_layout);
        mConnectBackGroundView = (ConnectBackGroundView) findViewById(R.id.connect_bg_view);
        mGameBgView = findViewById(R.id.plive_game_bg);

        waterMarkView = (WaterMarkView) findViewById(R.id.waterkark_view);
        // The cast needs the watermark's parent to give it RelativeLayout.LayoutParams, or it
        // throws ClassCastException.
        RelativeLayout.LayoutParams waterParams = ((RelativeLayout.LayoutParams) waterMarkView.getLayoutParams());
        // The status-bar height is added only on KitKat (API 19) and above, otherwise 0. For
        // example, if getStatusBarHeight gives 72 and dpToPx(53.5f) gives 107, the top margin
        // becomes 179.
        int top = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? PelrovelKit.getStatusBarHeight() : 0;
        // Only the top margin changes. The left, right and bottom margins from the layout are
        // kept.
        waterParams.setMargins(waterParams.leftMargin, top + PelrovelKit.dpToPx(53.5f), waterParams.rightMargin, waterParams.bottomMargin);
        waterMarkView.setLayoutParams(waterParams);

        bulletListView = (BulletListView) findViewById(R.id.live_bullet);
        // Must come after mGiftSurface is bound above. Otherwise layoutPreview hits its null guard
        // and leaves the surface unsized.
        layoutPreview();

        initActivityView();
    }

    /**
     * Binds the top-left and top-right activity badges and the medal. It is called at the end of
     * initView, so these exist before postInitViews.
     */
    private void initActivityView() {
        activityView = (AdvertisementView) findViewById(R.id.plive_activityView);
        topLeft1ImageView = (CountImageView) findViewById(R.id.plive_countimg1_top_left);
        topLeft2ImageView = (PrizeImageView) findViewById(R.id.plive_countimg2_top_left);
        topLeftLayout = (LinearLayout) findViewById(R.id.plive_countimgs_top_left_layout);
        topRigthPelrovelImageView = (CountImageView) findViewById(R.id.plive_countimg_top_right);
        mCrowImageView = (CrowImageView) findViewById(R.id.plive_crowimageview_top_left);
        topMedal = (TopMedalImageView) findViewById(R.id.plive_medal);
    }

    @Override
    public void postInitViews() {
        bulletListContainer = (RelativeLayout) findViewById(R.id.phone_live_layout_bullet);
        chatPopSystemMsgView = (ChatPopSystemMsgView) findViewById(R.id.phone_live_view_chatpopsystemmsg);
        layoutMaskText = findViewById(R.id.layout_mask_text);
        starViewContainerLayout = (StarViewContainerLayout) findViewById(R.id.phone_live_layout_top_controls);

        // Needs starViewContainerLayout bound on the line above, because the method dereferences
        // it directly.
        resetMarginTopDistanceForTopControlsLayout();

        pelrovelStarInfoMoreView = (PelrovelStarInfoMoreView) findViewById(R.id.phone_live_star_info_more_view);
        // Uses the same id as layoutMaskText, so newMessageLayout and layoutMaskText refer to the
        // same view.
        newMessageLayout = findViewById(R.id.layout_mask_text);
        enterLayout = (LinearLayout) findViewById(R.id.live_enter_layout);
        danmakuView = (IDanmakuView) findViewById(R.id.phone_live_danmaku_view);
        stickerContainerView = (StickerContainerView) findViewById(R.id.sticker_container);
        // Gives the sticker container its delete target by assigning the field directly. This only
        // works after stickerContainerView is bound on the line before.
        stickerContainerView.deleteView = (StickerDeleteView) findViewById(R.id.fl_delete_sticker);
        initSystemView();
        giftTrayGroupViewMix = (GiftTrayGroupViewMix) findViewById(R.id.phone_live_gifttraygroupview);
        // Sets the high gift tray interval to whatever pixel value PelrovelKit.dpToPx returns for
        // 27.
        giftTrayGroupViewMix.setHighGiftTrayInterval(PelrovelKit.dpToPx(27f));
        giftSmashSade = findViewById(R.id.phone_live_view_smash_gift_shade);
        screenRecoderLayout = (LiveScreenRecoderLayout) findViewById(R.id.hani_live_screen_container);
        screenRecoderProgressBarView = (ScreenRecoderProgressBarView) findViewById(R.id.screen_recoder_progressbar);
        giftView = (GiftSurfaceView) findViewById(R.id.giftView);
        topNotic = (ChangeCommenView) findViewById(R.id.hani_live_top_notic);

        llLand = findViewById(R.id.phone_live_layout_land);
        btnFsChat = findViewById(R.id.phone_live_btn_fs_chat);
        btnFsGift = findViewById(R.id.phone_live_btn_fs_gift);
        gameMKWebViewLayout = (FrameLayout) findViewById(R.id.game_webview_layout);
        // 初始化底部工具栏的控件
        initBottomTool();
    }

    /**
     * Replaces the layout params with new MATCH_PARENT by WRAP_CONTENT params. Any margins or
     * relative rules from the XML are dropped, leaving only the top margin set here.
     */
    private void resetMarginTopDistanceForTopControlsLayout() {
        RelativeLayout.LayoutParams starControlLyParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int topMargin = 0;
        // API 19 is KitKat, the same threshold initView uses for the watermark, so both views
        // shift by the status-bar height on the same devices.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            topMargin = PelrovelKit.getStatusBarHeight();
        }
        starControlLyParams.topMargin = topMargin;
        starViewContainerLayout.setLayoutParams(starControlLyParams);
        starViewContainerLayout.requestLayout();
    }

    /**
     * Binds the system message view and lets it adjust for the status bar right away, during
     * postInitViews.
     */
    private void initSystemView() {
        systemView = (SystemMsgView) findViewById(R.id.plive_system_msg_view);
        systemView.adjustForStatusBar();

    }

    //底部栏
    public ImageView menuGift;
    public ImageView menuQuit;
    public View moreRoot;
    public ImageView mBtnMore;
    public ImageView mBtnMoreSign;
    public TextView mBtnMoreCount;
    public LinearLayout llToolRoot;
    public QuickProductView menuStar;
    public View btnChat;
    public RecoderButton btnRecoder;
    public View btnEmotion;
    public ImageView mBtnMusic;
    public AudioMuteButton mBtnAudioMute;
    public ConfigMenuView configMenuViewA;
    public ConfigMenuView configMenuViewB;
    /**
     * mBtnFs through mGameBgView are bound in initView, not initBottomTool, so unlike the other
     * bottom-bar fields they are set before postInitViews.
     */
    public View mBtnFs;
    public View hintCloseGift;
    public ViewStub mStubAuthorGuide;
    public View mAuthorLayout;
    public ConnectBackGroundView mConnectBackGroundView;
    public View mGameBgView;



    /**
     * Called at the end of postInitViews. disableFunctions must run last, because it dereferences
     * moreRoot and btnRecoder, which are bound here.
     */
    public void initBottomTool() {
        llToolRoot = (LinearLayout) findViewById(R.id.phone_live_iv_tool_root);
        menuGift = (ImageView) findViewById(R.id.phone_live_iv_gift);
        menuQuit = (ImageView) findViewById(R.id.phone_live_iv_quit);
        moreRoot = findViewById(R.id.phone_live_more_root);
        mBtnMore = (ImageView) findViewById(R.id.phone_live_iv_more);
        mBtnMoreSign = (ImageView) findViewById(R.id.phonelive_iv_more_sign);
        mBtnMoreCount = (TextView) findViewById(R.id.phonelive_tv_more_connect_count);
        menuStar = (QuickProductView) findViewById(R.id.phone_live_iv_star);
        btnChat = findViewById(R.id.phone_live_tv_chat);
        btnRecoder = (RecoderButton) findViewById(R.id.live_screen_recoder);
        btnEmotion = findViewById(R.id.phone_live_tv_emoji);

        mBtnAudioMute = (AudioMuteButton) findViewById(R.id.phone_live_btn_mic_control);
        mBtnMusic = (ImageView) findViewById(R.id.phone_live_iv_music);
        configMenuViewA = (ConfigMenuView) findViewById(R.id.phone_live_configurable_root_a);
        configMenuViewB = (ConfigMenuView) findViewById(R.id.phone_live_configurable_root_b);
        disableFunctions();
    }

    /**
     * Only ever hides views and never shows them, so enabled features keep the visibility the
     * layout gave them. The more menu is hidden when Func_Bottom_Tool_More is off.
     */
    protected void disableFunctions() {
        boolean hasMoreMenuList = FunctionChecker.isFunctionEnabled("Func_Bottom_Tool_More");
        if (!hasMoreMenuList) {
            moreRoot.setVisibility(View.GONE);
        }
        // Recording needs both API 21 (Lollipop) and the Func_Bottom_Tool_Record flag. On API 19
        // the button is hidden without FunctionChecker being consulted, because && short-circuits.
        boolean record = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && FunctionChecker.isFunctionEnabled("Func_Bottom_Tool_Record");
        if (!record) {
            btnRecoder.setVisibility(View.GONE);
        }
    }


    //flag为false时将其他view下移一个屏幕高度，为true时复位
    public void controlScreenRecoderView(boolean flag) {
        // A false flag moves these views down by one full screen height, and true puts them back
        // at 0. Only topNotic, pelrovelStarInfoMoreView and the direct children of lazyShowContent
        // move. Deeper descendants follow their parent.
        float translateDimens = flag ? 0 : PelrovelKit.getScreenHeight();
        // With a screen height of 1920, a false flag sets translationY to 1920 here, putting the
        // view just below the visible area.
        topNotic.setTranslationY(translateDimens);
        pelrovelStarInfoMoreView.setTranslationY(translateDimens);
        // Walks only the direct children, so nested views move with their parent and are not
        // translated on their own.
        for (int i = 0; i < lazyShowContent.getChildCount(); i++) {
            View childView = lazyShowContent.getChildAt(i);
            // Null children, the watermark and the gift surface view are skipped, so they keep
            // whatever translation they already had.
            if (childView == null || childView == waterMarkView || childView == giftView) {
                continue;
            }
            childView.setTranslationY(translateDimens);
        }
    }


    // 按720x1280比例铺满屏幕并居中礼物SurfaceView
    public void layoutPreview() {
        // Returns without doing anything when initView has not yet bound the gift surface.
        if (null == mGiftSurface) {
            return;
        }
        int w = PelrovelKit.getScreenWidth();
        int h = PelrovelKit.getScreenHeight();
        // The target shape is 720 wide by 1280 tall, which gives a ratio of 0.5625.
        float ratio = (float) 720 / 1280;

        float screenHRatio = (float) w / (float) h;
        int renderWidth, renderHeight;
        // The surface is scaled to cover the whole screen. On a 1600x2000 screen the screen ratio
        // is 0.8, which is larger than 0.5625, so the width is 1600 and the height is (int)(1600 /
        // 0.5625) = 2844. On 1080x2340 the screen ratio is about 0.46, so the height is 2340 and
        // the width is (int)(2340 * 0.5625) = 1316.
        if (ratio < screenHRatio) {
            renderWidth = w;
            renderHeight = (int) (renderWidth / ratio);
        } else {
            renderHeight = h;
            renderWidth = (int) (renderHeight * ratio);
        }
        // The offsets go negative when the render size exceeds the screen. In the 1080x2340 case
        // offsetW is (1080 - 1316) / 2 = -118, so 118 pixels overflow each side. On an exact
        // 1080x1920 screen both offsets are 0.
        int offsetW = (w - renderWidth) / 2;
        int offsetH = (h - renderHeight) / 2;
        // The cast needs the surface's parent to supply FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mGiftSurface.getLayoutParams();
        params.height = renderHeight;
        params.width = renderWidth;
        // Only the left and top margins position the surface. The right and bottom margins are set
        // to 0.
        params.setMargins(offsetW, offsetH, 0, 0);
        mGiftSurface.setLayoutParams(params);
    }
}

/*
 * Looks up and holds the views of the voice live room screen as fields, so the screen code can
 * reach them directly. initRadioLiveActivity or initViews(Fragment) runs the base setup and then
 * initMainViews. initMainViews fills the layout fields, wraps three ViewStubs in ViewStubProxy
 * objects, sizes the gift surface and finds the top corner badges. postInitViews then finds the
 * chat, gift tray, recorder and tool bar views. setContentTranslation reads fields from both
 * phases, and the proxy getters return the stubbed layouts.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.plive;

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
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationList;
import com.talvetra.pelrovel.gui.activities.live.tvstation.TvStationView;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveActivity;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioliveHeaderView;
import com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.StarViewContainerLayout;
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
import com.talvetra.pelrovel.gui.common.view.WaterMarkView;
import com.talvetra.pelrovel.gui.common.view.gift.item.QuickProductView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerContainerView;
import com.talvetra.pelrovel.gui.common.view.sticker.StickerDeleteView;
import com.talvetra.pelrovel.gui.common.view.surface.GiftSurfaceView;
import com.talvetra.pelrovel.gui.view.AudioMuteButton;
import com.talvetra.pelrovel.gui.view.anchortool.ConfigMenuView;
import com.talvetra.pelrovel.gui.view.taskintro.TaskIntroView;
import com.talvetra.pelrovel.radioconnect.normal.view.ConnectBackGroundView;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.thirdparty.master.flame.danmaku.controller.IDanmakuView;

/**
 * 语音直播页面viewholder
 */
public class RadioLiveViewHolder extends AbsLiveViewHolder implements ILiveViewHolder, IRadioliveHeaderView {

    /**
     * Both config menu roots are looked up in initToolViews, so they stay null until postInitViews
     * has run.
     */
    public ConfigMenuView configMenuViewB;
    public LinearLayout toolRootLayout;
    public ConfigMenuView configMenuViewA;
    public ImageView quitButton;
    public SystemMsgView systemMsgView;
    public LinearLayout liveEnterLayout;

    /**
     * These proxies and pieceMixGroupStub are created in initMainViews; until then the getters
     * that read them would throw NullPointerException.
     */
    private ViewStubProxy<LiveLeftRadioChannelEnterLayout> channelEnterStub;
    private ViewStubProxy<LiveLeftRadioChannelLayout> channelListStub;

    public ImageView topicImage;
    public View topicLoadingView;

    public View coverMaskView;
    public LinearLayout topLeftCountLayout;


    private ViewStubProxy<LivePieceMixGroup> pieceMixGroupStub;

    public TextView coverText;
    /**
     * Unlike the channel and piece stubs, this stub is kept as a raw ViewStub, so callers handle
     * its inflation themselves.
     */
    public ViewStub liveStub;
    public StarViewContainerLayout topControlsLayout;
    public PelrovelStarInfoMoreView starInfoMoreView;
    public RelativeLayout lazyShowContent;
    public RelativeLayout lazyShowTopLevelContent;
    public CrowImageView crowImageView;

    public ScreenRecoderProgressBarView screenRecoderProgressBar;

    public View maskText;
    public View maskTextLayout;
    public EndShowIntroView endShowIntroView;
    public SurfaceView giftSurface;
    public ChangeCommenView topNoticeView;
    public CountImageView announcementCountImage;
    public View gameBackgroundView;
    public CountImageView topLeftCountImage;
    public PrizeImageView topLeftPrizeImage;
    public CountImageView topRightSecondCountImage;

    public View giftCloseTextView;
    public CountImageView topRightCountImage;
    public PelrovelAdEffectView adEffectView;
    public GiftTrayGroupViewMix giftTrayGroup;
    public ChatPopSystemMsgView chatPopSystemMsgView;

    public View liveRootContent;
    public ImageView giftButton;
    public FrameLayout bulletShadowLayout;
    public View chatButton;
    public View emojiButton;

    public View moreRootView;
    public ImageView moreSignImage;

    public WindowContainerView windowContainerView;

    public ConnectWaitWindowView connectWaitWindow;
    public View modeEntryView;
    public View linkRankButton;
    public View linkRankView;
    public View pkHiddenView;
    public FansGiftStatusView fansGiftStatusView;

    /**
     * Activity path: super.initViews first, then setContentView, then initMainViews. initMainViews
     * looks up ids in hani_activity_radio_live, so it must come after setContentView or every
     * lookup would miss.
     */
    public void initRadioLiveActivity(RadioLiveActivity activity) {
        super.initViews(activity);
        activity.setContentView(R.layout.hani_activity_radio_live);
        initMainViews();
    }

    /**
     * Fragment path: there is no setContentView here, so the ids must already be reachable through
     * findViewById once super.initViews(fragment) has run.
     */
    @Override
    public void initViews(Fragment fragment) {
        super.initViews(fragment);
        initMainViews();
    }

    public FrameLayout noticMediaLayout;
    public FrameLayout mediaLayout;

    public View liveContentView;
    public ViewGroup bottomLayout;
    public ContentAwareTipView contentAwareTipView;
    public RelativeLayout productMenuLayout;
    public ConnectBackGroundView connectBackgroundView;
    public TextView announcementText;
    public View announcementLayout;
    public View overrideView;
    public TaskIntroView taskIntroView;
    public ImageView coverImage;
    public View giftSurfaceController;
    public AdvertisementView advertisementView;

    private void initMainViews() {
        liveRootContent = findViewById(R.id.live_root_content);
        liveContentView = findViewById(R.id.phone_live_content);
        mediaLayout = (FrameLayout) findViewById(R.id.phone_live_layout_media);
        noticMediaLayout = (FrameLayout) findViewById(R.id.phone_live_layout_noticmedia);
        windowContainerView = (WindowContainerView) findViewById(R.id.phone_live_windowcontainerview);
        bottomLayout = (ViewGroup) findViewById(R.id.phone_live_layout_bottom);

        adEffectView = (PelrovelAdEffectView) findViewById(R.id.ad_effect_view);
        contentAwareTipView = (ContentAwareTipView) findViewById(R.id.content_aware_tip_view);

        productMenuLayout = (RelativeLayout) findViewById(R.id.plive_productmenuview);

        // The piece group, channel entry and channel list are kept behind ViewStubProxy and handed
        // out only through their getters, never as public fields.
        ViewStub mixGroupStub = (ViewStub) findViewById(R.id.phone_live_piece_group);
        pieceMixGroupStub = new ViewStubProxy<>(mixGroupStub);
        connectBackgroundView = (ConnectBackGroundView) findViewById(R.id.connect_bg_view);
        announcementText = (TextView) findViewById(R.id.phone_announcement_tv);
        announcementLayout = findViewById(R.id.phone_announcement_layout);

        overrideView = findViewById(R.id.live_override_view);
        topicLoadingView = findViewById(R.id.live_topic_room_loading);
        topicImage = (ImageView) findViewById(R.id.live_topic_iv);
        endShowIntroView = (EndShowIntroView) findViewById(R.id.phone_endshowintor);
        connectWaitWindow = (ConnectWaitWindowView) findViewById(R.id.plive_waitView);
        // Called right after the lookup, so a layout without plive_waitView fails here with
        // NullPointerException.
        connectWaitWindow.setRadioBackground();
        lazyShowContent = (RelativeLayout) findViewById(R.id.phone_live_lazy_show_content);
        lazyShowTopLevelContent = (RelativeLayout) findViewById(R.id.phone_live_lazy_show_toplevel_content);
        giftCloseTextView = findViewById(R.id.layout_gift_close_text);
        // One link-rank entry, reached as linkRankButton (friends mode) and linkRankView (full-time mode).
        linkRankButton = findViewById(R.id.radio_live_link_rank);
        // Both fields hold the same reference, so hiding or showing one hides or shows the other.
        linkRankView = linkRankButton;
        modeEntryView = findViewById(R.id.radio_live_mode_entry);
        pkHiddenView = findViewById(R.id.radio_live_pk_hidden);

        ViewStub channelEnterStub = (ViewStub) findViewById(R.id.phone_live_channel_enter_view);
        this.channelEnterStub = new ViewStubProxy<>(channelEnterStub);
        ViewStub channelListStub = (ViewStub) findViewById(R.id.phone_live_channel_list);
        this.channelListStub = new ViewStubProxy<>(channelListStub);
        bulletShadowLayout = (FrameLayout) findViewById(R.id.phone_live_bullet_shadow);
        giftSurface = (SurfaceView) findViewById(R.id.gift_surface);
        taskIntroView = (TaskIntroView) findViewById(R.id.task_intro_view);
        fansGiftStatusView = (FansGiftStatusView) findViewById(R.id.fans_gift_status);
        gameBackgroundView = findViewById(R.id.plive_game_bg);
        liveStub = (ViewStub) findViewById(R.id.plive_stub_live);
        guideLayout = findViewById(R.id.guide_layout);
        coverText = (TextView) findViewById(R.id.phone_live_tv_cover);
        coverImage = (ImageView) findViewById(R.id.phone_live_iv_cover);
        coverMaskView = findViewById(R.id.phone_live_cover_mask);
        // waterMarkView and bulletListView are also filled here, although they are declared
        // further down with the post-init fields.
        waterMarkView = (WaterMarkView) findViewById(R.id.waterkark_view);
        giftSurfaceController = findViewById(R.id.gift_surface_controller);
        waterMarkView.clearBackground();
        bulletListView = (BulletListView) findViewById(R.id.live_bullet);
        // Runs after giftSurface was found above; if the id were missing, the method's null check
        // would make this a no-op.
        adjustGiftSurfaceLayout();
        initTopLeftViews();
    }

    private void initTopLeftViews() {
        advertisementView = (AdvertisementView) findViewById(R.id.plive_activityView);

        topLeftCountImage = (CountImageView) findViewById(R.id.plive_countimg1_top_left);
        topLeftPrizeImage = (PrizeImageView) findViewById(R.id.plive_countimg2_top_left);
        topLeftCountLayout = (LinearLayout) findViewById(R.id.plive_countimgs_top_left_layout);
        crowImageView = (CrowImageView) findViewById(R.id.plive_crowimageview_top_left);
        topRightCountImage = (CountImageView) findViewById(R.id.plive_countimg_top_right);
        topRightSecondCountImage = (CountImageView) findViewById(R.id.plive_countimg_top_right_second);
        announcementCountImage = (CountImageView) findViewById(R.id.announcement_view);

    }

    public WaterMarkView waterMarkView;
    public ImageView musicButton;
    public QuickProductView starButton;
    public AudioMuteButton micControlButton;
    public ImageView moreButton;
    public LiveScreenRecoderLayout screenRecoderLayout;
    public BulletListView bulletListView;
    public RecoderButton screenRecoderButton;
    public RecoderButton screenRecoderCopyButton;
    public TextView moreConnectCountView;
    public IDanmakuView danmakuView;
    public GiftSurfaceView giftSurfaceView;
    public View smashGiftShade;
    public StickerContainerView stickerContainer;

    /**
     * Second lookup phase. setContentTranslation needs topNoticeView and starInfoMoreView from
     * here as well as lazyShowContent from initMainViews, so this phase must run before that call.
     */
    @Override
    public void postInitViews() {
        bulletLayout = (RelativeLayout) findViewById(R.id.phone_live_layout_bullet);
        chatPopSystemMsgView = (ChatPopSystemMsgView) findViewById(R.id.phone_live_view_chatpopsystemmsg);
        // maskTextLayout and maskText below use the same id, so both fields refer to one view.
        maskTextLayout = findViewById(R.id.layout_mask_text);
        topControlsLayout = (StarViewContainerLayout) findViewById(R.id.phone_live_layout_top_controls);
        starInfoMoreView = (PelrovelStarInfoMoreView) findViewById(R.id.phone_live_star_info_more_view);
        maskText = findViewById(R.id.layout_mask_text);
        liveEnterLayout = (LinearLayout) findViewById(R.id.live_enter_layout);
        danmakuView = (IDanmakuView) findViewById(R.id.phone_live_danmaku_view);
        stickerContainer = (StickerContainerView) findViewById(R.id.sticker_container);
        // The delete target is attached to the sticker container by setting its field directly,
        // not through the container's own lookup.
        stickerContainer.deleteView = (StickerDeleteView) findViewById(R.id.fl_delete_sticker);
        initSystemMsgView();
        giftTrayGroup = (GiftTrayGroupViewMix) findViewById(R.id.phone_live_gifttraygroupview);
        // The high gift tray interval is 27dp converted to pixels for the current screen density.
        giftTrayGroup.setHighGiftTrayInterval(PelrovelKit.dpToPx(27.0F));
        smashGiftShade = findViewById(R.id.phone_live_view_smash_gift_shade);
        screenRecoderLayout = (LiveScreenRecoderLayout) findViewById(R.id.hani_live_screen_container);
        screenRecoderProgressBar = (ScreenRecoderProgressBarView) findViewById(R.id.screen_recoder_progressbar);
        giftSurfaceView = (GiftSurfaceView) findViewById(R.id.giftView);
        topNoticeView = (ChangeCommenView) findViewById(R.id.hani_live_top_notic);
        initToolViews();
    }

    private void initSystemMsgView() {
        systemMsgView = (SystemMsgView) findViewById(R.id.plive_system_msg_view);
        systemMsgView.adjustForStatusBar();
    }

    /**
     * Public, so tool buttons can be looked up again apart from the rest of postInitViews.
     */
    public void initToolViews() {
        toolRootLayout = (LinearLayout) findViewById(R.id.phone_live_iv_tool_root);
        giftButton = (ImageView) findViewById(R.id.phone_live_iv_gift);
        quitButton = (ImageView) findViewById(R.id.phone_live_iv_quit);
        // The quit button starts hidden whatever visibility the layout gives it.
        quitButton.setVisibility(View.GONE);
        moreRootView = findViewById(R.id.phone_live_more_root);
        moreButton = (ImageView) findViewById(R.id.phone_live_iv_more);
        moreSignImage = (ImageView) findViewById(R.id.phonelive_iv_more_sign);
        moreConnectCountView = (TextView) findViewById(R.id.phonelive_tv_more_connect_count);
        starButton = (QuickProductView) findViewById(R.id.phone_live_iv_star);
        chatButton = findViewById(R.id.phone_live_tv_chat);

        screenRecoderButton = (RecoderButton) findViewById(R.id.live_screen_recoder);
        screenRecoderCopyButton = (RecoderButton) findViewById(R.id.live_screen_recoder_copy);

        emojiButton = findViewById(R.id.phone_live_tv_emoji);

        micControlButton = (AudioMuteButton) findViewById(R.id.phone_live_btn_mic_control);
        musicButton = (ImageView) findViewById(R.id.phone_live_iv_music);

        configMenuViewA = (ConfigMenuView) findViewById(R.id.phone_live_configurable_root_a);
        configMenuViewB = (ConfigMenuView) findViewById(R.id.phone_live_configurable_root_b);
    }

    /**
     * down true puts translationY at 0, so the views sit in their layout position; false moves
     * them down by the full screen height, for example 1920 px on a 1080x1920 screen, which places
     * them below the visible area.
     */
    public void setContentTranslation(boolean down) {
        float offset;
        if (down) {
            offset = 0;
        } else {
            offset = PelrovelKit.getScreenHeight();
        }
        topNoticeView.setTranslationY(offset);
        starInfoMoreView.setTranslationY(offset);
        // Only direct children of lazyShowContent move. Null children, the watermark and
        // giftSurfaceView keep their translation, so they stay on screen while the rest slides
        // away.
        for (int i = 0; i < lazyShowContent.getChildCount(); i++) {
            View chlid = lazyShowContent.getChildAt(i);

            //水印
            if (chlid != null && chlid != waterMarkView && chlid != giftSurfaceView) {
                chlid.setTranslationY(offset);
            }
        }
    }

    public RelativeLayout bulletLayout;

    public View guideLayout;

    // 按720:1280比例铺满屏幕并居中
    public void adjustGiftSurfaceLayout() {
        // Returns early when initMainViews did not find gift_surface.
        if (giftSurface == null) {
            return;
        }
        // Fits a 720:1280 area so that it covers the whole screen: the side that would fall short
        // is set to the screen size and the other side overflows.
        int dWidth = PelrovelKit.getScreenWidth();
        int dHeight = PelrovelKit.getScreenHeight();
        int vWidth = 720;
        int vHeight = 1280;
        // irate is 720/1280 = 0.5625, the width-to-height ratio of the target area.
        float irate = ((float) vWidth) / vHeight;

        float drate = ((float) dWidth) / dHeight;
        int nwidth = 0;
        int nheight = 0;
        // Screen wider than 9:16, for example 1080x1440 (drate 0.75): width becomes 1080 and
        // height (int)(1080 / 0.5625) = 1920. A taller screen such as 1080x2340 (drate about
        // 0.4615) takes the else branch: height 2340 and width (int)(2340 * 0.5625) = 1316.
        if (irate < drate) {
            nheight = (int) (dWidth / irate);
            nwidth = dWidth;
        } else {
            nwidth = (int) (dHeight * irate);
            nheight = dHeight;
        }
        // The overflow is split evenly as a negative margin to keep the area centred: (1440 -
        // 1920) / 2 = -240 on top in the first example, and (1080 - 1316) / 2 = -118 on the left
        // in the second.
        int mleft = (dWidth - nwidth) / 2;
        int mtop = (dHeight - nheight) / 2;
        // The cast requires giftSurface to sit directly in a FrameLayout; any other parent would
        // make this throw ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) giftSurface.getLayoutParams();
        layoutParams.height = nheight;
        layoutParams.width = nwidth;
        layoutParams.setMargins(mleft, mtop, 0, 0);
        giftSurface.setLayoutParams(layoutParams);
    }

    /**
     * Returns whatever the proxy made from the phone_live_piece_group stub.
     */
    @Override
    public LivePieceMixGroup getLivePieceMixGroup() {
        return pieceMixGroupStub.getView();
    }

    /**
     * Returns the view from the proxy for the phone_live_channel_list stub.
     */
    @Override
    public LiveLeftRadioChannelLayout getLiveLeftRadioChannelLayout() {
        return channelListStub.getView();
    }

    /**
     * Returns the view from the proxy for the phone_live_channel_enter_view stub.
     */
    @Override
    public LiveLeftRadioChannelEnterLayout getLeftRadioChannelEnterLayout() {
        return channelEnterStub.getView();
    }

    /**
     * The radio holder does nothing more once its views are ready.
     */
    @Override
    public void onViewsReady() {

    }

    /**
     * The radio screen supplies no TV station views: this getter and the next two return null, so
     * callers must check for null before using them.
     */
    @Override
    public TvStationList getTvStationList() {
        return null;
    }

    @Override
    public FrameLayout getTvStationRootView() {
        return null;
    }

    @Override
    public TvStationView getTvStationView() {
        return null;
    }

    @Override
    public View getlazyShowContent() {
        return null;
    }
}

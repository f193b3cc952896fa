/*
 * Runs the setup screen shown before a game live broadcast starts. GameConfigPresenter handles
 * game choice, location, sharing and the start of the push, and calls back through the
 * IGameConfigView methods here; PhoneLivePresenter loads the live room and reports through the
 * ILiveView callbacks. Once LiveApi holds a non-empty room id, the room-create callback starts the
 * live presenter on that room, and its profile, settings and product callbacks are passed on to
 * the game presenter or the GameConfig singleton. Pressing start shows a loading state that ends
 * in either gotoLiveActivity or showError. Most ILiveActivity and ILiveView members here are empty
 * or return fixed values.
 */
package pelrovel.talvetra.com.game.game

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.talvetra.lib_permission.PermissionChecker
import com.talvetra.pelrovel.api.beans.HistoryEntity
import com.talvetra.pelrovel.api.beans.ProductListItem
import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity
import com.talvetra.pelrovel.api.beans.RoomSettings
import com.talvetra.pelrovel.api.beans.TagEntity
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable
import com.talvetra.pelrovel.foundation.permission.PermissionManager
import com.talvetra.pelrovel.foundation.util.PelrovelKit
import com.talvetra.pelrovel.foundation.util.Toaster
import com.talvetra.pelrovel.gui.activities.OnAuthorPermissionSuccess
import com.talvetra.pelrovel.gui.activities.live.PhoneLivePresenter
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity
import com.talvetra.pelrovel.gui.activities.live.base.LiveData
import com.talvetra.pelrovel.gui.activities.live.interfaces.ILiveView
import com.talvetra.pelrovel.gui.common.BaseActivity
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity
import com.talvetra.pelrovel.livesdk.facade.MomoLiveInnerSDK

import pelrovel.talvetra.com.game.pushConfig.GamePushConfigView
import pelrovel.talvetra.com.game.tag.GameTagView

import pelrovel.talvetra.com.base.ifNotEmpty
import pelrovel.talvetra.com.base.setTranslucentStatusBar
import pelrovel.talvetra.com.base.tryRun
import pelrovel.talvetra.com.game.R
import pelrovel.talvetra.com.game.bean.GameInfoBean
import pelrovel.talvetra.com.game.cover.GameCoverSettingActivity
import pelrovel.talvetra.com.game.game.view.GameSelectPopWindow
import pelrovel.talvetra.com.game.mvp.KotlinActivity
import pelrovel.talvetra.com.live.GameLiveActivity
import pelrovel.talvetra.com.live.Util
import pelrovel.talvetra.com.liveapi.LiveApi
import pelrovel.talvetra.com.pushsdk.push.PushSdk

class GameConfigActivity : KotlinActivity(), ILiveActivity, ILiveView,
    IGameConfigView {

    /**
     * Created on first access in onActivityCreated, with this activity as its IGameConfigView; the
     * push config view gets the same instance.
     */
    private val gamePresenter by lazy { GameConfigPresenter(this) }
    /**
     * Gets a view attached only once a room id exists; finish() detaches it again.
     */
    val livePresenter by lazy { PhoneLivePresenter() }
    /**
     * showTips creates mHandler and dismissRunnable together, and mTipsPop only after them, so a
     * non-null popup means both already exist.
     */
    private var mHandler: Handler? = null
    private var dismissRunnable: Runnable? = null
    private var mTipsPop: CommonPopupWindow? = null
    /**
     * These lazy lookups resolve on first access, so none of them may be touched before
     * setContentView in onActivityCreated.
     */
    private val game_tag_view by lazy { findViewById(R.id.game_tag_view) as GameTagView }
    private val game_push_config_view by lazy { findViewById(R.id.game_push_config_view) as GamePushConfigView }
    private val game_select_item by lazy { findViewById(R.id.game_select_item) as View }
    private val start_push by lazy { findViewById(R.id.start_push) as View }
    private val game_config_close by lazy { findViewById(R.id.game_config_close) as View }
    private val share_momo by lazy { findViewById(R.id.share_momo) as View }
    private val tv_logout by lazy { findViewById(R.id.tv_logout) as View }
    private val location_text by lazy { findViewById(R.id.location_text) as TextView }
    private val game_need_location by lazy { findViewById(R.id.game_need_location) as View }
    private val game_config_container by lazy { findViewById(R.id.game_config_container) as View }
    private val game_name by lazy { findViewById(R.id.game_name) as TextView }
    private val game_title by lazy { findViewById(R.id.game_title) as TextView }

    // Hands the room to the live presenter through the activity's intent, then starts loading it
    fun PhoneLivePresenter.init(activity: BaseActivity, roomId: String, src: String, view: ILiveView) {
        attachView(view)
        val intent = activity.intent
        // The extras are written before initIntentData and doInitRequest run, so anything those
        // calls read from the intent already refers to this room.
        intent.putExtra("room_id", roomId)
        intent.putExtra("src", src)
        initIntentData()
        doInitRequest(false)
    }

    override val activity: BaseActivity get() = this

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When needBack() is true the screen closes before any layout or presenter is set up.
        if (needBack()) {
            finish()
            return
        }
        setContentView(R.layout.game_activity_config)
        gamePresenter.apply {
            // The callback acts only when LiveApi holds a non-empty room id: it loads that room
            // with source tag "m50010" and binds the tag view to the same id.
            registerRoomCreate {
                if (!LiveApi.getInstance().roomId.isNullOrEmpty()) {
                    livePresenter.init(
                        thisActivity(), LiveApi.getInstance().roomId,
                        "m50010",
                        this@GameConfigActivity
                    )
                    game_tag_view.apply {
                        setRoomIdAndRefresh(LiveApi.getInstance().roomId)
                        // A cover request from the tag view goes to the presenter's poster page
                        // instead of being handled here.
                        setShowCoverCallback {
                            gamePresenter.showPosterPage()
                        }
                    }
                }
            }
            // create() runs after registerRoomCreate, so the callback is in place before creation
            // starts.
            create()
        }
        game_push_config_view.gamePresenter = gamePresenter
        game_select_item.setOnClickListener {
            // Repeated taps in quick succession are dropped so only one selection popup opens.
            if (Util.isDoubleClick()) {
                return@setOnClickListener
            }
            gamePresenter.showGameSelect()
        }
        start_push.setOnClickListener {
            // The loading state stays up until gotoLiveActivity or showError dismisses it.
            showLoading()
            gamePresenter.startLivePush()
        }
        game_config_close.setOnClickListener {
            finish()
        }
        // Sharing starts selected and each tap flips it. Selecting shows the tip; deselecting
        // hides it and cancels its pending auto-dismiss. Either way the presenter gets the new
        // state, keyed by the view id.
        share_momo.isSelected = true
        share_momo.setOnClickListener {
            share_momo.isSelected = !share_momo.isSelected
            if (share_momo.isSelected) {
                showTips(it)
            } else {
                mTipsPop?.apply {
                    dismiss()
                    mHandler?.removeCallbacks(dismissRunnable!!)
                }
            }
            gamePresenter.shareSelected(share_momo.id, share_momo.isSelected)
        }
        // Finishes first, then clears the LiveApi singleton and logs out of the live SDK.
        tv_logout.setOnClickListener {
            finish()
            LiveApi.getInstance().resetInstance()
            MomoLiveInnerSDK.getInstance().logout()
        }
        setTranslucentStatusBar()

        // Phone-state permission is requested, but both callbacks ignore the result, so setup goes
        // on whether or not it is granted.
        PermissionChecker.PHONE_STATE.withCallback(object : PermissionChecker.OnGranted {
            override fun onGranted(always: Boolean, denied: Boolean) {
            }

            override fun onDenied() {}
        }).request(thisActivity())
    }

    /**
     * Shows the share tip as a popup centred above the anchor, clamped to the screen's right edge,
     * and hides it after 2 seconds.
     */
    private fun showTips(view: View?) {
        val tips = resources.getString(R.string.pelrovel_tips_share_sync_hani)
        // Nothing is shown when the tip string is empty or there is no anchor view.
        if (tips.isNotEmpty() && view != null) {
            if (mHandler == null) {
                mHandler = Handler(Looper.getMainLooper())
                dismissRunnable = Runnable {
                    mTipsPop?.dismiss()
                }
            }
            if (mTipsPop == null) {
                mTipsPop = CommonPopupWindow(context)
                mTipsPop?.setType(1)
                mTipsPop?.setContentView(TextView(context).apply {
                    textSize = 11F
                    setTextColor(Color.WHITE)
                    setBackgroundResource(com.talvetra.pelrovel.sdk.R.drawable.hani_bg_share_tips)
                    gravity = Gravity.CENTER
                    setOnClickListener { mTipsPop?.dismiss() }
                })
            }
            val tipTv = mTipsPop?.contentView as TextView
            // The full-width comma is checked first, and only one kind of comma is replaced. For
            // example "a，b" becomes "a" and "b" on two lines, while "a,b" is split only when no
            // full-width comma is present.
            val msg =
                if (tips.contains("，")) {
                    tips.replace("，", "\r\n")
                } else if (tips.contains(",")) {
                    tips.replace(",", "\r\n")
                } else {
                    tips
                }
            tryRun { tipTv.text = msg }
            // measure(0, 0) uses an UNSPECIFIED spec, so the text reports its natural size and the
            // popup is sized to fit it.
            tipTv.measure(0, 0)
            mTipsPop?.width = tipTv.measuredWidth
            mTipsPop?.height = tipTv.measuredHeight
            // The anchor is measured here only if it has not been laid out yet, so the offsets
            // below have real sizes.
            if (view.measuredWidth == 0 || view.measuredHeight == 0) {
                view.measure(0, 0)
            }
            // With an anchor 100 wide and 40 high and a tip 160 wide and 30 high, offsetX = (100 -
            // 160) / 2 = -30 centres the tip, and offsetY = -40 - 30 = -70 lifts it from below the
            // anchor to just above it.
            var offsetX = (view.measuredWidth - tipTv.measuredWidth) / 2
            val offsetY = -view.measuredHeight - tipTv.measuredHeight
            // This is the right edge of the centred tip. For a screen 1080 wide with the anchor's
            // right at 1060 and width 100, the centre is 1010 and the edge 1090, so offsetX moves
            // 10 further left.
            val rightTips = view.right - view.width / 2 + tipTv.measuredWidth / 2
            if (rightTips > PelrovelKit.getScreenWidth()) {
                offsetX += (PelrovelKit.getScreenWidth() - rightTips)
            }
            mTipsPop?.showAsDropDown(view, offsetX, offsetY)
            mTipsPop?.update()
            // The old callback is removed before posting, so each new show restarts the 2-second
            // timer.
            mHandler?.removeCallbacks(dismissRunnable!!)
            mHandler?.postDelayed(dismissRunnable!!, 2000L)
        }
    }

    /**
     * The pending dismiss is cancelled and the popup closed before the window goes away; the
     * LiveApi room id is cleared after super.onDestroy().
     */
    override fun onDestroy() {
        dismissRunnable?.let { mHandler?.removeCallbacks(it) }
        mTipsPop?.dismiss()
        super.onDestroy()
        LiveApi.getInstance().clearRoomId()
    }

    override fun getLiveActivity(): ILiveActivity {
        return this
    }

    override fun getLiveBaseActivity(): BaseActivity {
        return this
    }

    /**
     * The first profile load and later ones go to the same presenter handler; nothing happens
     * while roomProfile is null.
     */
    override fun completeFirstInitProfile() {
        val data = livePresenter.data
        data.roomProfile?.apply {
            gamePresenter.onRoomInitComplete(this)
        }
    }

    override fun completeInitProfile() {
        val data = livePresenter.data
        data.roomProfile?.apply {
            gamePresenter.onRoomInitComplete(this)
        }
    }

    /**
     * The product list is kept on the GameConfig singleton rather than on this screen.
     */
    override fun updateDataProductList(productListItem: ProductListItem?) {
        GameConfig.getInstance().productListItem = productListItem
    }

    /**
     * Only the city is forwarded; a null settings object or a null city is ignored.
     */
    override fun updateDataRoomSetting(settings: RoomSettings.DataEntity.SettingsEntity?) {
        settings?.city?.apply {
            gamePresenter.updateLocation(this)
        }
    }

    override fun completeProfileExt() {
        liveData?.profileExt?.apply {
            gamePresenter.onRoomProfileExtComplete(this)
        }
    }

    /**
     * Author permission is granted at once by calling the success callback directly.
     */
    override fun checkAuthorPermission(onAuthorPermissionSuccess: OnAuthorPermissionSuccess?) {
        onAuthorPermissionSuccess?.onAuthorPermissionSuccess()
    }

    override fun getLiveLifeHolder(): ILifeHoldable {
        return this
    }

    override fun getNomalActivity(): Activity {
        return this
    }

    override fun getLiveContext(): Context {
        return this
    }

    val context: Context
        get() = thisActivity()

    /**
     * No permission manager is provided to callers.
     */
    override fun getPermissionManager(): PermissionManager? {
        return null
    }

    override fun getMode(): ILiveActivity.Mode = ILiveActivity.Mode.NONE

    override fun getLiveMode(): ILiveActivity.LiveMode {
        return ILiveActivity.LiveMode.None
    }

    override fun setLiveMode(liveMode: ILiveActivity.LiveMode?) {
    }


    /**
     * Created on the first getLiveData call. showCoverSetting does nothing until then, because it
     * checks this field.
     */
    var data: LiveData? = null

    /**
     * Each call copies the live presenter's current values into the cached LiveData, and also
     * stores the product list on GameConfig. The inner data name shadows this field.
     */
    override fun getLiveData(): LiveData? {
        if (data == null) {
            data = LiveData()
        }
        data?.apply {
            val data = livePresenter.data
            this.profile = data.roomProfile
            this.settings = data.roomSettings
            this.productListItem = data.productListItem
            GameConfig.getInstance().productListItem = data.productListItem
            setIntentRoomId(livePresenter.intentRoomId)
            this.originSrc = livePresenter.originSrc
            this.src = livePresenter.src
            this.profileTimesec = data.roomProfileTimesec.toLong()
            this.profileLink = data.profileLink
            this.profileLinkTimesec = data.timesec
            this.quickOpenLiveRoomInfo = data.quickOpenLiveRoomInfo
            this.selectStarIdx = data.selectStarIdx
            this.profileExt = data.profileExt
        }
        return data
    }

    /**
     * Empty overrides like this one leave that live-room callback with no effect on this screen.
     */
    override fun showContributionTipDialog(action: String, isTextSemiMode: Boolean) {
    }

    override fun showGiftMenu(param: String, defaultSelectType: String) {

    }

    override fun startPublish() {

    }

    override fun restartPublish(force: Boolean) {

    }

    override fun attachController(controller: AbsLiveController?) {

    }

    override fun dettachController(controller: AbsLiveController?) {

    }

    override fun controllerLiveView(type: Int) {

    }

    override fun tryFinish() {

    }

    override fun closeSelf() {

    }

    /**
     * Always reports publishing, whatever the push state is.
     */
    override fun isPublishing(): Boolean {
        return true
    }

    override fun showShareDialog(roomid: String, copyLink: String) {

    }

    override fun onDeath() {
    }

    override fun initPlayerUI() {

    }

    override fun isNeedShowSelectStarTips(): Boolean {
        return false
    }

    override fun showCheckSelectStarTips() {

    }

    override fun setDefaultProduct(data: ProductListItem.ProductItem?) {

    }

    override fun onBan() {

    }

    override fun setDefAdEffectView(mSpread: TagEntity.DataEntity.Spread?) {

    }

    override fun updateShare() {

    }

    override fun defaultProductEffect(delay: Int, productId: String, topic: Int) {

    }

    override fun handleTvStation(channelId: String, notice: String) {

    }

    override fun initPublishUI() {

    }

    override fun setSystemView(
        title: String,
        titleColor: String,
        content: String,
        contentColor: String,
        targetGoto: String,
        isCollect: Boolean
    ) {

    }

    override fun postInitPanelView() {

    }

    override fun onSelectStarChanged() {

    }

    override fun updateAdNotifyView(it: RoomSetEntity?) {

    }

    override fun updateAdNotifyViewReset() {

    }

    override fun showWarningToast(content: String) {

    }

    override fun onShareClick() {

    }

    override fun completeProfileLink() {

    }

    /**
     * Each call shows the location and replaces the click listener. If the label shows the
     * "closed" text, a tap restores GameConfig's location and requests it on. Otherwise a
     * Cancel/Confirm dialog appears, and confirming sets the closed text and requests it off.
     */
    override fun updateLocation(location: String) {
        location_text.text = location
        game_need_location.setOnClickListener {
            val close = resources.getString(R.string.game_location_close)
            if (close == location_text.text.toString()) {
                location_text.text = GameConfig.getInstance().location
                gamePresenter.doSetLocationStatusRequest(true)
            } else {
                PelrovelAlertDialog.createWithButtonTexts(this,
                    resources.getString(R.string.game_location_info),
                    "取消",
                    "确定",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        location_text.text = resources.getString(R.string.game_location_close)
                        gamePresenter.doSetLocationStatusRequest(false)
                    }
                ).show()
            }
        }
    }

    /**
     * The cover screen opens with request code 1111 and index 0; its result reaches
     * onActivityResult, which hands it to the tag view.
     */
    override fun showCoverSetting() {
        if (data != null) {
            val intent = Intent(context, GameCoverSettingActivity::class.java)
            intent.putExtra("key_room_id", LiveApi.getInstance().roomId)
            intent.putExtra("key_select_index", 0)
            (context as Activity).startActivityForResult(intent, 1111)
        }
    }

    /**
     * The config container is dimmed to 0.2 while the game popup is open; on dismiss the details
     * are refreshed and full opacity is restored.
     */
    override fun showGameSelect() {
        GameSelectPopWindow(this, gamePresenter).apply {
            setOnDismissListener {
                gamePresenter.updateGameDetail()
                game_config_container.setAlpha(1.0F)

            }
        }.show(game_tag_view)
        game_config_container.setAlpha(0.2F)
    }

    /**
     * Shows the chosen game's name, or the prompt text when there is no game or the name is empty,
     * then refreshes the push config selection.
     */
    override fun updateDetail() {
        val game: GameInfoBean.DataEntity.GameInfo? = GameConfig.getInstance().game
        game?.name.ifNotEmpty({
            game_name.text = it
        }, {
            game_name.text = resources.getText(R.string.game_choose_game)
        })
        game_push_config_view.updateSelection()
    }

    /**
     * By position, the first argument is the request code and the second the result code; both are
     * passed unchanged to the tag view.
     */
    override fun onActivityResult(resultCode: Int, resultId: Int, data: Intent?) {
        super.onActivityResult(resultCode, resultId, data)
        game_tag_view.onActivityResult(resultCode, resultId, data)
    }

    /**
     * The launch waits 500 ms when PushSdk is active and runs with no delay otherwise; the loading
     * state is dismissed just before the live screen opens.
     */
    override fun gotoLiveActivity() {
        start_push.postDelayed({
            dismissLoading()
            GameLiveActivity.launch(this)
        }, if (PushSdk.getInstance().isActive) 500L else 0L)
    }

    /**
     * Code 1, a missing game, reopens game selection instead of showing a toast. Other codes show
     * em when it is non-empty and the mapped string otherwise; for example code 3 with an empty em
     * shows game_config_push_url, and unknown codes fall back to the code-0 text.
     */
    override fun showError(code: Int, em: String) {
        dismissLoading()
        val error: Int;
        when (code) {
            0 -> error = R.string.game_config_error_start_live
            1 -> {
                error = R.string.game_config_missing_game
            }
            2 -> error = R.string.game_config_room_info
            3 -> {
                error = R.string.game_config_push_url
            }
            else -> {
                error = R.string.game_config_error_start_live
            }
        }
        if (code == 1) {
            gamePresenter.showGameSelect()
        } else {
            if (em.isEmpty()) {
                Toaster.showShortResId(error)
            } else {
                Toaster.showShortText(em)
            }
        }
    }

    /**
     * The title comes straight from the on-screen text field.
     */
    override fun getGameTitle(): String {
        return game_title.text.toString()
    }

    override fun showAnchorSpeakView(bean: ProfileOptionsEntity.DataBean, roomId: String) {
    }

    override fun hideLiveGuide() {
    }

    override fun doIMStatusWarn(visible: Int) {
    }

    override fun tryLoadAndShowLiveGuide(showId: String?) {

    }

    override fun showAuthorHistoryList() {
    }

    override fun hideAuthorHistoryList() {
    }

    override fun updateAuthorHistory(list: List<HistoryEntity>) {

    }

    override fun updateWaterMark(honeyid: String) {

    }

    override fun showMoneyCatcherShareDialog(from: String, invitedId: String) {
    }

    override fun dismissMoneyCatcherShareDialog() {
    }

    /**
     * Because livePresenter is lazy, the early finish in onActivityCreated creates it here only to
     * detach it.
     */
    override fun finish() {
        super.finish()
        livePresenter.detachView(true)
    }

    /**
     * Exceptions from super.onStart() are logged and swallowed, so the activity carries on
     * starting.
     */
    override fun onStart() {
        try {
            super.onStart()
        } catch (e: Exception) {
            Log.e("tag", "start", e)
        }

    }
}

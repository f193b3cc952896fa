/*
 * Runs a screen-capture live broadcast for a game. On creation it picks a layout for the
 * configured orientation, wires the room UI, then chains microphone permission, overlay permission
 * and stream setup before recording starts. The presenter calls back into the ILiveView methods.
 * These update the chat, gift and counter views at once in the foreground, or queue the data into
 * pending fields that onResume applies. A nested push-state listener holds the activity weakly and
 * toggles the floating-window flags and pushPending, which onResume uses to restart recording.
 * onDestroy tears down the receiver, presenter, float window and push session, then refreshes the
 * cached room activity data for the next launch.
 */
package pelrovel.talvetra.com.live

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.core.glcore.util.PreferenceUtil
import com.talvetra.lib_permission.PermissionChecker
import com.talvetra.mkdialog.MKDialog
import com.talvetra.mkdialog.MkUrlBlackList
import com.talvetra.mmutil.NetUtils
import com.talvetra.pelrovel.account.SimpleUser
import com.talvetra.pelrovel.api.ResponseCallback
import com.talvetra.pelrovel.api.RoomProfileExtRequest
import com.talvetra.pelrovel.api.beans.RoomProfileExt
import com.talvetra.pelrovel.foundation.eventcenter.event.NeedLoginEvent
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage
import com.talvetra.pelrovel.foundation.util.PelrovelKit
import com.talvetra.pelrovel.gui.activities.live.chat.ChatAdapter
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog
import com.talvetra.pelrovel.livesdk.FunctionChecker
import com.talvetra.view.dialog.MAlertWebviewDialog

import java.lang.ref.WeakReference

import pelrovel.talvetra.com.SimpleProductDataManager
import pelrovel.talvetra.com.base.setTranslucentStatusBar
import pelrovel.talvetra.com.base.tryRun
import pelrovel.talvetra.com.game.R
import pelrovel.talvetra.com.game.api.AidProductListAllDataRequest
import pelrovel.talvetra.com.game.bean.product.ProductListAllData
import pelrovel.talvetra.com.game.game.GameConfig
import pelrovel.talvetra.com.game.mvp.KotlinActivity
import pelrovel.talvetra.com.live.floatWindow.FloatWindowService
import pelrovel.talvetra.com.live.floatWindow.MyWindowManager
import pelrovel.talvetra.com.live.permission.FloatWindowChecker
import pelrovel.talvetra.com.live.permission.RomUtils
import pelrovel.talvetra.com.liveapi.LiveApi
import pelrovel.talvetra.com.mk.BannerRecyclerView
import pelrovel.talvetra.com.pushsdk.listener.PushSdkStateListener
import pelrovel.talvetra.com.pushsdk.push.PushSdk
import pelrovel.talvetra.com.pushsdk.reconnect.DefaultReconnectHandler

class GameLiveActivity : KotlinActivity(), ILiveView {

    companion object {
        /**
         * Starts this activity with a source string, by default GameConfig's LIVE_AID_SRC; the
         * presenter later reads it back from the same extra.
         */
        fun launch(context: Context, src: String = GameConfig.instance.LIVE_AID_SRC) {
            val intent = Intent(context, GameLiveActivity::class.java).apply {
                // The extra key is the companion's src value, "src", which mPresenterGame also
                // uses to read it.
                putExtra(GameLiveActivity.src, src)
            }
            context.startActivity(intent)
        }

        val tag = "GameLiveActivity"
        var src = "src"
        /**
         * Preference key holding whether notifications were enabled at onCreate; onResume compares
         * it with the current state.
         */
        var notificationEnableKey = "notificate_enable"
        /**
         * Preference key read with a default of true and written false on first use, so the ROM
         * helper page is shown at most once per preferences store.
         */
        var informPermissionKey = "inform_permission"
        var oppoHelperUrl =
                "https://live-api.example/s/live_activity/oppogamehelper.html?_bid=0"

        var vivoHelperUrl =
                "https://live-api.example/s/live_activity/vivogamehelper.html?_bid=0"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When needBack() is true the activity finishes before any layout is set, so init, the
        // permission chain and the product request never run.
        if (needBack()) {
            finish()
            return
        }

        // The landscape theme is set before setContentView so that the inflated layout picks it
        // up; portrait keeps the manifest theme.
        if (GameConfig.instance.orientation == GameConfig.HORIZIONAL) {
            setTheme(R.style.game_LiveTheme_Land)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            setContentView(R.layout.game_activity_live_land)
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            setContentView(R.layout.game_activity_live_port)
        }

        Log.d("mLogU", "url: ${GameConfig.instance.pushUrl}")

        // Records the notification state now, so onResume can tell whether notifications were
        // turned on while the stream was running.
        PreferenceUtil.getEditor(this)
                .putBoolean(notificationEnableKey, NotificationManagerCompat.from(this).areNotificationsEnabled()).apply()
        setTranslucentStatusBar()
        // init looks views up by id, so it must follow setContentView.
        init()

        // Starts the chain microphone → overlay permission → startLive; each step moves on only
        // from the previous step's callback.
        checkMicrophonePermission()

		// Runs alongside the permission chain, sending the locally cached version of the product
		// list.
		doRoomProductListAllRequest(SimpleProductDataManager.getListAllVersion())
    }
	
	/**
	 * A success caches the raw response string; an error or a cancel falls back to preInit, so the
	 * data manager is prepared either way.
	 */
	private fun doRoomProductListAllRequest(version: Long) {
        AidProductListAllDataRequest(version).postHeadSafe(object : ResponseCallback<ProductListAllData>() {
            override fun onSuccess(response: String, code: Int, em: String) {
                super.onSuccess(response, code, em)
                SimpleProductDataManager.cacheListAll(response)
            }

            override fun onError(errCode: Int, em: String) {
                super.onError(errCode, em)
                SimpleProductDataManager.preInit()
            }

            override fun onCancel() {
                super.onCancel()
                SimpleProductDataManager.preInit()
            }
        })
    }

    /**
     * The requesting flag is cleared in both callbacks; granting continues to the overlay check,
     * and denying ends the activity because broadcasting needs audio.
     */
    fun checkMicrophonePermission() {
        PermissionChecker.MICROPHONE.withCallback(object : PermissionChecker.OnGranted {
            override fun onGranted(alreadyGranted: Boolean, isCancel: Boolean) {
                PermissionChecker.MICROPHONE.setRequesting(false)
                checkFloatWindowPermission()
            }

            override fun onDenied() {
                PermissionChecker.MICROPHONE.setRequesting(false)
                Toast.makeText(this@GameLiveActivity, "需要授予音频权限才能开播", Toast.LENGTH_SHORT).show()
                finish()
            }
        }).request(this)
    }

    /**
     * Banner web views are paused here and resumed at the end of onResume, so they do not run
     * while the activity is hidden.
     */
    override fun onPause() {
        super.onPause()
        (findViewById(R.id.activity_webviews) as BannerRecyclerView).pauseAll()
    }

    /**
     * With overlay permission the stream starts at once. Otherwise the dialog's first button
     * continues without the overlay, and the second opens the system request; that result is
     * handled again in onActivityResult.
     */
    fun checkFloatWindowPermission() {
        if (FloatWindowChecker.getInstance().hasOverlayPermission(this)) {
            onFloatWindowGranted()
        } else {
            PelrovelAlertDialog.createWithButtonTexts(this,
                "悬浮窗权限未开启，直播时将无法观看弹幕，不能与陌友互动",
                "暂不开启", "现在去开启",
                DialogInterface.OnClickListener { dialog, _ ->
                    onFloatWindowDenied()
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    FloatWindowChecker.getInstance().requestPermission(this)
                    dialog.dismiss()
                }).apply { setCancelable(false) }.show()
        }
    }

    fun init() {
        // The first access to mPresenterGame builds it from LiveApi's roomId and the src extra; it
        // is attached before any presenter callback can reach this view.
        mPresenterGame.attachView(this)
        (findViewById(R.id.tv_setting) as View).setOnClickListener {
            // commitAllowingStateLoss lets the settings dialog open even if a tap arrives after
            // the state was saved, instead of throwing.
            supportFragmentManager.beginTransaction()
                    .add(MsgSettingDialog(), MsgSettingDialog::class.java.name)
                    .commitAllowingStateLoss()
        }
        (findViewById(R.id.tv_start) as TextView).setOnClickListener {
            // Without a configured game the tap does nothing. A null launch intent means the
            // package has no launchable activity, and a failing startActivity shows the same
            // toast.
            GameConfig.instance.game?.let { game ->
                val tent: Intent? = packageManager
                        .getLaunchIntentForPackage(game.localPackageName)
                if (tent == null) {
                    Toast.makeText(this@GameLiveActivity,
                            "没有安装该游戏，您可以回到桌面打开游戏",
                            Toast.LENGTH_SHORT).show()
                } else {
                    kotlin.runCatching {
                        startActivity(tent)
                    }.onFailure {
                        Toast.makeText(this@GameLiveActivity,
                                "没有安装该游戏，您可以回到桌面打开游戏",
                                Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        (findViewById(R.id.tv_back) as View).setOnClickListener {
            // Ending the live session goes through a confirmation; finish then leads to onDestroy,
            // which stops the stream.
            PelrovelAlertDialog.createWithButtonTexts(this,
                    "是否结束当前直播",
                    "取消", "确定",
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    },
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        finish()
                    }
            ).show()
        }
        (findViewById(R.id.tv_name) as TextView).apply {
            text = GameConfig.instance.game?.name ?: ""
        }
        // The initial star count is formatted by the presenter into the game_star string; later
        // values arrive as strings through showMessage.
        mTvStar.text = resources
                .getString(R.string.game_star, GameLivePresenter.formatCount(GameConfig.instance.star))
        mTvCount.text = GameConfig.instance.count.toString()
        (findViewById(R.id.list_chat) as ListView).adapter = mChatAdapter
        (findViewById(R.id.list_gift) as ListView).adapter = mGiftAdapter
        // Shield settings are synced before any message arrives, so addMsg and showMessages read
        // current flags.
        MsgSettingDialog.syncBlockedMessages(this)
        updateBanners()
    }

    fun updateBanners() {
        // If there is no room activity data or no URL list, the banners and banner_space stay as
        // the layout defines them. The duration is in seconds and is multiplied to milliseconds,
        // e.g. 5 → 5000.
        GameConfig.instance.roomActivityData?.urls?.let {
            val duration = GameConfig.instance.roomActivityData?.let { it.duration * 1000L } ?: 0L
            val webInfos = ArrayList<BannerRecyclerView.WebInfo>().apply {
                it.forEach { url ->
                    add(BannerRecyclerView.WebInfo(url))
                }
            }
            (findViewById(R.id.activity_webviews) as BannerRecyclerView).setWebInfos(webInfos, duration)
            // An empty URL list hides the banner space so that it takes no room.
            if (webInfos.isEmpty()) {
                (findViewById(R.id.banner_space) as View).visibility = View.GONE
            } else {
                (findViewById(R.id.banner_space) as View).visibility = View.VISIBLE
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For request code 16061 the overlay permission is checked again rather than trusting
        // resultCode; both branches still reach startLive.
        if (requestCode == 16061) {
            if (FloatWindowChecker.getInstance().hasOverlayPermission(this)) {
                onFloatWindowGranted()
            } else {
                onFloatWindowDenied()
            }
        } else if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                finish()
                Toast.makeText(this, "您未授予录屏权限，无法开播", Toast.LENGTH_SHORT).show()
            } else {
                PushSdk.getInstance().onScreenCaptureResult(this, requestCode, resultCode, data)
            }
        }
    }

    private fun onFloatWindowGranted() {
        startLive()
    }

    /**
     * Denial still starts the stream; only the floating interaction is lost.
     */
    private fun onFloatWindowDenied() {
        Toast.makeText(this, "悬浮穿权限未授予，无法与陌友互动", Toast.LENGTH_SHORT).show()
        startLive()
    }

    /**
     * Without a push URL the method stops after a toast and leaves the activity open with no
     * stream; the retry action in onNewIntent calls it again.
     */
    private fun startLive() {
        if (GameConfig.instance.pushUrl.isNullOrEmpty()) {
            Toast.makeText(this, "获取房间失败，请重试", Toast.LENGTH_SHORT).show()
            return
        }
        val builder = PushSdk.getInstance().newScreenPusher(this)
        // Presets are applied only when all three are configured; otherwise the builder keeps its
        // own.
        if (GameConfig.instance.sd != null
            && GameConfig.instance.hd != null
            && GameConfig.instance.fd != null) {
            builder.setPresets(GameConfig.instance.sd,
                GameConfig.instance.hd,
                GameConfig.instance.fd)
        }
        builder.setQuality(1f)
        // Maps the configured quality to a level, for example QUALITY_HD → 2; any unknown value
        // falls back to 1, the same as SD.
        val level = when (GameConfig.instance.quality) {
            GameConfig.QUALITY_SD -> 1
            GameConfig.QUALITY_HD -> 2
            GameConfig.QUALITY_FD -> 3
            else -> 1
        }
        builder.setLevel(level)
        // Vertical streams get no retries; every other orientation gets one.
        builder.setRetryCount(if (GameConfig.instance.orientation == GameConfig.VERTICAL) 0 else 1)
        builder.setLogCallback(object : com.dorviria.pipline.logger.MomoPipelineWatcherBase.LogStringCallback {
            override fun onLog(type: String, str: String) {
                Log.d(tag, "logReporter type=$type, str=$str")
                LiveApi.getInstance().sendLog(type, str)
            }
        })
        // When offline, a reconnect is allowed only while retryCount is below 1, after a fixed
        // 1000 ms delay. When online, only type 1 reconnects while retryCount is below 6, using
        // the default delay.
        builder.setReconnectHandler(object : DefaultReconnectHandler() {
            override fun shouldReconnect(type: Int, code: Int, count: Int): Boolean {
                return if (!NetUtils.isNetworkAvailable()) {
                    retryCount < 1
                } else {
                    type == 1 && retryCount < 6
                }
            }

            override fun getDelay(): Long {
                return if (!NetUtils.isNetworkAvailable()) {
                    1000
                } else super.getDelay()
            }
        })
        // The listener holds the activity through a WeakReference, so the SDK's reference does not
        // keep a destroyed activity alive.
        builder.setStateListener(CurrentPushSdkStateListener(this))
        builder.setStreamUrl(GameConfig.instance.pushUrl)
        Log.d("mLogU", "url: ${GameConfig.instance.pushUrl}")
        // 初始化
        initFloatAndReceiver()
        // Recording starts only after the end receiver and the float window are set up, so
        // notification actions during the session can reach this activity.
        PushSdk.getInstance().startRecording()
    }

    /**
     * Set true by the listener's onError and false by onReconnect; onResume restarts recording
     * while it is true.
     */
    private var pushPending = false

    private fun setPushPending(pending: Boolean) {
        this.pushPending = pending
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // let is called on a nullable string, so a missing intent or extra gives a null action
        // that matches neither branch.
        intent?.getStringExtra("action").let { action ->
            Log.d("mLogU", "")
            when(action) {
                "com.talvetra.liveaid.notification.intent.action.retry" -> {
                    startLive()
                }
                "action_error" -> {
                    // Marks the float window as failed and shows the error text from the em extra,
                    // or an empty message; closing the dialog in any way ends the activity.
                    Toast.makeText(this, R.string.game_config_push_url, Toast.LENGTH_SHORT).show()
                    MyWindowManager.setConnectFailed(true)
                    val dialog = PelrovelAlertDialog.createWithSingleButton(this, intent?.getStringExtra("em")
                    ?: "", "我知道了") { _, _ -> }
                    dialog.setOnDismissListener { finish() }
                    dialog.show()
                }
            }
        }
    }

    private var webviewDialog: MAlertWebviewDialog? = null

    private fun initFloatAndReceiver() {
        // Both actions are registered, but onReceive acts only on endClick.
        registerReceiver(endReceiver, IntentFilter().apply {
            addAction("com.talvetra.liveaid.notification.intent.action.endClick")
            addAction("com.talvetra.liveaid.notification.intent.action.retry")
        })
        FloatWindowService.startFloatWindow(this,
                FloatWindowService.startAction, false)
        // Reading with a default of true and writing false at once means the helper dialog below
        // appears at most once.
        if (PreferenceUtil.getPreferences(this).getBoolean(informPermissionKey, true)) {
            PreferenceUtil.getEditor(this).putBoolean(informPermissionKey, false).apply()
            //判断rom
            if (RomUtils.isOppo() || RomUtils.isVivo()) {
                // When both ROM checks report true, the Oppo page wins.
                val helpUrl = if (RomUtils.isOppo()) {
                    oppoHelperUrl
                } else if (RomUtils.isVivo()) {
                    vivoHelperUrl
                } else {
                    oppoHelperUrl
                }
                if (webviewDialog == null) {
                    MKDialog.MKDialogBuilder(this)
                            .showCloseButton(true, R.drawable.game_screen_recoder_share_close)
                            .setLoadUrl(helpUrl)
                            .build()
                            .show()
                }

                if (webviewDialog != null && !webviewDialog!!.isShowing) {
                    webviewDialog!!.show()
                }
            }
        }
    }

    /**
     * Nullable so that onDestroy can drop it after unregistering.
     */
    private var endReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            // A null or empty action is ignored.
            if (TextUtils.isEmpty(action)) {
                return
            }
            when (action) {
                "com.talvetra.liveaid.notification.intent.action.endClick" -> finish()
            }
        }
    }

    override fun onDestroy() {
        tryRun {
            // runCatching covers the case where startLive never registered the receiver, for
            // example after a microphone denial or an empty push URL; unregistering an unknown
            // receiver throws.
            kotlin.runCatching { unregisterReceiver(endReceiver) }
            mPresenterGame.detachView(true)
            FloatWindowService.stopFloatWindow(this)
            // The media projection is stopped before the push itself is stopped.
            PushSdk.getInstance()?.builder?.mediaProjection?.stop()
            PushSdk.getInstance()?.stopPush()
            MyWindowManager.removeSmallWindow(this)
            LiveApi.getInstance()?.endPub()
            endReceiver = null
            (findViewById(R.id.activity_webviews) as BannerRecyclerView).releaseAll()
            // After teardown the room profile is fetched again, and its activity data is stored in
            // GameConfig so that the next launch's updateBanners uses fresh URLs; the callback
            // does not touch this activity.
            RoomProfileExtRequest(LiveApi.getInstance().roomId,
                    GameConfig.instance.LIVE_AID_SRC)
                    .holdBy(null)
                    .post(object : ResponseCallback<RoomProfileExt>() {
                        override fun onSuccess(bean: RoomProfileExt?) {
                            super.onSuccess(bean)
                            val roomActivityData = bean?.data?.activity
                            GameConfig.instance.roomActivityData = roomActivityData
                        }
                    })
        }
        // super.onDestroy runs after the teardown block.
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is consumed while the push is active; the user must stop the live session first,
        // for example through tv_back.
        if (keyCode == KeyEvent.KEYCODE_BACK && PushSdk.getInstance().isActive) {
            Toast.makeText(this, "正在直播，无法返回，请先停止直播", Toast.LENGTH_SHORT).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * onReconnect starts publishing and clears the blocked, connect-failed and pushPending flags.
     * onStop ends publishing.
     */
    private class CurrentPushSdkStateListener(activity: GameLiveActivity) : PushSdkStateListener {
        /**
         * Callbacks after the activity is gone skip setPushPending, while the static
         * MyWindowManager and LiveApi calls still run.
         */
        private var activityRef: WeakReference<GameLiveActivity>? = WeakReference(activity)

        override fun onReconnect(type: Int) {
            LiveApi.getInstance().startPub(false)
            LiveApi.getInstance().startSplitScreenStream(GameConfig.instance.orientation == GameConfig.HORIZIONAL)
            Log.d("mLogU", "onPushStart")
            activityRef?.get()?.setPushPending(false)
            MyWindowManager.setBlocked(false)
            MyWindowManager.setConnectFailed(false)
        }

        override fun onStop() {
            LiveApi.getInstance().endPub()
            Log.d("mLogU", "onPushStop")
        }

        override fun onError(type: Int, code: Int, em: String?, isDegrade: Boolean) {
            Log.d("mLogU", "onError: $type, $code, $em")
            PushSdk.getInstance().stopPush()
            MyWindowManager.setConnectFailed(true)
            // The application context is used because the activity may already be destroyed when
            // the error arrives.
            Toast.makeText(PelrovelKit.getAppContext(), "推流失败，请重试", Toast.LENGTH_SHORT).show()
            // The next onResume sees pushPending and calls startRecording again.
            activityRef?.get()?.setPushPending(true)
        }

        /**
         * A degrade only marks the float window as blocked and keeps the stream. Any other connect
         * error marks it failed and shows a toast, without stopping the push or setting
         * pushPending.
         */
        override fun onConnectError(type: Int, code: Int, em: String?, isDegrade: Boolean) {
            Log.d("mLogU", "onConnectError: $type, $code, $em")
            if (isDegrade) {
                MyWindowManager.setBlocked(true)
            } else {
                MyWindowManager.setBlocked(false)
                MyWindowManager.setConnectFailed(true)
                Toast.makeText(PelrovelKit.getAppContext(), "推流失败，请重试", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Chat and gift lists use separate ChatAdapter instances so their items never mix.
     */
    private val mChatAdapter: ChatAdapter by lazy { ChatAdapter(this) }
    private val mGiftAdapter: ChatAdapter by lazy { ChatAdapter(this) }
    /**
     * Built on first use in init; if the launch intent had no src extra, null is passed.
     */
    private val mPresenterGame: GameLivePresenter by lazy { GameLivePresenter(LiveApi.getInstance().roomId, intent.getStringExtra(src)) }
    /**
     * Lazy lookups need the content view set first, so they must not be touched before
     * setContentView.
     */
    private val mTvStar: TextView by lazy { findViewById(R.id.tv_star) as TextView }
    private val mTvCount: TextView by lazy { findViewById(R.id.tv_count) as TextView }

    // Messages and counters received while in background, applied in onResume
    private val pendingChatMsgs: ArrayList<IMsgData> = ArrayList()
    /**
     * Gift messages queued in the background; they are flushed through showMessages, so the gift
     * shield is checked again at flush time.
     */
    private val pendingGiftMsgs: ArrayList<IMsgData> = ArrayList()

    /**
     * An empty string means nothing is pending; showMessage and removeMessage ignore empty input,
     * so flushing empty values does nothing.
     */
    private var pendingStar: String = ""
    private var pendingCount: String = ""

    override fun onResume() {
        super.onResume()
        // Flushed while the activity is resumed, so addMsg takes the foreground path and applies
        // the shields to the queued chat messages.
        addMsg(pendingChatMsgs)
        pendingChatMsgs.clear()
        // If gifts are shielded now, showMessages returns early and the clear below drops the
        // queued gifts.
        showMessages(pendingGiftMsgs)
        pendingGiftMsgs.clear()
        showMessage(pendingStar)
        removeMessage(pendingCount)
        pendingStar = ""
        pendingCount = ""
        // A push that failed in the background is retried once on return, and the float window is
        // marked failed first.
        if (pushPending) {
            MyWindowManager.setConnectFailed(true)
            pushPending = false
            PushSdk.getInstance().startRecording()
        }
        // If notifications were off at onCreate and are on now, the float window service is
        // started again with true as its third argument.
        if (PushSdk.getInstance().isActive) {
            if (!PreferenceUtil.getPreferences(this).getBoolean(notificationEnableKey, false)
                    && NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                //服务中恢复通知后的
                FloatWindowService.startFloatWindow(this, FloatWindowService.startAction,
                        true)
            }
        }
        (findViewById(R.id.activity_webviews) as BannerRecyclerView).resumeAll()
    }

    /**
     * Null or empty lists are ignored. In the foreground, shielded items are removed in place from
     * the passed list, so it must be mutable. For example, with the gift shield on, items with
     * viewStyle 2 are dropped, and with the system shield on, items with is_sys_msg are dropped.
     * In the background the list is queued unfiltered.
     */
    override fun addMsg(list: List<IMsgData>?) {
        list?.let {
            if (list.isEmpty()) {
                return
            }
            if (isForeground()) {
                val giftShield = MsgSettingDialog.isGiftShielded()
                val systemShield = MsgSettingDialog.isSystemShielded()
                if (giftShield || systemShield) {
                    val iterator = it as MutableList<IMsgData>
                    val iter = iterator.iterator()
                    while (iter.hasNext()) {
                        val data = iter.next()
                        if (giftShield && data.viewStyle == 2) {
                            iter.remove()
                        } else if (systemShield && data.is_sys_msg) {
                            iter.remove()
                        }
                    }
                }
                mChatAdapter.addAll(it)
                mChatAdapter.notifyDataSetChanged()
            } else {
                pendingChatMsgs.addAll(it)
            }
        }
    }

    override fun showMessages(list: List<IMsgData>?) {
        // The gift shield is checked before the foreground test, so shielded gifts are neither
        // shown nor queued.
        if (MsgSettingDialog.isGiftShielded()) {
            return
        }
        list?.let {
            if (list.isEmpty()) {
                return
            }
            if (isForeground()) {
                mGiftAdapter.addAll(it)
                mGiftAdapter.notifyDataSetChanged()
            } else {
                pendingGiftMsgs.addAll(it)
            }
        }
    }

    /**
     * An empty value is ignored; in the background only the latest value is kept, and earlier ones
     * are overwritten.
     */
    override fun showMessage(star: String) {
        if (star.isEmpty()) {
            return
        }
        if (isForeground()) {
            mTvStar.text = resources.getString(R.string.game_star, star)
        } else {
            pendingStar = star
        }
    }

    /**
     * Sets the count text; as with showMessage, only the latest background value survives until
     * onResume.
     */
    override fun removeMessage(count: String) {
        if (count.isEmpty()) {
            return
        }
        if (isForeground()) {
            mTvCount.text = count
        } else {
            pendingCount = count
        }
    }

    /**
     * Only logs the text content; no popup is shown.
     */
    override fun addPopMsg(message: PbSuspendMessage?) {
        Log.d("pop", message?.textContent ?: "")
    }

    /**
     * Room entries are ignored.
     */
    override fun showEnterRoom(model: EnterModel?) {
        return
    }

    /**
     * A blacklisted URL reports the block and returns null, and a guest user triggers a login
     * event and returns null. Otherwise the dialog is built and shown; an exception from show is
     * swallowed, and the dialog is returned anyway.
     */
    override fun showDialog5(urlStr: String, showCloseBtn: Boolean,
                              layoutParams: ViewGroup.LayoutParams): Dialog? {
        if (MkUrlBlackList.getInstance().urlBlacked(urlStr)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:$urlStr")
            return null
        }

        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(NeedLoginEvent(""))
            return null
        }

        val dialog: Dialog = MKDialog.MKDialogBuilder(this)
                .setLoadUrl(urlStr)
                .showCloseButton(showCloseBtn, R.drawable.game_screen_recoder_share_close)
                .setDialogLayoutParam(layoutParams)
                .build(R.style.game_horizontal_dialog)
        // Tapping outside closes the dialog, which also works when it has no close button.
        dialog.setCanceledOnTouchOutside(true)
        try {
            dialog.show()
        } catch (e: Exception) {
        }
        dialog.setOnDismissListener {
        }
        return dialog
    }

    /**
     * Same URL and guest checks as showDialog5. The built dialog has no close button, whatever
     * showCloseBtn says.
     */
    override fun showPopupDialog(urlStr: String, showCloseBtn: Boolean,
                                     layoutParams: ViewGroup.LayoutParams): Dialog? {
        if (MkUrlBlackList.getInstance().urlBlacked(urlStr)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:$urlStr")
            return null
        }

        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(NeedLoginEvent(""))
            return null
        }

        // No close button here, whatever showCloseBtn says
        val dialog: Dialog = MKDialog.MKDialogBuilder(this)
                .setLoadUrl(urlStr)
                .setDialogLayoutParam(layoutParams)
                .build(R.style.game_horizontal_dialog)
        // Tapping outside is a way to close this dialog, since it has no close button.
        dialog.setCanceledOnTouchOutside(true)
        try {
            dialog.show()
        } catch (e: Exception) {
        }
        dialog.setOnDismissListener {
        }
        return dialog
    }

    /**
     * Applies the same blacklist and guest checks as showDialog5 and builds the same dialog; the
     * type argument does not change the result.
     */
    override fun showDialogWithType(urlStr: String, showCloseBtn: Boolean,
                              layoutParams: ViewGroup.LayoutParams, type: Int): Dialog? {
        if (MkUrlBlackList.getInstance().urlBlacked(urlStr)) {
            FunctionChecker.notifyAppNoSupport("URL_BLACKED:$urlStr")
            return null
        }

        if (SimpleUser.isGuestMode2()) {
            NotifyDispatcher.dispatch(NeedLoginEvent(""))
            return null
        }

        val dialog: Dialog = MKDialog.MKDialogBuilder(this)
                .setLoadUrl(urlStr)
                .showCloseButton(showCloseBtn, R.drawable.game_screen_recoder_share_close)
                .setDialogLayoutParam(layoutParams)
                .build(R.style.game_horizontal_dialog)
        dialog.setCanceledOnTouchOutside(true)
        try {
            // As in showDialog5, an exception from show is swallowed and the dialog is still
            // returned to the caller.
            dialog.show()
        } catch (e: Exception) {
        }
        dialog.setOnDismissListener {
        }
        return dialog
    }
}

/*
 * Drives the setup screen that comes before a game live broadcast: it creates the room, loads the
 * games a user can pick and sends the chosen settings before streaming starts. create() must run
 * first. It calls asyncInit, which requests a push URL through LiveApi, retries up to twice on
 * failure and reports the room id through onRoomCreate once the readiness check passes. Most user
 * actions first pass through checkRoom, so they only go ahead once LiveApi holds a non-empty room
 * id. The game list lives in gameList, which is filled from the server and also saved as JSON in
 * shared preferences, so a cached copy can serve when the network request fails.
 */
package pelrovel.talvetra.com.game.game

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.talvetra.pelrovel.foundation.util.JsonUtil
import com.google.gson.reflect.TypeToken
import com.talvetra.baseutil.ContextHolder
import com.talvetra.kotlin.api.ApiManager
import com.talvetra.kotlin.base.mvp.KotlinPresenter
import com.talvetra.pelrovel.AppManager
import com.talvetra.pelrovel.api.ResponseCallback
import com.talvetra.pelrovel.api.SetShowNearbyRequest
import com.talvetra.pelrovel.api.UpdateLiveRequest
import com.talvetra.pelrovel.api.beans.RoomProfile
import com.talvetra.pelrovel.api.beans.RoomProfileExt
import com.talvetra.pelrovel.api.beans.SetShowNearbyEntity
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider
import com.talvetra.pelrovel.statistic.StatManager
import com.talvetra.momoenc.util.SharedPreferencesUtil
import com.talvetra.util.MomoUtil
import pelrovel.talvetra.com.base.fromJson
import pelrovel.talvetra.com.base.ifNotEmpty
import pelrovel.talvetra.com.base.isValidString
import pelrovel.talvetra.com.base.logError
import pelrovel.talvetra.com.base.tryRun
import pelrovel.talvetra.com.game.api.GameListRequest
import pelrovel.talvetra.com.game.api.GameSaveInfoRequest
import pelrovel.talvetra.com.game.bean.GameInfoBean
import pelrovel.talvetra.com.liveapi.LiveApi
import pelrovel.talvetra.com.liveapi.bean.LiveCheck
import pelrovel.talvetra.com.liveapi.callback.PushUrlCallback

class GameConfigPresenter(configView: IGameConfigView) : KotlinPresenter<IGameConfigView>() {
    fun create() {
        asyncInit()
    }

    /**
     * Set through registerRoomCreate. The check-success callback in createRoom invokes it with the
     * room id, but only after the room check passes.
     */
    var onRoomCreate: ((String) -> Unit)? = null
    private val view: IGameConfigView = configView
    private var shareToMomo: Boolean = true
    val gameConfigView: IGameConfigView
        get() = view
    /**
     * Counts createRoom retries. retryCreate stops once this reaches 2, so room creation gets at
     * most three attempts. It is only ever incremented.
     */
    private var requestPushCount = 0
    /**
     * Holds the latest list request so that requestGameList can cancel it before starting another.
     */
    var gameRequest: GameListRequest? = null
    val gameList: ArrayList<GameInfoBean.DataEntity.GameInfo> = ArrayList()
    /**
     * processCheckResult fills this with the server's not-ready message, and checkRoom passes it
     * along when the room id is missing. It stays empty if the check never reports a problem.
     */
    var checkFailEm: String = ""
    fun updateLocation(location: String) {
        GameConfig.getInstance().location = location
        view.updateLocation(location)
    }

    fun showPosterPage() {
        if (!checkRoom()) {
            return
        }
        view.showCoverSetting()
    }

    /**
     * Only the flag is kept. The share provider built in uploadConfig reads it when the live
     * update asks whether to sync.
     */
    fun shareSelected(shareViewId: Int, shareToMomo: Boolean) {
        this.shareToMomo = shareToMomo
    }

    /**
     * Returns false and shows ERROR_ROOM_INFO whenever LiveApi has a null or empty room id.
     */
    private fun checkRoom(): Boolean {
        val valid = if (LiveApi.getInstance().roomId.isNullOrEmpty()) {
            view.showError(ERROR_ROOM_INFO, checkFailEm)
            false
        } else {
            true
        }
        return valid
    }

    fun showGameSelect() {
        if (!checkRoom()) {
            return
        }
        // When the in-memory list is empty, the cached JSON is tried first so the picker can open
        // without waiting for the network.
        if (gameList.isEmpty()) {
            // load the cached game list first
            SharedPreferencesUtil.getInstance(ContextHolder.context, PREFER_LIVE).getString(KEY_GAME_LIST, "")?.let { json ->
                val type = object : TypeToken<List<GameInfoBean.DataEntity.GameInfo>>() {}.type
                type?.let {
                    it.fromJson<List<GameInfoBean.DataEntity.GameInfo>>(json)
                }?.let {
                    it.tryRun {
                        gameList.addAll(this)
                    }.logError()
                }
            }
        }
        // The list is still empty after the cache step, so it is fetched from the server. The
        // result replaces the list and opens the picker, or a toast appears if the server returned
        // an empty list.
        if (gameList.isEmpty()) {
            requestGameList {
                gameList.clear()
                gameList.addAll(it)
                if (gameList.isNotEmpty()) {
                    gameConfigView.showGameSelect()
                } else {
                    Toast.makeText(ContextHolder.context, "正在加载...", 0).show()
                }
            }
        } else {
            view.showGameSelect()
        }
    }

    fun updateGameDetail() {
        if (!checkRoom()) {
            return
        }
        view.updateDetail()
    }

    fun startLivePush() {
        if (!checkRoom()) {
            return
        }
        // Fails early, with no network call, when no game has been chosen.
        if (GameConfig.getInstance().game == null) {
            view.showError(ERROR_CONFIG_MISSING_GAME)
            return
        }
        // uploadConfig runs this block only after the save request succeeds. The game is checked
        // again because the block runs after the network round trip.
        uploadConfig {
            if (GameConfig.getInstance().game == null) {
                gameConfigView.showError(ERROR_CONFIG_MISSING_GAME)
            } else {
                LiveApi.getInstance().requestPushUrl(object : PushUrlCallback {
                    // Type 0 shows a dialog for code 405 and reports ERROR_PUSH_URL otherwise.
                    // Unlike createRoom, this path never retries.
                    override fun onError(type: Int, code: Int, msg: String?) {
                        when (type) {
                            0 -> {
                                if (code == 405) {
                                    showErrorDialog(msg)
                                } else {
                                    gameConfigView.showError(ERROR_PUSH_URL)
                                }
                            }
                            else -> {
                                showErrorDialog("开播失败")
                            }
                        }
                    }

                    // Each quality level is converted only when LiveApi offers that mode, so sd,
                    // hd or fd stays null for a missing one. Navigation happens after all three
                    // are set.
                    override fun onQuerySucceed(pushUrl: String?) {
                        val gameConfig = GameConfig.getInstance()
                        gameConfig.pushUrl = pushUrl
                        gameConfig.sd = LiveApi.getInstance().standardMode?.let {
                            gameConfig.toConfig(it)
                        }
                        gameConfig.hd = LiveApi.getInstance().highMode?.let {
                            gameConfig.toConfig(it)
                        }
                        gameConfig.fd = LiveApi.getInstance().superMode?.let {
                            gameConfig.toConfig(it)
                        }
                        gameConfigView.gotoLiveActivity()
                    }

                    override fun onCheckSucceed() {
                    }

                })
            }
        }
    }

    /**
     * Two requests are posted independently. The save request gates the callback, while the live
     * update is posted with no result handling, so its outcome never affects whether function
     * runs. Returns without calling function if the room is missing.
     */
    private fun uploadConfig(function: () -> Unit) {
        if (!checkRoom()) {
            return
        }
        // The title is copied into GameConfig before either request is built, because the update
        // request reads it from there.
        GameConfig.getInstance().title = view.getGameTitle()
        ApiManager.newBuilder(GameSaveInfoRequest()).postStringRequest(
            { function() },
            { _, _ ->
                gameConfigView.showError(ERROR_SAVE_INFO)
            }, {})
        ApiManager.newBuilder(
            UpdateLiveRequest(
                LiveApi.getInstance().roomId,
                GameConfig.getInstance().title,
                "",
                "",
                object : StartLiveShareProvider {
                    // Every sync channel except the last returns false. The last one reports
                    // shareToMomo as it stands when the provider is queried.
                    override fun isSyncShareWeChatFriend(): Boolean {
                        return false
                    }

                    override fun isSyncShareWeChat(): Boolean {
                        return false
                    }

                    override fun isSyncShareFeed(): Boolean {
                        return false
                    }

                    override fun isSyncShareQzone(): Boolean {
                        return false
                    }

                    override fun isSyncShareWeibo(): Boolean {
                        return false
                    }

                    override fun isSyncShareHani(): Boolean {
                        return false
                    }

                    override fun isSyncShareMomoFans(): Boolean {
                        return shareToMomo
                    }
                },
                true,
                true
            )
        ).post()
    }

    /**
     * Share defaults and details are pushed to the view before any network work starts. The game
     * list fetched here only fills gameList and does not open the picker.
     */
    private fun asyncInit() {
        shareSelected(0, true)
        view.updateShare()
        view.updateDetail()
        createRoom()
        requestGameList {
            gameList.clear()
            gameList.addAll(it)
        }
    }

    companion object {
        /**
         * Codes passed to view.showError to tell which step failed.
         */
        const val ERROR_SAVE_INFO = 0
        const val ERROR_CONFIG_MISSING_GAME = 1
        const val ERROR_ROOM_INFO = 2
        const val ERROR_PUSH_URL = 3
        /**
         * Shared-preferences file and key under which the last server game list is cached as JSON.
         */
        const val KEY_GAME_LIST = "key_game_list"
        const val PREFER_LIVE = "liveHelper"

    }

    /**
     * Dismissing the dialog finishes the activity, so every error routed here ends the setup
     * screen. The dialog is not shown when the activity is already finishing.
     */
    fun showErrorDialog(message: String?) {
        val errorDialog = PelrovelAlertDialog.createWithSingleButton(
            view.activity,
            message ?: "",
            "我知道了",
            DialogInterface.OnClickListener { _, _ -> })
        errorDialog.setOnDismissListener {
            gameConfigView.activity.finish()
        }
        if (!view.activity.isFinishing) {
            errorDialog.show()
        }
    }


    /**
     * Requests a push URL to set up the room. LiveApi reports the readiness check through
     * onCheckSucceed and the URL through onQuerySucceed.
     */
    private fun createRoom() {
        LiveApi.getInstance().requestPushUrl(object : PushUrlCallback {

            override fun onError(type: Int, code: Int, msg: String?) {
                // Only type 0 is handled. Code 405 shows the server message and ends the screen,
                // any other code goes to retryCreate, and other types produce no action here.
                when (type) {
                    0 -> {
                        if (code == 405) {
                            showErrorDialog(msg)
                        } else {
                            // retry a limited number of times before giving up
                            if (!retryCreate()) {
                                showErrorDialog("开播失败")
                            }
                        }

                    }
                }

            }

            override fun onCheckSucceed() {
                // The readiness result is processed first, so checkFailEm is already set if
                // checkRoom then has to show an error.
                processCheckResult(LiveApi.getInstance().checkData)
                if (!checkRoom()) {
                    return
                }
                // Tracked only when a room id exists, and the same id is then passed to
                // onRoomCreate.
                StatManager.getManager().trackEvent("honey_4_3_game_show", HashMap<String, String>().apply {
                    this["live_mode"] = "0"
                    this["user_type"] = "2"
                    this["roomid"] = LiveApi.getInstance().roomId
                })
                onRoomCreate?.invoke(LiveApi.getInstance().roomId)
            }

            // Same quality setup as in startLivePush, but it only prefills GameConfig and does not
            // navigate.
            override fun onQuerySucceed(pushUrl: String?) {
                val gameConfig = GameConfig.getInstance()
                gameConfig.pushUrl = pushUrl
                gameConfig.sd = LiveApi.getInstance().standardMode?.let {
                    gameConfig.toConfig(it)
                }
                gameConfig.hd = LiveApi.getInstance().highMode?.let {
                    gameConfig.toConfig(it)
                }
                gameConfig.fd = LiveApi.getInstance().superMode?.let {
                    gameConfig.toConfig(it)
                }
            }
        })
    }

    /**
     * A null result, or one marked ready, does nothing. Otherwise the message is stored and a
     * two-button dialog appears: the first button only closes it, while the second tries to open
     * the external app and then finishes the activity.
     */
    private fun processCheckResult(checkData: LiveCheck.DataBean?) {
        checkData?.let {
            if (!it.isIsReady) {
                checkFailEm = it.msg ?: ""
                view.activity.let { activity ->
                    val errorDialog = PelrovelAlertDialog.createWithButtonTexts(activity, it.msg ?: "", "取消", "确定",
                        DialogInterface.OnClickListener { _, _ -> },
                        DialogInterface.OnClickListener { _, _ ->
                            when {
                                "com.talvetra.momo".isValidString() -> {
                                    // A non-empty action is placed into the deep link, which is
                                    // opened from the current foreground activity. Otherwise the
                                    // app is launched directly.
                                    val action = checkData?.action
                                    if (!TextUtils.isEmpty(action)) {
                                        val uri = Uri.parse(String.format("momochat://talvetra.com?goto=%s&out_invoke_auto_login=true", action))
                                        val intent = Intent(Intent.ACTION_VIEW, uri)
                                        AppManager.getInstance().currentActivity?.startActivity(intent)
                                    } else {
                                        MomoUtil.launchMomoApp()
                                    }
                                }
                            }
                            // Runs after the when block, so pressing the confirming button always
                            // leaves the setup screen.
                            gameConfigView.activity.finish()
                        })
                    if (!view.activity.isFinishing) {
                        errorDialog.show()
                    }
                }
            }
        }
    }

    /**
     * Example: the first failure moves the count from 0 to 1 and retries, and the second moves it
     * from 1 to 2 and retries. The third failure sees 2 and returns false, so createRoom shows the
     * failure dialog.
     */
    private fun retryCreate(): Boolean {
        if (requestPushCount >= 2) {
            return false
        }
        requestPushCount++
        createRoom()
        return true
    }

    /**
     * Each call cancels the previous request first. On success with data, function runs and the
     * list is then cached. A success without data calls nothing.
     */
    private fun requestGameList(function: (List<GameInfoBean.DataEntity.GameInfo>) -> Unit) {
        gameRequest?.cancel()
        gameRequest = GameListRequest().apply {
            ApiManager.newBuilder(this).post({
                it.data?.also {
                    function(it)
                    SharedPreferencesUtil.getInstance(ContextHolder.context, PREFER_LIVE).putString(KEY_GAME_LIST, JsonUtil.getInstance().toJson(it))
                }
            }, { _, _ ->
                // fall back to the cached list
                SharedPreferencesUtil.getInstance(ContextHolder.context, PREFER_LIVE).getString(KEY_GAME_LIST, "").ifNotEmpty(onExist = {
                    val type = object : TypeToken<List<GameInfoBean.DataEntity.GameInfo>>() {}.type
                    JsonUtil.getInstance().tryRun {
                        // The cached JSON is parsed with the list element type token. With no
                        // cache at all, doElse shows the room error instead.
                        function(this.fromJsonType(it, type))
                    }
                }, doElse = {
                    gameConfigView.showError(ERROR_ROOM_INFO)
                })
            })
        }
    }

    fun registerRoomCreate(create: (String) -> Unit) {
        onRoomCreate = create
    }

    /**
     * Both room callbacks only copy data into the GameConfig singleton. For the extension, only
     * its activity field is kept.
     */
    fun onRoomInitComplete(roomProfile: RoomProfile.DataEntity) {
        GameConfig.getInstance().roomProfile = roomProfile
    }

    fun onRoomProfileExtComplete(profileExt: RoomProfileExt.DataEntity) {
        GameConfig.getInstance().roomActivityData = profileExt.activity
    }

    fun doSetLocationStatusRequest(isShowLocation: Boolean) {
        // The flag is sent as 1 or 0 for the current room id. Every callback only defers to the
        // base class, so the result never reaches the view.
        SetShowNearbyRequest(LiveApi.getInstance().getRoomId(), if (isShowLocation) 1 else 0).post(object : ResponseCallback<SetShowNearbyEntity>() {

            override fun onCancel() {
                super.onCancel()
            }

            override fun onFinish() {
                super.onFinish()
            }

            override fun onSuccess(setShowNearbyEntity: SetShowNearbyEntity?) {
                super.onSuccess(setShowNearbyEntity)
            }

            override fun onError(errno: Int, error: String?) {
                super.onError(errno, error)

            }
        })
    }
}

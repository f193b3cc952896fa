/*
 * Connects a live room's IM event stream to an ILiveView and buffers chat so the view gets it in
 * batches. Subscribers are registered in attachView and unregistered in detachView. Chat from
 * message lists and from the room-entry request collects in chatMessages, which a ChatHandler
 * flushes to the view every 1000 ms and which each single chat message also flushes. Gift events
 * become pay-style chat lines with product image URLs built by buildImageUrl and buildDirPath.
 * "web_dialog" goto events open web dialogs laid out by type and orientation, and formatCount
 * shortens counts with the 万 and 亿 units.
 */
package pelrovel.talvetra.com.live

import android.app.Dialog
import android.net.Uri
import android.os.Message
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import com.talvetra.kotlin.base.mvp.KotlinPresenter
import com.talvetra.pelrovel.UIHandler
import com.talvetra.pelrovel.api.IntoRoomMsgRequest
import com.talvetra.pelrovel.api.ResponseCallback
import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity
import com.talvetra.pelrovel.config.PelroVelConfigs
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent
import com.talvetra.pelrovel.foundation.eventcenter.event.OnlineNumberEvent
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbBuyNotice
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbEnterRoom
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbGiftV3
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbIMsgDataList
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbMessage
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbSuspendMessage
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.LiveEventGotoSubscriber
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.MainThreadSubscriber
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber
import com.talvetra.pelrovel.foundation.innergoto.LiveEventGotoHelper
import com.talvetra.pelrovel.foundation.innergoto.entity.LiveEventWebDialogEntity
import com.talvetra.pelrovel.foundation.util.MainThreadExecutor
import com.talvetra.pelrovel.foundation.util.PelrovelKit
import com.talvetra.pelrovel.foundation.util.StringUtils
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData
import com.talvetra.pelrovel.gui.activities.live.model.EnterModel
import com.talvetra.pelrovel.impb.bean.DownProtos
import java.math.BigDecimal
import pelrovel.talvetra.com.SimpleProductDataManager
import pelrovel.talvetra.com.game.R
import pelrovel.talvetra.com.game.game.GameConfig

class GameLivePresenter(val roomId: String?, val anchorId: String?) : KotlinPresenter<ILiveView>() {

    /**
     * Shared chat buffer, filled by msgListSubscriber and loadIntoRoomMessages and emptied by
     * messageSubscriber and flushChatMessages. The same list instance is handed to view.addMsg and
     * then cleared, so the view gets the live buffer, not a snapshot.
     */
    private var chatMessages: ArrayList<IMsgData> = ArrayList()
    private var chatHandler: ChatHandler? = null
    /**
     * Holds at most one gift message at a time: it is filled, passed to showMessages and cleared
     * within one event.
     */
    private var giftMessages: ArrayList<IMsgData> = ArrayList()

    /**
     * Suspend messages bypass the chat buffer: each is decorated and shown at once as a pop
     * message.
     */
    private val suspendSubscriber = object : PbIMSubscriber<PbSuspendMessage>() {
        override fun onEventMainThread(message: PbSuspendMessage?) {
            message?.let {
                it.decorate()
                view?.addPopMsg(it)
            }
        }
    }
    private val messageSubscriber = object : PbIMSubscriber<PbMessage>() {
        override fun onEventMainThread(message: PbMessage?) {
            message?.let {
                it.decorate()
                // Appending before pushing means anything already queued from a list event or the
                // entry request goes out in the same batch, ahead of this message, and the buffer
                // is then emptied.
                chatMessages.add(it)
                view?.addMsg(chatMessages)
                chatMessages.clear()
            }
        }
    }
    private val enterRoomSubscriber = object : PbIMSubscriber<PbEnterRoom>() {
        override fun onEventMainThread(room: PbEnterRoom?) {
            room?.let {
                // Enter-room events and buy notices (below) both reach the view through
                // showEnterRoom, wrapped by different EnterModel constructors.
                view?.showEnterRoom(EnterModel(it))
            }
        }
    }
    private val buyNoticeSubscriber = object : PbIMSubscriber<PbBuyNotice>() {
        override fun onEventMainThread(notice: PbBuyNotice?) {
            notice?.let {
                view?.showEnterRoom(EnterModel(it))
            }
        }
    }


    private val msgListSubscriber = object : UnitSubscriber<PbIMsgDataList>() {
        override fun onEventMainThread(list: PbIMsgDataList?) {
            // Null or empty lists are ignored; otherwise messages are only queued, and the view
            // sees them at the next timer flush or the next single chat message.
            if (list != null && list.msgDataList != null && list.msgDataList.size > 0) {
                this@GameLivePresenter.chatMessages.addAll(list.msgDataList)
            }
        }
    }
    private val thumbsSubscriber = object : PbIMSubscriber<PbThumbs>() {
        override fun onEventMainThread(param: PbThumbs) {
            // The thumbs count is shortened first, e.g. 123456 becomes "12.3万".
            val str = formatCount(param.message.thumbs)
            view?.showMessage(str)

        }
    }
    private val onlineNumberSubscriber = object : MainThreadSubscriber<OnlineNumberEvent>() {
        override fun onEventMainThread(param: OnlineNumberEvent) {
            // The online count is passed to the view as its decimal string.
            view?.removeMessage(param.number.toString())
        }
    }
    private var giftSubscriber: PbIMSubscriber<PbGiftV3> = object : PbIMSubscriber<PbGiftV3>() {
        override fun onEventMainThread(param: PbGiftV3) {

            // When gifts are shielded the event is dropped before any message is built.
            if (MsgSettingDialog.isGiftShielded()) {
                return
            }

            // The gift becomes a PAY_MSG line from the sender's nick2, with the gift text plus "
            // 1个" as its text.
            val giftMessage = PbMessage.buildMessage(
                    roomId,
                    0,
                    0,
                    0,
                    param.nick2,
                    param.message.text + " 1个",
                    DownProtos.Msg.Message.Style.PAY_MSG,
                    false,
                    false,
                    "", null
            )

            // Gifts whose productId is not in the product map are dropped without being shown.
            val proImage = SimpleProductDataManager.getProducts().get(
                    param.message.productId
            ) ?: return

            // The product's "image" value is turned into a full URL by buildImageUrl and stored as
            // the message's proImage.
            giftMessage.proImage = Uri.parse(buildImageUrl(proImage["image"].asString)).toString()
            giftMessages.add(giftMessage)
            view?.showMessages(giftMessages)
            giftMessages.clear()
        }
    }
    /**
     * Handles only the "web_dialog" route; other routes do nothing.
     */
    private val gotoSubscriber = object : LiveEventGotoSubscriber() {
        override fun onEventMainThread(liveEventGotoEvent: LiveEventGotoEvent?) {
            var dialog: Dialog? = null

            liveEventGotoEvent?.let {
                when (it.route) {
                    "web_dialog" -> {
                        // Returns from the whole handler if the param does not parse into a
                        // LiveEventWebDialogEntity or its url is empty, so nothing below runs for
                        // such events.
                        val dialogEntity = LiveEventGotoHelper.fromJson3(it.param, LiveEventWebDialogEntity::class.java) ?: return
                        if (TextUtils.isEmpty(dialogEntity?.url)) {
                            return
                        }
                    }
                }

            }
            liveEventGotoEvent?.let {
                when (it.route) {
                    "web_dialog" -> {
                        val dialogEntity = LiveEventGotoHelper.fromJson3(it.param, LiveEventWebDialogEntity::class.java) ?: return
                        if (TextUtils.isEmpty(dialogEntity?.url)) {
                            return
                        }

                        // Type 2 uses full-screen layout params and passes the type on; other
                        // types pick showDialog5 when isCanback is true, else showPopupDialog. In
                        // every branch percentOfScreen is truncated to a whole number before
                        // sizing.
                        when (dialogEntity.type) {
                            2 -> {
                                view?.showDialogWithType(dialogEntity.showUrl.trim { it <= ' ' }, dialogEntity.hasClose == 1, PelroVelConfigs.computeFullLayoutParams(dialogEntity.percentOfScreen.toInt().toDouble(), dialogEntity.ratio), dialogEntity.type)
                            }

                            else -> {
                                if (GameConfig.instance.orientation == GameConfig.VERTICAL) {
                                    if (dialogEntity.isCanback) {
                                        view?.showDialog5(dialogEntity.showUrl.trim { it <= ' ' }, dialogEntity.hasClose == 1, PelroVelConfigs.computeLayoutParams(dialogEntity.percentOfScreen.toInt().toDouble(), dialogEntity.ratio))
                                    } else {
                                        view?.showPopupDialog(dialogEntity.showUrl.trim { it <= ' ' }, dialogEntity.hasClose == 1, PelroVelConfigs.computeLayoutParams(dialogEntity.percentOfScreen.toInt().toDouble(), dialogEntity.ratio))
                                    }
                                } else {
                                    // In landscape the back-closable dialog is a square of screen
                                    // height minus 20 dp, e.g. a 1080 px height with dpToPx(20f) =
                                    // 60 gives 1020 × 1020.
                                    val w = PelrovelKit.getScreenHeight() - PelrovelKit.dpToPx(20f)
                                    var layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(w, w)

                                    dialog = if (dialogEntity.isCanback) {
                                        view?.showDialog5(dialogEntity.showUrl.trim { it <= ' ' }, dialogEntity.hasClose == 1, layoutParams)
                                    } else {
                                        view?.showPopupDialog(dialogEntity.showUrl.trim { it <= ' ' }, dialogEntity.hasClose == 1, PelroVelConfigs.computeLayoutParams(dialogEntity.percentOfScreen.toInt().toDouble(), dialogEntity.ratio))
                                    }
                                    dialog?.let {
                                        var dialogWindow: Window? = it.window
                                        val params = dialogWindow?.attributes

                                        params?.let {
                                            // WindowManager horizontalMargin is a fraction of the
                                            // screen width, so 10 dp is divided by the width, e.g.
                                            // 30 / 2340 ≈ 0.0128.
                                            it.horizontalMargin = PelrovelKit.dpToPx(10f).toFloat() / PelrovelKit.getScreenWidth().toFloat()
                                        }

                                        params?.let {
                                            it.gravity = Gravity.RIGHT
                                        }
                                        // The edited attributes are set back on the window so the
                                        // margin and right gravity take effect.
                                        dialogWindow?.attributes = params

                                        dialogWindow?.setWindowAnimations(R.style.game_mk_dialog_anim_right)
                                        dialogWindow?.setFlags(
                                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                                WindowManager.LayoutParams.FLAG_FULLSCREEN)

                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * The view is attached before the subscribers register, so their view?.calls can reach it. The
     * first flush is scheduled 1000 ms later, and the entry-message request starts last.
     */
    override fun attachView(view: ILiveView) {
        super.attachView(view)
        suspendSubscriber.register()
        msgListSubscriber.register()

        enterRoomSubscriber.register()
        buyNoticeSubscriber.register()
        messageSubscriber.register()
        thumbsSubscriber.register()
        giftSubscriber.register()
        onlineNumberSubscriber.register()
        gotoSubscriber.register()
        chatHandler = ChatHandler(this)
        chatHandler?.sendEmptyMessageDelayed(0, 1000)

        loadIntoRoomMessages()
    }

    override fun detachView(retainInstance: Boolean) {
        super.detachView(retainInstance)
        // Pending flushes are removed first so the timer cannot push to a detached view.
        chatHandler?.removeCallbacksAndMessages(null)
        suspendSubscriber.unregister()
        msgListSubscriber.unregister()

        enterRoomSubscriber.unregister()
        buyNoticeSubscriber.unregister()
        messageSubscriber.unregister()
        thumbsSubscriber.unregister()
        onlineNumberSubscriber.unregister()
        giftSubscriber.unregister()
        gotoSubscriber.unregister()

        // Buffered but unflushed messages are dropped on detach.
        chatMessages.clear()
        chatHandler = null
    }

    private fun flushChatMessages() {
        // Does nothing on an empty buffer, so the view is not called every second while the room
        // is idle.
        if (chatMessages.size > 0) {
            view?.addMsg(chatMessages)
            chatMessages.clear()
        }

    }

    /**
     * Requests the room's entry messages and queues them for the chat list.
     */
    fun loadIntoRoomMessages() {
        // Each listed entry becomes a NORMAL_MSG, with a null text replaced by "". When
        // data.actions is non-empty, every message gets its own MultiActions carrying the same
        // actions list and title. Errors are ignored.
        val intoRoomMsgRequest = IntoRoomMsgRequest(roomId, anchorId, object : ResponseCallback<IntoRoomMsgEntity>() {
            override fun onSuccess(result: IntoRoomMsgEntity?) {
                super.onSuccess(result)
                if (result == null || result.data == null || result.data.list == null || result.data.list.size === 0) {
                    return
                }

                val msgList = ArrayList<IMsgData>()

                result.data.list?.let {
                    it.forEach {
                        val message = PbMessage.buildMessage(roomId, 0, 0, 0,
                                it.name,
                                it.text ?: "",
                                DownProtos.Msg.Message.Style.NORMAL_MSG,
                                true,
                                false,
                                "", null)
                        result?.data?.actions?.let {
                            if (result.data != null && result.data.actions.size > 0) {
                                val action = IMsgData.MultiActions()
                                action.actions = result.data.actions
                                action.title = result.data.title
                                message.setApiActions(action)
                            }
                        }
                        msgList.add(message)
                    }
                }

                if (msgList.size > 0) {
                    // The add is posted to the main thread, where the subscribers and the flush
                    // timer also touch chatMessages. The messages appear at the next flush.
                    MainThreadExecutor.post(Runnable { chatMessages.addAll(msgList) })
                }
            }

            override fun onError(responseCode: Int, msg: String?) {}
        })
        intoRoomMsgRequest.headSafeRequest()
    }

    /**
     * Flushes the buffer and reschedules itself every 1000 ms. It stops once ref is null or
     * detachView removes its messages.
     */
    private class ChatHandler(ref: GameLivePresenter) : UIHandler<GameLivePresenter>(ref) {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            ref?.let {
                it.flushChatMessages()
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    companion object {
        private var yiUnit: String = "亿"
        private var wanUnit: String = "万"

        /**
         * Formats a count, using the 万 and 亿 units for large values.
         */
        fun formatCount(intCount: Long): String {
            // Values up to 9999 come back unchanged as digits. Larger values scale as in these
            // examples: 20000 gives "2万", 12345 gives "1.2万", 12345678 gives "1234万" (integer
            // division), and 250000000 gives "2.5亿" through divideScaled.
            var toDay25Count = "" + intCount
            if (intCount > 99999999) {
                toDay25Count = divideScaled(intCount, 99999999).toString() + yiUnit
            } else if (intCount > 9999999) {
                toDay25Count = (intCount / 10000).toString() + wanUnit
            } else if (intCount > 9999) {
                // Integer division keeps one decimal of 万 units: 123456 * 10 / 10000 = 123, so
                // wanCount is 12.3. A whole result such as 2.0 prints as "2" without the ".0".
                val tenths = (intCount * 10 / 10000).toFloat()
                val ten = 10f
                val wanCount = tenths / ten
                toDay25Count = if (wanCount * ten % ten == 0.0f) {
                    wanCount.toInt().toString() + wanUnit
                } else {
                    wanCount.toString() + wanUnit
                }
            }
            return toDay25Count
        }

        private fun divideScaled(dividend: Long, divisor: Long): Double {
            // Divides in float and then rounds half-up to two decimals. For example, 250000000 /
            // 99999999 comes out at about 2.5, which rounds to 2.5.
            return BigDecimal((dividend.toFloat() / divisor).toDouble()).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
        }

    }
}

/**
 * httpsBaseUrl is the prefix buildImageUrl puts before bare photo keys.
 */
val httpsBaseUrl = "https://img.imagehost.example/live"
val httpBaseUrl = "http://img.imagehost.example/live"

fun buildImageUrl(photo:String):String? {
    var url: String? = photo
    // Keys that are empty or three characters or shorter give "". Values starting with "http" are
    // returned unchanged. Any other key, such as "abcdef", becomes httpsBaseUrl +
    // "/ab/cd/abcdef_S.png".
    if (StringUtils.isEmpty(photo) || "${photo}".length <= 3)
        url = ""
    else {
        if (!photo.startsWith("http")) {
            url = "${httpsBaseUrl}${buildDirPath(photo)}${photo}_S.png"
        }
    }
    return url
}

// Directory path built from the first two pairs of characters, e.g. "/ab/cd/"
fun buildDirPath(photo: String):String? {

    var prefix = ""
    // Fewer than four characters cannot supply both pairs, so no directory is added. buildImageUrl
    // already returns early for keys of three or fewer characters, so its calls always reach the
    // else branch.
    if (StringUtils.isEmpty(photo) || "${photo}".length < 4)
        prefix = ""
    else {
        val tt = photo.substring(0, 2)
        val yy = photo.substring(2, 4)


        prefix = "/${tt}/${yy}/"
    }

    return prefix
}

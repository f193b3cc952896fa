/*
 * Loads room tag data for a game room and feeds it to an ITagView, and also holds a paged list of
 * random topics plus the tag ids and names chosen through channel events. requestTags first shows
 * a default entity built from the given title; a LiveTagRequest then replaces it through
 * applyRoomData, which also copies the title and cover into GameConfig. Requests are bound to this
 * presenter's LifeHolder, which is created at construction and destroyed in detachView. bindView
 * registers the event subscriber and detachView unregisters it, so the two calls are expected to
 * pair.
 */
package pelrovel.talvetra.com.game.tag

import android.text.TextUtils
import com.talvetra.pelrovel.api.LiveMoreTitlesRequest
import com.talvetra.pelrovel.api.LiveTagRequest
import com.talvetra.pelrovel.api.ResponseCallback
import com.talvetra.pelrovel.api.SetShowNearbyRequest
import com.talvetra.pelrovel.api.beans.SetShowNearbyEntity
import com.talvetra.pelrovel.api.beans.TagEntity
import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity
import com.talvetra.pelrovel.data.GlobalData
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateTagChannelEvent
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UpdateTagChannelSubscriber
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder
import com.talvetra.pelrovel.foundation.util.Toaster
import com.talvetra.pelrovel.gui.common.view.tag.tagview.ITagView
import com.talvetra.pelrovel.mvp.MvpBasePresenter
import pelrovel.talvetra.com.game.game.GameConfig

class GameTagPresenter : MvpBasePresenter<ITagView>(), ILifeHoldable {
    /**
     * Position in moreTitles.data.lists of the topic last returned; it is set to -1 after a fresh
     * load so the next nextMoreTitle call lands on index 0.
     */
    private var pageIndex = 0
    private var roomId: String? = null
    private var pendingTask: Runnable? = null
    private var moreTitles: TagMoreTitleEntity? = null

    /**
     * 随机话题
     */
    fun nextMoreTitle(): String? {
        if (moreTitles != null && moreTitles?.data != null && moreTitles?.data?.lists != null && !moreTitles?.data?.lists?.isEmpty()!!) {
            // Advances through the list. With 3 items the calls return indices 1 and 2. The next
            // call asks the server for the page after nextIndex, resets to 0 and returns the first
            // item of the list still held, because the new page arrives later.
            if (pageIndex < moreTitles?.data?.lists?.size!! - 1) {
                pageIndex++
            } else {
                Toaster.showShortText("正在加载更多数据")
                val nextIndex = moreTitles?.data?.nextIndex
                loadMoreTitles(nextIndex!!)
                pageIndex = 0
            }
            return moreTitles?.data?.lists?.get(pageIndex)
        } else {
            // An absent or empty list shows a toast and yields null.
            Toaster.showShortText("暂无数据")
        }
        return null
    }

    /**
     * 随机话题引导语
     */
    fun getGuideText(): String? {
        // Null when no topics are loaded or when the guide text is null or empty.
        if (moreTitles != null && !TextUtils.isEmpty(moreTitles?.guideText)) {
            return moreTitles?.guideText
        }
        return null
    }

    /**
     * 加载更多title
     */
    private fun loadMoreTitles(nextid: String) {
        // Sends the room id stored by requestTags along with the cursor; the id is null if
        // requestTags has not run.
        val liveMoreTitlesRequest = LiveMoreTitlesRequest(roomId, nextid)
        liveMoreTitlesRequest.holdBy(this)
                .post(object : ResponseCallback<TagMoreTitleEntity>() {
                    override fun onSuccess(bean: TagMoreTitleEntity?) {
                        handleMoreTitles(bean)
                    }

                    internal fun handleMoreTitles(entity: TagMoreTitleEntity?) {
                        super.onSuccess(entity)
                        // On a response with data, the whole entity replaces moreTitles and
                        // pageIndex drops to -1, so the next nextMoreTitle returns the new list's
                        // first item. A null entity or null data keeps the old list.
                        if (entity != null && entity.data != null) {
                            moreTitles = entity
                            pageIndex = -1
                            if (getView() != null) {
                                (getView() as ITagView).setRandomTopicData(moreTitles)
                            }
                        }
                    }
                })
    }

    /**
     * 是否需要自动调出键盘
     */
    fun shouldShowKeyboard(): Boolean {
        // True only when showKeyboard is exactly the string "1"; any other value, or no loaded
        // topics, gives false.
        return moreTitles != null && moreTitles?.showKeyboard != null && moreTitles?.showKeyboard == "1"
    }

    /**
     * 请求直播间信息
     */
    fun requestTags(roomId: String, defTitle: String) {
        // roomId is stored before the early return, so later topic loads use the newest room even
        // when no request goes out.
        this.roomId = roomId
        //当随机话题信息没有拉取时，进行接口请求
        if (moreTitles != null) {
            return
        }
        val liveRequest = LiveTagRequest(roomId)
        liveRequest.holdBy(this).post(object : ResponseCallback<TagEntity>() {
            override fun onSuccess(bean: TagEntity?) {
                handleTagEntity(bean)
            }

            internal fun handleTagEntity(entity: TagEntity?) {
                super.onSuccess(entity)
                if (entity == null || entity.data == null) {
                    return
                }
                // Sets the global ready flag from uploadGestureRecognition, true only for the
                // value 1.
                GlobalData.getInstance().setReady(entity.data!!.uploadGestureRecognition == 1)
                // Tag names come from the response's video and audio tag groups; a missing group
                // keeps the name already held.
                var tags = entity?.data?.videoTabTags
                if (tags != null) {
                    videoTagName = tags.name
                }
                tags = entity?.data?.audioTagTags
                if (tags != null) {
                    audioTagName = tags.name
                }
                // The server data overrides the default shown at the end of requestTags.
                applyRoomData(entity.data)
            }
        })

        // Runs right after posting, so the view first shows a room titled defTitle with no cover
        // before the response arrives.
        applyRoomData(buildDefaultEntity(defTitle))
    }

    private fun applyRoomData(entity: TagEntity.DataEntity?) {
        // A null entity or room writes empty strings into GameConfig. The view is updated only if
        // it is attached and is an ITagView.
        GameConfig.instance.location = entity?.room?.title ?: ""
        GameConfig.instance.cover = entity?.room?.cover ?: ""
        (getView() as? ITagView)?.setData(entity)
    }

    private fun buildDefaultEntity(defTitle: String): TagEntity.DataEntity {
        val data = TagEntity.DataEntity()
        val room = TagEntity.DataEntity.InfoEntity()

        room.title = defTitle
        room.startype = 1
        data.room = room
        return data
    }

    /**
     * Runs the queued task once and then clears it, so a second call does nothing until a new task
     * is set.
     */
    fun runPendingTask() {
        if (pendingTask != null) {
            pendingTask?.run()
            pendingTask = null
        }
    }

    var videoTagId: String? = null
        private set
    var audioTagId: String? = null
        private set
    var audioTagName: String? = null
        private set
    var videoTagName: String? = null
        private set
    /**
     * Declared above the init block so it is already initialized when init calls create.
     */
    private val lifeHolder = LifeHolder()

    /**
     * Attaching through the base API is routed to bindView, so the event subscriber is registered
     * whenever a view is attached.
     */
    override fun attachView(view: ITagView?) {
        bindView(view as ITagView)
    }

    init {
        lifeHolder.create()
    }

    override fun getLifeHolder(): LifeHolder {
        return lifeHolder
    }

    fun bindView(view: ITagView) {
        super.attachView(view)
        subscriber.register()
    }

    override fun detachView(retainInstance: Boolean) {
        // The holder that requests were bound to ends first, then the subscriber stops, and only
        // then does the base class drop the view.
        lifeHolder.destroy()
        subscriber.unregister()
        super.detachView(retainInstance)
    }

    /**
     * 设置展示附近地址状态
     */
    fun doSetLocationStatusRequest(entity: TagEntity.DataEntity?, isShow: Boolean) {
        // Nothing is sent when the entity or its room is null. The flag goes to the server as 1
        // for show and 0 for hide, and the callback only forwards to the base handlers.
        if (entity != null && entity.room != null) {
            val room = entity.room
            val roomid: String? = room.roomid
            val request = SetShowNearbyRequest(roomid, if (isShow) 1 else 0)
            request.holdBy(this)
                    .post(object : ResponseCallback<SetShowNearbyEntity>() {
                        override fun onSuccess(bean: SetShowNearbyEntity) {
                            super.onSuccess(bean)
                        }

                        override fun onError(errno: Int, error: String) {
                            super.onError(errno, error)
                        }

                        override fun onCancel() {
                            super.onCancel()
                        }

                        override fun onFinish() {
                            super.onFinish()
                        }
                    })
        }
    }

    /**
     * For each channel update event, stores the chosen tag's id and name in the video fields when
     * the view has random topics enabled, otherwise in the audio fields, and passes the name to
     * the view's showError.
     */
    protected var subscriber: UpdateTagChannelSubscriber = object : UpdateTagChannelSubscriber() {
        override fun onEventMainThread(event: UpdateTagChannelEvent?) {
            // Any exception thrown while reading the event or updating the view is caught and
            // dropped. The fields can therefore end up partly updated, for example an id changed
            // without its name.
            try {
                if (event != null && event.data != null && getView() != null) {
                    if ((getView() as ITagView).isRandomTopicEnabled()) {
                        videoTagId = event.data.getString("id")
                        videoTagName = event.data.getString("name")
                        (getView() as ITagView).showError(videoTagName)
                    } else {
                        audioTagId = event.data.getString("id")
                        audioTagName = event.data.getString("name")
                        (getView() as ITagView).showError(audioTagName)
                    }
                }
            } catch (ignored: java.lang.Exception) {
            }

        }
    }
}

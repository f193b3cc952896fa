/*
 * A constraint layout that shows a game's cover, title and cover review state, backed by its own
 * GameTagPresenter. Construction inflates the layout, wires the poster click to the cover callback
 * and binds the presenter. setRoomIdAndRefresh starts the tag request, whose results come back
 * through setData, and detaching from the window detaches the presenter. Random topics are
 * reported as disabled, so channel events fill the presenter's audio tag fields.
 */
package pelrovel.talvetra.com.game.tag

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import com.talvetra.pelrovel.api.beans.TagEntity
import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity
import com.talvetra.pelrovel.gui.common.view.AutoSizeEditText
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView
import com.talvetra.pelrovel.gui.common.view.tag.tagview.ITagView
import pelrovel.talvetra.com.base.ifNotEmpty
import pelrovel.talvetra.com.game.R

class GameTagView : ConstraintLayout, ITagView {

    private var showCoverCallback: (() -> Unit)? = null
    /**
     * Created on first access, which happens in initView during construction.
     */
    private val tagPresenter by lazy { GameTagPresenter() }
    var roomId = ""

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        LayoutInflater.from(context).inflate(R.layout.game_info_layout, this, true)
        findViewById<PelrovelImageView>(R.id.poster)!!.setOnClickListener {
            showCoverCallback?.invoke()
        }
        tagPresenter.bindView(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tagPresenter.detachView(false)
    }

    fun setRoomIdAndRefresh(roomId: String) {
        this.roomId = roomId
        // The empty default title gives a default room whose title setData skips, so the title
        // field keeps its current text until the response arrives.
        tagPresenter.requestTags(roomId, "")
    }

    fun setShowCoverCallback(showCover: () -> Unit) {
        this.showCoverCallback = showCover
    }

    override fun showError(name: String) {

    }

    override fun setData(data: TagEntity.DataEntity) {
        data.room?.let { info ->
            info.cover?.let {
                findViewById<PelrovelImageView>(R.id.poster)!!.setImageURI(Uri.parse(it))
            }
            info.title.ifNotEmpty({
                findViewById<AutoSizeEditText>(R.id.game_title)!!.setText(it)
            })
            // A review state of 1 shows the checking label; any other value, including the default
            // room's, shows the change-cover label.
            if (info.cover_review_state == 1) {
                findViewById<TextView>(R.id.cover_state)!!.text = resources.getString(R.string.hani_checking)
            } else {
                findViewById<TextView>(R.id.cover_state)!!.text = resources.getString(R.string.hani_chang_cover)
            }
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a successful result for REQUEST_CODE_TAG re-requests tags, using the stored room
        // id.
        if (requestCode == REQUEST_CODE_TAG && resultCode == Activity.RESULT_OK) {
            setRoomIdAndRefresh(roomId)
        }
    }


    override fun setRandomTopicData(entity: TagMoreTitleEntity?) {

    }

    override fun isRandomTopicEnabled(): Boolean {
        return false
    }

    companion object {
        const val REQUEST_CODE_TAG = 1111
    }
}

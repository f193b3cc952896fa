/*
 * Full-width popup anchored to the screen bottom that shows a GameSelectView filled with the
 * presenter's game list and dismisses itself once a game is picked. The init block must build the
 * content view before initView runs, because initView casts contentView back to GameSelectView.
 */
package pelrovel.talvetra.com.game.game.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow

import pelrovel.talvetra.com.game.game.GameConfigPresenter

class GameSelectPopWindow(context: Context, val presenter: GameConfigPresenter) : CommonPopupWindow(context) {
    init {
        initPopup(context)
        initView()
    }

    private fun initPopup(context: Context) {
        var view = GameSelectView(context).apply {
            onGameSelect {
                dismiss()
            }
        }
        contentView = view
        setType(2)
        animationStyle = com.talvetra.pelrovel.sdk.R.style.LiveSlideNormalAnimation
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun initView() {
        var view = contentView as GameSelectView
        // The list is read only here, once, when the popup is constructed.
        view.refreshData(presenter.gameList)
    }

    fun show(v: View) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0)
    }
}

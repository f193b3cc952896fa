/*
 * Callbacks a presenter uses to drive the setup screen: refreshing its display, opening pickers,
 * reporting errors and starting the live activity.
 */
package pelrovel.talvetra.com.game.game

import com.talvetra.pelrovel.gui.common.BaseActivity
import com.talvetra.pelrovel.mvp.MvpView

interface IGameConfigView : MvpView {
    val activity: BaseActivity
    fun updateLocation(address:String)
    fun updateDetail()
    fun showGameSelect()
    fun showCoverSetting()
    fun updateShare()
    fun showError(err:Int,e:String="")
    fun getGameTitle():String
    fun gotoLiveActivity()
}

/*
 * Declares what a live screen's view must offer beyond the chat view contract: showing or removing
 * text messages, opening dialogs sized by layout parameters, and showing a nullable list of
 * message data.
 */
package pelrovel.talvetra.com.live

import android.app.Dialog
import android.view.ViewGroup
import com.talvetra.pelrovel.gui.activities.live.chat.ILiveChatView
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData

interface ILiveView :ILiveChatView{
    fun showMessage(mes: String)
    fun removeMessage(mes: String)
    /**
     * Each dialog method returns a nullable Dialog, so callers must handle a null result.
     */
    fun showDialog5(content: String, showBtn: Boolean, contentParams: ViewGroup.LayoutParams): Dialog?
    fun showDialogWithType(content: String, showBtn: Boolean, contentParams: ViewGroup.LayoutParams,
                           type: Int): Dialog?
    fun showPopupDialog(content: String, showBtn: Boolean, contentParams: ViewGroup.LayoutParams): Dialog?

    fun showMessages(vieData: List<IMsgData>?)
}

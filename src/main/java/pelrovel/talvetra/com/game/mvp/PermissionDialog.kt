/*
 * Alert dialog used as the permission checker's dialog, wiring its cancel and confirm buttons to
 * the checker's callbacks.
 */
package pelrovel.talvetra.com.game.mvp

import android.app.Activity
import android.content.DialogInterface

import com.talvetra.lib_permission.IPermissionDialog
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog

import java.lang.ref.WeakReference

class PermissionDialog(activity: Activity) : PelrovelAlertDialog(activity), IPermissionDialog {
    /**
     * Held weakly so the dialog does not keep the activity from being collected; getActivity
     * returns null once it has been.
     */
    private val activityRef = WeakReference<Activity>(activity)


    override fun setButtonListeners(positive: Runnable, negative: Runnable) {
        // Each button runs only its own callback; the dialog argument is unused.
        setButton(0, "取消", DialogInterface.OnClickListener { dialog, _ -> negative.run() })
        setButton(2, "确定", DialogInterface.OnClickListener { dialog, _ -> positive.run() })
    }

    override fun setMessage(msg: String) {
        super<PelrovelAlertDialog>.setMessage(msg)
    }

    override fun getActivity(): Activity? = activityRef.get()

    companion object {
        fun create(activity: Activity): PermissionDialog {
            return PermissionDialog(activity)
        }
    }
}

/*
 * Base activity that registers a permission dialog with the shared permission checker, forwards
 * permission results to it, and keeps at most one loading popup. needBack sends the user to a home
 * activity when required app services are not set up.
 */
package pelrovel.talvetra.com.game.mvp

import android.content.Intent
import android.os.Bundle

import com.talvetra.lib_permission.PermissionCheckerManager
import com.talvetra.live.core.AppInfo
import com.talvetra.pelrovel.gui.common.BaseActivity

import pelrovel.talvetra.com.game.game.view.LoadingPopWindow
import pelrovel.talvetra.com.live.floatWindow.MyWindowManager
import pelrovel.talvetra.com.liveapi.delegate.DelegateCenter

open class KotlinActivity : BaseActivity(){
    override fun initViews() {

    }

    override fun initEvents() {

    }

    var loading: LoadingPopWindow? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registers a dialog wrapping this activity with the shared permission checker.
        PermissionCheckerManager.getInstance().addDialog(PermissionDialog.create(this))
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
    }

    fun needBack(): Boolean {
        // When either the URL delegate or the app context is missing, this starts the home
        // activity by class name, removes the small floating window and returns true; otherwise it
        // does nothing and returns false.
        if (DelegateCenter.getInstance().urlDelegate == null ||
            AppInfo.getInstance().context == null) {

            this@KotlinActivity.startActivity(Intent().setClassName(this@KotlinActivity, "com.talvetra.liveaid.module.home.HomeActivity"))
            MyWindowManager.removeSmallWindow(this@KotlinActivity)
            return true
        }
        return false
    }


    fun showLoading() {
        // Dismissing the previous popup before replacing the reference leaves no earlier popup on
        // screen without a reference.
        loading?.dismiss()
        loading = LoadingPopWindow(this@KotlinActivity).apply {
            show(window.decorView)
        }
    }

    fun dismissLoading() {
        // The reference is kept after dismissal, so onDestroy may dismiss the same popup again.
        loading?.dismiss()
    }

    override fun onDestroy() {
        super.onDestroy()
        loading?.dismiss()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionCheckerManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)

    }
}

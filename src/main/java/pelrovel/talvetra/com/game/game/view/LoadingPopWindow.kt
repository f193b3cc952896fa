/*
 * Shows a full-screen translucent overlay with a centred image that spins while it is open. The
 * constructor builds the content and sizes the window to MATCH_PARENT (-1); show anchors it to a
 * view and starts the rotation, and dismiss closes it and cancels the rotation.
 */
package pelrovel.talvetra.com.game.game.view

import android.animation.ObjectAnimator
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow

import pelrovel.talvetra.com.game.R

class LoadingPopWindow(context: Context) : CommonPopupWindow(context) {

    private val loadingView by lazy { PelrovelImageView(context) }

    private val animator by lazy {
        // Each cycle turns the image one full turn in one second, so 10000 repeats keep it
        // spinning for about 10000 seconds unless dismiss cancels it first.
        ObjectAnimator.ofFloat(loadingView, "rotation", 0f, 360f).apply {
            repeatCount = 10000
            duration = 1000
        }
    }

    init {
        initPopup(context)
        initView()
    }

    private fun initPopup(context: Context) {
        val rootView = FrameLayout(context).apply {
            setBackgroundColor(resources.getColor(R.color.game_color_black_a02))
        }
        with(loadingView) {
            setBackgroundResource(R.drawable.momo_ic_loading)
            // -2 is WRAP_CONTENT, so the image keeps its drawable size and sits in the centre of
            // the overlay.
            layoutParams = FrameLayout.LayoutParams(-2, -2).apply { gravity = Gravity.CENTER }
            rootView.addView(this)
        }
        contentView = rootView
        setType(1)
        animationStyle = com.talvetra.pelrovel.sdk.R.style.HaniUserCardAnimationInNull
        width = -1
        height = -1
    }

    private fun initView() {

    }

    fun show(v: View) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0)
        animator.start()
    }

    override fun dismiss() {
        super.dismiss()
        animator.cancel()
    }
}

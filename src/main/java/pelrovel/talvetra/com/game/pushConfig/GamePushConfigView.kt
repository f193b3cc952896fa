/*
 * Lets the user pick a stream quality and orientation from inflated option views. Each option is
 * tagged with its GameConfig value and sends its clicks here. A click writes that value into the
 * GameConfig singleton, subject to the game's orientation rule, and then asks the presenter to
 * refresh. updateSelection reads the singleton back and dims the options that are not selected.
 */
package pelrovel.talvetra.com.game.pushConfig

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.talvetra.pelrovel.foundation.util.Toaster

import pelrovel.talvetra.com.game.R
import pelrovel.talvetra.com.game.game.GameConfig
import pelrovel.talvetra.com.game.game.GameConfigPresenter

class GamePushConfigView : ConstraintLayout, View.OnClickListener {

    /**
     * Filled once by setupViews; onClick uses membership in these lists to tell quality clicks
     * from orientation clicks.
     */
    val qualities = ArrayList<View>()
    val orientations = ArrayList<View>()
    var gamePresenter: GameConfigPresenter? = null

    constructor(context: Context) : super(context) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setupViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setupViews()
    }

    private fun setupViews() {
        // Attaches the layout to this view so that the findViewById calls below can find its
        // options; a missing id throws through !!.
        LayoutInflater.from(context).inflate(R.layout.game_detail_config_layout, this, true)
        findViewById<LinearLayout>(R.id.quality_sd)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.quality_sd)!!.tag = GameConfig.QUALITY_SD
        findViewById<LinearLayout>(R.id.quality_fd)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.quality_fd)!!.tag = GameConfig.QUALITY_FD
        findViewById<LinearLayout>(R.id.quality_hd)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.quality_hd)!!.tag = GameConfig.QUALITY_HD
        qualities.add(findViewById<View>(R.id.quality_sd)!!)
        qualities.add(findViewById<View>(R.id.quality_fd)!!)
        qualities.add(findViewById<View>(R.id.quality_hd)!!)

        findViewById<LinearLayout>(R.id.orientation_horizon)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.orientation_horizon)!!.tag = GameConfig.HORIZIONAL
        findViewById<LinearLayout>(R.id.orientation_vertical)!!.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.orientation_vertical)!!.tag = GameConfig.VERTICAL
        orientations.add(findViewById<View>(R.id.orientation_horizon)!!)
        orientations.add(findViewById<View>(R.id.orientation_vertical)!!)

        // Shows the options already stored in GameConfig from the start.
        updateSelection()
    }

    override fun onClick(v: View) {
        when {
            qualities.contains(v) -> {
                GameConfig.getInstance().quality = v.tag as Int
            }
            orientations.contains(v) -> {
                // Orientation may change freely when no game is set or the game is in mode 0;
                // otherwise only the current orientation is accepted, which leaves it unchanged.
                // Example: with a non-zero mode and orientation HORIZIONAL, tapping vertical shows
                // a toast saying the game should run in landscape and keeps HORIZIONAL.
                if (GameConfig.getInstance().game == null) {
                    GameConfig.getInstance().orientation = v.tag as Int
                } else {
                    when {
                        GameConfig.getInstance().game?.mode == 0 -> {
                            GameConfig.getInstance().orientation = v.tag as Int
                        }
                        v.tag == GameConfig.getInstance().orientation -> {
                            // already in the orientation the game requires
                        }
                        else -> {
                            Toaster.showShortText("该游戏应该以${if (GameConfig.getInstance().orientation == GameConfig.HORIZIONAL) "横屏" else "竖屏"}模式运行")
                        }
                    }
                }
            }
        }
        // Runs after every click, including rejected orientation taps.
        gamePresenter?.updateGameDetail()
    }

    fun updateSelection() {
        // The selected option is drawn at full opacity and all others at 0.4; each tag is compared
        // with the current GameConfig value.
        qualities.forEach {
            if (it.tag == GameConfig.getInstance().quality) {
                it.alpha = 1f
            } else {
                it.alpha = 0.4f
            }
        }
        orientations.forEach {
            if (it.tag == GameConfig.getInstance().orientation) {
                it.alpha = 1f
            } else {
                it.alpha = 0.4f
            }
        }
    }
}

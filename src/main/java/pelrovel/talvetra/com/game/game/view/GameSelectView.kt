package pelrovel.talvetra.com.game.game.view

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView

import pelrovel.talvetra.com.base.toPixel
import pelrovel.talvetra.com.game.bean.GameInfoBean
import pelrovel.talvetra.com.game.game.GameConfig

/**
 * The game picker shown by GameSelectPopWindow: one row a game, by name. A tap makes that game the
 * room's game (GameConfig.instance.game) and then runs the onGameSelect callback.
 */
class GameSelectView(context: Context) : ListView(context) {
    private val games = ArrayList<GameInfoBean.DataEntity.GameInfo>()
    private var onSelect: () -> Unit = {}

    init {
        setBackgroundColor(Color.WHITE)
        adapter = object : BaseAdapter() {
            override fun getCount(): Int = games.size
            override fun getItem(position: Int): Any = games[position]
            override fun getItemId(position: Int): Long = position.toLong()
            override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
                val row = convertView as? TextView ?: TextView(parent?.context ?: getContext()).apply {
                    val pad = 16.toPixel()
                    setPadding(pad, pad, pad, pad)
                    textSize = 16f
                    setTextColor(Color.BLACK)
                }
                val game = games[position]
                row.text = game.name
                // The current game is shown selected.
                row.isSelected = GameConfig.instance.game?.key == game.key
                return row
            }
        }
        setOnItemClickListener { _, _, position, _ ->
            GameConfig.instance.game = games[position]
            onSelect()
        }
    }

    fun onGameSelect(callback: () -> Unit) {
        onSelect = callback
    }

    fun refreshData(list: List<GameInfoBean.DataEntity.GameInfo>) {
        games.clear()
        games.addAll(list)
        (adapter as BaseAdapter).notifyDataSetChanged()
    }
}

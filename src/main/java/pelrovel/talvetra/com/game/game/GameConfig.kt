/*
 * Shared, process-wide setup state for starting a game live broadcast, reached through the
 * companion's single instance. Callers fill in fields such as title, cover, quality, orientation
 * and the chosen game, and toParams then turns them into a string map of request parameters.
 * toConfig turns a room query's stream info into pusher dimensions. star and count are read from
 * the stored room profile, not from their own fields.
 */
package pelrovel.talvetra.com.game.game

import com.talvetra.pelrovel.api.beans.ProductListItem
import com.talvetra.pelrovel.api.beans.RoomProfile
import com.talvetra.pelrovel.api.beans.RoomProfileExt

import pelrovel.talvetra.com.game.bean.GameInfoBean
import pelrovel.talvetra.com.liveapi.bean.RoomPQueryPub
import pelrovel.talvetra.com.pushsdk.builder.ScreenPusherBuilder

class GameConfig private constructor() {

    companion object {
        var instance: GameConfig = GameConfig()
        /**
         * Renamed for JVM callers because the getter of the instance property already compiles to
         * getInstance(), and this function would clash with it.
         */
        @JvmName("getConfigInstance") fun getInstance(): GameConfig = instance
        val QUALITY_SD:Int=0
        val QUALITY_HD:Int=1
        val QUALITY_FD:Int=2
        val HORIZIONAL:Int=1
        val VERTICAL:Int=0
        val SHARE_MOMO=0
        val SHARE_PYQ=1
        val SHARE_WX=2
        val SHARE_WB=3
        val SHARE_DONGTAI=4
    }
    var productListItem: ProductListItem? = null
    val PARAM_VERTICLE = "0"
    val PARAM_HORIZIONAL = "1"
    val PARAM_SD = "0";
    val PARAM_HD = "1";
    val PARAM_FD = "2";

    /**
     * The member extension below compiles to a method with the same JVM signature as this one, so
     * this wrapper is exported as toConfigOf to keep the two apart.
     */
    @JvmName("toConfigOf") fun toConfig(info: RoomPQueryPub.DataEntity.InfoEntity): ScreenPusherBuilder.InfoEntity = info.toConfig()

    fun RoomPQueryPub.DataEntity.InfoEntity.toConfig(): ScreenPusherBuilder.InfoEntity {
        // The result does not depend on orientation: width 1280 and height 720 give
        // InfoEntity(720, 1280, frame_rate, vbit_rate), and so do width 720 and height 1280.
        var smallSize = Math.min(width, height)
        var bigSize = Math.max(width, height)
        return ScreenPusherBuilder.InfoEntity(smallSize, bigSize, frame_rate, vbit_rate)
    }

    fun toParams(): Map<String, String> {
        var res = HashMap<String, String>()
        res.put("coverImageUrl", cover ?: "")
        res.put("liveTitle", title)
        // Sends the chosen game's key, or an empty string when no game is set or its key is null.
        res.put("selectGame", if (game == null) "" else game!!.key ?: "")
        // Only orientation HORIZIONAL (1) maps to "1"; any other value is sent as vertical "0".
        res.put("isLandScape", if (orientation == HORIZIONAL) PARAM_HORIZIONAL else PARAM_VERTICLE)
        // Starts at SD, so a quality outside 0 to 2, for example 7, is sent as "0".
        var resolution = PARAM_SD
        if (quality == QUALITY_SD) {
            resolution = PARAM_SD
        } else if (quality == QUALITY_HD) {
            resolution = PARAM_HD
        } else if (quality == QUALITY_FD) {
            resolution = PARAM_FD
        }
        res.put("resolution", resolution)
        return res
    }

    var location: String = ""
    var title: String = ""
    var cover: String? = null
    var pushUrl: String? = null;
    // Fills the given map with the default share options; the stored map is left unchanged
    var shareConfig:HashMap<Int,Boolean> = HashMap()
        set(value) {
            value.put(SHARE_MOMO,true)
            value.put(SHARE_WX,false)
            value.put(SHARE_PYQ,false)
            value.put(SHARE_WB,false)
            value.put(SHARE_DONGTAI,false)
        }
    var quality: Int = QUALITY_SD
    var orientation: Int = HORIZIONAL
    var game: GameInfoBean.DataEntity.GameInfo? = null
    var roomProfile: RoomProfile.DataEntity? = null
    var roomActivityData: RoomProfileExt.ActivityBean? = null
    var star:Long=0
        get() {
            // Assigning star has no effect on reads; the value comes from the first star's thumbs,
            // or 0 when any link is null or the star list is empty.
            return roomProfile?.stars?.firstOrNull()?.thumbs ?:0
        }
    var count:Int=0
        get() {
            return roomProfile?.online ?: 0
        }
    var sd: ScreenPusherBuilder.InfoEntity? = null
    var hd: ScreenPusherBuilder.InfoEntity? = null
    var fd: ScreenPusherBuilder.InfoEntity? = null

    val LIVE_AID_SRC = "m50010"
}

/*
 * Holds the two API paths. @JvmStatic exposes them to Java as static getters.
 */
package pelrovel.talvetra.com.game.api.base

class GameApiConfig {
    companion object {
        @JvmStatic
        val listPath: String = "/game/live/lists"
        @JvmStatic
        val saveInfoPath: String = "/game/live/saveInfo"
    }
}

/*
 * Request that fetches the game list from the list path and parses the reply into GameInfoBean. It
 * adds no parameters of its own.
 */
package pelrovel.talvetra.com.game.api

import com.talvetra.kotlin.api.KotlinApiRequest

import pelrovel.talvetra.com.game.api.base.GameApiConfig
import pelrovel.talvetra.com.game.bean.GameInfoBean

class GameListRequest : KotlinApiRequest<GameInfoBean>(GameApiConfig.listPath) {

}

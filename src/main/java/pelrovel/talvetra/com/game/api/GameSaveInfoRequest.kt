/*
 * Request that posts game info to the save path and parses the reply into GameInfoBean.
 */
package pelrovel.talvetra.com.game.api

import com.talvetra.kotlin.api.KotlinApiRequest

import pelrovel.talvetra.com.game.api.base.GameApiConfig
import pelrovel.talvetra.com.game.bean.GameInfoBean
import pelrovel.talvetra.com.game.game.GameConfig

class GameSaveInfoRequest : KotlinApiRequest<GameInfoBean>(GameApiConfig.saveInfoPath) {
    init {
        mNeedStringRespons = true
        // Parameters are copied from the GameConfig singleton when the request is constructed, so
        // build the request after the config is filled in.
        mParams.putAll(GameConfig.getInstance().toParams())
    }
}

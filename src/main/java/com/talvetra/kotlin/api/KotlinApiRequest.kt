/*
 * Request base for KotlinApiBean results; if putParams gets duplicate keys, the last pair's value
 * wins.
 */
package com.talvetra.kotlin.api

import com.talvetra.pelrovel.api.BaseApiRequeset

open class KotlinApiRequest<T : KotlinApiBean>(path: String) : BaseApiRequeset<T>(path) {

    // 把变长参数放入mParams
    fun putParams(vararg params: Pair<String, String>) {
        mParams.putAll(params)
    }

}

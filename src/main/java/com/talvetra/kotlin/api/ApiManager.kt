/*
 * Wraps a request in an ApiRequestBuilder so callers can attach Kotlin lambdas instead of callback
 * subclasses.
 */
package com.talvetra.kotlin.api

import com.talvetra.pelrovel.api.BaseApiRequeset
import com.talvetra.pelrovel.api.beans.BaseApiBean

class ApiManager {
    companion object {
        inline fun <reified T : BaseApiBean> newBuilder(request: BaseApiRequeset<T>): ApiRequestBuilder<T> {
            return ApiRequestBuilder(request)
        }
    }
}

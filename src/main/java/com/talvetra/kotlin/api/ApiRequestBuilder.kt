/*
 * Adapts a request's callback class to Kotlin lambdas: post hands the caller a parsed bean, while
 * postStringRequest hands over the raw response string. Both register an anonymous
 * ResponseCallback and return the same request they wrap, which getRequest also exposes.
 */
package com.talvetra.kotlin.api

import com.talvetra.pelrovel.api.BaseApiRequeset
import com.talvetra.pelrovel.api.ResponseCallback
import com.talvetra.pelrovel.api.beans.BaseApiBean

class ApiRequestBuilder<T : BaseApiBean>(private val request: BaseApiRequeset<T>) {
    fun getRequest(): BaseApiRequeset<T> {
        return request
    }

    /**
     * Every handler defaults to a no-op, so a caller can pass only the outcomes it cares about,
     * such as just succeed.
     */
    fun post(
        succeed: (bean: T) -> Unit = {},
        error: (code: Int, em: String) -> Unit = { _: Int, _: String -> },
        cancel: () -> Unit = {}
    ): BaseApiRequeset<T> {
        // Each override calls the superclass handler before the caller's lambda, so any base-class
        // handling runs first.
        request.post(object : ResponseCallback<T>() {
            override fun onSuccess(bean: T) {
                super.onSuccess(bean)
                succeed(bean)
            }

            override fun onError(code: Int, em: String) {
                super.onError(code, em)
                error(code, em)
            }

            override fun onCancel() {
                super.onCancel()
                cancel()
            }
        })
        return request
    }

    fun postStringRequest(
        succeed: (bean: String) -> Unit,
        error: (code: Int, em: String) -> Unit = { _: Int, _: String -> },
        cancel: () -> Unit = {}
    ): BaseApiRequeset<T> {
        request.post(object : ResponseCallback<T>() {
            // Only the raw-string overload is overridden here, so succeed receives the response
            // text rather than a bean.
            override fun onSuccess(respons: String, code: Int, message: String?) {
                super.onSuccess(respons, code, message)
                succeed(respons)
            }

            override fun onError(code: Int, em: String) {
                super.onError(code, em)
                error(code, em)
            }

            override fun onCancel() {
                super.onCancel()
                cancel()
            }
        })
        return request
    }
}

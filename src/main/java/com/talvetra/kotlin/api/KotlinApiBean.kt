/*
 * Open base bean that KotlinApiRequest requires for its result type.
 */
package com.talvetra.kotlin.api

import com.talvetra.pelrovel.api.beans.BaseApiBean

open class KotlinApiBean : BaseApiBean()

/*
 * Wraps an Android Context so that helper extensions can be defined on the wrapper.
 */
package pelrovel.talvetra.com.base

import android.content.Context

class ContextDsl(val context: Context)

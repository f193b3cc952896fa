/*
 * Adds a market-opening helper to ContextDsl and a Context.extension() factory that builds the
 * wrapper. A missing market app is caught and reported with a short toast, so the call never
 * throws ActivityNotFoundException.
 */
package pelrovel.talvetra.com.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.talvetra.pelrovel.foundation.util.Toaster

fun ContextDsl.gotoMarket(packageName: String) {
    try {
        val uri = Uri.parse("market://details?id=${packageName}")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        // NEW_TASK is required because the wrapped context may not be an Activity, and starting an
        // activity from a non-Activity context needs this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toaster.showShortText("您的手机没有安装Android应用市场")
    }
}

fun Context.extension(): ContextDsl = ContextDsl(this)

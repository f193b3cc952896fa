/*
 * Small Kotlin extensions for package-install checks, null-or-empty string branching and JSON
 * conversion through JsonUtil. It also covers dp-to-pixel conversion, image URIs, a translucent
 * status bar, and exception capture and logging. The exception helpers chain: tryRun returns the
 * caught Exception or null, which logException or logError can then consume.
 */
package pelrovel.talvetra.com.base

import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.util.Log
import android.view.WindowManager

import com.talvetra.pelrovel.foundation.util.JsonUtil
import com.talvetra.pelrovel.foundation.util.PelrovelKit
import com.talvetra.pelrovel.gui.common.BaseActivity
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView

import java.lang.reflect.Type

/**
 * This is a substring match, not equality: "game" matches "com.game.app". An empty receiver
 * matches any package as long as the collection is non-empty.
 */
inline fun String.isGameInstalled(packageInfos: Collection<PackageInfo>): Boolean {
    return packageInfos.firstOrNull { it.sameWith(this) } != null
}

inline fun PackageInfo.sameWith(simpleName: String): Boolean {
    return packageName.contains(simpleName)
}

/**
 * Null or empty gives false without calling PelrovelKit. Otherwise true only if that package is
 * installed.
 */
fun String?.isValidString(): Boolean {
    if (this.isNullOrEmpty()) {
        return false
    }
    return PelrovelKit.isPackageInstalled(this)
}

/**
 * Both callbacks default to no-ops, so the call also works as a plain non-empty check that returns
 * true or false.
 */
inline fun String?.noEmpty(onNoEmpty: (String) -> Unit = {}, onEmpty: () -> Unit = {}): Boolean {
    if (this.isNullOrEmpty()) {
        onEmpty()
        return false
    } else {
        onNoEmpty(this)
        return true
    }
}

/**
 * A null or empty string returns null without calling the parser.
 */
inline fun <reified T> Class<T>.fromJson(jsonString: String?): T? {
    return if (jsonString.isNullOrEmpty()) null else JsonUtil.getInstance().fromJson(jsonString, this)
}

/**
 * Takes a reflect Type, so it can describe parameterized targets such as lists, which a plain
 * Class cannot. Null or empty input gives null.
 */
inline fun <T> Type.fromJson(jsonString: String?): T? {
    return if (jsonString.isNullOrEmpty()) null else JsonUtil.getInstance().fromJsonType(jsonString, this)
}

inline fun <T> T.toJson(): String {
    return JsonUtil.getInstance().toJson(this)
}

inline fun Number.toPixel(): Int {
    // The number is converted to Float first, so 8 and 8.5 are both accepted. PelrovelKit does the
    // dp-to-pixel rounding.
    return PelrovelKit.dpToPx(this.toFloat())
}

inline fun PelrovelImageView.setImageIdInLiveSmall(id: String) {
    this.setImageURI(Uri.parse(PelrovelKit.getLiveSmallImageUrl(id)))
}

fun BaseActivity.setTranslucentStatusBar() {
    // Only on KITKAT and later. The mask equals the flag, so no other window flags change.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        val w = window
        w.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
}

/**
 * Returns null when the block completes and the caught Exception otherwise, after logging it under
 * "mLogU". Throwables that are not Exceptions propagate.
 */
inline fun <T> T.tryRun(block: T.() -> Unit): Exception? {
    return try {
        block(this)
        null
    } catch (e: Exception) {
        Log.e("mLogU", e.toString())
        e
    }
}

inline fun Exception.onException(e: (Exception) -> Unit) {
    // Runs the callback with the receiver. Because the receiver is non-null, call it with ?. on a
    // tryRun result.
    e(this)
}

inline fun Exception?.logException(tag: String = "Exception") {
    // A null receiver does nothing. A missing message is logged as "", and the throwable is passed
    // so the stack trace is logged too.
    this?.let {
        Log.e(tag, it.message ?: "", it)
    }
}

/** Runs onExist with a non-empty string, doElse otherwise. */
inline fun String?.ifNotEmpty(onExist: (String) -> Unit = {}, doElse: () -> Unit = {}) {
    if (this.isNullOrEmpty()) doElse() else onExist(this)
}

/** Logs a tryRun failure; null (success) does nothing. */
inline fun Exception?.logError(tag: String = "Exception") = logException(tag)

/**
 * Delegates to toJson, so the output is identical.
 */
inline fun <T> T.toJson4(): String = toJson()

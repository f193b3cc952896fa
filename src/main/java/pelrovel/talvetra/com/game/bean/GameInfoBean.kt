/*
 * Gson-mapped reply bean whose data list holds GameInfo entries with key, name, image, package and
 * mode. localPackageName is computed on every read rather than stored. It scans installed packages
 * through the application held by AppManager and does substring matching on packageName. The
 * companion holds three orientation constants, 0 to 2.
 */
package pelrovel.talvetra.com.game.bean

import android.content.pm.PackageInfo

import com.google.gson.annotations.SerializedName
import com.talvetra.kotlin.api.KotlinApiBean
import com.talvetra.pelrovel.AppManager

class GameInfoBean : KotlinApiBean() {
    var data: List<DataEntity.GameInfo>? = null

    inner class DataEntity {
        inner class GameInfo {
            var key: String? = null
            var name: String? = null
            var image: String? = null
            /**
             * Maps the JSON key "package", which is a Kotlin keyword and cannot be a plain
             * property name.
             */
            @SerializedName("package")
            var packageName: String? = null
            var mode: Int = 0

            // Name of the first installed package containing packageName, or "" if none.
            var localPackageName: String = ""
                get() {
                    // The installed-package list is queried again on every read, with no caching.
                    // A null or empty packageName matches nothing. For example, "game" matches
                    // "com.game.app" and returns that name.
                    val packageInfo: PackageInfo? = AppManager.getInstance().application.packageManager.getInstalledPackages(0).firstOrNull {
                        !packageName.isNullOrEmpty() && it.packageName.contains(packageName!!)
                    }
                    return packageInfo?.packageName ?: ""
                }
        }
    }

    companion object {
        const val ORIENTATION_ALL = 0
        const val ORIENTATION_HORIZONTAL = 1
        const val ORIENTATION_VERTICAL = 2
    }
}

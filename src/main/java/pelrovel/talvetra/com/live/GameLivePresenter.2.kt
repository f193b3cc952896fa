package pelrovel.talvetra.com.live

import com.talvetra.pelrovel.foundation.util.StringUtils

val httpsBaseUrl = "https://img.imagehost.example/live"
val httpBaseUrl = "http://img.imagehost.example/live"

fun buildImageUrl(photo:String):String? {
    var url: String? = photo
    // Values of three characters or fewer yield an empty string, so buildDirPath always receives
    // at least four characters.
    if (StringUtils.a(photo) || "${photo}".length <= 3)
        url = ""
    else {
        // Values already starting with "http" are returned unchanged.
        if (!photo.startsWith("http")) {
            // E.g. "abcdef" gives httpsBaseUrl + "/ab/cd/abcdef_S.png".
            url = "${httpsBaseUrl}${buildDirPath(photo)}${photo}_S.png"
        }
    }
    return url
}

// Directory path built from the first two pairs of characters, e.g. "/ab/cd/"
fun buildDirPath(photo: String):String? {

    var prefix = ""
    if (StringUtils.a(photo) || "${photo}".length < 4)
        prefix = ""
    else {
        val tt = photo.substring(0, 2)
        val yy = photo.substring(2, 4)


        prefix = "/${tt}/${yy}/"
    }

    return prefix
}

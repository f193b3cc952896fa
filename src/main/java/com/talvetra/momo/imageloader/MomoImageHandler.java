/*
 * Converts between short image file names tagged with an int type code and the full URLs or local
 * paths they are loaded from, and back again. getImageUrl builds a URL from a name and type,
 * sending file-API types to FILE_API_HOST and handing the image-host types to getPathSuffix.
 * parseImageBundle goes the other way: it splits a URL path into directory key, name and scale
 * suffix and returns an ImageBundle of name and type. getCacheFileForUrl and getCacheFile place
 * files under a "uil" folder in the app's internal files directory, hashing HTTP URLs with md5 to
 * get the file name. The only mutable shared state is the static imageSuffix, which getPathSuffix
 * appends to every image-host path.
 */
package com.talvetra.momo.imageloader;

import android.text.TextUtils;

import com.talvetra.framework.imageloader.extern.ImageBundle;
import com.talvetra.pelrovel.livesdk.app.AppContext;

import java.io.File;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MomoImageHandler {
    public static final String JPG_SUFFIX = ".jpg";
    public static final String FILE_API_HOST = "https://file-api.media.example";
    /**
     * Public and non-final, and read by getPathSuffix on every call, so changing it alters each
     * image-host URL built afterwards. FILE_API_HOST URLs from getImageUrl always use JPG_SUFFIX
     * instead.
     */
    public static String imageSuffix = JPG_SUFFIX;

    public static boolean isHttpUrl(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            return false;
        }
        return imageUrl.startsWith("http://") || imageUrl.startsWith("https://");
    }

    /**
     * The type codes below are matched by value in getImageUrl, getPathSuffix, parseImageBundle
     * and getCacheFile, so a new code must not reuse an existing value. DRAWABLE_TYPE is set far
     * above the rest for this reason.
     */
    public static final int GCHAT_IMAGE_LARGE = 13;

    public static final int GCHAT_IMAGE_250 = 14;

    public static final int FEED_IMAGE_SMALL = 15;
    public static final int FEED_IMAGE_LARGE = 16;
    /**
     * 聊天大图
     */
    public static final int CHAT_IMAGE_LARGE = 0;
    /**
     * 聊天小图
     */
    public static final int CHAT_IMAGE_250 = 1;

    /**
     * 相册大图
     */
    public static final int ALBUM_LARGE = 2;
    /**
     * 相册小图
     */
    public static final int ALBUM_SMALL = 3;
    public static final int ALBUM_96 = 10;
    /**
     * These codes have no case in getImageUrl or getPathSuffix, so getImageUrl sends them to its
     * default branch, where the empty suffix leaves just the image host string.
     */
    public static final int IMAGE_TYPE_4 = 4;
    public static final int IMAGE_TYPE_5 = 5;
    public static final int IMAGE_TYPE_6 = 6;
    public static final int IMAGE_TYPE_7 = 7;
    public static final int IMAGE_TYPE_17 = 17;

    public static final int INDUSTRY_24 = 11;
    public static final int INDUSTRY_32 = 12;
    public static final int UNKNOWN_TYPE = 18;
    public static final int EVENT_SMALL = 20;
    public static final int EVENT_LARGE = 21;
    public static final int CHAT_VIDEO_LARGE = 22;
    public static final int GCHAT_VIDEO_LARGE = 23;
    public static final int RCHAT_VIDEO_SMALL = 24;
    public static final int RCHAT_IMAGE_LARGE = 25;
    public static final int RCHAT_IMAGE_250 = 26;
    public static final int LOCAL_FILE = 27;
    public static final int FEED_VIDEO_LARGE = 28;
    public static final int FEED_VIDEO_SMALL = 29;
    /**
     * 250X250的图片
     */
    public static final int FEED_IMAGE_250 = 31;
    //------ for hd chat image ------//
    /**
     * HD 聊天大图
     */
    public static final int HD_CHAT_IMAGE = 32;
    public static final int HD_GCHAT_IMAGE = 33;
    public static final int HD_GCHAT_IMAGE_ALT = 34;
    //------ end hd chat image ------//

    public static final int LOCAL_PATH_TYPE = 35;//没经过网络,本地图片.

    public static final int MOMENT_SMALL = 36;
    public static final int MOMENT_LARGE = 37;
    public static final int FEED_IMAGE_400 = 38;
    /**
     * 400X400的图片
     */
    public static final int ALBUM_400=39;
    /**
     * 250像素大小
     */
    public static final int ALBUM_250=40;

    /**
     * 图片类型是资源图片
     */
    public static final int DRAWABLE_TYPE = 10086;   //可以与现在已有的类型保证值不会重合.

    /**
     * Names shorter than 4 characters return "" because every bucketed path takes substring(0, 2)
     * and substring(2, 4) as two directory levels. For example, "abcd1234" with CHAT_IMAGE_250
     * gives FILE_API_HOST + "/chatimage/ab/cd/abcd1234_250x250.jpg".
     */
    public static String getImageUrl(String fileName, int urlType) {
        if (TextUtils.isEmpty(fileName) || fileName.length() < 4) {
            return "";
        }
        // Full HTTP URLs, UNKNOWN_TYPE and DRAWABLE_TYPE come back unchanged. This lets a
        // whole-URL bundle from parseImageBundle be passed straight back in, and also covers
        // "http" names whose type code would otherwise rebuild a path.
        if (isHttpUrl(fileName) || urlType == MomoImageHandler.UNKNOWN_TYPE || urlType == MomoImageHandler.DRAWABLE_TYPE) {
            return fileName;
        }
        // Each case in this switch targets FILE_API_HOST with the fixed ".jpg" ending. Everything
        // not listed falls to default and the image host.
        switch (urlType) {
            case HD_CHAT_IMAGE:
                fileName = FILE_API_HOST + "/hdchatimage/" + fileName.substring(0, 2) + "/" + fileName.substring(2, 4) + "/" + fileName + "_R" + JPG_SUFFIX;
                break;
            case HD_GCHAT_IMAGE:
                fileName = FILE_API_HOST + "/hdgchatimage/" + fileName.substring(0, 2) + "/" + fileName.substring(2, 4) + "/" + fileName + "_R" + JPG_SUFFIX;
                break;
            // Builds exactly the same path as HD_GCHAT_IMAGE, so the two codes map to one URL.
            case HD_GCHAT_IMAGE_ALT:
                fileName = FILE_API_HOST + "/hdgchatimage/" + fileName.substring(0, 2) + "/" + fileName.substring(2, 4) + "/" + fileName + "_R" + JPG_SUFFIX;
                break;
            case GCHAT_VIDEO_LARGE://完整大图
                fileName = FILE_API_HOST + "/gchatvideo/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_L" + JPG_SUFFIX;
                break;
            case RCHAT_VIDEO_SMALL://缩略图
                fileName = FILE_API_HOST + "/rchatvideo/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_S" + JPG_SUFFIX;
                break;
            case RCHAT_IMAGE_LARGE://完整大图
                fileName = FILE_API_HOST + "/rchatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_L" + JPG_SUFFIX;
                break;
            case CHAT_IMAGE_250://有固定大小
                fileName = FILE_API_HOST + "/chatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_250x250" + JPG_SUFFIX;
                break;
            case GCHAT_IMAGE_250://有固定大小
                fileName = FILE_API_HOST + "/gchatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_250x250" + JPG_SUFFIX;
                break;
            case RCHAT_IMAGE_250://有固定大小
                fileName = FILE_API_HOST + "/rchatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_250x250" + JPG_SUFFIX;
                break;
            case GCHAT_IMAGE_LARGE://完整大图
                fileName = FILE_API_HOST + "/gchatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_L" + JPG_SUFFIX;
                break;
            case CHAT_IMAGE_LARGE://完整大图
                fileName = FILE_API_HOST + "/chatimage/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_L" + JPG_SUFFIX;
                break;
            case CHAT_VIDEO_LARGE:
                fileName = FILE_API_HOST + "/chatvideo/" + fileName.substring(0, 2) + "/" +
                        fileName.substring(2, 4) + "/" + fileName + "_L" + JPG_SUFFIX;
                break;
            case LOCAL_FILE:
                if (!fileName.startsWith("file://"))
                    fileName = "file://" + fileName;
                break;
            case LOCAL_PATH_TYPE://本地路径,原样返回
                break;
            // Image-host types get their path from getPathSuffix. For example, "abcd1234" with
            // ALBUM_96 gives the host plus "/album/ab/cd/abcd1234_96x96.jpg" while imageSuffix is
            // still ".jpg". Types with no case there get an empty path.
            default:
                fileName = "http://img.media.example" + getPathSuffix(fileName, urlType);
                break;
        }
        return fileName;
    }


    /**
     * Builds the path under the image host using the same two-level bucket as getImageUrl
     * (characters 0–1, then 2–3), followed by the name, a scale tag and the current imageSuffix.
     * Types not listed return "". The length check repeats the one in getImageUrl so the
     * substrings cannot throw.
     */
    private static String getPathSuffix(String fileName, int urlType) {
        if (TextUtils.isEmpty(fileName) || fileName.length() < 4)
            return "";

        StringBuffer pathStr = new StringBuffer();
        switch (urlType) {
            case ALBUM_LARGE://完整大小
                pathStr.append("/album/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_L"
                        + imageSuffix
                );
                break;
            case ALBUM_SMALL:
                pathStr.append("/album/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_S"
                        + imageSuffix
                );
                break;
            case MOMENT_SMALL:
                pathStr.append("/moment/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_S"
                        + imageSuffix
                );
                break;
            case MOMENT_LARGE:
                pathStr.append("/moment/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_L"
                        + imageSuffix
                );
                break;
            case FEED_IMAGE_SMALL:
                pathStr.append("/feedimage/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_S"
                        + imageSuffix
                );
                break;
            case FEED_VIDEO_SMALL:
                pathStr.append("/feedvideo/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_S"
                        + imageSuffix
                );
                break;
            case FEED_VIDEO_LARGE:
                pathStr.append("/feedvideo/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_L"
                        + imageSuffix
                );
                break;
            case FEED_IMAGE_LARGE:
                pathStr.append("/feedimage/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_L"
                        + imageSuffix
                );
                break;
            case FEED_IMAGE_250:
                pathStr.append("/feedimage/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_250x250"
                        + imageSuffix
                );
                break;
            case FEED_IMAGE_400:
                pathStr.append("/feedimage/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_400x400"
                        + imageSuffix
                );
                break;
            case ALBUM_400:
                pathStr.append("/album/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_400x400"
                        + imageSuffix
                );
                break;
            case ALBUM_250:
                pathStr.append("/album/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_250x250"
                        + imageSuffix
                );
                break;
            case EVENT_SMALL:
                pathStr.append("/event/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_S"
                        + imageSuffix
                );
                break;
            case EVENT_LARGE:
                pathStr.append("/event/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_L"
                        + imageSuffix);
                break;
            case ALBUM_96://大小96*96
                pathStr.append("/album/"
                        + fileName.substring(0, 2) + "/"
                        + fileName.substring(2, 4) + "/"
                        + fileName + "_96x96"
                        + imageSuffix
                );
                break;
            // Industry icons are neither bucketed nor given a scale tag or suffix. The name is
            // appended as is. parseImageBundle recognises them by their three-segment directory
            // when the last segment has no dot and no underscore.
            case INDUSTRY_24:
                pathStr.append("/m/industry/24x24/" + fileName);
                break;
            case INDUSTRY_32:
                pathStr.append("/m/industry/32x32/" + fileName);
                break;
            default:
                break;
        }
        return pathStr.toString();
    }

    public static ImageBundle parseImageBundle(String imgName) {

        if (imgName != null) {
            if (imgName.startsWith("file://")) {
                imgName = imgName.substring(7);
                return new ImageBundle(imgName, LOCAL_FILE);
            }
        }

        URI imgUrl = null;
        try {
            imgUrl = URI.create(imgName);
        } catch (Exception e) {
            return null;
        }

        String apiHost = imgUrl.getHost();

        String path = imgUrl.getPath();

        // Hosts are matched with String.equals against these parsed URIs, so only an exact,
        // case-sensitive host match is recognised.
        URI thisURI = URI.create("http://img.media.example");
        URI fileApiURI = URI.create(FILE_API_HOST);

        String urlName;
        // -1: 未识别的类型
        int urlType = -1;
        String urlScheme = imgUrl.getScheme();
        if (TextUtils.isEmpty(urlScheme)) {//LOCAL PATH
            urlName = imgName;
            urlType = LOCAL_PATH_TYPE;
        } else if ("drawable".equals(urlScheme)) {
            urlName = imgUrl.getAuthority();
            urlType = DRAWABLE_TYPE;
        } else if ("http".equals(urlScheme) || "https".equals(urlScheme)) {
            String imageName = null;
            String imageScale = null;
            // 路径中的目录部分,例如 album 或 m/industry/24x24
            String pathKey = null;
            // Worked example: the path "/album/ab/cd/abcd1234_L.jpg" splits into ["", "album",
            // "ab", "cd", "abcd1234_L.jpg"]. The last segment gives suffix "jpg", name "abcd1234"
            // and scale "L", and pathKey becomes pathArr[1] = "album", which matches ALBUM_LARGE.
            // For "/m/industry/24x24/icon" there is no dot or underscore, so pathKey is
            // "m/industry/24x24" and the scale is null, which matches INDUSTRY_24.
            try {
                String[] pathArr = path.split("/");

                // This local variable hides the static imageSuffix field. It only decides which
                // form of pathKey is used and is never returned.
                String imageSuffix = null;

                if (pathArr.length > 1) {
                    String[] splitFirst = pathArr[pathArr.length - 1].split("\\.");
                    if (splitFirst.length > 0) {
                        if (splitFirst.length > 1) {
                            imageSuffix = splitFirst[1];
                        }

                        // imageName keeps only the text before the first '.' and then before the
                        // first '_'. imageScale is the piece between the first and second '_'.
                        String[] splitSecond = splitFirst[0].split("_");
                        if (splitSecond.length > 0) {
                            imageName = splitSecond[0];
                            if (splitSecond.length > 1) {
                                imageScale = splitSecond[1];
                            }
                        }

                        if (null == imageSuffix && null == imageScale) {
                            if (pathArr.length > 3) {
                                pathKey = pathArr[1] + "/" + pathArr[2] + "/" + pathArr[3];
                            }
                        } else {
                            pathKey = pathArr[1];
                        }
                    }
                }

                // The image-host table is checked first. The FILE_API_HOST table runs only if it
                // found no match.
                if (null != thisURI && thisURI.getHost().equals(apiHost)) {
                    if ("album".equals(pathKey) && "L".equals(imageScale))
                        urlType = ALBUM_LARGE;
                    else if ("album".equals(pathKey) && "S".equals(imageScale))
                        urlType = ALBUM_SMALL;
                    else if ("album".equals(pathKey) && "96x96".equals(imageScale))
                        urlType = ALBUM_96;
                    else if ("album".equals(pathKey) && "400x400".equals(imageScale))
                        urlType = ALBUM_400;
                    else if ("album".equals(pathKey) && "250x250".equals(imageScale))
                        urlType = ALBUM_250;
                    else if ("m/industry/24x24".equals(pathKey) && TextUtils.isEmpty(imageScale))
                        urlType = INDUSTRY_24;
                    else if ("m/industry/32x32".equals(pathKey) && TextUtils.isEmpty(imageScale))
                        urlType = INDUSTRY_32;
                    else if ("feedimage".equals(pathKey) && "S".equals(imageScale))
                        urlType = FEED_IMAGE_SMALL;
                    else if ("feedimage".equals(pathKey) && "L".equals(imageScale))
                        urlType = FEED_IMAGE_LARGE;
                    else if ("feedimage".equals(pathKey) && "250x250".equals(imageScale))
                        urlType = FEED_IMAGE_250;
                    else if ("feedimage".equals(pathKey) && "400x400".equals(imageScale))
                        urlType = FEED_IMAGE_400;
                    else if ("moment".equals(pathKey) && "S".equals(imageScale))
                        urlType = MOMENT_SMALL;
                    else if ("moment".equals(pathKey) && "L".equals(imageScale))
                        urlType = MOMENT_LARGE;
                    else if ("event".equals(pathKey) && "S".equals(imageScale))
                        urlType = EVENT_SMALL;
                    else if ("event".equals(pathKey) && "L".equals(imageScale))
                        urlType = EVENT_LARGE;
                    else if ("feedvideo".equals(pathKey) && "L".equals(imageScale))
                        urlType = FEED_VIDEO_LARGE;
                    else if ("feedvideo".equals(pathKey) && "S".equals(imageScale))
                        urlType = FEED_VIDEO_SMALL;
                }
                if (urlType == -1) {
                    // Only file-API URLs whose directory key and scale pair appear here get a
                    // type. Any other pair on that host stays -1.
                    if (null != fileApiURI && fileApiURI.getHost().equals(apiHost)) {
                        if ("chatimage".equals(pathKey) && "L".equals(imageScale))
                            urlType = CHAT_IMAGE_LARGE;
                        else if ("chatimage".equals(pathKey) && "250x250".equals(imageScale))
                            urlType = CHAT_IMAGE_250;
                        else if ("hdchatimage".equals(pathKey) && "R".equals(imageScale))
                            urlType = HD_CHAT_IMAGE;
                        else if ("chatvideo".equals(pathKey) && "L".equals(imageScale))
                            urlType = CHAT_VIDEO_LARGE;
                        else if ("gchatimage".equals(pathKey) && "250x250".equals(imageScale))
                            urlType = GCHAT_IMAGE_250;
                        else if ("gchatimage".equals(pathKey) && "L".equals(imageScale))
                            urlType = GCHAT_IMAGE_LARGE;
                        else if ("hdgchatimage".equals(pathKey) && "R".equals(imageScale))
                            urlType = HD_GCHAT_IMAGE;
                        else if ("gchatvideo".equals(pathKey) && "L".equals(imageScale))
                            urlType = GCHAT_VIDEO_LARGE;
                        else if ("rchatimage".equals(pathKey) && "250x250".equals(imageScale))
                            urlType = RCHAT_IMAGE_250;
                        else if ("rchatimage".equals(pathKey) && "L".equals(imageScale))
                            urlType = RCHAT_IMAGE_LARGE;
                        else if ("hdgchatimage".equals(pathKey) && "R".equals(imageScale))
                            urlType = HD_GCHAT_IMAGE_ALT;
                        else if ("rchatvideo".equals(pathKey) && "S".equals(imageScale))
                            urlType = RCHAT_VIDEO_SMALL;
                    }
                }
            } catch (Throwable e) {
                new Exception("parse url type not defined : " + imgName, e);
                // On a parse failure, the whole URL is kept as the name and returned as
                // UNKNOWN_TYPE.
                return new ImageBundle(imgName, UNKNOWN_TYPE);
            }
            // An http(s) URL on either known host with an unmatched directory and scale, or on any
            // other host, comes back whole as UNKNOWN_TYPE. getImageUrl then returns it unchanged,
            // and getCacheFile buckets it by first character.
            if (urlType == -1) {
                return new ImageBundle(imgName, UNKNOWN_TYPE);
            }
            // For recognised URLs only the bare name is kept. Host, bucket folders and scale are
            // all implied by urlType, so getImageUrl can rebuild the path.
            urlName = imageName;
        } else {
            // Any other scheme, such as "content", leaves the name null and urlType at -1, and
            // both go into the returned bundle.
            urlName = null;
        }
        return new ImageBundle(urlName, urlType);
    }

    /**
     * HTTP URLs are hashed to 32 hex characters so they form a flat file name. A bare name or
     * local path is used as given. The cache file name always ends in ".jpg_".
     */
    public static File getCacheFileForUrl(String imgUrl, int urlType) {
        return getCacheFile(isHttpUrl(imgUrl) ? md5(imgUrl) : imgUrl, urlType, ".jpg_");
    }

    /**
     * Null or empty input returns "". Each of the 16 digest bytes is masked with 255 to get 0–255
     * and written as two lowercase hex digits, giving 32 characters. For example, byte -1 gives
     * "ff" and byte 10 gives "a", padded to "0a". If MD5 is unavailable, the input is returned as
     * is.
     */
    public static String md5(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(str.getBytes());
                byte[] bytes = digest.digest();
                StringBuffer sb = new StringBuffer();
                byte[] digestBytes = bytes;
                int length = bytes.length;

                for (int index = 0; index < length; ++index) {
                    byte b = digestBytes[index];

                    String fragment;
                    // The loop prepends '0' until the fragment has two characters. Because the
                    // value is at most 255, at most one zero is ever added.
                    for (fragment = Integer.toHexString(b & 255); fragment.length() < 2; fragment = "0" + fragment)
                        ;

                    sb.append(fragment);
                }

                return sb.toString();
            } catch (NoSuchAlgorithmException e) {
                return str;
            }
        }
    }

    /**
     * An empty name returns null. The listed types get a subfolder named after the first character
     * of imgName, which spreads files out. For example, md5 "3f9a…" with UNKNOWN_TYPE ends up at
     * uil/3/3f9a….jpg_. LOCAL_PATH_TYPE and all other types sit directly in "uil". cacheName is
     * appended only when it is non-null and non-empty.
     */
    public static File getCacheFile(String imgName, int urlType, String cacheName) {
        if (TextUtils.isEmpty(imgName)) {
            return null;
        }
        File cacheDir;
        switch (urlType) {
            case LOCAL_PATH_TYPE:
                cacheDir = getCacheDir(urlType);
                break;
            case ALBUM_LARGE:
            case ALBUM_SMALL:
            case ALBUM_96:
            case FEED_IMAGE_LARGE:
            case FEED_IMAGE_SMALL:
            case FEED_VIDEO_LARGE:
            case FEED_VIDEO_SMALL:
            case FEED_IMAGE_250:
            case FEED_IMAGE_400:
            case EVENT_LARGE:
            case EVENT_SMALL:
            case UNKNOWN_TYPE:
            case RCHAT_VIDEO_SMALL:
            case CHAT_VIDEO_LARGE:
            case GCHAT_VIDEO_LARGE:
            case ALBUM_400:
                // When getCacheFileForUrl passes an md5 name, the first character is a hex digit,
                // so this creates at most 16 subfolders.
                cacheDir = new File(getCacheDir(urlType), imgName.substring(0, 1));
                break;
            default:
                cacheDir = getCacheDir(urlType);
                break;
        }

        File imagefile = null;

        if (cacheDir != null) {
            // The folder is created here so callers can write to the returned path without first
            // making its parent directories.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            String cacheName1 = "";
            if (isNotEmpty(cacheName)) {
                cacheName1 = cacheName;
            }
            imagefile = new File(cacheDir, imgName + cacheName1);
            imagefile = new File(cacheDir, imgName + (isNotEmpty(cacheName) ? cacheName : ""));
        }

        return imagefile;
    }


    /**
     * True only for a non-null, non-empty string. Unlike TextUtils, it uses no Android classes.
     */
    public static boolean isNotEmpty(String val) {
        return val != null && !"".equals(val);
    }

    /**
     * Every type shares the same "uil" directory under the app's internal files folder, so urlType
     * does not change the result. The directory is created on first use. This needs AppContext to
     * already hold an application context.
     */
    public static File getCacheDir(int urlType) {
        File cacheDir;
        cacheDir = new File(AppContext.getInstance().getApplicationContext().getFilesDir(), "uil");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;
    }
}

/*
 * Maps an image source, optionally with a size, to a translated id, a cache file or a cache key.
 */
package com.talvetra.framework.imageloader.extern;

import java.io.File;

public interface IImageIdTranslater {
    String translateId(String src);

    String translateIdForSize(String src, int size);

    File getCacheFile(String src, int size);

    String getCacheKey(String src, int size);
}

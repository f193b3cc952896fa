package com.talvetra.framework.imageloader.extern.uil;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.talvetra.mmutil.StringUtils;

/**
 * Names a cached image file by the md5 of its url.
 */
public class CustomFileNameGenerator implements FileNameGenerator {

    @Override
    public String generate(String imageUri) {
        return StringUtils.d(imageUri);
    }
}

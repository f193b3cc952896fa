/*
 * Contract for opening an image source as a length-aware stream, given optional header and cookie
 * maps.
 */
package com.talvetra.framework.imageloader.extern;

import com.talvetra.framework.imageloader.ContentLengthInputStream;

import java.io.IOException;
import java.util.Map;

public interface IHttpClient {
    ContentLengthInputStream openStream(String src, Map<String,String> headers, Map<String, String> cookies) throws IOException;
}

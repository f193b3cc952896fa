package com.talvetra.framework.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options of GlideRequests, as Glide's generated API names them.
 */
public final class GlideOptions extends RequestOptions {
}

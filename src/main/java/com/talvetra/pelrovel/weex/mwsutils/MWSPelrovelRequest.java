/*
 * Builds an API request from a URL and a parameter map, sets the inherited mNeedStringRespons
 * flag, and collapses a doubled "/v3/v3" path in the built URL.
 */
package com.talvetra.pelrovel.weex.mwsutils;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.BaseApiRequeset;

import java.util.HashMap;

public class MWSPelrovelRequest extends BaseApiRequeset {

  public MWSPelrovelRequest(String url, HashMap<String, String> params) {
    super(url);
    mParams.putAll(params);
    mNeedStringRespons = true;
  }

  @Override protected String getUrl(String host) {
    String url = super.getUrl(host);
    if (!TextUtils.isEmpty(url)) {
      // Every occurrence is replaced, so ".../v3/v3/user" becomes ".../v3/user"; an empty or null
      // URL is returned unchanged.
      return url.replace("/v3/v3", "/v3");
    }
    return url;
  }
}

package com.talvetra.pelrovel.bridge;

import com.talvetra.pelrovel.api.beans.UserLogin;
import java.util.Map;

/**
 * Implemented by bridge/impl/ApiBridgerImpl; obtained through BridgeManager.
 */
public interface ApiBridger {

    void setDefaultApiParams(Map<String, String> param, Map<String, String> headerData, String url);

    void onDefaultError(int result, String error);

    void setSepcialApiParams(Map<String, String> param, Map<String, String> headerData, String url);

    boolean isEnvTest();

    String replaceEnvTestUrl(String url);
}

/*
 * Extends the shared base request so callers can merge arbitrary settings and params maps into it.
 * It also builds a User-Agent string from the app version, OS version, device model, Google APIs
 * presence, locale and market source, and keeps it once built.
 */
package com.talvetra.liveaid.pushsdk;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.api.BaseApiRequeset;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;

import java.util.Map;

public class DelegateRequest extends BaseApiRequeset {

    public DelegateRequest(String path) {
        super(path);
        // Sets the inherited mNeedStringRespons flag for every instance, ahead of any putParams,
        // putSettings or send call.
        mNeedStringRespons = true;
    }

    public void putParams(Map<String, String> params) {
        // Merges into the existing map, so repeated calls accumulate and a repeated key keeps the
        // last value given; putSettings behaves the same way.
        mParams.putAll(params);
    }

    public void putSettings(Map<String, String> settings) {
        mSettings.putAll(settings);
    }

    private final String userAgentKey = "User-Agent";
    /**
     * Empty means not built yet; getUserAgent fills it on first use.
     */
    private String userAgent = "";

    // Builds the User-Agent on first use and caches it afterwards
    public String getUserAgent() {
        if (StringUtils.isEmpty((CharSequence) this.userAgent)) {
            // Resulting shape: "<prefix><versionName> Android/<managerVersion> (<model>; Android
            // <osVersion>; Gapps 1; <lang>_<country>; <marketSource>)", with Gapps 0 when Google
            // APIs are absent. The text always contains " Android/", so once built the empty check
            // above stays false.
            StringBuffer ua = new StringBuffer();
            // One of two fixed prefixes, chosen by the app manager's default-channel check.
            ua.append(AppManager.getInstance().isDefaultChannel() ? "MomoChat/" : "Pelrovel/");
            ua.append(PelrovelKit.getAppVersionName());
            ua.append(" ");
            ua.append("Android/").append(PelrovelKit.getAppManagerVersion());
            ua.append(" ");
            ua.append("(");
            ua.append(PelrovelKit.getDeviceModel() + ";");
            ua.append(" ");
            ua.append("Android " + PelrovelKit.getAndroidVersion() + ";");
            ua.append(" ");
            ua.append("Gapps " + (PelrovelKit.hasGoogleApis() ? "1" : "0") + ";");
            ua.append(" ");
            ua.append(PelrovelKit.getLanguageCode() + "_" + PelrovelKit.getCountryCode() + ";");
            ua.append(" ");
            ua.append(AidKit.getMarketSource());
            ua.append(")");

            try {
                // Encodes with the platform default charset and decodes as UTF-8; if that throws,
                // the unconverted string is kept.
                this.userAgent = new String(ua.toString().getBytes(), "UTF-8");
            } catch (Exception err) {
                this.userAgent = ua.toString();
            }
        }
        return this.userAgent;
    }
}

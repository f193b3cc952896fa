/*
 * Splits scanned text on colons and returns the parts only when there are at least three and the
 * first is an IPv4 address; any other input, including null, gives null.
 */
package com.talvetra.liveaid.utils;

import com.talvetra.pelrovel.foundation.util.Log4Android;

public class QRCodeUtils {

    public static String[] parseQrContent(String text) {
        Log4Android.getInstance();
        try {
            String[] parts=text.split(":");
            if(parts.length<3){
                return null;
            }
            if(!com.talvetra.pelrovel.aidfoundation.util.AidKit.isIpv4Address(parts[0])){
                return null;
            }
            return parts;
        } catch (Exception e) {
            return null;
        }
    }

}

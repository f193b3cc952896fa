/*
 * Builds error text by appending a detail in parentheses to a message or string resource, e.g.
 * "Failed" and "timeout" give "Failed(timeout)"; an empty detail leaves the resource text bare.
 */
package com.talvetra.liveaid.utils;

import android.support.annotation.StringRes;
import android.text.TextUtils;

public class ErrorKit {

    public static String appendDetail(String message, String detailMessage){
        return message+'('+detailMessage+')';
    }

    public static String resolveMessage(@StringRes int id, String resolved){
        if(TextUtils.isEmpty(resolved)){
            return com.talvetra.pelrovel.aidfoundation.util.AidKit.getString(id);
        }else{
            return com.talvetra.pelrovel.aidfoundation.util.AidKit.getString(id)+'('+resolved+')';
        }
    }
}

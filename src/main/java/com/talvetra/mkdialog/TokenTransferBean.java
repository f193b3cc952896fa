/*
 * API response bean whose data field holds the list of CookieValue entries returned by the token
 * transfer request.
 */
package com.talvetra.mkdialog;

import com.talvetra.pelrovel.api.beans.BaseApiBean;

import talvetra.com.mklibrary.core.api.CookieValue;

import java.util.List;

public class TokenTransferBean extends BaseApiBean {
    List<CookieValue> data;

    public List<CookieValue> getData() {
        return data;
    }
}

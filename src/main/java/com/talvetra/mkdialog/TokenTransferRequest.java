/*
 * Defines the token-transfer API request, parsed as TokenTransferBean; getUrl ignores its path
 * argument and appends the fixed PATH to MKWebApi.getV1().
 */
package com.talvetra.mkdialog;

import com.talvetra.pelrovel.api.BaseApiRequeset;

public class TokenTransferRequest extends BaseApiRequeset<TokenTransferBean> {

    final static String PATH = "/account/token/transfer";

    protected TokenTransferRequest() {
        super(PATH);
    }

    @Override
    protected String getUrl(String path) {
        return MKWebApi.getV1() + PATH;
    }
}

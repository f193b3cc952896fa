package com.talvetra.pelrovel.foundation.innergoto.entity;

/**
 * Params of the "api_url_buy" live event: the buy api url and the product.
 */
public class LiveEventApiUrlEntity {

    private String url;
    private String product_id;

    public String getUrl() {
        return url;
    }

    public String getProduct_id() {
        return product_id;
    }
}

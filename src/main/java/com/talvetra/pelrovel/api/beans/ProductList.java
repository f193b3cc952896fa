package com.talvetra.pelrovel.api.beans;

public class ProductList extends BaseApiBean {

    private ProductListItem data;

    public ProductListItem getData() {
        return data;
    }

    public void setData(ProductListItem data) {
        this.data = data;
    }
}

package com.talvetra.pelrovel.api.beans;

public class ProductList extends BaseApiBean {
}

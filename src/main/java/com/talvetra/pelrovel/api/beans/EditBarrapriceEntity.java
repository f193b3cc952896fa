package com.talvetra.pelrovel.api.beans;

public class EditBarrapriceEntity extends BaseApiBean {
}

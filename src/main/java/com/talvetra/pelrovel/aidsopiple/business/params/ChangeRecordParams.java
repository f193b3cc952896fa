package com.talvetra.pelrovel.aidsopiple.business.params;

public class ChangeRecordParams extends BaseParams {
}

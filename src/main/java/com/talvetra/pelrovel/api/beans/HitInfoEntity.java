package com.talvetra.pelrovel.api.beans;

public class HitInfoEntity {
    public static class DataEntity {
    }
}

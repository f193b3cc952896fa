package com.talvetra.pelrovel.api.beans;

public class MkPositionBean {
    public static class PositionBean {
    }
}

package com.talvetra.pelrovel.api.beans;

public class LiveHomeTagEntity {
    public static class FilterTagBean {
    }
}

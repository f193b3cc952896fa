package com.talvetra.pelrovel.api.beans;

public class ActivityLists {
    public static class ActivityItem {
    }

    public static class ActivityItems {
    }
}

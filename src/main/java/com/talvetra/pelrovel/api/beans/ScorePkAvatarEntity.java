package com.talvetra.pelrovel.api.beans;

import java.util.List;

public class ScorePkAvatarEntity extends BaseApiBean {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}

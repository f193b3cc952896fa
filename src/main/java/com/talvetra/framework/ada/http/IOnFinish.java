package com.talvetra.framework.ada.http;

public interface IOnFinish {
    void onFinish();
}

package com.talvetra.framework.ada.http;

public interface IOnError {
    void onError(Exception e);
}

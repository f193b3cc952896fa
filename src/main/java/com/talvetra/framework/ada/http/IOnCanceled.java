package com.talvetra.framework.ada.http;

public interface IOnCanceled {
    void onCanceled();
}

package com.talvetra.framework.ada.http;

public interface IOnPreExecute {
    void onPreExecute();
}

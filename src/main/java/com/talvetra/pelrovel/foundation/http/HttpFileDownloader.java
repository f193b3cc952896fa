package com.talvetra.pelrovel.foundation.http;

/**
 * Downloads files; download(url, FileCallBack) comes from HttpBaseDownloader.
 */
public class HttpFileDownloader extends HttpBaseDownloader {
}

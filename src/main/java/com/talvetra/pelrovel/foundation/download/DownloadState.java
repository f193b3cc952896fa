/*
 * Lifecycle of a DownloadTask: it starts at NONE and startDownload sets DOWNLOADING.
 */
package com.talvetra.pelrovel.foundation.download;

public enum DownloadState {
    NONE,
    DOWNLOADING,
    SUCCESS,
    FAIL,
    CANCEL
}

package com.talvetra.im.client.sync;

/**
 * Network state that a synchronizer hands on to the next one when the connection restarts.
 */
public class SyncNetWorkMonitor {
}

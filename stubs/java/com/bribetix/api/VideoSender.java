package com.bribetix.api;

/**
 * Stand-in for the Weila link-mic SDK's VideoSender (not served by any registry): only the members the
 * push filter calls, doing nothing.
 */
public interface VideoSender {
}

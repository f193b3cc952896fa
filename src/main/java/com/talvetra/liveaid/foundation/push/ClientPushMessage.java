/*
 * An empty message type taken by PushManager.send; it carries no data.
 */
package com.talvetra.liveaid.foundation.push;

public class ClientPushMessage{
}

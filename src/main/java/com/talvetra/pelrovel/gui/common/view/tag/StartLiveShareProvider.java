package com.talvetra.pelrovel.gui.common.view.tag;

/**
 * Reports, for each share target, whether sync sharing is switched on.
 */
public interface StartLiveShareProvider {
  boolean isSyncShareFeed();
  boolean isSyncShareHani();
  boolean isSyncShareMomoFans();
  boolean isSyncShareWeChat();
  boolean isSyncShareWeChatFriend();
  boolean isSyncShareWeibo();
  boolean isSyncShareQzone();
}

/*
 * Contract for a view that reports share state flags, shows share errors, receives a share type
 * with its info, and gets forwarded activity results.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

import android.content.Intent;

import com.talvetra.pelrovel.api.beans.TagEntity;

public interface IStartLiveShareView {
  boolean isShareSucceeded();

  boolean isShareCancelled();

  boolean isShareReady();

  boolean isShareDismissed();

  void showShareError(String msg);

  void setShareInfo(String shareType, TagEntity.DataEntity.ShareInfoEntity shareInfo);

  void onActivityResult(int requestCode, int resultCode, Intent data);
}

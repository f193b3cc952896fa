/*
 * Read-only accessors for a tag's id, display name and image.
 */
package com.talvetra.pelrovel.gui.common.view.tag;

public interface ITagData {

  String getItemId();

  String getItemName();

  String getTagImg();
}

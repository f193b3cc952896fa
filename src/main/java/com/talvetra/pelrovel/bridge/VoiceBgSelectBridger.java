/*
 * Declares startAlbumPage, which takes a requestCode, and getBgPath, which returns a String for an
 * Intent.
 */
package com.talvetra.pelrovel.bridge;

import android.content.Intent;

public interface VoiceBgSelectBridger {

    String getBgPath(Intent data);

    void startAlbumPage(int requestCode);

}

/*
 * Implements IWebChooseFile without any chooser. reset, openFileChooser, showFileChooser and
 * onActivityResult only call FunctionChecker.notifyAppNoSupportDefault. No chooser is ever opened,
 * so isFileChooserOpen always returns false and release has nothing to free.
 */
package com.talvetra.util;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.talvetra.pelrovel.livesdk.FunctionChecker;

import talvetra.com.mklibrary.core.base.IWebChooseFile;

public class WebChooseFileImpl implements IWebChooseFile {
    @Override
    public void reset() {
        FunctionChecker.notifyAppNoSupportDefault();
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> valueCallback, ValueCallback<Uri[]> valueCallback2) {
        FunctionChecker.notifyAppNoSupportDefault();
    }

    @Override
    public void showFileChooser(Params params) {
        FunctionChecker.notifyAppNoSupportDefault();
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        FunctionChecker.notifyAppNoSupportDefault();
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public boolean isFileChooserOpen() {
        return false;
    }
}

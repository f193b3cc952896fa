/*
 * Provides no model resources. Both check methods and loadGestureModelRes do nothing and never
 * call their listener, and getDnnModelFile and getFaceDetectPath return null, so callers must
 * handle a null file or list.
 */
package com.talvetra.pelrovel.bridge.impl;

import com.talvetra.pelrovel.bridge.DnnModelBridger;
import com.talvetra.pelrovel.foundation.util.DnnModelHelper;

import java.io.File;
import java.util.List;

public class DnnModelBridgerImpl implements DnnModelBridger {
    @Override
    public void checkDnnModelResource(boolean update, boolean asyn, DnnModelHelper.MMCVResourceListener listener) {

    }

    @Override
    public void checkMMCVResource(boolean update, boolean asyn, DnnModelHelper.MMCVResourceListener listener) {

    }

    @Override
    public File getDnnModelFile(String assetName) {
        return null;
    }

    @Override
    public void loadGestureModelRes(ModelLoadListener listener) {
    }

    @Override
    public List<String> getFaceDetectPath() {
        return null;
    }
}

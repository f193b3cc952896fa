/*
 * Declares model resource checks that report through DnnModelHelper's listener, file and path
 * lookups that return values directly, and a gesture model load that reports through
 * ModelLoadListener.
 */
package com.talvetra.pelrovel.bridge;

import com.talvetra.pelrovel.foundation.util.DnnModelHelper;

import java.io.File;
import java.util.List;

public interface DnnModelBridger {

    void checkDnnModelResource(boolean force, boolean alert, DnnModelHelper.MMCVResourceListener listener);

    void checkMMCVResource(boolean force, boolean alert, DnnModelHelper.MMCVResourceListener listener);

    File getDnnModelFile(String modelName);

    List<String> getFaceDetectPath();

    void loadGestureModelRes(ModelLoadListener listener);

    /**
     * Has the same onFailed and onSuccess shape as CommonBridger.SyncResourceListener, but is a
     * separate type.
     */
    interface ModelLoadListener {
        void onFailed(String message);

        void onSuccess();
    }
}

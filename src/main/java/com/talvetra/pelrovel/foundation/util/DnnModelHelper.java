/*
 * A static front over the DnnModelBridger obtained from BridgeManager for model-file lookup, model
 * loading and resource checks. The gesture model path is kept in CommonPreference. It is
 * re-verified only when AppManager asks for model-file checks; a missing stored path is then
 * replaced by the bridger's file for the empty name, or by "".
 */
package com.talvetra.pelrovel.foundation.util;

import com.core.glcore.cv.ObjectDetector;
import com.core.glcore.util.FileUtil;
import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.DnnModelBridger;
import com.talvetra.pelrovel.preference.CommonPreference;

import java.io.File;
import java.util.List;

public class DnnModelHelper {


    /**
     * Returns the bridger's file only when it exists on disk, and null otherwise.
     */
    public static File getDnnModelFile2(String name) {
        DnnModelBridger bridger = BridgeManager.obtianBridger(DnnModelBridger.class);

        File dnnModelFile = bridger.getDnnModelFile(name);

        if (dnnModelFile != null && dnnModelFile.exists()) {
            return dnnModelFile;
        }
        return null;
    }


    public static String getGestureModelPath() {

        String path = CommonPreference.getString("KEY_PATH_GESTURE_MODEL_NEW", "");

        // With checks off, the stored path is returned unverified, possibly as "".
        if (AppManager.getInstance().shouldCheckModelFile()) {

            File dir = new File(path);
            // An empty stored path names no existing file, so it falls through to the bridger
            // lookup.
            if (dir.exists()) {
                return path;
            }

            File f = getDnnModelFile2("");
            if (f != null && f.exists()) {
                // Stores the found path, so later calls return it directly even with checks off.
                CommonPreference.setString("KEY_PATH_GESTURE_MODEL_NEW", f.getAbsolutePath());
                return f.getAbsolutePath();
            }

            return "";
        }

        return path;
    }

    /**
     * Existence alone is not enough: the method returns true only if the shared ObjectDetector
     * loads the file, and that load is kept in the detector.
     */
    public static boolean isModelUsable(String path) {
        boolean usable = false;
        if (FileUtil.isFileExist(path)) {
            usable = ObjectDetector.getInstance().loadModel(path);
        }
        return usable;
    }

    /**
     * Callbacks handed straight to the bridger's check methods; the bridger decides when they
     * fire.
     */
    public interface MMCVResourceListener {
        void onReady();

        void onPathReady(String key);
    }

    public static void loadGestureModel(DnnModelBridger.ModelLoadListener listener) {
        DnnModelBridger bridger = BridgeManager.obtianBridger(DnnModelBridger.class);
        bridger.loadGestureModelRes(listener);
    }

    public static List<String> getFaceDetectPaths() {
        return BridgeManager.obtianBridger(DnnModelBridger.class).getFaceDetectPath();
    }

    public static void checkMMCVResource2(boolean clearOldFileIfNeed, boolean updateOldFolder, final MMCVResourceListener listener) {
        BridgeManager.obtianBridger(DnnModelBridger.class).checkMMCVResource(clearOldFileIfNeed, updateOldFolder, listener);

    }

    public static void checkDnnModelResource2(boolean clearOldFileIfNeed, boolean updateOldFolder, final MMCVResourceListener listener) {
        BridgeManager.obtianBridger(DnnModelBridger.class).checkDnnModelResource(clearOldFileIfNeed, updateOldFolder, listener);

    }

    /**
     * Same as checkMMCVResource2.
     */
    public static void checkMMCVResource(boolean clearOldFileIfNeed, boolean updateOldFolder, final MMCVResourceListener listener) {
        checkMMCVResource2(clearOldFileIfNeed, updateOldFolder, listener);
    }
}

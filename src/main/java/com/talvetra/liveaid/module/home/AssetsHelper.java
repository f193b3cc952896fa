/*
 * Copies two model assets from the app's "cvmodel" assets folder into the app files directory
 * under LiveAid/cvmodel on a background executor, and reports their paths once that pass has
 * finished. Each copied model gets a ".valid" sidecar holding the byte length measured after
 * copying. Before a model is copied, isModelValid compares that stored length with the current
 * file length and triggers a fresh copy on any mismatch or missing file. initialize must run first
 * because it sets cacheDir, which every path uses. getModelPaths returns an empty list until the
 * background task sets modelsReady.
 */
package com.talvetra.liveaid.module.home;

import android.content.Context;

import com.talvetra.lib_thread.CommonExecutorsFactory;
import com.talvetra.liveaid.utils.base.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AssetsHelper {
    /**
     * getModelPaths reads indexes 0 and 1, so this list must keep at least these two entries in
     * this order.
     */
    private static final List<String> modelNames = new ArrayList<>();
    /**
     * Written and read under the class lock; volatile also makes the flag visible across threads
     * outside that lock.
     */
    private static volatile boolean modelsReady = false;
    private static final String modelDirName = "cvmodel";
    private static String cacheDir;

    static {
        modelNames.add("mmcv_android_fd_model");
        modelNames.add("mmcv_android_fa_model");
    }

    public static void initialize(Context context) {
        // Every later path is built from this value, so calling anything else before initialize
        // builds paths that start with "null".
        cacheDir = context.getFilesDir().getPath() + "/LiveAid";
        copyModelsAsync(context);
    }

    public static List<String> getModelPaths() {
        List<String> modelPaths = new ArrayList<>();
        // Before the copy pass ends this returns an empty list rather than null.
        synchronized (AssetsHelper.class) {
            if (modelsReady) {
                modelPaths.add(cacheDir + "/" + modelDirName + "/" + modelNames.get(0));
                modelPaths.add(cacheDir + "/" + modelDirName + "/" + modelNames.get(1));
            }
        }
        return modelPaths;
    }

    public static void copyModelsAsync(final Context context) {
        CommonExecutorsFactory.getExecutor(CommonExecutorsFactory.CommonExecutor.RIGHT_NOW).execute(new Runnable() {
            @Override
            public void run() {
                // Models are checked and copied one after another on a single executor task.
                for (String modelName : modelNames) {
                    String modelPath = modelDirName + "/" + modelName;

                    File modelDir = new File(cacheDir + "/" + modelDirName);
                    // If a plain file occupies the directory's path it is deleted and the
                    // directory is created; an existing directory is left as it is.
                    if (!modelDir.exists() || !modelDir.isDirectory()) {
                        modelDir.delete();
                        modelDir.mkdirs();
                    }

                    if (!isModelValid(modelPath)) {
                        copyModelFile(context, modelPath);
                    }
                }

                synchronized (AssetsHelper.class) {
                    // Set once the loop ends, whatever each copy's outcome, because copy errors
                    // are caught inside copyAssetTree; it means the pass is done, not that every
                    // file is present.
                    modelsReady = true;
                }
            }
        });
    }

    private static void copyModelFile(Context context, String modelPath) {
        String modelFilePath = cacheDir + "/" + modelPath;
        File modelFile = new File(modelFilePath);
        File modelFileFlag = new File(modelFilePath + ".valid");
        // Both are removed first, so an old flag can never vouch for a new or partial copy.
        modelFile.delete();
        modelFileFlag.delete();

        copyAssetTree(context, modelPath, modelFilePath);
        // If the copy failed and the file was deleted, length returns 0 and the flag records "0";
        // isModelValid then finds no file and copies again.
        long len = modelFile.length();

        // 记下模型文件长度。
        FileUtils.writeFile(modelFileFlag.getPath(), "" + len, false);
    }

    /**
     * Example: a 1024-byte file whose flag reads "1024" is valid; a flag reading "1000" returns
     * false. If either file is missing, both are deleted and false is returned, and any exception
     * also returns false.
     */
    private static boolean isModelValid(String modelPath) {
        try {
            String modelFilePath = cacheDir + "/" + modelPath;
            File modelFile = new File(modelFilePath);
            File modelFileFlag = new File(modelFilePath + ".valid");
            if (modelFile.exists() && modelFileFlag.exists()) {
                long len = modelFile.length();
                String len2 = FileUtils.readFile(modelFileFlag, "utf-8");
                return len2.equals("" + len);
            }

            modelFile.delete();
            modelFileFlag.delete();
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * An asset path that lists no children is copied as a single file; otherwise the target
     * directory is created and each child is copied recursively with '/'-joined source and target
     * paths.
     */
    public static void copyAssetTree(Context context, String assetsTreeDir, String distTreeDir) {
        try {
            String[] assets = context.getAssets().list(assetsTreeDir);
            if (assets.length <= 0) {
                try (InputStream is = context.getAssets().open(assetsTreeDir);
                     FileOutputStream fileOutputStream = new FileOutputStream(new File(distTreeDir))) {
                    // The file is copied in 1024-byte chunks until read returns -1.
                    byte[] buffer = new byte[1024];
                    int byteCount = 0;
                    while ((byteCount = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteCount);
                    }
                    fileOutputStream.flush();
                    is.close();
                    fileOutputStream.close();
                }
            } else {
                File file = new File(distTreeDir);
                file.mkdirs();
                for (String asset : assets) {
                    copyAssetTree(context, assetsTreeDir + '/' + asset, distTreeDir + '/' + asset);
                }
            }
        } catch (Exception e) {
            // Errors are only printed. The partly written file is deleted, so the flag written by
            // copyModelFile has no matching file and the model is copied again next time.
            e.printStackTrace();
            new File(distTreeDir).delete();
        }
    }

    /**
     * Creates the target's parent directories if needed, then streams the asset into the file;
     * IOExceptions are only printed.
     */
    private static void copyAsset(Context context, String srcFilePath, String distFilePath) {
        try {
            //抽取文件
            InputStream is = context.getResources().getAssets().open(srcFilePath);
            File afile = new File(distFilePath);
            File parentFile = afile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            writeStream(is, afile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies until read returns 0 or less, and closes both streams in finally whether or not the
     * copy succeeded.
     */
    private static void writeStream(InputStream is, File file) {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);

            byte[] buff = new byte[1024];
            int count;
            while ((count = is.read(buff)) > 0) {
                outputStream.write(buff, 0, count);
            }
            outputStream.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}

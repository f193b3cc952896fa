package com.dorviria.mcamera.mask;

import android.content.Context;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads masks from their folders and keeps them by folder. A mask folder holds the frame images
 * of one sticker, named prefix + index + ".png"; the mask gets one sticker that plays them.
 */
public class MaskStore {
    private static final MaskStore INSTANCE = new MaskStore();

    private final Map<String, MaskModel> masks = new HashMap<>();

    public static MaskStore getInstance() {
        return INSTANCE;
    }

    /** The mask in folder path, or null when the folder holds no frame images. */
    public synchronized MaskModel getMask(Context context, String path) {
        if (path == null) {
            return null;
        }
        MaskModel cached = masks.get(path);
        if (cached != null) {
            return cached;
        }
        File folder = new File(path);
        String[] frames = folder.list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.endsWith(".png");
            }
        });
        if (frames == null || frames.length == 0) {
            return null;
        }
        java.util.Arrays.sort(frames);
        String first = frames[0];
        String prefix = first.substring(0, first.length() - ".png".length()).replaceAll("\\d+$", "");
        Sticker sticker = new Sticker();
        sticker.setImageFolderPath(folder.getAbsolutePath());
        sticker.setImagePreName(prefix);
        sticker.setFrameNumber(frames.length);
        MaskModel model = new MaskModel();
        model.getStickers().add(sticker);
        masks.put(path, model);
        return model;
    }
}

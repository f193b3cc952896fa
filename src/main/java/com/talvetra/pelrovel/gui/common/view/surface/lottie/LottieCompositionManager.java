package com.talvetra.pelrovel.gui.common.view.surface.lottie;

import android.content.Context;

import com.airbnb.lottie.LottieComposition;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide cache of the Lottie animations read from the assets, by file name, so that each
 * file is parsed once while a room is open.
 */
public class LottieCompositionManager {

    private static LottieCompositionManager instance = new LottieCompositionManager();

    private final Map<String, LottieComposition> compositions = new HashMap<>();

    private LottieCompositionManager() {
    }

    public static LottieCompositionManager getInstance() {
        return instance;
    }

    /**
     * The composition of an asset file, read now if it is not cached; null when it can't be read.
     */
    public synchronized LottieComposition get(Context context, String assetName) {
        LottieComposition composition = compositions.get(assetName);
        if (composition == null) {
            try {
                composition = LottieComposition.Factory.fromFileSync(context, assetName);
            } catch (Exception e) {
                composition = null;
            }
            if (composition != null) {
                compositions.put(assetName, composition);
            }
        }
        return composition;
    }

    public synchronized void clear() {
        compositions.clear();
    }

    /**
     * Drops the cache when the room goes; the same as clear.
     */
    public void release() {
        clear();
    }
}

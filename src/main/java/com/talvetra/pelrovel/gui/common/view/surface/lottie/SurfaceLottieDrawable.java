package com.talvetra.pelrovel.gui.common.view.surface.lottie;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * A Lottie animation that a layer draws itself, frame by frame, on a surface's canvas.
 */
public class SurfaceLottieDrawable extends LottieDrawable {

    public SurfaceLottieDrawable(LottieComposition composition, String imageAssetsFolder) {
        setComposition(composition);
        if (imageAssetsFolder != null && imageAssetsFolder.length() > 0) {
            setImagesAssetsFolder(imageAssetsFolder);
        }
    }
}

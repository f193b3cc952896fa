package com.talvetra.pelrovel.gui.activities.live.gifttray;

import com.talvetra.pelrovel.sdk.R;

/**
 * Frames of the gift tray's effects, played by FrameAnimTextureView.
 */
public class GiftTrayResource {
    public static final int[] NORMAL_ROCKET_RES = {R.drawable.hani_gift_tray_rocket};
    public static final int[] ENHANCE_ROCKET_RES = {R.drawable.hani_gift_tray_rocket_enhance};
    public static final int[] YOULUN_RES = {R.drawable.hani_gift_tray_youlun};
    public static final int[] CAR_RES = {R.drawable.hani_gift_tray_car};
    public static final int[] ENHANCE_UFO_RES = {R.drawable.hani_gift_tray_ufo};
    public static final int[] ENHANCE_ROCKET_STAR_RES = {R.drawable.hani_gift_tray_rocket_star};
    public static final int[] ENHANCE_UFO_STAR_RES = {R.drawable.hani_gift_tray_ufo_star};
}

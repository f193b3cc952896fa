package com.talvetra.baseutil.hw;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Whether the device has a codec for a mime type.
 */
public class EncoderDebugger {

    public static boolean isCodecSupported(boolean encoder, String mimeType) {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() != encoder) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if (type.equalsIgnoreCase(mimeType)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // no codec list
        }
        return false;
    }

    public static boolean isEncoderSupported(boolean encoder, String mimeType) {
        return isCodecSupported(encoder, mimeType);
    }

    public static boolean a(boolean encoder, String mimeType) {
        return isCodecSupported(encoder, mimeType);
    }
}

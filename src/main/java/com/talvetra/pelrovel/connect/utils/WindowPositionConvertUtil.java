/*
 * Converts window positions between fractions of a frame and pixel rectangles. scaleRatioPosition
 * snaps ratios to whole pixels, ratioToRect maps ratios into a target rectangle through
 * PelrovelKit.transformRect, and rectToRatioPosition does the reverse. The two offset helpers
 * place a percentage inside a video area that is centred in larger bounds. No state is kept.
 */
package com.talvetra.pelrovel.connect.utils;

import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.connect.bean.WindowRatioPosition;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.math.BigDecimal;

/**
 * <pre>
 *     desc   : 占比转换工具类
 * </pre>
 */
public class WindowPositionConvertUtil {

    /**
     * 按像素取整后的位置占比，保留 6 位小数
     *
     * @param ratioPosition 位置占比
     * @param exactWidth 宽
     * @param exactHeight 高
     */
    public static WindowRatioPosition scaleRatioPosition(WindowRatioPosition ratioPosition, int exactWidth, int exactHeight) {
        // Each ratio is multiplied by the size, truncated to whole pixels, divided back, and
        // rounded up at 6 decimals. For example, xRatio 0.3333 at width 1080 gives 359.96,
        // truncated to 359, giving 0.33240740 and then 0.332408. A zero size yields NaN, and the
        // BigDecimal constructor throws NumberFormatException on NaN.
        float width = (int) (exactWidth * ratioPosition.xRatio) / (float) exactWidth;
        width = new BigDecimal(width).setScale(6, BigDecimal.ROUND_UP).floatValue();
        float height = (int) (exactHeight * ratioPosition.yRatio) / (float) exactHeight;
        height = new BigDecimal(height).setScale(6, BigDecimal.ROUND_UP).floatValue();
        float wRatio = (int) (exactWidth * ratioPosition.wRatio) / (float) exactWidth;
        wRatio = new BigDecimal(wRatio).setScale(6, BigDecimal.ROUND_UP).floatValue();
        float hRatio = (int) (exactHeight * ratioPosition.hRatio) / (float) exactHeight;
        hRatio = new BigDecimal(hRatio).setScale(6, BigDecimal.ROUND_UP).floatValue();
        return new WindowRatioPosition(width, height, wRatio, hRatio);
    }

    public static Rect ratioToRect(@NonNull WindowRatioPosition ratioPosition, Rect sourceRect, Rect targetRect) {
        // A null ratio gives an empty Rect. Otherwise the width and height ratios are added to
        // left and top to form right and bottom before the transform.
        if (ratioPosition == null) {
            return new Rect();
        }
        RectF ratioRect = new RectF(ratioPosition.getXRatio(),
                ratioPosition.getYRatio(),
                ratioPosition.getXRatio() + ratioPosition.getWRatio(),
                ratioPosition.getYRatio() + ratioPosition.getHRatio());
        return PelrovelKit.transformRect(ratioRect, sourceRect, targetRect);
    }

    public static int horizontalOffset(float percent, Rect videoBounds, Rect exactBounds) {
        if (videoBounds == null || exactBounds == null) {
            return 0;
        }
        // The offset is half of the spare width around a centred video. For example, bounds 1080
        // and video 900 with percent 0.5 give 450 + 90 = 540. A null rectangle gives 0.
        float centerX = (exactBounds.width() - videoBounds.width()) / 2F;
        return Math.round(percent * videoBounds.width() + centerX);
    }


    public static int verticalOffset(float percent, Rect videoBounds, Rect exactBounds) {
        if (videoBounds == null || exactBounds == null) {
            return 0;
        }

        float centerY = (exactBounds.height() - videoBounds.height()) / 2F;
        return Math.round(percent * videoBounds.height() + centerY);
    }

    public static WindowRatioPosition rectToRatioPosition(Rect videoBounds, Rect exactBounds, Rect frame) {
        RectF rectF = PelrovelKit.centerRectF(videoBounds, exactBounds, frame);
        // All four ratios are relative to the frame size, so a frame with zero width or height
        // yields infinite or NaN values.
        return new WindowRatioPosition(rectF.left / frame.width(), rectF.top / frame.height(), rectF.width() / frame.width(), rectF.height() / frame.height());
    }

}

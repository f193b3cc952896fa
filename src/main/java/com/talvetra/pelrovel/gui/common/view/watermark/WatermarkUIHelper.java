/*
 * Renders watermark text into a transparent bitmap with translucent white centred text, caches it
 * as one PNG per type under the watermark directory, and builds Sticker settings that point at
 * that directory. fillWatermarkBounds picks the text: a channel-dependent label for TYPE_MOMO_ID,
 * otherwise today's formatted date. It then reuses or regenerates the cached file and copies the
 * bitmap's size into the caller's Rect. createAndCacheBitmap renders through a fresh helper,
 * writes the PNG, and records when the date file was written. getWatermarkPath builds the file
 * path and creates its folder.
 */
package com.talvetra.pelrovel.gui.common.view.watermark;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.dorviria.mcamera.mask.Sticker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class WatermarkUIHelper {

    public static final String TYPE_MOMO_ID = "momoid";
    public static final String TYPE_DATE = "date";

    private Paint paint;

    public WatermarkUIHelper() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(PelrovelKit.dpToPx(15.0F));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    public Bitmap createTextBitmap(String text) {
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The bitmap is the measured text bounds plus 6 dp of width and 1 dp of height.
        int textWidth = bounds.width() + PelrovelKit.dpToPx(6.0F);
        int textHeight = bounds.height() + PelrovelKit.dpToPx(1.0F);

        Bitmap textBitmap = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(textBitmap);
        RectF rect = new RectF(0, 0, textWidth, textHeight);
        paint.setColor(0x0);
        canvas.drawRect(rect, paint);
        // The text is drawn in white at alpha 0x66, about 40% opacity.
        paint.setColor(0x66FFFFFF);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // Centres the glyphs vertically using integer half-height. Example: textHeight 40, fm.top
        // -40 and fm.bottom 10 give 20 + 20 - 5 = 35. Horizontal centring comes from Align.CENTER
        // at textWidth / 2.
        float baseline = textHeight / 2 - fm.top / 2 - fm.bottom / 2;
        canvas.drawText(text, textWidth / 2, baseline, paint);

        return textBitmap;
    }

    public static Sticker createSticker(int width, int height, String watermarkType) {
        Sticker sticker = new Sticker();
        sticker.setDuration(5000);
        sticker.setAlwaysShow(true);
        sticker.setShowTop(true);
        sticker.setImageFolderPath(PelroVelConfigs.getWatermarkDir().getAbsolutePath());
        sticker.setStickerType("0");
        sticker.setType(3);
        sticker.setFrameNumber(1);

        int showTimeTextWidthBase = 14;
        int showTimeTextLeftPadding = 10;
        int showTimeTextTopPadding = 57;
        int showTimeTextHeight = 14;
        int paddingWidth = 416;
        // The base width of 14 is scaled by width/height in float, then truncated. Example:
        // 720x1280 gives 7.875, so w is 7. offsetX is then 416 - 3 - 10 = 403, and offsetY is 57.
        int w = (int) ((float) showTimeTextWidthBase * width / (float) height);
        int offsetX = paddingWidth - w / 2 - showTimeTextLeftPadding;
        int offsetY = showTimeTextTopPadding;

        sticker.setOffsetX(offsetX);
        sticker.setOffsetY(offsetY);
        sticker.setImageWidth(w);
        sticker.setImageHeight(showTimeTextHeight);
        // This is the same type string that names the cached file and its subfolder in
        // getWatermarkPath.
        sticker.setImagePreName(watermarkType);
        return sticker;
    }

    public static void fillWatermarkBounds(Rect dimensions, String type) {
        File cached = new File(getWatermarkPath(type));
        Bitmap bitmap;
        String text;
        // The label is one of two prefixes, chosen by whether the app runs on its default channel,
        // followed by a fixed suffix and a trailing space.
        if (TYPE_MOMO_ID.equals(type)) {
            text = (AppManager.getInstance().isDefaultChannel() ? "星云" : "晨风") + "直播 ";
        } else {
            text = DateUtil.formatDate(new Date());
        }

        // A missing file is always rendered. An existing TYPE_MOMO_ID file is reused as is. Any
        // other existing file is rebuilt only when the stored date timestamp is not today.
        if (!cached.exists()) {
            bitmap = createAndCacheBitmap(text, cached);
        } else if (TYPE_MOMO_ID.equals(type)) {
            bitmap = BitmapFactory.decodeFile(getWatermarkPath(type));
        } else if (!DateUtil.isToday(CommonPreference.getLong("key_date_watermark_ts", 0L))) {
            bitmap = createAndCacheBitmap(text, cached);
        }
        else {
            bitmap = BitmapFactory.decodeFile(getWatermarkPath(type));
        }

        // If decodeFile cannot read the cached file, the caller's Rect is left unchanged.
        if (bitmap == null) {
            return;
        }
        dimensions.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static Bitmap createAndCacheBitmap(String text, File cached) {
        WatermarkUIHelper helper = new WatermarkUIHelper();
        Bitmap bitmap = helper.createTextBitmap(text);

        FileOutputStream os = null;
        try {
            os = new FileOutputStream(cached);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            // The timestamp is stored only after compress returns without an exception. Only
            // writing the date file updates this key. The bitmap is returned even when the write
            // fails.
            if ((TYPE_DATE + "_000.png").equals(cached.getName())) {
                CommonPreference.putLong("key_date_watermark_ts", System.currentTimeMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception closeError) {
                    closeError.printStackTrace();
                }
            }

        }
        return bitmap;
    }

    private static String getWatermarkPath(String type) {
        String path = PelroVelConfigs.getWatermarkDir() + "/" + type;
        File file = new File(path);
        if(!file.exists()) {
            file.mkdirs();
        }
        // Example: type "date" gives <watermark dir>/date/date_000.png. createAndCacheBitmap
        // matches that file name before storing the timestamp.
        return path + "/" + type + "_000.png";
    }

}

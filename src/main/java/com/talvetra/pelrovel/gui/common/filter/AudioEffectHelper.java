/*
 * Loads the current user's avatar through CacheImageHelper. When the bitmap arrives, it adds an
 * always-shown, single-frame avatar sticker to the given MaskModel and then calls onSuccess; a
 * failed load calls onFailure instead. The small variant uses sticker type 2 at 320 px, the large
 * one type 99 at 480 px. The callback may be null, and the sticker is still added.
 */
package com.talvetra.pelrovel.gui.common.filter;

import android.graphics.Bitmap;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;

public class AudioEffectHelper {
    private static String avatarKey;

    public static void setAvatarKey(String key) {
        avatarKey = key;
    }

    public static void addAvatarSticker(final MaskModel maskModel, final boolean small, final AudioBackgroundCallback callback) {
        CacheImageHelper.loadBitmap(PelrovelKit.getImageUrl(SimpleUser.getAvatar()), new CacheImageHelper.ImageCallBack() {
            @Override
            public void onNewResultImpl(final Bitmap bitmap) {
                Sticker sticker = small ? createSmallAvatarSticker(bitmap) : createLargeAvatarSticker(bitmap);
                // Inserts before the current last sticker so that sticker stays last; e.g. [A, B]
                // becomes [A, avatar, B], and an empty list gets index 0.
                maskModel.getStickers().add(maskModel.getStickers().size() > 0 ? maskModel.getStickers().size() - 1 : 0, sticker);
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFailureImpl() {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private static Sticker createSmallAvatarSticker(final Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.setAlwaysShow(true);
        sticker.setStickerType("avatar");
        sticker.setType(2);
        // A long literal, since the value exceeds the int range.
        sticker.setDuration(9999999999l);
        sticker.setFrameNumber(1);
        sticker.setImageWidth(320);
        sticker.setImageHeight(320);
        // The provider hands back the already loaded bitmap on every call, so the sticker keeps
        // that bitmap referenced.
        sticker.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {
                return bitmap;
            }
        });
        return sticker;
    }

    private static Sticker createLargeAvatarSticker(final Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.setAlwaysShow(true);
        sticker.setStickerType("avatar");
        sticker.setType(99);
        sticker.setDuration(9999999999l);
        sticker.setFrameNumber(1);
        sticker.setImageWidth(480);
        sticker.setImageHeight(480);
        sticker.setImageProvider(new ImageDelegateProvider() {
            @Override
            public Bitmap getRealBitmap() {
                return bitmap;
            }
        });
        return sticker;
    }

    public interface AudioBackgroundCallback {
        void onSuccess();

        void onFailure();
    }
}

package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorviria.mcamera.mask.MultiStickerMaskFilter;
import com.dorviria.mcamera.mask.Sticker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** A sticker removed from a running gift video is taken off the sticker filter, not added again. */
@RunWith(RobolectricTestRunner.class)
public class VideoAnimationManagerRemoveStickerTest {

    @Test
    public void aRemovedStickerIsMarkedForRemoval() throws Exception {
        VideoAnimationManager manager = new VideoAnimationManager(RuntimeEnvironment.getApplication(), "gift.mp4", "");
        Sticker nick = new Sticker();
        manager.addSticker(nick);

        manager.removeSticker(nick);

        Object filter = field(VideoAnimationManager.class, manager, "stickerFilter");
        List<?> items = (List<?>) field(MultiStickerMaskFilter.class, filter, "stickerItemList");
        List<?> removed = (List<?>) field(MultiStickerMaskFilter.class, filter, "stickerItemDestroyList");
        assertEquals(1, items.size());
        assertTrue(removed.contains(items.get(0)));
    }

    private static Object field(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}

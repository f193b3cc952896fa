package com.talvetra.liveaid.module.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

/** App's boot copies the bundled face models out of the assets before the camera jobs read their paths. */
@RunWith(RobolectricTestRunner.class)
public class AssetsHelperTest {

    @Test
    public void modelsAreCopiedOnceReadyAndACorruptCopyIsRedone() throws Exception {
        // App's start began the copy: wait for the flags in the files dir
        Context context = RuntimeEnvironment.getApplication();
        List<String> paths = AssetsHelper.getModelPaths();
        for (int i = 0; i < 200 && (paths.isEmpty() || !new File(paths.get(1) + ".valid").exists()); i++) {
            Thread.sleep(25);
            paths = AssetsHelper.getModelPaths();
        }
        assertEquals(2, paths.size());
        assertTrue(paths.get(0).startsWith(context.getFilesDir().getPath()));
        assertTrue(paths.get(0).endsWith("/cvmodel/mmcv_android_fd_model"));
        for (String path : paths) {
            File model = new File(path);
            assertArrayEquals(asset(context, model), Files.readAllBytes(model.toPath()));
            assertEquals("" + model.length(), new String(Files.readAllBytes(new File(path + ".valid").toPath()), "utf-8"));
        }

        // a model whose length no longer matches its .valid flag is copied again
        File model = new File(paths.get(1));
        byte[] expected = asset(context, model);
        Files.write(model.toPath(), new byte[expected.length + 7]);
        AssetsHelper.copyModelsAsync(context);
        for (int i = 0; i < 200 && model.length() != expected.length; i++) {
            Thread.sleep(25);
        }
        assertArrayEquals(expected, Files.readAllBytes(model.toPath()));
    }

    private static byte[] asset(Context context, File model) throws Exception {
        try (InputStream in = context.getAssets().open("cvmodel/" + model.getName())) {
            byte[] bytes = new byte[in.available()];
            assertEquals(bytes.length, in.read(bytes));
            return bytes;
        }
    }
}

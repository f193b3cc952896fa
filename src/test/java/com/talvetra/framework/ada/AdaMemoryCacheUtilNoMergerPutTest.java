package com.talvetra.framework.ada;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A put of a bean type that has no generated merger stores the new bean over the cached one. */
@RunWith(RobolectricTestRunner.class)
public class AdaMemoryCacheUtilNoMergerPutTest {

    public static class Setting {
        String value;
    }

    @Test
    public void theNewBeanReplacesTheCachedOne() {
        Setting old = new Setting();
        old.value = "old";
        AdaMemoryCacheUtil.put("setting", old, Setting.class);
        Setting fresh = new Setting();
        fresh.value = "fresh";

        AdaMemoryCacheUtil.put("setting", fresh, Setting.class);

        assertSame(fresh, AdaMemoryCacheUtil.<Setting>get("setting"));
    }
}

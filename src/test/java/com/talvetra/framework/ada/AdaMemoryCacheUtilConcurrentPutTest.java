package com.talvetra.framework.ada;

import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A put that comes while another put merges into the cached bean is not overwritten by it. */
public class AdaMemoryCacheUtilConcurrentPutTest {

    static final CountDownLatch mergeStarted = new CountDownLatch(1);
    static final CountDownLatch otherPutDone = new CountDownLatch(1);

    public static class Profile {
        String name;
        int score;
    }

    /** Found by AdaMergeUtils as the bean's class name plus "_GenAdaMerger". */
    public static class Profile_GenAdaMerger implements AdaMerger<Profile> {
        @Override
        public void merge(Profile source, Profile target) {
            mergeStarted.countDown();
            try {
                // A slow merge: gives the other put a second to land while this one runs.
                otherPutDone.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (source.name != null) {
                target.name = source.name;
            }
            if (source.score != 0) {
                target.score = source.score;
            }
        }
    }

    @Test
    public void aReplacingPutDuringAMergeIsKept() throws Exception {
        Profile first = new Profile();
        first.name = "first";
        AdaMemoryCacheUtil.put("profile", first, Profile.class);

        final Profile update = new Profile();
        update.score = 5;
        Thread merging = new Thread(new Runnable() {
            @Override
            public void run() {
                AdaMemoryCacheUtil.put("profile", update, Profile.class);
            }
        });
        merging.start();
        mergeStarted.await(5, TimeUnit.SECONDS);

        final Profile replacement = new Profile();
        replacement.name = "replacement";
        Thread replacing = new Thread(new Runnable() {
            @Override
            public void run() {
                AdaMemoryCacheUtil.putWithMerge("profile", replacement, Profile.class, false);
                otherPutDone.countDown();
            }
        });
        replacing.start();
        merging.join();
        replacing.join();

        assertSame(replacement, AdaMemoryCacheUtil.<Profile>get("profile"));
    }
}

package com.talvetra.pelrovel.config;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** A screen recording goes to the folder of the account that records it, after another account recorded. */
@RunWith(RobolectricTestRunner.class)
public class PelroVelConfigsScreenRecordDirTest {

    @Test
    public void theNextAccountGetsItsOwnRecordingFolder() {
        PelroVelConfigs.getScreenRecordSubDir("10086");
        File dir = PelroVelConfigs.getScreenRecordSubDir("1008");
        assertEquals(new File(PelroVelConfigs.getScreenRecorderDir(), "1008"), dir);
    }
}

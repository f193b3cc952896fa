package com.talvetra.pelrovel.connect.pk;

import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A PK window that wore the crown, was reset and wins again shows the crown again.
 */
@RunWith(RobolectricTestRunner.class)
public class PkConnectWindowViewCrownTest {

    @Test
    public void crownReturnsAfterReset() {
        PkConnectWindowView window = new PkConnectWindowView(RuntimeEnvironment.getApplication());
        window.setCrownVisiable(true);
        window.reset();
        window.setCrownVisiable(true);
        TextView leftNoView = window.findViewById(R.id.tv_pk_window_left_no);
        assertNotNull(leftNoView.getCompoundDrawables()[2]);
    }
}

package com.talvetra.pelrovel.gui.activities.live;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.talvetra.pelrovel.api.beans.ProfileOptionsEntity;
import com.talvetra.pelrovel.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The anchor's speak settings from data without a bullet section take a price tap. */
@RunWith(RobolectricTestRunner.class)
public class LiveSpeakPriceWithoutBulletTest {

    @Test
    public void aPriceTapWithoutBulletDataKeepsTheSettingsOpen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AnchorSpeakkManager manager = new AnchorSpeakkManager(activity);
        manager.setData(new ProfileOptionsEntity.DataBean(), "room-1", false);
        manager.showAnchorSpeak(activity.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();

        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RadioButton price = (RadioButton) popup.getContentView().findViewById(R.id.ck_price_1);
        price.performClick();

        assertTrue(price.isChecked());
        assertTrue(popup.isShowing());
    }
}

package pelrovel.talvetra.com.game.cover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.talvetra.pelrovel.gui.activities.imagepicker.ImageFactoryActivity;
import com.talvetra.pelrovel.gui.activities.imagepicker.ImagePickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Choosing the portrait cover opens the picker with a 3:4 crop; closing hands the choice back. */
@RunWith(RobolectricTestRunner.class)
public class GameCoverSettingActivityTest {

    @Test
    public void portraitCoverOpensThePickerAndClosingReturnsTheResult() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameCoverSettingActivity.class)
                .putExtra(GameCoverSettingActivity.KEY_ROOM_ID, "r7")
                .putExtra(GameCoverSettingActivity.KEY_SELECT_INDEX, 2);
        Activity activity = Robolectric.buildActivity(GameCoverSettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertNotNull(pick);
        assertEquals(1001, pick.requestCode);
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra(ImageFactoryActivity.EXTRA_ASPECT_X, 0));
        assertEquals(4, pick.intent.getIntExtra(ImageFactoryActivity.EXTRA_ASPECT_Y, 0));

        activity.findViewById(pelrovel.talvetra.com.game.R.id.tag_cover_btn_close).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().hasExtra("cover_url"));
    }
}

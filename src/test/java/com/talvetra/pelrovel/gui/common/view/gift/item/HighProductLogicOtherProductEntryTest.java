package com.talvetra.pelrovel.gui.common.view.gift.item;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.preference.TempCommonPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** A combo on product 1 leaves the stored combo of product 11 as it was. */
@RunWith(RobolectricTestRunner.class)
public class HighProductLogicOtherProductEntryTest {

    @Test
    public void aComboKeepsTheEntryOfAProductWhoseIdEndsTheSame() {
        String other = "11_" + SystemClock.elapsedRealtime() + "_5";
        TempCommonPreference.putString("combo_room", other);
        ProductListItem.ProductItem item = new ProductListItem.ProductItem();
        item.setProduct_id("1");
        item.setBuyinterval(60);
        HighProductLogic logic = new HighProductLogic();
        logic.setHandler(new Handler(Looper.getMainLooper()));
        logic.setProductItem(item);
        logic.setKey("room");

        logic.start();

        List<String> entries = Arrays.asList(TempCommonPreference.getString("combo_room", "").split("\\|"));
        assertTrue(entries.toString(), entries.contains(other));
        assertTrue(entries.toString(), entries.size() == 2 && entries.get(1).startsWith("1_") && entries.get(1).endsWith("_1"));
    }
}

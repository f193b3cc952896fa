/*
 * Tracks a limited free quota for price-level 0 products. Each use appends an elapsedRealtime
 * timestamp to a '|'-joined preference value stored under the product id. Uses recover one
 * interval apart, counted from the first stored timestamp. The shared handler receives what 0 with
 * the available count (or -1 for non-free products) and what 1 with {seconds until the next
 * recovery, interval}. A private timer delivers MSG_TICK to handleMessage when a recovery is due,
 * and each tick re-sends the count and reschedules itself. setHandler and setProductItem must come
 * before start or resume, which read both.
 */
package com.talvetra.pelrovel.gui.common.view.gift.item;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.util.NoLeakHandler;
import com.talvetra.pelrovel.foundation.util.NoLeakHandlerInterface;
import com.talvetra.pelrovel.preference.TempCommonPreference;

public class FreeProductLogic extends BaseProductLogic implements NoLeakHandlerInterface {

    public static final int MSG_TICK = 1;
    private Handler timer = new NoLeakHandler(this).getHandler();

    @Override
    public void setProductItem(ProductListItem.ProductItem item) {
        super.setProductItem(item);
        pruneExpired(SystemClock.elapsedRealtime());
        notifyCount();

    }

    @Override
    public boolean canBuy() {
        // Buying is refused only when no free use is left.
        return !(getAvailableCount() == 0);
    }

    @Override
    public void start() {
        saveStartTime();
        pruneExpired(SystemClock.elapsedRealtime());
        if (getAvailableCount() == 0) {
            // With the record just written, this is the time until the earliest use recovers. A 0
            // is sent only if the record was pruned away.
            int seconds = getCooldownSeconds(0);
            handler.removeMessages(1);
            handler.sendMessage(handler.obtainMessage(1, new int[]{seconds, productItem.getFreeinterval()}));
            timer.removeMessages(MSG_TICK);
            timer.sendEmptyMessageDelayed(MSG_TICK, seconds * 1000);
        } else if (getAvailableCount() == productItem.getFreemax() - 1) {
            timer.removeMessages(MSG_TICK);
            timer.sendEmptyMessageDelayed(MSG_TICK, getCooldownSeconds(productItem.getFreeinterval()) * 1000);
        }
        notifyCount();
    }

    @Override
    public void resume() {
        pruneExpired(SystemClock.elapsedRealtime());
        if (getAvailableCount() == 0) {
            // No use is available, so the remaining seconds are sent for a countdown display.
            int seconds = getCooldownSeconds(productItem.getFreeinterval());
            handler.removeMessages(1);
            handler.sendMessage(handler.obtainMessage(1, new int[]{seconds, productItem.getFreeinterval()}));
            timer.removeMessages(MSG_TICK);
            timer.sendEmptyMessageDelayed(MSG_TICK, seconds * 1000);
        } else if (getAvailableCount() < productItem.getFreemax()) {
            timer.removeMessages(MSG_TICK);
            timer.sendEmptyMessageDelayed(MSG_TICK, getCooldownSeconds(productItem.getFreeinterval()) * 1000);
        }
        notifyCount();
    }

    @Override
    public void stop() {
        timer.removeCallbacksAndMessages(null);
        // This clears every pending message on the shared handler, not only the ones this logic
        // posted.
        handler.removeCallbacksAndMessages(null);
    }


    @Override
    public boolean isValid() {
        return true;
    }

    public void reset() {

    }

    private void notifyCount() {
        if (productItem == null) {
            return;
        }
        if (isFreeLevel()) {
            handler.sendMessage(handler.obtainMessage(0, getAvailableCount()));
        } else {
            handler.sendMessage(handler.obtainMessage(0, -1));
        }
    }

    private int getCooldownSeconds(int defaultSeconds) {
        long now = SystemClock.elapsedRealtime();
        String times = readRecord(productItem.getProduct_id());
        if (TextUtils.isEmpty(times)) {
            return defaultSeconds;
        }
        String[] chosenTime = times.split("\\|");
        // cooldownMs starts as the time until every stored use has recovered. The loop removes
        // whole intervals until one remains. With two uses, a 60 s interval and the first use 30 s
        // ago: 120000 - 30000 = 90000, then 30000, which gives 30 seconds.
        int cooldownMs = (int) ((Long.parseLong(chosenTime[0]) + chosenTime.length * productItem.getFreeinterval() * 1000L) - now);
        for (int i = 0; i < chosenTime.length; i++) {
            if (cooldownMs <= productItem.getFreeinterval() * 1000) {
                return Math.max(cooldownMs / 1000, 0);
            } else {
                cooldownMs -= productItem.getFreeinterval() * 1000;
            }
        }
        return defaultSeconds;
    }

    private int getAvailableCount() {
        String times = readRecord(productItem.getProduct_id());
        if (!TextUtils.isEmpty(times)) {
            long now = SystemClock.elapsedRealtime();
            String[] chosenTime = times.split("\\|");
            for (int i = 1; (i <= chosenTime.length); i++) {
                // Slot i recovers at first + i intervals, counted one second early. With freemax
                // 3, an interval of 60 and two uses, at 30 s in this gives 3 - 2 + 0 = 1, and at
                // 70 s it gives 2.
                if ((Long.valueOf(chosenTime[0]) + productItem.getFreeinterval() * i * 1000L - 1000) > now) {
                    return productItem.getFreemax() - chosenTime.length + i - 1;
                }
            }
        }
        return productItem.getFreemax();
    }

    private void saveStartTime() {
        if (isFreeLevel()) {
            long now = SystemClock.elapsedRealtime();
            String chosenTime = readRecord(productItem.getProduct_id());
            if (!TextUtils.isEmpty(chosenTime)) {
                chosenTime = chosenTime + "|" + now;
            } else {
                chosenTime = String.valueOf(now);
            }
            TempCommonPreference.putString(productItem.getProduct_id(), chosenTime);
        }
    }

    private String readRecord(String key) {
        String chosenTime = TempCommonPreference.getString(key, "");
        // A value with '_' after its first character does not fit the timestamp list format, so it
        // is deleted and read as empty.
        if ((chosenTime.indexOf("_") > 0)) {
            TempCommonPreference.remove4(key);
            return "";
        } else {
            return chosenTime;
        }
    }

    private void pruneExpired(long now) {
        String chosenTime = readRecord(productItem.getProduct_id());
        if (!TextUtils.isEmpty(chosenTime)) {
            String[] arrChosenTime = chosenTime.split("\\|");
            long firstTime = Long.valueOf(arrChosenTime[0]);
            // The record is dropped once every use has recovered.
            if ((arrChosenTime.length * productItem.getFreeinterval() * 1000L + firstTime) < now) {
                TempCommonPreference.remove4(productItem.getProduct_id());
            } else if (firstTime > now) {
                TempCommonPreference.remove4(productItem.getProduct_id());
            }
        }

    }

    private int getIntervalSeconds() {
        if (productItem == null) {
            return 0;
        }
        return productItem.getFreeinterval();
    }

    private boolean isFreeLevel() {
        if (productItem == null) {
            return false;
        }
        return productItem.getPricelvl() == 0;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == MSG_TICK) {
            notifyCount();
            if (getAvailableCount() < productItem.getFreemax()) {
                timer.removeMessages(MSG_TICK);
                // The next tick is scheduled at least one full interval ahead.
                timer.sendEmptyMessageDelayed(MSG_TICK, Math.max(getCooldownSeconds(productItem.getFreeinterval()) * 1000L, getIntervalSeconds() * 1000L));
            }
        }
    }
}

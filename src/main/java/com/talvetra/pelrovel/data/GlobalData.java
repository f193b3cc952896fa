/*
 * Holds process-wide session state in a singleton that is created on first use. It keeps flags, a
 * counter, a state value and several timestamps behind plain getters and setters, together with
 * the last room entered and a typeface loaded on first use. Everything is reached through
 * getInstance(). The setters take any value unchecked, so state can hold any int and is not
 * limited to the MODE constants.
 */
package com.talvetra.pelrovel.data;

import android.graphics.Typeface;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;

public class GlobalData {
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;
    public static final int MODE_3 = 3;
    /**
     * Starts at 1, the value of MODE_1.
     */
    private int state = 1;
    private boolean muted = false;
    private int count = 0;
    private boolean locked = false;
    private long lastUpdateTime = 0;
    private long lastSyncTime = 0;
    private long lastEnterTime;
    private LastEnterRoomInfo lastEnterRoomInfo;

    boolean active;
    private boolean ready = false;
    public static int sStatus;
    static volatile GlobalData instance;

    Typeface typeface = null;

    /**
     * Double-checked locking. Once the instance exists, the read outside the lock returns it
     * without locking. The second check inside the lock stops two racing first callers from
     * building two instances. This relies on instance being volatile, so other threads see the
     * object fully constructed.
     */
    public static GlobalData getInstance() {
        if (null != instance) {
            return instance;
        }
        synchronized (GlobalData.class) {
            if (null == instance) {
                instance = new GlobalData();
            }
        }
        return instance;
    }

    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public boolean getLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean getMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public long getLastEnterTime() {
        return lastEnterTime;
    }

    public void setLastEnterTime(long lastEnterTime) {
        this.lastEnterTime = lastEnterTime;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean getActive() {
        return active;
    }

    /**
     * Reads the same field as getActive, so the two always agree.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * The extended make-friend audio mode (200) is not offered by this SDK, so the plain mode
     * (11) is used.
     */
    public boolean useExtendedMakeFriendMode() {
        return false;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public LastEnterRoomInfo getLastEnterRoomInfo() {
        return lastEnterRoomInfo;
    }

    public void setLastEnterRoomInfo(LastEnterRoomInfo lastEnterRoomInfo) {
        this.lastEnterRoomInfo = lastEnterRoomInfo;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }


    /**
     * Takes the room id and entry time in its constructor. lastSeen is not set there, so it stays
     * 0 until setLastSeen is called.
     */
    public static class LastEnterRoomInfo {
        public LastEnterRoomInfo(String roomid, long enterTime) {
            this.roomId = roomid;
            this.enterTime = enterTime;
        }

        private String roomId;
        private long enterTime;
        private long lastSeen;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public long getEnterTime() {
            return enterTime;
        }

        public void setEnterTime(long enterTime) {
            this.enterTime = enterTime;
        }

        public long getLastSeen() {
            return lastSeen;
        }

        public void setLastSeen(long lastSeen) {
            this.lastSeen = lastSeen;
        }
    }

    /**
     * Loads the font asset once and caches it in the field. If createFromAsset throws, the
     * exception is printed and the field stays null. This call then returns null, and the next
     * call tries the load again.
     */
    public Typeface getTypeface() {
        if (this.typeface == null) {
            try {
                this.typeface = Typeface.createFromAsset(PelrovelKit.getContext().getAssets(), "molivehomeonline.ttf");
            } catch (Exception e) {
                e.printStackTrace();
                this.typeface = null;
            }
        }
        return this.typeface;
    }


}

/*
 * Serializable holder for a room's push and pull settings: a room id, three momoid strings and
 * three int settings, each with a plain getter and setter. Static int constants are grouped under
 * the same prefixes as the three int fields.
 */
package pelrovel.talvetra.com.liveapi.bean;

import java.io.Serializable;

public class AgoraEntity implements Serializable {

    /**
     * Nothing in this class checks the int fields against these constants; any int is stored as
     * given.
     */
    public static final int PULL_VENDOR_UNABLE = 0;
    public static final int PULL_VENDOR_ENABLE = 1;

    public static final int PUSH_TYPE_NORMAL = 0;
    public static final int PUSH_TYPE_AGORA = 1;
    public static final int PUSH_TYPE_WL = 2;

    public static final int PULL_TYPE_NORMAL = 0;
    public static final int PULL_TYPE_AGORA = 1;
    public static final int PULL_TYPE_WL = 2;

    /**
     * The strings stay null until their setters are called.
     */
    private String roomid;
    private String master_momoid;
    private String slave_momoid;
    private String current_momoid;
    /**
     * Ints default to 0 when never set, which equals PULL_TYPE_NORMAL, PUSH_TYPE_NORMAL and
     * PULL_VENDOR_UNABLE.
     */
    private int pull_type;
    private int push_type;
    private int pull_vendor_enable;

    public int getPull_vendor_enable() {
        return pull_vendor_enable;
    }

    public void setPull_vendor_enable(int pull_vendor_enable) {
        this.pull_vendor_enable = pull_vendor_enable;
    }

    public String getMaster_momoid() {
        return master_momoid;
    }

    public void setMaster_momoid(String master_momoid) {
        this.master_momoid = master_momoid;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getSlave_momoid() {
        return slave_momoid;
    }

    public void setSlave_momoid(String slave_momoid) {
        this.slave_momoid = slave_momoid;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getPull_type() {
        return pull_type;
    }

    public void setPull_type(int pull_type) {
        this.pull_type = pull_type;
    }

    public String getCurrent_momoid() {
        return current_momoid;
    }

    public void setCurrent_momoid(String current_momoid) {
        this.current_momoid = current_momoid;
    }
}

/*
 * Serializable video profile of width, height, video bit rate and frame rate ints, with getters,
 * setters and a toString; RoomPQueryPub uses it for its mul_com and mul_arena settings.
 */
package pelrovel.talvetra.com.liveapi.bean;

import java.io.Serializable;

public class MulEntity implements Serializable {

    private int width;
    private int height;
    private int vbit_rate;
    private int frame_rate;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVbit_rate() {
        return vbit_rate;
    }

    public void setVbit_rate(int vbit_rate) {
        this.vbit_rate = vbit_rate;
    }

    public int getFrame_rate() {
        return frame_rate;
    }

    public void setFrame_rate(int frame_rate) {
        this.frame_rate = frame_rate;
    }

    @Override
    public String toString() {
        // Width 640, height 360, vbit_rate 500 and frame_rate 15 print as MulEntity[width:640,
        // height:360, vbit_rate:500, frame_rate:15 ].
        return "MulEntity[width:" + width
                + ", height:" + height
                + ", vbit_rate:" + vbit_rate
                + ", frame_rate:" + frame_rate + " ]";
    }
}

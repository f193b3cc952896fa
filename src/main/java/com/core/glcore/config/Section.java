/*
 * Holds one clip range with a playback speed, clamping bad input in the constructor.
 */
package com.core.glcore.config;

public class Section{
    //截取视频开始时间
    public long startTime;
    //截取视频结束时间
    public long endTime;
    //速度
    public float speed;

    /**
     * For (-5, -10, -2) the result is start 0, end 0, speed 1; a speed of 0 passes through
     * unchanged.
     */
    public Section(long startTime, long endTime, float speed){
        if (startTime < 0) {
            this.startTime = 0;
        }else {
            this.startTime = startTime;
        }

        if (endTime < this.startTime) {
            this.endTime = this.startTime;
        }else {
            this.endTime = endTime;
        }

        if (speed < 0) {
            this.speed = 1;
        }else {
            this.speed = speed;
        }
    }
}

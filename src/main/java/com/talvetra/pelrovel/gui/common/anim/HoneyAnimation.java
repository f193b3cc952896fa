/*
 * Keyframe tween: callers put (time, value) frames and a duration, then drive applyProgress with a
 * progress from 0 to 1. It finds the frames around progress times duration, blends between them
 * through the interpolator, and passes the result to the HoneyChangeValue listener. With no
 * listener, nothing is computed.
 */
package com.talvetra.pelrovel.gui.common.anim;

import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class HoneyAnimation {
    private HoneyChangeValue valueListener;
    /**
     * Scanned in insertion order, so frames must be put in ascending time; putting an existing
     * time again changes its value but not its place.
     */
    private LinkedHashMap<Integer,Float> keyFrames = new LinkedHashMap<>();
    private int duration;
    private Interpolator interpolator;

    public HoneyAnimation(HoneyChangeValue valueListener, Interpolator interpolator) {
        this.valueListener = valueListener;
        this.interpolator = interpolator;
    }

    public void setValueListener(HoneyChangeValue valueListener) {
        this.valueListener = valueListener;
    }

    public HoneyAnimation(HoneyChangeValue valueListener) {
        this(valueListener, new LinearInterpolator());
    }

    public HoneyAnimation() {
        this(null, new LinearInterpolator());
    }

    public void setDuration(int duration){
        this.duration = duration;
    }

    public void putKeyFrame(int duration,float value){
        keyFrames.put(duration, value);
    }

    public void applyProgress(float progress){
        if(valueListener==null)
            return;
        ArrayList<Integer> keys = new ArrayList<>(keyFrames.keySet());
        float before_value=-1, after_value=-1;
        int before_time=-1, after_time=-1;
        for(int i=0; i<keyFrames.size(); i++){
            if(keys.get(i)<=duration*progress) {
                before_time = keys.get(i);
                before_value = keyFrames.get(before_time);
            }
            if(keys.get(i)>duration*progress) {
                after_time = keys.get(i);
                after_value = keyFrames.get(after_time);
                break;
            }
        }
        float value;

        if(before_time>=0 && after_time>=0) {
            // E.g. frames 0→0 and 100→1, duration 200, progress 0.25: time 50, local progress 0.5,
            // linear value 0.5.
            float localProgress = (progress * duration - before_time) / (after_time - before_time);
            value = before_value + (after_value - before_value) * interpolator.getInterpolation(localProgress);
        }else if(before_time<0 && after_time>=0){
            // Before the first frame the value is 0, not that frame's value; with no frames at
            // all, the last branch also gives 0.
            value = 0;
        }else if(before_time>=0 && after_time<0){
            value = before_value;
        }else{
            value = 0;
        }
        valueListener.onValueChanged(value);
    }
}

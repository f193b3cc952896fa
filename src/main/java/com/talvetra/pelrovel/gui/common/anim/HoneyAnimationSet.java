/*
 * Groups HoneyAnimations so one applyProgress call passes the same progress to every added
 * animation, in the order they were added.
 */
package com.talvetra.pelrovel.gui.common.anim;

import java.util.ArrayList;
import java.util.List;

public class HoneyAnimationSet {

    private List<HoneyAnimation> animations = new ArrayList<>();

    public void addAnimation(HoneyAnimation animation){
        animations.add(animation);
    }

    public void applyProgress(float progress){
        for(HoneyAnimation animation:animations){
            animation.applyProgress(progress);
        }
    }


}

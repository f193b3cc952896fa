/*
 * Groups animation layers under one name and drives them as a unit. startAll or setStartTime
 * stamps one shared start time on every layer. refreshActive reports whether any layer is still
 * active, updateLayers advances the running layers, and drawLayers paints those that are running
 * and visible. Layers are handled in insertion order, so a layer added later draws over earlier
 * ones.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 包含所有动态layer的单层画布
 */
public class Layers{

    Log4Android logger = new Log4Android(this);

    // 画布激活状态
    private boolean active = true;
    private long timestamp = 0;
    private int interval = 500;
    public boolean paused = false;
    public int index = 0;
    private String name;

    // 当前画布下所有的animation
    public List<AbsLayer> layers;

    public Layers(String name) {
        initLayers();
        this.name = name;
    }

    public boolean getActive(){
        return active;
    }
    public String getName(){return  name;}

    private void initLayers(){
        layers = new LinkedList<>();
    }

    public List<AbsLayer> getLayers() {
        return layers;
    }

    /**
     * Tags the layer with this group's name before adding it, so each layer can tell which group
     * it belongs to.
     */
    public void addLayer(AbsLayer layer){
        layer.groupName = this.name;
        layers.add(layer);
    }

    public void startAll(){
        if(layers == null)
            return;

        // One timestamp is read for all layers, so their timelines start together.
        long currentTimeMillis = System.currentTimeMillis();
        Iterator<AbsLayer> iterator = layers.iterator();
        while (iterator.hasNext()) {
            iterator.next().startTime = currentTimeMillis;
        }
    }

    public void setStartTime(long time){
        if(layers == null)
            return;

        Iterator<AbsLayer> iterator = layers.iterator();
        while (iterator.hasNext()) {
            iterator.next().startTime = time;
        }
    }

    /**
     * 刷新画布是否存活
     */
    public boolean refreshActive(long elapsed){
        // The group is active when at least one layer reports active; an empty list gives false.
        if(layers == null) return false;

        boolean isActive = false;
        for (AbsLayer layer : layers) {
            if(layer.isActive(elapsed)){
                isActive = true;
            }
        }
        if(active != isActive){
            active = isActive;
        }
        return active;
    }

    /**
     * 更新画布
     * @return 是否更新过画布
     */
    public boolean updateLayers(long elapsed){
        if(layers == null) return false;
        for (AbsLayer layer : layers) {
            // Only running layers are updated, and the method returns true whenever the list
            // exists, however many layers were updated.
            if(layer.running){
                layer.update(elapsed);
            }
        }
        return true;
    }


    /**
     * 绘制画布
     */
    public void drawLayers(Canvas canvas){

        if(layers == null)
            return;

        // List order is draw order, so later entries paint on top.
        for (AbsLayer layer : layers) {
            if(layer.running && layer.visible)
                layer.draw(canvas);
        }
    }

    /**
     * 销毁
     */
    public void releaseLayers(){
        if(layers != null) {
            for (AbsLayer layer : layers) {
                // Each layer releases its own resources; the list itself is left in place.
                layer.release();
            }
        }
    }

    public void onReady(){

    }

}

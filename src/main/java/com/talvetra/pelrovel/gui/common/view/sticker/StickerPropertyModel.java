/*
 * Serializable snapshot of one sticker's placement: id, label, center, rotation, scale, layer,
 * type and text. `StickerView.toPropertyModel` fills the id, center, rotation, scale and type,
 * normalising the center and scale by screen width.
 */
package com.talvetra.pelrovel.gui.common.view.sticker;

import java.io.Serializable;

public class StickerPropertyModel implements Serializable {

    /**
     * A fixed id keeps previously serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 3800737478616389410L;
    private long id;
    private String label;
    /**
     * As written by `StickerView.toPropertyModel`, both coordinates are divided by screen width,
     * so `centerY` is also in width units.
     */
    private float centerX;
    private float centerY;
    /**
     * Radians, converted from a whole-degree angle in `StickerView.toPropertyModel`.
     */
    private float rotation;
    /**
     * Displayed sticker width divided by screen width.
     */
    private float scale;
    private int layer;

    // 1 primary
    // 2 secondary
    private int type;

    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public float getCenterX() {
        return centerX;
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public void setCenterY(float centerY) {
        this.centerY = centerY;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int getLayer() {
        return layer;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }
}

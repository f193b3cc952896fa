/*
 * Places 80 star entities evenly along a rounded loop inset by 20 dp inside a width by height
 * area. The loop runs clockwise from the top-left inset corner through the right, bottom and left
 * midpoints and ends at the top midpoint. Path and stars are built once in the constructor.
 * getProgress, update, draw and release do nothing, so the layer only holds that geometry.
 */
package com.talvetra.pelrovel.gui.common.view.surface.layer;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.surface.entity.StarEntity;
import com.talvetra.pelrovel.gui.common.view.surface.layer.base.AbsLayer;

import java.util.ArrayList;
import java.util.List;

public class LightLayer extends  AbsLayer {
    List<StarEntity> stars;
    PathMeasure pathMeasure;
    Path path;
    float pathLength = 0 ;
    int starCount = 80;
    /**
     * The 40 dp margin is halved to a 20 dp inset (truncated), which is used for the path's
     * corners and edges.
     */
    int margin = PelrovelKit.dpToPx(40);
    int halfMargin = (int) (margin / 2f);

    int width;
    int height;

    public LightLayer(int width, int height){
        this.width = width;
        this.height = height;

        init();
    }

    private void init() {
        buildPath();
        buildStars();
    }

    @Override
    public float getProgress(long elapsed) {
        return 0;
    }

    @Override
    public boolean update(long elapsed) {
        return false;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void release() {

    }

    private void buildPath(){
        path = new Path();
        path.moveTo(halfMargin,halfMargin);
        path.cubicTo(width, halfMargin, width - halfMargin, 0, width -halfMargin, height /2f);
        path.cubicTo(width - halfMargin, height, width, height - halfMargin, width / 2f, height - halfMargin);
        path.cubicTo(0, height -halfMargin, halfMargin, height, halfMargin, height /2f);
        path.cubicTo(halfMargin, 0, 0, halfMargin, width / 2f, halfMargin);

        // With forceClosed false, only the drawn segments are measured, so the stars stop at the
        // top midpoint instead of wrapping back to the starting corner.
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();

    }

    private void buildStars(){
        stars = new ArrayList<>();

        for(int i = 0; i < starCount ;i ++) {
            float[] position = new float[2];
            // The distance i / (starCount - 1) of the length puts star 0 at the start and star 79
            // at the very end, with 79 equal gaps; e.g. a 790 px path gives a star every 10 px. A
            // starCount of 1 would make the first distance 0 / 0, which is NaN.
            pathMeasure.getPosTan(i / (float) (starCount - 1) * pathLength, position, null);
            stars.add(new StarEntity(position));
        }
    }


}

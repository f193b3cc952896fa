// Stand-in for the FastImageProcessing GL pipeline's SourceInputOverlayFilter (project.android.imageprocessing,
// not served by any registry): the overlay layer of a merge. It keeps the position, size and angle
// it is given and draws its input unchanged.
package project.android.imageprocessing.ext;

import android.graphics.PointF;

import project.android.imageprocessing.filter.BasicFilter;

public class SourceInputOverlayFilter extends BasicFilter {
    private float offsetX;
    private float offsetY;
    private PointF overlaySize;
    private float angle;

    public void setOverlayPosition(float dx, float dy, PointF size, float angle) {
        this.offsetX = dx;
        this.offsetY = dy;
        this.overlaySize = size;
        this.angle = angle;
    }
}

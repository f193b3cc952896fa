/*
 * Blends each incoming frame with an overlay. Input goes to both a pass-through NormalFilter and
 * the supplied overlay filter. Their outputs feed a TriggerBlendFilter, and its output is the
 * group's result.
 */
package com.dorviria.pipline.filter;

import android.graphics.PointF;

import project.android.imageprocessing.ext.SourceInputOverlayFilter;
import project.android.imageprocessing.ext.TriggerBlendFilter;
import project.android.imageprocessing.filter.GroupFilter;
import project.android.imageprocessing.filter.colour.NormalFilter;

public class SourceMergeFilterExt extends GroupFilter {
	private SourceInputOverlayFilter overlayFilter;
	private TriggerBlendFilter blendFilter;

	public SourceMergeFilterExt(SourceInputOverlayFilter overlayF) {
		overlayFilter = overlayF;
		NormalFilter normalFilter = new NormalFilter();
		blendFilter = new TriggerBlendFilter();

		normalFilter.addTarget(blendFilter);
		overlayF.addTarget(blendFilter);

		// The plain frame is registered at slot 0 and the overlay at slot 1, which fixes which
		// input the blend treats as base.
		blendFilter.registerFilterLocation(normalFilter, 0);
		blendFilter.registerFilterLocation(overlayF, 1);

		blendFilter.addTarget(this);

		registerInitialFilter(normalFilter);
		registerInitialFilter(overlayF);
		registerTerminalFilter(blendFilter);
	}

	/**
	 * Forwards the position, size and angle to the overlay; does nothing when there is no overlay.
	 */
	public void updateOverlayPosition(float dx, float dy, PointF size, float angle) {
		if(overlayFilter!=null)
			overlayFilter.setOverlayPosition(dx, dy, size, angle);
	}

	@Override
	public String toString() {
		return overlayFilter!=null ? overlayFilter.toString() : super.toString();
	}

	@Override
	public void destroy() {
		super.destroy();
		// The overlay and blend are destroyed explicitly after the group's own destroy.
		overlayFilter.destroy();
		blendFilter.destroy();
	}

	@Override
	public void releaseFrameBuffer() {
		super.releaseFrameBuffer();
		if(overlayFilter!=null)
			overlayFilter.releaseFrameBuffer();
		if(blendFilter!=null)
			blendFilter.releaseFrameBuffer();
	}
}

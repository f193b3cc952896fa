/*
 * Draws only through renderFrame (onDrawFrame, then the base drawFrame); the overridden drawFrame
 * is empty.
 */
package com.dorviria.pipline.codec;

import project.android.imageprocessing.ext.GLScreenEndpoint;

public class GLCodecFilter extends GLScreenEndpoint {
	
	public GLCodecFilter() {
		super();
		v(false);
	}
	
	public void renderFrame() {
		onDrawFrame();
		super.drawFrame();
	}
	
	@Override
	protected void drawFrame() {
		//no-op
	}
}

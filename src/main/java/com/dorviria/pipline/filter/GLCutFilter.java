/*
 * Center-crops the incoming texture to this filter's own output size by pulling the texture
 * coordinates inward rather than scaling the image. The crop coordinates are rebuilt from the
 * current rotation's texture vertices when the first frame arrives, when the source width changes,
 * or after setNeedRecalc(true). passShaderValues then feeds these coordinates to the shader in
 * place of the defaults. An optional attached renderer is destroyed and released together with
 * this filter.
 */
package com.dorviria.pipline.filter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class GLCutFilter extends BasicFilter{

	private GLTextureOutputRenderer cutRenderer;

	public void setCutRenderer(GLTextureOutputRenderer cutRenderer) {
		this.cutRenderer = cutRenderer;
	}

	private FloatBuffer cropTexCoordBuffer = null;
	private float heightScale = 1.0f;
	private float widthScale = 1.0f;
	private float inputWidth,inputHeight;
	private boolean needRecalc = false;
    @Override
    protected void passShaderValues() {
        super.passShaderValues();
		((Buffer) renderVertices).position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				2*4, renderVertices);
		GLES20.glEnableVertexAttribArray(positionHandle);
		((Buffer) cropTexCoordBuffer).position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				2*4, cropTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

	@Override
	public void newTextureReady(int texture, GLTextureOutputRenderer source,
			boolean newData) {
		// A change in source height alone reaches this branch only through setNeedRecalc.
		if(inputWidth==0||needRecalc||inputWidth != source.getWidth()) {
			inputWidth = source.getWidth();
			inputHeight = source.getHeight();
			handleSizeChange();
		}
		super.newTextureReady(texture, source, newData);
	}

	@Override
	protected void handleSizeChange() {
		super.handleSizeChange();
		float []temp = new float[8];
		((Buffer) textureVertices[curRotation]).position(0);
		textureVertices[curRotation].get(temp);
		// Example: output 720 wide from input 1080 gives widthScale 0.667 and widthDiff 0.167, so
		// coordinate 0 becomes 0.167 and 1 becomes 0.833, sampling the middle two thirds.
		widthScale = (getWidth() * 1.0f/ inputWidth);
		heightScale = getHeight() * 1.0f / inputHeight;
		float heightDiff = (1 - heightScale)/2;
		float widthDiff = (1 - widthScale)/2;
		// A direct buffer in native byte order is needed because glVertexAttribPointer reads this
		// client-side array.
		cropTexCoordBuffer = ByteBuffer.allocateDirect(temp.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// For odd rotation indices the texture axes are swapped relative to the output, so x takes
		// the height margin and y takes the width margin.
		if(curRotation%2!=0) {
			for (int i = 0; i < 4; i++) {
				temp[2 * i] = temp[2 * i] < 0.5 ? temp[2 * i] + heightDiff : temp[2 * i] - heightDiff;
				temp[2 * i + 1] = temp[2 * i + 1] < 0.5 ? temp[2 * i + 1] + widthDiff : temp[2 * i + 1] - widthDiff;
			}
		} else {
			for (int i = 0; i < 4; i++) {
				temp[2*i] = temp[2*i]<0.5 ? temp[2*i]+widthDiff : temp[2*i]-widthDiff;
				temp[2*i+1] = temp[2*i+1]<0.5 ? temp[2*i+1]+heightDiff : temp[2*i+1]-heightDiff;
			}
		}

		((Buffer) cropTexCoordBuffer).position(0);
		cropTexCoordBuffer.put(temp);
		((Buffer) cropTexCoordBuffer).position(0);
		needRecalc = false;
	}
	
	public void setNeedRecalc(boolean needRecalc) {
		this.needRecalc = needRecalc;
	}

	/**
	 * The values are used by the next handleSizeChange; newTextureReady overwrites them whenever
	 * the width is zero or differs from the source.
	 */
	public void setInputSize(float w, float h) {
		inputHeight = h;
		inputWidth = w;
	}


	@Override
	public void destroy() {
		super.destroy();
		if(cutRenderer!=null) {
			cutRenderer.destroy();
		}
	}

	@Override
	public void releaseFrameBuffer() {
		super.releaseFrameBuffer();
		if(cutRenderer!=null) cutRenderer.releaseFrameBuffer();
	}

}

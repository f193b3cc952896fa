/*
 * Filter that either draws its framebuffer texture to the default framebuffer or exposes that
 * texture's id to other code. drawToScreen binds framebuffer 0, sizes the viewport by
 * viewportScale and draws a four-vertex strip with the filter's own program and shader values.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

import project.android.imageprocessing.GLFrameBuffer;
import project.android.imageprocessing.filter.BasicFilter;

public class GLOnFrameBufferEndpoint extends BasicFilter{

    private float scaleX;
    private float scaleY;
    private float scaleRatio;
    private float viewportScale = 1.0f;

    private FloatBuffer texCoordBuffer = null;

    protected GLFrameBuffer frameBuffer = null;

    public void drawToScreen(){
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // The viewport is the filter size times viewportScale, which nothing here changes from
        // 1.0, so a 720 x 1280 filter draws to 720 x 1280.
        GLES20.glViewport(0, 0, (int)(viewportScale*this.getWidth()), (int)(viewportScale*this.getHeight()));
        GLES20.glUseProgram(this.programHandle);
        GLES20.glClearColor(this.getBackgroundRed(), this.getBackgroundGreen(), this.getBackgroundBlue(), this.getBackgroundAlpha());
        passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.glFrameBuffer.getTextureIds()[0]);
        GLES20.glUniform1i(this.textureHandle, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public int getOutputTexture(){
        // Returns -1 while glFrameBuffer is null.
        if(this.glFrameBuffer != null){
            return this.glFrameBuffer.getTextureIds()[0];
        }

        return -1;
    }

}

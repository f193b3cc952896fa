/*
 * Draws a texture handed over by an upstream renderer onto the current framebuffer.
 * newTextureReady stores the texture id and copies the source size. It derives a content size and
 * aspect ratio, swapping width and height for odd rotation indices, then draws through onDrawFrame
 * before unlocking the source. handleSizeChange turns the rotation's base texture coordinates into
 * a centre crop, passShaderValues feeds them to the shader, and drawFrame draws a four-vertex
 * strip in a viewport scaled by zoomScale.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

import tv.danmaku.ijk.media.processing.GLProcessingPipeline;

public class GLOnScreenEndpoint extends GLRenderer implements
        GLTextureInputRenderer {

    private float aspectRatio;
    /**
     * Applied only to the viewport size in drawFrame; 1 keeps the full width and height.
     */
    private float zoomScale = 1.0f;
    private GLProcessingPipeline pipeline;

    public void setZoomScale(float zoomScale) {
        this.zoomScale = zoomScale;
    }

    public GLOnScreenEndpoint(GLProcessingPipeline rendererContext) {
        this.pipeline = rendererContext;
    }

    public int getTextureIn() {
        return texture_in;
    }

    @Override
    protected void initWithGLContext() {
        super.initWithGLContext();
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(float inputScale) {
        this.aspectRatio = inputScale;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        texture_in = texture;
        setWidth(source.getWidth());
        setHeight(source.getHeight());
        // Odd rotation indices swap the content axes: a 1280x720 source gives content 720x1280 and
        // aspectRatio 1280/720. Even indices give 1280x720 and 720/1280 = 0.5625.
        if (curRotation % 2 == 1) {
            contentWidth = source.getHeight();
            contentHeight = source.getWidth();
            aspectRatio = (float) source
                    .getWidth() / source.getHeight();
        } else {
            contentWidth = source.getWidth();
            contentHeight = source.getHeight();
            aspectRatio = (float) source.getHeight()
                    / source.getWidth();
        }

        onDrawFrame();

        // Unlocked only after the frame has been drawn from the texture.
        source.unlockRenderBuffer();
    }

    @Override
    protected void passShaderValues() {
        ((Buffer) renderVertices).position(0);
        // Each vertex is two floats, so the stride is 8 bytes. The buffers are rewound to position
        // 0 so GL reads from the first vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2,
                GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);

        ((Buffer) textureCoordBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2,
                GLES20.GL_FLOAT, false, 8, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // The sampler uniform gets 0 to match the texture unit 0 activated here.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    //内容尺寸，奇数旋转角度时交换宽高
    private float contentWidth;
    private float contentHeight;
    /**
     * Null until handleSizeChange builds it, so that must run before passShaderValues reads it.
     */
    private FloatBuffer textureCoordBuffer = null;
    private float verticalScale = 1.0F;
    private float horizontalScale = 1.0F;

    @Override
    protected void handleSizeChange() {
        float[] textureCoord = new float[8];
        ((Buffer) textureVertices[curRotation]).position(0);
        textureVertices[curRotation].get(textureCoord);
        // Ratio of output size to content size; width 640 over content 1280 gives 0.5.
        horizontalScale = getWidth() * 1.0F / contentWidth;
        verticalScale = getHeight() * 1.0F / contentHeight;

        //裁剪图片
        float hOffset = (1.0F - verticalScale) / 2F;
        float wOffset = (1.0F - horizontalScale) / 2F;
        textureCoordBuffer = ByteBuffer
                .allocateDirect(textureCoord.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();

        float tmpData;
        // For odd rotations the texture's x runs along the content height, so the two offsets
        // trade axes. Coordinates below 0.5 move up and the rest move down.
        if (curRotation % 2 != 0) {
            for (int i = 0; i < 4; i++) {
                tmpData = textureCoord[i * 2];
                textureCoord[i * 2] = tmpData < 0.5
                        ? tmpData + hOffset : tmpData - hOffset;

                tmpData = textureCoord[i * 2 + 1];
                textureCoord[i * 2 + 1] = tmpData < 0.5
                        ? tmpData + wOffset : tmpData - wOffset;
            }
        } else {
            for (int i = 0; i < 4; i++) {
                tmpData = textureCoord[i * 2];
                textureCoord[i * 2] = tmpData < 0.5
                        ? tmpData + wOffset : tmpData - wOffset;

                tmpData = textureCoord[i * 2 + 1];
                textureCoord[i * 2 + 1] = tmpData < 0.5
                        ? tmpData + hOffset : tmpData - hOffset;
            }
        }

        ((Buffer) textureCoordBuffer).position(0);
        textureCoordBuffer.put(textureCoord);
        ((Buffer) textureCoordBuffer).position(0);
    }

    @Override
    protected void drawFrame() {
        // Nothing is drawn until a texture has arrived. A 1080x1920 output at zoomScale 0.5 gets a
        // 540x960 viewport at the origin.
        if (texture_in != 0) {
            GLES20.glViewport(0, 0, (int) ((float) getWidth() * zoomScale),
                    (int) ((float) getHeight() * zoomScale));
            GLES20.glUseProgram(programHandle);
            GLES20.glClearColor(getBackgroundRed(), getBackgroundGreen(),
                    getBackgroundBlue(), getBackgroundAlpha());
            passShaderValues();
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

}

/*
 * Center-crops the incoming texture so it fills the filter's output size without stretching.
 * newTextureReady records the source size, swapped for odd rotations, and then draws.
 * handleSizeChange turns those sizes into cropped texture coordinates for the current rotation.
 * passShaderValues binds those coordinates once they exist and otherwise defers to the base
 * filter.
 */
package com.talvetra.moment.gpufilter;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

/**
 * 图片裁剪
 */

public class GLCutImageFilter extends BasicFilter{

    private float widthRatio = 1.0f;
    private float heightRatio = 1.0f;

    private float sourceWidth;
    private float sourceHeight;

    private float scaledWidth;      //保持不变形的缩放条件下，缩放后的宽、高
    private float scaledHeight;

    private FloatBuffer cropTexCoords = null;

    @Override
    public void newTextureReady(int texture_in, GLTextureOutputRenderer source, boolean isNewTextureAvailable) {
        if (isNewTextureAvailable) {
            markAsDirty();
        }
        this.texture_in = texture_in;
        setWidth(source.getWidth());
        setHeight(source.getHeight());

        //考虑旋转
        if(curRotation %2 == 1){
            sourceWidth = source.getHeight();
            sourceHeight = source.getWidth();
        }else{
            sourceWidth = source.getWidth();
            sourceHeight = source.getHeight();
        }

        onDrawFrame();
        source.unlockRenderBuffer();
    }

    @Override
    protected void passShaderValues() {
        // cropTexCoords stays null until handleSizeChange first runs, so earlier frames use the
        // base filter's uncropped coordinates.
        if (cropTexCoords != null){
            ((Buffer)renderVertices).position(0);
            GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, renderVertices);
            GLES20.glEnableVertexAttribArray(positionHandle);

            ((Buffer)cropTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 2 * 4, cropTexCoords);
            GLES20.glEnableVertexAttribArray(texCoordHandle);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture_in);
            GLES20.glUniform1i(textureHandle, 0);
        }else {
            super.passShaderValues();
        }
    }

    private void updateCropScale(){
        // Takes the smaller of the two source-to-output ratios so the scaled output rectangle fits
        // inside the source: a 1280 x 720 source into 720 x 720 gives min(1.78, 1) = 1, so the
        // scaled size is 720 x 720.
        float convertRatio = sourceWidth*1.0f / getWidth();
        float convertRatioHeight = sourceHeight*1.0f / getHeight();
        convertRatio = convertRatio < convertRatioHeight ? convertRatio : convertRatioHeight;
        this.scaledWidth = getWidth() * convertRatio;
        this.scaledHeight = getHeight() * convertRatio;
    }

    @Override
    protected void handleSizeChange() {

        float vertices[] = new float[8];
        ((Buffer) this.textureVertices[curRotation]).position(0);
        this.textureVertices[curRotation].get(vertices);


        updateCropScale();
        // Each ratio is the fraction of the source kept along one axis; in the example,
        // heightRatio is 720/1280 = 0.5625 and widthRatio is 720/720 = 1.
        heightRatio = scaledWidth  / sourceWidth;
        widthRatio = scaledHeight / sourceHeight;



        // Half of the cut-away fraction is trimmed from each side, giving 0.21875 and 0 in the
        // example.
        float newMinWidth = (1.0f - widthRatio) / 2.0f;
        float newMinHeight = (1.0f - heightRatio) / 2.0f;

        cropTexCoords = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();

        float temp = 0.0f;
        int index = 0;

        // Coordinates below 0.5 move up and the others move down, pulling the 0 and 1 corners
        // inward evenly. In the even branch, the even-indexed components take newMinHeight, so 0
        // becomes 0.21875 and 1 becomes 0.78125, keeping the middle 56.25% horizontally.
        if(curRotation%2 != 0){
            for(int i = 0; i < 4; i++){
                index = i * 2;
                temp = vertices[index];
                vertices[index] = temp < 0.5 ? temp + newMinWidth : temp - newMinWidth;
                index = i *2 + 1;
                temp = vertices[index];
                vertices[index] = temp < 0.5 ? temp + newMinHeight : temp - newMinHeight;
            }
        }else{
            for(int i = 0; i < 4; i++){
                index = i * 2;
                temp = vertices[index];
                vertices[index] = temp < 0.5 ? temp + newMinHeight : temp - newMinHeight;
                index = i *2 + 1;
                temp = vertices[index];
                vertices[index] = temp < 0.5 ? temp + newMinWidth : temp - newMinWidth;
            }
        }
        ((Buffer) cropTexCoords).position(0);
        cropTexCoords.put(vertices);
        ((Buffer) cropTexCoords).position(0);
        super.handleSizeChange();
    }

}

/*
 * A GL filter that scales every colour channel, alpha included, by bgAlpha for fragments whose
 * texture y is at or below alphaTexCoordY. initShaderHandles looks up the two uniform locations
 * after the base class sets up the program. passShaderValues uploads the current field values on
 * each pass, so the setters take effect on the next render.
 */
package com.talvetra.pelrovel.gui.common.view.surface.videogift;

import android.opengl.GLES20;

import project.android.imageprocessing.filter.BasicFilter;

/**
 * Blend color filter
 */

public class AlphaBlendFilter extends BasicFilter {
    /**
     * Defaults to 0, which leaves frames unchanged until it is set.
     */
    private float bgAlpha;

    private int bgAlphaHandle;

    /**
     * 0 means no limit: the scaling then covers the whole frame.
     */
    private float alphaCoordY;
    private int alphaCoordYHandle;

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        bgAlphaHandle = GLES20.glGetUniformLocation(programHandle, "bgAlpha");
        alphaCoordYHandle = GLES20.glGetUniformLocation(programHandle, "alphaTexCoordY");
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glUniform1f(bgAlphaHandle, bgAlpha);
        GLES20.glUniform1f(alphaCoordYHandle, alphaCoordY);
    }

    public void setAlphaCoordY(float alphaCoordY) {
        this.alphaCoordY = alphaCoordY;
    }

    public void setBgAlpha(float a) {
        this.bgAlpha = a;
    }

    @Override
    protected String getFragmentShader() {
        // With bgAlpha 0.5 and alphaTexCoordY 0.5, fragments with y up to 0.5 get half of each
        // channel and the rest pass through unchanged.
        return "precision mediump float;\n" +
                "uniform sampler2D inputImageTexture0;\n" +
                "varying vec2 textureCoordinate;\n" +
                "uniform float alphaTexCoordY;\n" +
                "uniform float bgAlpha;\n" +
                "void main() {\n" +
                "    vec4 color = texture2D(inputImageTexture0, textureCoordinate);\n" +
                "    if(bgAlpha > 0.0) {\n" +
                "       if(alphaTexCoordY == 0.0 || textureCoordinate.y <= alphaTexCoordY) {\n" +
                "           color = color * bgAlpha;\n" +
                "       } \n" +
                "    } \n" +
                "    gl_FragColor = vec4(color);\n" +
                "}";


    }
}

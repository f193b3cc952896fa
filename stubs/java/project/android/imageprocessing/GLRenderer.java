// Stand-in for the FastImageProcessing GL pipeline's GLRenderer (project.android.imageprocessing,
// not served by any registry): one GLES 2.0 pass that draws the texture texture_in over a
// full-screen quad. Subclasses change the shaders (attribute "position", "inputTextureCoordinate",
// varying "textureCoordinate", sampler "inputImageTexture0") and the passes' steps; onDrawFrame
// builds the program on first use, reacts to a size change, then draws.
package project.android.imageprocessing;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import project.android.imageprocessing.helper.ShaderHelper;

public abstract class GLRenderer {
    protected static final String ATTRIBUTE_POSITION = "position";
    protected static final String ATTRIBUTE_TEXCOORD = "inputTextureCoordinate";
    protected static final String VARYING_TEXCOORD = "textureCoordinate";
    protected static final String UNIFORM_TEXTURE0 = "inputImageTexture0";

    private static final float[] RENDER_VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    private static final float[][] TEXTURE_VERTICES = {
            {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f},
            {0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f},
            {1f, 1f, 0f, 1f, 1f, 0f, 0f, 0f},
            {1f, 0f, 1f, 1f, 0f, 0f, 0f, 1f}};

    protected int programHandle;
    protected int positionHandle;
    protected int texCoordHandle;
    protected int textureHandle;
    protected int texture_in;
    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;
    protected int curRotation;

    private int width;
    private int height;
    private boolean customSize;
    private boolean sizeChanged;
    private boolean initialized;
    private boolean dirty;
    private float red;
    private float green;
    private float blue;
    private float alpha;

    public GLRenderer() {
        renderVertices = floatBuffer(RENDER_VERTICES);
        textureVertices = new FloatBuffer[TEXTURE_VERTICES.length];
        for (int i = 0; i < TEXTURE_VERTICES.length; i++) {
            textureVertices[i] = floatBuffer(TEXTURE_VERTICES[i]);
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setWidth(int width) {
        if (this.width != width) {
            this.width = width;
            sizeChanged = true;
        }
    }

    public void setHeight(int height) {
        if (this.height != height) {
            this.height = height;
            sizeChanged = true;
        }
    }

    /** Fixes the output size; a stage with a fixed size no longer takes its input's size. */
    public void setRenderSize(int width, int height) {
        customSize = true;
        setWidth(width);
        setHeight(height);
    }

    protected boolean hasCustomSize() {
        return customSize;
    }

    public float getBackgroundRed() {
        return red;
    }

    public float getBackgroundGreen() {
        return green;
    }

    public float getBackgroundBlue() {
        return blue;
    }

    public float getBackgroundAlpha() {
        return alpha;
    }

    public void markAsDirty() {
        dirty = true;
    }

    public void onDrawFrame() {
        if (!initialized) {
            initWithGLContext();
            initialized = true;
        }
        if (sizeChanged) {
            handleSizeChange();
            sizeChanged = false;
        }
        drawFrame();
        dirty = false;
    }

    protected void initWithGLContext() {
        programHandle = GLES20.glCreateProgram();
        if (ShaderHelper.attach(programHandle, getVertexShader(), getFragmentShader())) {
            bindShaderAttributes();
            ShaderHelper.link(programHandle);
        }
        initShaderHandles();
    }

    protected void bindShaderAttributes() {
        GLES20.glBindAttribLocation(programHandle, 0, ATTRIBUTE_POSITION);
        GLES20.glBindAttribLocation(programHandle, 1, ATTRIBUTE_TEXCOORD);
    }

    protected void initShaderHandles() {
        textureHandle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE0);
        positionHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_POSITION);
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, ATTRIBUTE_TEXCOORD);
    }

    protected void handleSizeChange() {
    }

    protected void drawFrame() {
        GLES20.glViewport(0, 0, getWidth(), getHeight());
        GLES20.glUseProgram(programHandle);
        GLES20.glClearColor(red, green, blue, alpha);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        passShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    protected void passShaderValues() {
        renderVertices.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureVertices[curRotation].position(0);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[curRotation]);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture_in);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected String getVertexShader() {
        return "attribute vec4 " + ATTRIBUTE_POSITION + ";\n"
                + "attribute vec2 " + ATTRIBUTE_TEXCOORD + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  " + VARYING_TEXCOORD + " = " + ATTRIBUTE_TEXCOORD + ";\n"
                + "  gl_Position = " + ATTRIBUTE_POSITION + ";\n"
                + "}\n";
    }

    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  gl_FragColor = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "}\n";
    }

    public void destroy() {
        if (initialized) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = 0;
            initialized = false;
        }
        sizeChanged = true;
    }
}

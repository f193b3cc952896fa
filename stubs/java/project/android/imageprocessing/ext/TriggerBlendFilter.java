// Stand-in for the FastImageProcessing GL pipeline's TriggerBlendFilter (project.android.imageprocessing,
// not served by any registry): blends two inputs, the one registered at location 1 drawn over the
// one at location 0 by its alpha. It draws once both have a texture, whenever one of them changes.
package project.android.imageprocessing.ext;

import android.opengl.GLES20;

import java.util.HashMap;
import java.util.Map;

import project.android.imageprocessing.filter.BasicFilter;
import project.android.imageprocessing.input.GLTextureOutputRenderer;

public class TriggerBlendFilter extends BasicFilter {
    private static final String UNIFORM_TEXTURE1 = "inputImageTexture1";

    private final Map<GLTextureOutputRenderer, Integer> locations = new HashMap<>();
    private final int[] textures = new int[2];
    private int texture1Handle;

    public void registerFilterLocation(GLTextureOutputRenderer filter, int location) {
        locations.put(filter, location);
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        Integer location = locations.get(source);
        if (location == null || location < 0 || location > 1) {
            source.unlockRenderBuffer();
            return;
        }
        textures[location] = texture;
        if (location == 0 && !hasCustomSize()) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        texture_in = textures[0];
        if (textures[0] != 0 && textures[1] != 0) {
            onDrawFrame();
        }
        source.unlockRenderBuffer();
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        texture1Handle = GLES20.glGetUniformLocation(programHandle, UNIFORM_TEXTURE1);
    }

    @Override
    protected void passShaderValues() {
        super.passShaderValues();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[1]);
        GLES20.glUniform1i(texture1Handle, 1);
    }

    @Override
    protected String getFragmentShader() {
        return "precision mediump float;\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE0 + ";\n"
                + "uniform sampler2D " + UNIFORM_TEXTURE1 + ";\n"
                + "varying vec2 " + VARYING_TEXCOORD + ";\n"
                + "void main() {\n"
                + "  vec4 base = texture2D(" + UNIFORM_TEXTURE0 + ", " + VARYING_TEXCOORD + ");\n"
                + "  vec4 over = texture2D(" + UNIFORM_TEXTURE1 + ", " + VARYING_TEXCOORD + ");\n"
                + "  gl_FragColor = vec4(mix(base.rgb, over.rgb, over.a), max(base.a, over.a));\n"
                + "}\n";
    }
}

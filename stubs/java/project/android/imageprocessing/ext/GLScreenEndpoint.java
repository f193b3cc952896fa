// Stand-in for the FastImageProcessing GL pipeline's GLScreenEndpoint (project.android.imageprocessing,
// not served by any registry): the last pass, which draws the texture it gets onto the current
// window surface. v(false) stops it drawing as each texture arrives, for owners that draw it
// themselves.
package project.android.imageprocessing.ext;

import android.opengl.GLES20;

import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class GLScreenEndpoint extends GLRenderer implements GLTextureInputRenderer {
    private boolean drawOnNewTexture = true;

    public GLScreenEndpoint() {
        super();
    }

    public void v(boolean drawOnNewTexture) {
        this.drawOnNewTexture = drawOnNewTexture;
    }

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        texture_in = texture;
        if (!hasCustomSize()) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        if (drawOnNewTexture) {
            onDrawFrame();
        }
        source.unlockRenderBuffer();
    }

    @Override
    protected void drawFrame() {
        if (texture_in == 0) {
            return;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        super.drawFrame();
    }
}

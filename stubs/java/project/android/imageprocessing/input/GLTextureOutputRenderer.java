// Stand-in for the FastImageProcessing GL pipeline's GLTextureOutputRenderer (project.android.imageprocessing,
// not served by any registry): a pass that draws into its own frame buffer and hands the texture
// on to its targets. A target that is done with the texture calls unlockRenderBuffer.
package project.android.imageprocessing.input;

import java.util.ArrayList;
import java.util.List;

import project.android.imageprocessing.GLFrameBuffer;
import project.android.imageprocessing.GLRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public abstract class GLTextureOutputRenderer extends GLRenderer {
    protected GLFrameBuffer glFrameBuffer;
    protected final List<GLTextureInputRenderer> targets = new ArrayList<>();
    private int renderBufferLocks;

    public synchronized void addTarget(GLTextureInputRenderer target) {
        if (target != null && !targets.contains(target)) {
            targets.add(target);
        }
    }

    public synchronized void clearTarget() {
        targets.clear();
    }

    protected synchronized List<GLTextureInputRenderer> getTargets() {
        return new ArrayList<>(targets);
    }

    public int getTextOutID() {
        return glFrameBuffer == null ? 0 : glFrameBuffer.getTextureIds()[0];
    }

    public synchronized void lockRenderBuffer() {
        renderBufferLocks++;
    }

    public synchronized void unlockRenderBuffer() {
        if (renderBufferLocks > 0) {
            renderBufferLocks--;
        }
    }

    @Override
    protected void drawFrame() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        if (glFrameBuffer == null || glFrameBuffer.getWidth() != getWidth() || glFrameBuffer.getHeight() != getHeight()) {
            releaseFrameBuffer();
            glFrameBuffer = new GLFrameBuffer(getWidth(), getHeight());
        }
        glFrameBuffer.bind();
        super.drawFrame();
        glFrameBuffer.unbind();
        for (GLTextureInputRenderer target : getTargets()) {
            lockRenderBuffer();
            target.newTextureReady(getTextOutID(), this, true);
        }
    }

    public void releaseFrameBuffer() {
        if (glFrameBuffer != null) {
            glFrameBuffer.destroy();
            glFrameBuffer = null;
        }
    }

    @Override
    public void destroy() {
        releaseFrameBuffer();
        super.destroy();
    }
}

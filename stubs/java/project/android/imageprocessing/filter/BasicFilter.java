// Stand-in for the FastImageProcessing GL pipeline's BasicFilter (project.android.imageprocessing,
// not served by any registry): a pass that takes a texture, draws it through its shaders and hands
// the result on. Without a fixed render size it takes its input's size.
package project.android.imageprocessing.filter;

import project.android.imageprocessing.input.GLTextureOutputRenderer;
import project.android.imageprocessing.output.GLTextureInputRenderer;

public class BasicFilter extends GLTextureOutputRenderer implements GLTextureInputRenderer {

    @Override
    public void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData) {
        if (newData) {
            markAsDirty();
        }
        texture_in = texture;
        if (!hasCustomSize()) {
            setWidth(source.getWidth());
            setHeight(source.getHeight());
        }
        onDrawFrame();
        source.unlockRenderBuffer();
    }
}

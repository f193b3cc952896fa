// Stand-in for the FastImageProcessing GL pipeline's GLTextureInputRenderer (project.android.imageprocessing,
// not served by any registry): a stage that takes the texture that the stage before it drew.
package project.android.imageprocessing.output;

import project.android.imageprocessing.input.GLTextureOutputRenderer;

public interface GLTextureInputRenderer {
    void newTextureReady(int texture, GLTextureOutputRenderer source, boolean newData);
}

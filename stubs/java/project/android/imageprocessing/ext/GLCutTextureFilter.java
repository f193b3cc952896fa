// Stand-in for the FastImageProcessing GL pipeline's GLCutTextureFilter (project.android.imageprocessing,
// not served by any registry): a filter stage held for cutting a texture; it passes the picture through.
package project.android.imageprocessing.ext;

import project.android.imageprocessing.filter.BasicFilter;

public class GLCutTextureFilter extends BasicFilter {
}

// Stand-in for the FastImageProcessing GL pipeline's FastImageProcessingPipeline (project.android.imageprocessing,
// not served by any registry): holds the root passes of a preview; b(root) adds one, d() starts
// rendering, e() pauses it and f() lets the roots go. Nothing is drawn here.
package project.android.imageprocessing;

import java.util.ArrayList;
import java.util.List;

public class FastImageProcessingPipeline {
    private final List<GLRenderer> rootRenderers = new ArrayList<>();
    private boolean rendering;

    public synchronized void b(GLRenderer rootRenderer) {
        if (rootRenderer != null && !rootRenderers.contains(rootRenderer)) {
            rootRenderers.add(rootRenderer);
        }
    }

    public synchronized void d() {
        rendering = true;
    }

    public synchronized void e() {
        rendering = false;
    }

    public synchronized void f() {
        rendering = false;
        rootRenderers.clear();
    }
}

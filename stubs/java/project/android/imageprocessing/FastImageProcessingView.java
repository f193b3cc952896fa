// Stand-in for the FastImageProcessing GL pipeline's FastImageProcessingView (project.android.imageprocessing,
// not served by any registry): the preview surface. Here it is a plain SurfaceView, so a camera can
// show its preview on it directly; setPipeline only keeps the pipeline.
package project.android.imageprocessing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class FastImageProcessingView extends SurfaceView {
    private FastImageProcessingPipeline pipeline;

    public FastImageProcessingView(Context context) {
        super(context);
    }

    public FastImageProcessingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPipeline(FastImageProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }
}

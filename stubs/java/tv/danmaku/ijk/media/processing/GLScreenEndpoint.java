// Stand-in for ijkplayer's GLScreenEndpoint (tv.danmaku.ijk, not served by any registry): the
// on-screen end of a processing pipeline; it draws like the image pipeline's screen endpoint.
package tv.danmaku.ijk.media.processing;

public class GLScreenEndpoint extends project.android.imageprocessing.ext.GLScreenEndpoint {
    private final GLProcessingPipeline pipeline;

    public GLScreenEndpoint(GLProcessingPipeline pipeline) {
        this.pipeline = pipeline;
    }
}

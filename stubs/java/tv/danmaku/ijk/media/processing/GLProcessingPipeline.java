// Stand-in for ijkplayer's GLProcessingPipeline (tv.danmaku.ijk, not served by any registry): the GL
// thread that a screen endpoint belongs to. Callers only hand it to the endpoint.
package tv.danmaku.ijk.media.processing;

public class GLProcessingPipeline {
}

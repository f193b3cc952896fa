// Stand-in for the FastImageProcessing GL pipeline's IVideoTrackTime (project.android.imageprocessing,
// not served by any registry): marks a filter that follows the video's timeline.
package project.android.imageprocessing.inter;

public interface IVideoTrackTime {
}

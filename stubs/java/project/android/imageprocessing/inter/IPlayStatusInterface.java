// Stand-in for the FastImageProcessing GL pipeline's IPlayStatusInterface (project.android.imageprocessing,
// not served by any registry): a filter that plays something and reports when it starts and stops.
package project.android.imageprocessing.inter;

public interface IPlayStatusInterface {
    void setPlayStatusChangeListener(MStickerActions.onPlayStatusListener listener);
}

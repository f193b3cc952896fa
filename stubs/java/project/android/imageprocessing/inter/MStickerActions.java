// Stand-in for the FastImageProcessing GL pipeline's MStickerActions (project.android.imageprocessing,
// not served by any registry): the listener of a playing sticker (0 started, -1 stopped).
package project.android.imageprocessing.inter;

public interface MStickerActions {

    interface onPlayStatusListener {
        void onPlayStatusChanged(int state);
    }
}

package com.dorviria.piplineext.input;

/**
 * Stand-in for the media engine's texture input (a remote user's decoded video as a GL texture).
 * It keeps the user, the size and the listener; no texture is produced.
 */
public class TextureInput {

    /** Told when no frame has arrived for too long. */
    public interface OnFrameAvailableOverTimeListener {
        void onFrameAvailableOverTime(long userId, int frameRate);
    }

    private final long userId;
    private final int width;
    private final int height;
    private final Object player;
    private OnFrameAvailableOverTimeListener overTimeListener;
    private Object filter;

    public TextureInput(long userId, int width, int height, Object player) {
        this.userId = userId;
        this.width = width;
        this.height = height;
        this.player = player;
    }

    public long getUserId() {
        return userId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilter(Object filter) {
        this.filter = filter;
    }

    public void setOnFrameAvailableOverTimeListener(OnFrameAvailableOverTimeListener listener) {
        this.overTimeListener = listener;
    }

    public void release() {
        overTimeListener = null;
    }
}

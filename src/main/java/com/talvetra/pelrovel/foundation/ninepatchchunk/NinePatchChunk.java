package com.talvetra.pelrovel.foundation.ninepatchchunk;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * Describes a nine-patch for a plain bitmap (stretch ranges and padding) and serializes it into
 * the chunk format that NinePatchDrawable takes.
 */
public class NinePatchChunk {

    /**
     * A region colour that tells the renderer nothing about the region.
     */
    private static final int NO_COLOR = 0x00000001;

    public Rect padding = new Rect();
    public List<Div> xDivs = new ArrayList<>();
    public List<Div> yDivs = new ArrayList<>();

    public static NinePatchChunk create() {
        return new NinePatchChunk();
    }

    /**
     * A chunk that stretches the one middle column and the one middle row of the bitmap.
     */
    public static NinePatchChunk create(Bitmap bitmap, Rect padding) {
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.padding = padding != null ? padding : new Rect();
        int x = bitmap.getWidth() / 2;
        int y = bitmap.getHeight() / 2;
        chunk.xDivs.add(new Div(x, x + 1));
        chunk.yDivs.add(new Div(y, y + 1));
        return chunk;
    }

    /**
     * Keeps every range inside width x height, so the chunk fits the bitmap it is drawn with.
     */
    public static void adjustToSize(NinePatchChunk chunk, int width, int height) {
        clamp(chunk.xDivs, width);
        clamp(chunk.yDivs, height);
    }

    private static void clamp(List<Div> divs, int size) {
        for (Div div : divs) {
            div.start = Math.max(0, Math.min(div.start, size - 1));
            div.stop = Math.max(div.start + 1, Math.min(div.stop, size));
        }
    }

    /**
     * The serialized chunk: header, padding, the x and y ranges and one NO_COLOR per region.
     */
    public byte[] toBytes() {
        int colors = (2 * xDivs.size() + 1) * (2 * yDivs.size() + 1);
        int size = 4 + 4 * 7 + 4 * 2 * (xDivs.size() + yDivs.size()) + 4 * colors;
        ByteBuffer buffer = ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) (xDivs.size() * 2));
        buffer.put((byte) (yDivs.size() * 2));
        buffer.put((byte) colors);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(padding.left);
        buffer.putInt(padding.right);
        buffer.putInt(padding.top);
        buffer.putInt(padding.bottom);
        buffer.putInt(0);
        for (Div div : xDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (Div div : yDivs) {
            buffer.putInt(div.start);
            buffer.putInt(div.stop);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}

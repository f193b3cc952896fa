// Stand-in for ijkplayer's IjkConfMediaPlayer (tv.danmaku.ijk, not served by any registry): a player
// fed with a conference member's encoded video packets instead of a url. No decoder runs here:
// packets are counted and dropped.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.view.Surface;

import java.nio.ByteBuffer;

public class IjkConfMediaPlayer extends IjkMediaPlayer {
    private long packets;

    public IjkConfMediaPlayer(Context context) {
        super(context);
    }

    @Override
    public void prepareAsync() {
    }

    public void setDisplay(Surface surface) {
    }

    public void setSurfaceH(Surface surface) {
    }

    public void updateScreenRec(int width, int height) {
    }

    public void _writeVideoExtradata(ByteBuffer extradata, int size, int width, int height) {
    }

    public void writeVideoPacket(long timestamp, ByteBuffer packet, int size, int type) {
        packets++;
    }
}

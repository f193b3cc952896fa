// Stand-in for ijkplayer's AvFourCC (tv.danmaku.ijk, not served by any registry): the pixel formats
// a player can draw its video frames in, as four-character codes.
package tv.danmaku.ijk.media.player.option;

public final class AvFourCC {
    public static final int SDL_FCC_YV12 = fourCC('Y', 'V', '1', '2');
    public static final int SDL_FCC_RV32 = fourCC('R', 'V', '3', '2');

    private AvFourCC() {
    }

    private static int fourCC(char a, char b, char c, char d) {
        return a | (b << 8) | (c << 16) | (d << 24);
    }
}

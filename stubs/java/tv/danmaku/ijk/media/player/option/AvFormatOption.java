// Stand-in for ijkplayer's AvFormatOption (tv.danmaku.ijk, not served by any registry): one demuxer
// option, as a name and a value.
package tv.danmaku.ijk.media.player.option;

public interface AvFormatOption {
    String getName();

    String getValue();
}

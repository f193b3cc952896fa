// Stand-in for ijkplayer's pullDetect (tv.danmaku.ijk, not served by any registry): the timings of
// one attempt to open a stream (times in milliseconds; timestamp 0 means no attempt).
package tv.danmaku.ijk.media.player;

public class pullDetect {
    public long timestamp;
    public int unixErrno;
    public int dnsTime;
    public int tcpConnectTime;
    public int httpTime;
    public int httpResponseCode;
    public int firstPacketTime;
    public String url;
    public String cdnIp;
    public int ffmpegErrno;
}

/*
 * Replays recorded group chat alongside video playback. load maps the profile's message files onto
 * playback seconds, stores the secret key and downloads the first file. Each downloaded file is
 * inflated and decrypted on the global thread pool, then split into per-second lists of serialized
 * Groups chunks held in an LruCache. The player calls onTimeUpdate with its position: before the
 * current file's end, the cached chunks for that second are parsed and passed to the group message
 * handler; at or past the end, seekTo picks the next file and downloads it. The listener hears
 * start, decode-complete and failure with times in milliseconds.
 */
package com.talvetra.pelrovel.gui.activities.playback.im;

import android.os.Environment;
import android.util.LruCache;

import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.InvalidProtocolBufferException;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.activities.playback.PBPlaybackGroupMsgHandler;
import com.talvetra.pelrovel.gui.activities.playback.download.PbPlaybackKeyStore;
import com.talvetra.pelrovel.gui.activities.playback.download.ZlibDownloadHelper;
import com.talvetra.pelrovel.gui.activities.playback.download.ZlibUtils;
import com.talvetra.pelrovel.impb.bean.DownProtos;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作流程：seek->按时间寻找最近的片段逻辑
 * load->下载地址->按时间发送IM消息
 */
public class IMPlaybackController {


    private Log4Android logger = new Log4Android("llc");
    /**
     * Directory under external storage that the download helper writes fetched files into.
     */
    private String zipDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ziptest";


    /**
     * Maps a second offset, boxed as Long, to that second's list of chunk byte arrays. The raw
     * LruCache counts entries, so it holds up to 50000 seconds. Android's LruCache synchronizes
     * its methods, so the pool thread filling it and the caller of dispatchGroups can share it.
     */
    private LruCache cache;
    private PBPlaybackGroupMsgHandler groupMsgHandler;
    private ZlibDownloadHelper zlibDownloadHelper;
    private String groupId;
    /**
     * Start in ms of the first time span; cache keys are whole seconds after it. While it is zero,
     * cacheChunk stores nothing.
     */
    private long baseTime = 0;
    /**
     * Message files in profile order with times converted to playback seconds; cleared and rebuilt
     * by parseProfile.
     */
    private List<Msg> msgs = new ArrayList<>();
    /**
     * Position of currentMsg within msgs, set by load and seekTo.
     */
    private int index = 0;
    private Msg currentMsg;
    private OnIMDownloadListener downloadListener;
    /**
     * Created on the first parse and reused for every later one.
     */
    private ExtensionRegistry extensionRegistry;
    /**
     * Key given to the key store's decryptDownload for every file, separate from the secret key
     * that load stores.
     */
    private String decryptKey;

    public IMPlaybackController(String id, String key) {
        this.groupId = id;
        this.decryptKey = key;
        initHelpers();
    }

    private void initHelpers() {
        cache = new LruCache(50000);
        groupMsgHandler = new PBPlaybackGroupMsgHandler(groupId);

        zlibDownloadHelper = new ZlibDownloadHelper(new File(zipDir));
    }


    /***
     * seek发生后，查找时间区间内的片段，并下载
     */
    public synchronized void seekTo(long timestamp) {
        // Milliseconds become whole seconds. The first span whose endSec is later than this
        // second wins. If none matches, currentMsg and index stay as they were and nothing
        // downloads.
        int seekedTime = (int) (timestamp / 1000);
        for (int i = 0; i < msgs.size(); i++) {
            Msg msg = msgs.get(i);
            if (seekedTime < msg.endSec) {//找到区间内的片段

                currentMsg = msg;
                index = i;
                downloadMsg(currentMsg);//开始下载消息
                return;
            }
        }
    }

    /**
     * Takes the playback position in ms and does nothing before load has chosen a file. Example:
     * with currentMsg spanning 0 to 30 s, a position of 12500 dispatches second 12, while 30000
     * reaches the end and hands off to seekTo.
     */
    public void onTimeUpdate(long timestamp) {
        if (currentMsg == null) {
            return;
        }

        int time = (int) (timestamp / 1000);

        if (time >= currentMsg.endSec) {//如果大于当前消息的结束
            seekTo(timestamp);//按照时间
        } else {
            logger.debug("发送：" + time + "秒消息");
            dispatchGroups(time);

        }
    }

    /**
     * Walks time spans and messages together. A message joins the first span whose end is after
     * its start, and the scan breaks at the first message starting at or after the current span's
     * end, so messages must be sorted by start time. Messages starting after the last span's end
     * are left out.
     */
    public void parseProfile(PlaybackProfile playbackProfile) {

        logger.debug("parseRealTime");
        msgs.clear();

        List<PlaybackProfile.TimeSpansEntity> timeSpansList = playbackProfile.getData().getVideo().getTimeSpans();
        List<PlaybackProfile.MsgEntity> msgList = playbackProfile.getData().getMsg();

        int offtsIndex = 0;
        int size = timeSpansList.size();
        int msgSize = msgList.size();
        for (int i = 0; i < size; i++) {
            PlaybackProfile.TimeSpansEntity timeSpansEntity = timeSpansList.get(i);
            long start = timeSpansEntity.getStart();//真实录制的时间戳范围
            long end = timeSpansEntity.getEnd();
            long offts = 0;
            if (i - 1 >= 0) {
                offts = timeSpansList.get(i - 1).getEnd();//上个视频片段的最后，
            }
            logger.debug("video:" + start + "<>" + end + "<>" + offts);
            // 消息下标在各视频片段之间延续
            for (; offtsIndex < msgSize; offtsIndex++) {
                PlaybackProfile.MsgEntity msgEntity = msgList.get(offtsIndex);
                long startTime = msgEntity.getStartTime();
                long endTime = msgEntity.getEndTime();

                logger.debug("message:" + startTime + "<>" + endTime);

                if (startTime < end) {
                    Msg msg = new Msg();
                    // Example: spans 1000-61000 and 100000-160000; a message at 120000-150000
                    // lands in the second span with offts 61000, giving startSec
                    // (120000-100000+61000)/1000 = 81 and endSec 111.
                    msg.startSec = (startTime - start + offts) / 1000;
                    msg.endSec = (endTime - start + offts) / 1000;
                    msg.url = msgEntity.getUrl();
                    msgs.add(msg);
                    logger.debug("真实:" + msg.startSec + "<>" + msg.endSec);
                } else {
                    break;
                }


            }


        }
    }


    /**
     * One downloadable message file: its span in playback seconds and the URL to fetch.
     */
    class Msg {
        public long startSec;
        public long endSec;
        public String url;
    }

    /**
     * With no time spans or no messages, it reports decoding complete over 0 to Long.MAX_VALUE and
     * returns without touching state. Otherwise it resets index, sets baseTime, rebuilds msgs and
     * downloads the first entry, so msgs.get(0) expects parseProfile to have produced at least one
     * message.
     */
    public void load(PlaybackProfile playbackProfile) {
        if(playbackProfile.getData().getVideo().getTimeSpans().size()<=0||playbackProfile.getData().getMsg().size()<=0){
            if (downloadListener != null){
                downloadListener.onDecodeComplete(0,Long.MAX_VALUE);
            }
            return;
        }
        index = 0;
        //组装数据
        PlaybackProfile.VideoEntity video = playbackProfile.getData().getVideo();
        //初始化baseTime,和index
        List<PlaybackProfile.TimeSpansEntity> timeSpans = video.getTimeSpans();
        baseTime = timeSpans.get(0).getStart();

        parseProfile(playbackProfile);

        currentMsg = msgs.get(index);

        // The video's secret key goes into the shared key store before the first download starts.
        setSecretKey(video.getSecretKey());
        downloadMsg(currentMsg);

    }



    private void setSecretKey(String secretKey) {
        PbPlaybackKeyStore.getInstance().setDownAesKey(secretKey);
    }


    /***
     * 下载该片段中数据
     *
     */
    public void downloadMsg(final Msg msg) {

        // Listener times are the message span in ms. On success the file goes on to decoding, on
        // failure the same span is reported, and on cancel nothing beyond a log line happens.
        if (downloadListener != null) {
            downloadListener.onDownloadStart(msg.startSec * 1000, msg.endSec * 1000);
        }
        logger.debug("下载地址：" + msg.url);
        zlibDownloadHelper.fetchFile(msg.url, new ZlibDownloadHelper.ZlibDownloadListener() {

            @Override
            public void onSuccess(String id, File file) {
                logger.debug("download:onSuccessed");
                decompressAndDecrypt(msg, file);

            }

            @Override
            public void onCancel(String id) {
                logger.debug("download:onCanceled");
            }

            @Override
            public void onFail(String id) {
                logger.debug("download:onFailed");
                if (downloadListener != null) {
                    downloadListener.onDownloadFailed(msg.startSec * 1000, msg.endSec * 1000);
                }
            }
        });
    }

    // extract and decrypt msg
    public void decompressAndDecrypt(final Msg msg, final File file) {
        // Inflating, decrypting and decoding run on a pool thread, so the listener's
        // decode-complete and failure calls arrive on that thread. Any exception in these steps,
        // including a truncated record in decodeMsg, is reported as a download failure for this
        // span.
        PelrovelThreadPool.getGlobal().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    logger.debug("准备解压：" + file);
                    byte[] srcData = ZlibUtils.inflateFile(file);
                    logger.debug("解压成功");
                    byte[] decryptData = PbPlaybackKeyStore.getInstance().decryptDownload(srcData, decryptKey);
                    logger.debug("解密成功");
                    decodeMsg(msg, decryptData);
                } catch (Exception e) {
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(msg.startSec * 1000, msg.endSec * 1000);
                    }
                    e.printStackTrace();
                }


            }
        });


    }

    /***
     * 分析每条消息，按秒来分割
     */
    public void decodeMsg(Msg msg, final byte[] srcData) throws IOException {
        // Input is a run of records, each an 8-byte timestamp, a 4-byte length and that many
        // bytes, read in ByteBuffer's default big-endian order.
        logger.debug("decodeMsg");
        long startTimeStamp = 0;//记录开始的时间戳
        ByteBuffer buffer = ByteBuffer.wrap(srcData);
        List<byte[]> list = new ArrayList<>();
        while (buffer.remaining() > 0) {
            long timestamp = buffer.getLong();
            int size = buffer.getInt();
            // A negative length or one larger than the bytes left rejects the whole file with an
            // IOException.
            if (size < 0 || size > buffer.remaining()) {
                throw new IOException("invalid chunk size: " + size);
            }

            byte[] bytes = new byte[size];
            buffer.get(bytes);
            // cacheChunk gets the timestamp of the current list's first record and this record's.
            // When it returns true, a fresh list starts here. Example: baseTime 50000 and records
            // at 52100, 52900 and 53400: the first opens a list, the second joins it (both second
            // 52), and the third stores those two under key 2 and opens a list for second 53.
            if (cacheChunk(baseTime, startTimeStamp, timestamp, list)) {
                list = new ArrayList<>();
                startTimeStamp = timestamp;
            }
            list.add(bytes);


        }
        // A next timestamp of 0 differs from any second other than 0, so the last list is stored;
        // in the example above it goes under key 3.
        cacheChunk(baseTime, startTimeStamp, 0, list);//最后一条也缓存
        logger.debug("分析完成");
        if (downloadListener != null) {
            downloadListener.onDecodeComplete(msg.startSec * 1000, msg.endSec * 1000);
        }

    }

    private DownProtos.Groups parseGroups(byte[] srcData) throws InvalidProtocolBufferException {
        if (extensionRegistry == null) {
            extensionRegistry = ExtensionRegistry.newInstance();
            DownProtos.registerAllExtensions(extensionRegistry);
        }
        return DownProtos.Groups.parseFrom(srcData, extensionRegistry);
    }


    /**
     * Returns false only when both timestamps fall in the same whole second, telling decodeMsg to
     * keep appending. With baseTime or timestamp zero it stores nothing and returns true. A put
     * under an existing key replaces that second's list.
     */
    private boolean cacheChunk(long baseTime, long timestamp, long nextTimestamp, List<byte[]> data) {
        if (baseTime == 0 || timestamp == 0) {
            return true;
        }

        long second = timestamp / 1000l;
        long nextSecond = nextTimestamp / 1000l;//拿到下一秒
        if (second == nextSecond) {
            return false;//同一秒，不做任何操作
        }
        long key = second - baseTime / 1000l;//该时间戳减去第一条时间戳，1s对应cache里面一个key
        logger.debug("缓存：" + key + "秒数据：" + data.size() + "条");
        cache.put(key, data);
        return true;
    }


    /***
     * 按秒来发送消息
     */
    public void dispatchGroups(long seconds) {
        // seconds is the cache key, so it must be on the same scale as cacheChunk's keys: whole
        // seconds after baseTime.
        List<byte[]> cacheDatas = (List<byte[]>) cache.get(seconds);

        if (cacheDatas == null || cacheDatas.size() == 0) {
            return;
        }

        // Each stored chunk is one serialized Groups message. A chunk that fails to parse or
        // handle is logged, and the rest of that second's chunks still go out.
        for (byte[] data : cacheDatas) {
            try {
                DownProtos.Groups groups = parseGroups(data);
                groupMsgHandler.handleGroups(groups);

                List<DownProtos.Group> groupsList = groups.getGroupsList();
                for (DownProtos.Group group : groupsList) {
                    logger.debug("房间：" + group.getRoomid() + "," + seconds + "秒，昵称：" + group.getNick() + "，发送消息：");
                }
            } catch (Exception e) {
                logger.debug("groupMsgHandler.matchReceive(groups)抛出异常");
                e.printStackTrace();
            }
        }

    }


    public void setDownloadListener(OnIMDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * All times passed to these callbacks are milliseconds.
     */
    public interface OnIMDownloadListener {
        void onDownloadStart(long startTime, long endTime);

        // decompress and decrypt
        void onDecodeComplete(long startTime, long endTime);

        void onDownloadFailed(long startTime, long endTime);
    }

}

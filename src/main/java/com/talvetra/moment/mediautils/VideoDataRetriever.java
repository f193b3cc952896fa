/*
 * Pulls decoded video frames out of a file as ARGB Bitmaps. open selects the first video track,
 * starts a byte-buffer decoder and decodes once so the output format is known. getFrameAtPts and
 * extractThumbnails then seek the demuxer and decode forward to each requested time.
 * decodeUntilPts is their shared core: it feeds samples, converts an accepted YUV frame through
 * YuvEditor into argbPixels, and leaves the result in the bitmap field. Frame retrieval and
 * release hold one lock, because the decoder, cached buffers and bitmap field are shared.
 */
package com.talvetra.moment.mediautils;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.talvetra.moment.util.Log4Cam;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * 用于获取视频帧，可连续seek拉取数据，可拉取到Bitmap
 */
public class VideoDataRetriever {

    /**
     * demux解析器
     */
    private MediaDemuxerWrapper demuxer;
    /**
     * 解码器
     */
    private MediaCodec decoder;
    MediaDecoderWrapper decoderWrapper;
    /**
     * 视频流信息
     */
    private int width;
    private int height;
    /**
     * Decoder output size, set when an output format change reports it; while it is still 0, the
     * track size is used in its place before conversion.
     */
    private int outputWidth;
    private int outputHeight;
    /**
     * Taken from the decoder output format when that format carries a rotation, and left at 0
     * otherwise.
     */
    private int rotation;

    private long durationUs;

    private OnThumbnailListComplete listener;

    /**
     * 缩略图列表提取完成的回调
     */
    public interface OnThumbnailListComplete {
        void onComplete();
    }

    public void setListener(OnThumbnailListComplete listener) {
        this.listener = listener;
    }

    private String tag = "VideoDataRetriever";

    private ByteBuffer[] inputBuffers;
    /**
     * 存放解码输出的yuv数据
     */
    private ByteBuffer[] outputBuffers;

    private boolean isReleased = false;

    /**
     * Serializes getFrameAtPts, extractThumbnails and release, since all of them drive the same
     * demuxer and decoder.
     */
    private Object lock = new Object();

    /**
     * 存放解码生成的yuv数据
     */
    private ByteBuffer frameBuffer = null;
    /**
     * Allocated from the output size of the first accepted frame and reused for every later
     * conversion.
     */
    private int[] argbPixels = null;
    Bitmap bitmap = null;

    /**
     * 颜色格式
     */
    private int colorFormat = -1;

    /**
     * 解码器队列超时时间
     */
    private long timeoutUs = 10_000;

    /**
     * Seeks to the nearest sync frame, which can lie before or after pts, then flushes and decodes
     * forward. The result code is not checked, so on a miss or a reseek request the bitmap from an
     * earlier decode, or null, is returned.
     */
    public Bitmap getFrameAtPts(long pts) {
        synchronized (lock) {
            seekToKeyFrame(pts);
            decodeUntilPts(pts);
            return bitmap;
        }
    }

    /**
     * Meaningful once open's first decode has run, because rotation is only set from a decoder
     * output format change.
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * 打开视频文件，包括解码器构建
     */
    public boolean open(String path) {
        demuxer = new MediaDemuxerWrapper();
        if (demuxer.open(path)) {
            List<MediaFormat> fmts = demuxer.getTrackFormats();
            MediaFormat videoFmt = null;
            // Only the first track whose MIME type starts with "video" is selected; the loop stops
            // there.
            for(MediaFormat fmt:fmts){
                String mime = fmt.getString(MediaFormat.KEY_MIME);

                if (mime.startsWith("video")) {
                    videoFmt = fmt;
                    demuxer.selectTrack(videoFmt);
                    break;
                }
            }

            if(videoFmt != null){
                String mime = videoFmt.getString(MediaFormat.KEY_MIME);
                //创建解码器
                try {
                    decoder = MediaCodec.createDecoderByType(mime);
                    // Configured with no output surface, so decoded frames come back in byte
                    // buffers that decodeUntilPts copies.
                    decoder.configure(videoFmt, null, null, 0);
                    //获取视频流宽度
                    width = videoFmt.getInteger(MediaFormat.KEY_WIDTH);
                    //获取视频流高度
                    height = videoFmt.getInteger(MediaFormat.KEY_HEIGHT);
                    decoder.start(); //启动解码器
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
                // This priming decode toward pts 0 makes the decoder report its output format,
                // which fills colorFormat, the output size and rotation, and it leaves the first
                // accepted frame in bitmap. Its result does not change open's return value.
                decodeUntilPts(0);
                return true;
            }
        }
        return false;
    }

    /**
     * 解码到目标pts
     *
     * @return 0 获取到帧，1 需要重新seek，-1 未获取到帧
     */
    private int decodeUntilPts(long needPts) {
        long curCostTime = System.currentTimeMillis();
        //获取到数据标志
        boolean gotFrame = false;
        int retValue = -1;
        //解码信息
        MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

        // Input buffers are fetched on the first decode and cached for later calls.
        if (inputBuffers == null) {
            inputBuffers = decoder.getInputBuffers();
        }

        Log4Cam.log(tag, "get input buffers cost time " + (System.currentTimeMillis() - curCostTime));
        curCostTime = System.currentTimeMillis();

        /**
         * 循环，获取解码数据
         */
        do {
            //--入队
            int index = decoder.dequeueInputBuffer(timeoutUs);
            // Each pass feeds at most one sample and waits up to timeoutUs, 10 ms, for a free
            // input buffer. bufferInfo serves as the sample descriptor here and as the output
            // descriptor below.
            if (index >= 0) {
                //数据读取结束
                if (demuxer.readSampleData(inputBuffers[index], bufferInfo) < 0) {
                    // When samples run out, end of stream is queued and the loop exits at once
                    // with -1, so the caller treats the target as not found.
                    decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    break;
                } else {
                    decoder.queueInputBuffer(index, 0, bufferInfo.size, bufferInfo.presentationTimeUs, 0);
                }
            }
            //--出队
            final int outIndex = decoder.dequeueOutputBuffer(bufferInfo, timeoutUs);
            // Each pass also takes at most one output, again waiting up to timeoutUs.
            switch (outIndex) {
                // Needs no handling, because the output buffer array is fetched again before each
                // frame is read.
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    // The color format chosen here decides between planar and semi-planar
                    // conversion; it stays -1 until this case runs.
                    colorFormat = decoder.getOutputFormat().getInteger(MediaFormat.KEY_COLOR_FORMAT);
                    MediaFormat newFormat = decoder.getOutputFormat();
                    if (newFormat.containsKey(MediaFormat.KEY_WIDTH)) {
                        outputWidth = newFormat.getInteger(MediaFormat.KEY_WIDTH);
                    }
                    if (newFormat.containsKey(MediaFormat.KEY_HEIGHT)) {
                        outputHeight = newFormat.getInteger(MediaFormat.KEY_HEIGHT);
                    }
                    if (newFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                        rotation = newFormat.getInteger(MediaFormat.KEY_ROTATION);
                    }
                    break;
                // No output is ready yet, so the loop goes on to feed another sample.
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    outputBuffers = decoder.getOutputBuffers();
                    ByteBuffer buffer = outputBuffers[outIndex]; //获取解码后的yuv数据
                    if (!gotFrame) {
                        curCostTime = System.currentTimeMillis();
                        //查找符合目标条件帧
                        if (Math.abs(bufferInfo.presentationTimeUs - needPts) <= 100_000 || needPts < bufferInfo.presentationTimeUs) {
                            // A frame more than 150 ms past the target means the seek landed too
                            // far ahead, for example 2_200_000 against 2_000_000. Returning 1 lets
                            // extractThumbnails seek back to an earlier sync frame.
                            if (bufferInfo.presentationTimeUs - needPts > 150_000) {
                                //当前帧超出目标过多，需重新seek
                                retValue = 1;
                                Log4Cam.log(tag, "maybe need reseek cur pts " + bufferInfo.presentationTimeUs + " need pts " + needPts);
                            } else {
                                // Sized by the first accepted frame and reused afterwards; the
                                // copy fills the whole backing array from the output buffer.
                                if (frameBuffer == null) {
                                    frameBuffer = ByteBuffer.allocate(bufferInfo.size);
                                }
                                frameBuffer.position(0);
                                //直接把buffer 数据完整copy到byteBuffer
                                buffer.get(frameBuffer.array());
                                frameBuffer.position(0);
                                // If no format change has reported a size, the container's track
                                // size is used instead.
                                if (outputWidth == 0 || outputHeight == 0) {
                                    outputWidth = width;
                                    outputHeight = height;
                                }
                                // With no known track size, no bitmap is made and the loop keeps
                                // decoding.
                                if (width > 0 && height > 0) {
                                    if (argbPixels == null) {
                                        argbPixels = new int[outputWidth * outputHeight];
                                    }
                                    if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar) {
                                        YuvEditor.getInstance().I4202ARGB(frameBuffer.array(), outputWidth, outputHeight, argbPixels);
                                    } else if (colorFormat == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                                        YuvEditor.getInstance().NV21toARGB(frameBuffer.array(), outputWidth, outputHeight, argbPixels);
                                    }
                                    // A new Bitmap is created for each accepted frame, so nodes
                                    // given earlier results keep their own frames. The output
                                    // width is used as the row stride.
                                    bitmap = Bitmap.createBitmap(argbPixels, 0, outputWidth, Math.min(width, outputWidth), Math.min(height, outputHeight), Bitmap.Config.ARGB_8888);
                                    // Accepting a frame ends the loop with 0; any later outputs
                                    // are left for the next call.
                                    gotFrame = true;
                                    retValue = 0;
                                }
                            }
                        }
                    }
                    // Every output buffer is given back to the decoder, whether accepted or not,
                    // so it can keep producing; frames before the target window are dropped this
                    // way.
                    decoder.releaseOutputBuffer(outIndex, true); //释放输出buffer
                    break;
            }
        } while (!gotFrame && retValue != 1);
        // The loop also ends on a reseek request (1) or at end of stream (-1).
        return retValue;
    }

    /**
     * Flushing after the demuxer moves discards samples and frames queued from the old position,
     * so the next output comes from the new one.
     */
    private void seekToKeyFrame(long pts) {
        demuxer.seekTo(pts, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
        decoder.flush();
    }

    /**
     * Same as seekToKeyFrame, but with the caller's MediaExtractor seek mode.
     */
    private void seekWithMode(long pts, int mode) {
        demuxer.seekTo(pts, mode);
        decoder.flush();
    }

    /**
     * Position in nodes during extractThumbnails; it only has meaning inside that call.
     */
    private int currentIndex = 0;
    List<Node> nodes;

    /**
     * One requested thumbnail: a target pts in microseconds to compare with decoder timestamps, a
     * sequence number carried for the caller, and a bitmap that extractThumbnails fills in or
     * leaves null.
     */
    public static class Node {

        public long pts;

        public int seqNum;
        public Bitmap bitmap;

        public Node(long pts, int seqNum) {
            this.pts = pts;
            this.seqNum = seqNum;
        }
    }

    /**
     * 依次提取各节点对应时间点的缩略图
     *
     * @param nodes 需提取的节点列表
     */
    public void extractThumbnails(List<Node> nodes) {
        // Walks the nodes in list order and keeps decoding forward between close targets instead
        // of seeking every time. If a later node has an earlier pts, no seek is made, and the
        // window test in decodeUntilPts asks for a reseek once frames are more than 150 ms past
        // it.
        synchronized (lock) {
            long startTime = System.currentTimeMillis();
            this.nodes = nodes;
            if (nodes.size() > 0) {
                Node node = nodes.get(0);
                seekToKeyFrame(node.pts);
            }

            currentIndex = 0;
            while (currentIndex < nodes.size()) {
                //拉取一张图
                Node node = nodes.get(currentIndex);
                int ret = decodeUntilPts(node.pts);
                if (ret == 0) {
                    node.bitmap = bitmap;
                    Log4Cam.log(tag, "get cur frame cost " + (System.currentTimeMillis() - startTime));
                    startTime = System.currentTimeMillis();
                } else if (ret == 1) {
                    // Seeks to the sync frame before the target and retries the same node, since
                    // currentIndex is not advanced.
                    seekWithMode(node.pts, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    continue;
                } else if (ret < 0) {
                    // No frame was found for this node, so it is skipped and the next node gets a
                    // fresh seek.
                    currentIndex++;
                    if (currentIndex < nodes.size()) {
                        seekWithMode(nodes.get(currentIndex).pts, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }
                    continue;
                }
                //取下一次的结果，如果过大距离，先seek后，再decode
                currentIndex++;
                if (currentIndex < nodes.size()) {
                    // Seeks only when the next target is at least 1 s ahead. Nodes at 500_000 and
                    // 800_000 differ by 300_000, so decoding just continues; a next node at
                    // 2_000_000 differs by 1_500_000 from 500_000, so it gets a seek.
                    if (nodes.get(currentIndex).pts - node.pts >= 1_000_000) {
                        Log4Cam.log(tag, "seek to new pos " + nodes.get(currentIndex).pts);
                        seekWithMode(nodes.get(currentIndex).pts, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    }
                }
            }
        }

        Log4Cam.log(tag, "\n\n");
    }

    /**
     * 退出时需调用此接口释放资源
     */
    public void release() {
        // Releases the demuxer, then stops and releases the decoder, under the lock so that no
        // decode runs at the same time. An exception is printed and not rethrown.
        synchronized (lock) {
            try {
                //关闭demuxer
                if (demuxer != null) {
                    demuxer.release();
                    demuxer = null;
                }
                //关闭解码器
                if (decoder != null) {
                    decoder.stop();
                    decoder.release();
                    decoder = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}

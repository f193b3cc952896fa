/*
 * Records live-room messages and state changes into a file with one JSON record per line, and
 * later replays such files as dispatched room events. Recording runs on an executor that is
 * created on first use: each record is wrapped with its capture time and the gap since the
 * previous record, serialized, and appended under the class lock that stopRecording also takes.
 * Replay reads each .test file in the test directory, sleeps for each record's gap scaled by
 * playbackSpeed, and dispatches either a room message event or a room set event. stopRecording
 * clears the shared playing flag, which ends a replay that is running. startRecording must run
 * before the first recordMessage, because it chooses the output file. Other helpers dispatch
 * built-in sample messages or send a message out through the protobuf task dispatcher.
 */
package com.talvetra.pelrovel.foundation.dev;

import android.os.Environment;
import android.os.SystemClock;

import com.google.gson.annotations.SerializedName;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMSetEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.DateUtil;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.MessageHelper;
import com.talvetra.pelrovel.gui.activities.live.util.PbRoomMsgUtil;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.sendtask.PbRoomTextMessageTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * 用来录制和回放直播间的消息和状态
 */
public class IMMsgTestHelper {
    /**
     * 回放时消息间隔乘以该系数，大于1减慢回放，小于1加快回放
     */
    public static final float playbackSpeed = 1f;

    // 状态变量
    private static volatile boolean playing = true;
    /**
     * Time of the previous recorded entry; 0 means no entry has been recorded since
     * startRecording, so the next entry gets a delay of 0.
     */
    private static volatile long lastTimestamp;


    /**
     * Files are recorded and replayed only if their name ends in exactly this suffix, compared
     * case-sensitively.
     */
    private static final String TEST_EXTENSION = ".test";
    /**
     * Taken once at class load from external storage; every recording and replay file lives
     * directly in this directory.
     */
    private static final String baseDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/molivetest";
    /**
     * testDir is created lazily by getTestDir, and outputFile is replaced by each startRecording
     * call.
     */
    private static File testDir, outputFile;
    /**
     * Created on first use by recordMessage or copyTestFiles, and shared by both recording and
     * replay tasks.
     */
    private static Executor executor;
    /**
     * Opened lazily on the first record after startRecording and set back to null by
     * stopRecording, so the next record reopens outputFile; it is only touched while holding the
     * class lock.
     */
    private static BufferedWriter writer;

    /**
     * Creates the directory each time it is found missing, so callers can list or write into it
     * right away; the result of mkdirs is ignored.
     */
    public static final File getTestDir() {
        if (testDir == null) {
            testDir = new File(baseDirPath);
        }
        if (!testDir.exists()) {
            testDir.mkdirs();
        }
        return testDir;
    }

    /**
     * Returns null when the directory is empty or cannot be listed. Otherwise it returns the names
     * of its subdirectories only, which can be an empty list when the directory holds only files.
     */
    public static List<String> listTestDirNames() {
        File[] subDirs = getTestDir().listFiles();
        if (subDirs == null || subDirs.length == 0) {
            return null;
        }
        List<String> names = new ArrayList<>();
        int length = subDirs.length;
        for (int i = 0; i < length; i++) {
            File dir = subDirs[i];
            if (dir.isDirectory()) {
                names.add(dir.getName());
            }
        }
        return names;
    }

    /**
     * 开始把消息记录到新的测试文件
     */
    public static void startRecording(String roomId, String momoId) {
        // Closes any writer still open from an earlier session; this also sets playing to false,
        // which stops a replay that is running.
        stopRecording();
        String timeString = DateUtil.formatDate(new Date());
        // The name joins room id, the second id and a formatted current time with underscores, so
        // each call normally gets a fresh file. Nothing is created on disk until the first record
        // opens the writer.
        String fileName = getTestDir().getAbsolutePath() + "/" + roomId + "_" + momoId + "_" + timeString + TEST_EXTENSION;
        outputFile = new File(fileName);
        // Resets the gap base so the first record of this session gets delay 0 instead of the time
        // since the last session.
        lastTimestamp = 0L;
    }

    /**
     * 记录一条消息或状态变化
     */
    public static void recordMessage(final Object obj, final int ime) {
        // The check is not synchronized, so the executor is only guaranteed to be created once
        // when the calls come from a single thread.
        if (executor == null) {
            executor = PelrovelThreadPool.createSingle("IMMsgTestHelper");
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The time is read when the task runs on the executor, not when recordMessage was
                // called, so the gaps are measured between executions. Example: tasks that run at
                // 1000 and 1250 ms store delays of 0 and 250.
                long now = System.currentTimeMillis();
                if (lastTimestamp == 0L) {
                    lastTimestamp = now;
                }
                long delta = now - lastTimestamp;
                lastTimestamp = now;

                try {
                    // The same lock as the static synchronized stopRecording, so closing the
                    // writer and writing a line cannot interleave.
                    synchronized (IMMsgTestHelper.class) {
                        if (writer == null) {
                            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFile)));
                        }
                        // The payload is serialized separately and stored as a string inside the
                        // outer record. Replay therefore parses twice: first the record, then the
                        // payload as the concrete type.
                        String msgJson = JsonUtil.getInstance().toJson(obj);
                        // ime becomes the record's type; replay treats 0 as a room message and any
                        // other value as a room set change.
                        IMMsgBean bean = new IMMsgBean(now, delta, msgJson, ime);
                        String beanJson = JsonUtil.getInstance().toJson(bean);
                        writer.write(beanJson);
                        writer.newLine();
                        // Flushing every line keeps the file readable up to the last record even
                        // if the writer is never closed.
                        writer.flush();
                    }

                } catch (Exception e) {
                    // Any failure, such as the file not opening, only drops this one record; later
                    // records retry opening the writer.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止记录消息，同时停止回放
     */
    public static synchronized void stopRecording() {
        // Clears the flag checked by the replay loop before each line, so replay stops after the
        // line it is reading now.
        playing = false;
        if (writer != null) {
            try {
                writer.close();
                writer = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 回放测试目录中的.test文件，没有文件时提示拷贝
     */
    public static void copyTestFiles() {
        File baseDir = getTestDir();
        // Shows the copy hint when the directory is missing or empty. A directory holding only
        // non-.test entries passes this check and is caught by the filter below.
        if (!baseDir.isDirectory() || baseDir.list().length == 0) {
            Toaster.showShortText("拷贝.test测试文件到" + baseDir.getAbsolutePath());
            return;
        }

        final File[] files = baseDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (!pathname.isFile()) return false;

                boolean accept = false;
                String fileName = pathname.getName();
                // The extension runs from the last dot, so "a.test" matches while "a.test.bak" and
                // "a.TEST" do not.
                int index = fileName.lastIndexOf(".");
                if (index >= 0) {
                    String extension = pathname.getName().substring(index);
                    accept = TEST_EXTENSION.equals(extension);
                }
                return accept;
            }
        });

        // Reached when the directory has entries but none of them is a .test file.
        if (files == null || files.length == 0) {
            Toaster.showShortText("拷贝.test测试文件到" + baseDir.getAbsolutePath());
            return;
        }

        if (executor == null) {
            executor = PelrovelThreadPool.createSingle("IMMsgTestHelper");
        }
        // Replay sleeps between records, so it runs on the executor instead of the calling thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                replayFiles(files);
            }
        });
    }

    /**
     * Plays the files in the order listFiles returned them, which the File API does not sort. An
     * exception in any file ends the whole replay, skipping any files after it.
     */
    private static void replayFiles(File[] files) {
        // Set here so that an earlier stopRecording does not stop this new replay at once.
        playing = true;
        BufferedReader reader = null;
        try {
            for (File file : files) {
                // Closes the previous file's reader before the next one is opened; the finally
                // block closes the last one.
                if (reader != null) {
                    reader.close();
                }
                reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
                String line;
                // The line is read before playing is checked, so after a stop one line is read but
                // not dispatched.
                while ((line = reader.readLine()) != null && playing) {
                    IMMsgBean baen = JsonUtil.getInstance().fromJson(line, IMMsgBean.class);
                    // Lines that parse to null, such as blank lines, are skipped without sleeping.
                    if (baen == null) {
                        continue;
                    }
                    // The recorded gap is replayed before dispatching. Example: a delay of 16 ms
                    // with playbackSpeed 1 sleeps 16 ms; a speed of 2 would sleep 32 ms.
                    SystemClock.sleep((long) (baen.delayMillis * playbackSpeed));
                    if (baen.type == IMMsgBean.TYPE_MESSAGE) {
                        // Each recorded message is wrapped in its own single-element list, because
                        // the event takes a list.
                        List<IMRoomMessage> imRoomMessages = new ArrayList<>(1);
                        IMRoomMessage msg = JsonUtil.getInstance().fromJson(baen.payload, IMRoomMessage.class);
                        imRoomMessages.add(msg);
                        RoomIMMsgEvent msgEvent = new RoomIMMsgEvent(imRoomMessages);
                        NotifyDispatcher.dispatch(msgEvent);
                    } else {
                        RoomSetEntity set = JsonUtil.getInstance().fromJson(baen.payload, RoomSetEntity.class);
                        RoomIMSetEvent ev = new RoomIMSetEvent(set);
                        NotifyDispatcher.dispatch(ev);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Always cleared at the end, whether replay finished, was stopped or failed.
            playing = false;
        }
    }

    public static void replaySampleCharmMessage() {
        // A recorded line written with the keys diff and message, which IMMsgBean reads through
        // its alternate names.
        String json = "{\"diff\":3,\"message\":\"{\\\"actions\\\":\\\"\\\",\\\"apiActions\\\":null,\\\"body\\\":\\\"{\\\\\\\"charmNext\\\\\\\":13300000,\\\\\\\"thumbs\\\\\\\":188880,\\\\\\\"xeffect\\\\\\\":0,\\\\\\\"charmLevel\\\\\\\":24,\\\\\\\"starThumbs\\\\\\\":4927840,\\\\\\\"for\\\\\\\":\\\\\\\"93384514\\\\\\\",\\\\\\\"starNickname\\\\\\\":\\\\\\\"测试主播甲\\\\\\\",\\\\\\\"img\\\\\\\":\\\\\\\"C2F681E7-DB44-7ED6-EF72-5780AA1DBB8F20160906\\\\\\\",\\\\\\\"random_index\\\\\\\":-1,\\\\\\\"starAvatar\\\\\\\":\\\\\\\"2939FC8E-A6D5-77F4-687D-E19B3E0AF10820160711\\\\\\\",\\\\\\\"productId\\\\\\\":\\\\\\\"1471006784\\\\\\\",\\\\\\\"size\\\\\\\":\\\\\\\"150*150\\\\\\\",\\\\\\\"starCharm\\\\\\\":10384726,\\\\\\\"charm\\\\\\\":0,\\\\\\\"charmPre\\\\\\\":10100000,\\\\\\\"buyTimes\\\\\\\":1,\\\\\\\"effect\\\\\\\":4,\\\\\\\"showThumbs\\\\\\\":0,\\\\\\\"starid\\\\\\\":\\\\\\\"93384514\\\\\\\",\\\\\\\"new_effect\\\\\\\":5}\\\",\\\"buyTimes\\\":1,\\\"charm\\\":0,\\\"chatType\\\":2,\\\"communityId\\\":\\\"1473851232\\\",\\\"contentStyle\\\":2,\\\"contentType\\\":1,\\\"distance\\\":-1.0,\\\"distanceTime\\\":null,\\\"eflag\\\":0,\\\"fortune\\\":13,\\\"gtag\\\":\\\"\\\",\\\"img\\\":\\\"C2F681E7-DB44-7ED6-EF72-5780AA1DBB8F20160906\\\",\\\"imgSize\\\":\\\"150*150\\\",\\\"is_show_colon\\\":1,\\\"is_sys_msg\\\":0,\\\"labels\\\":null,\\\"messageTimestampString\\\":\\\"\\\",\\\"msgId\\\":\\\"6a5dde1c-599d-43\\\",\\\"nick\\\":\\\"测试用户甲\\\",\\\"productId\\\":\\\"1471006784\\\",\\\"productItem\\\":{\\\"buyinterval\\\":12,\\\"buystep\\\":0,\\\"cardImage\\\":\\\"http://static.example/live/1C/09/1C096DDD-5198-B6D5-716F-37FDC1B8D9ED20160923_L.png\\\",\\\"compurl\\\":\\\"\\\",\\\"descs\\\":\\\"新版卡片礼物\\\",\\\"duration\\\":0,\\\"effect\\\":4,\\\"freeinterval\\\":0,\\\"freemax\\\":0,\\\"group\\\":0,\\\"image\\\":\\\"http://static.example/live/9C/B3/9CB3DF59-AA19-22FF-B609-264639B1840320160913_L.png\\\",\\\"imagexx\\\":\\\"http://static.example/live/9C/B3/9CB3DF59-AA19-22FF-B609-264639B1840320160913_L.png\\\",\\\"isInChat\\\":1,\\\"isLeftScreen\\\":1,\\\"isRandom\\\":0,\\\"limited\\\":0,\\\"name\\\":\\\"爱心火箭\\\",\\\"newEffect\\\":5,\\\"price\\\":18888,\\\"pricelvl\\\":2,\\\"productType\\\":0,\\\"product_id\\\":\\\"1471006784\\\",\\\"rocket\\\":1,\\\"save\\\":false,\\\"showCardAnimation\\\":true,\\\"showType\\\":0,\\\"soundResourceName\\\":\\\"rocket\\\",\\\"starResourceName\\\":\\\"red\\\",\\\"thumbs\\\":188880,\\\"type\\\":2},\\\"random_index\\\":-1,\\\"received\\\":true,\\\"remoteUserId\\\":\\\"402351275\\\",\\\"screenshot\\\":false,\\\"selfId\\\":null,\\\"showThumbs\\\":0,\\\"starThumbs\\\":4927840,\\\"startAnim\\\":false,\\\"status\\\":7,\\\"strGoto\\\":\\\"\\\",\\\"target\\\":\\\"93384514\\\",\\\"textContent\\\":\\\"送 播主 \\\",\\\"text_color\\\":\\\"\\\",\\\"thumbs\\\":188880,\\\"timestamp\\\":\\\"Sep 23, 2016 20:14:31\\\",\\\"title\\\":\\\"\\\",\\\"title_color\\\":\\\"\\\",\\\"xeffect\\\":0}\",\"timestamp\":1474632872732,\"type\":0}";
        replayJsonMessage(json);
    }

    public static void replaySampleEmojiMessage() {
        // Same record layout as the other samples; the payload is parsed as a room message and
        // dispatched without delay.
        String json = "{\"diff\":16,\"message\":\"{\\\"actions\\\":\\\"\\\",\\\"apiActions\\\":null,\\\"body\\\":\\\"{\\\\\\\"showThumbs\\\\\\\":0,\\\\\\\"starid\\\\\\\":\\\\\\\"10013\\\\\\\",\\\\\\\"new_effect\\\\\\\":3,\\\\\\\"img\\\\\\\":\\\\\\\"8B675FD3-61E5-D12B-0318-2DD6E31682D220161015\\\\\\\",\\\\\\\"productId\\\\\\\":\\\\\\\"livep2050\\\\\\\",\\\\\\\"charmLevel\\\\\\\":29,\\\\\\\"for\\\\\\\":\\\\\\\"10013\\\\\\\",\\\\\\\"starCharm\\\\\\\":42455836,\\\\\\\"starNickname\\\\\\\":\\\\\\\"测试主播乙\\\\\\\",\\\\\\\"starThumbs\\\\\\\":0,\\\\\\\"charmNext\\\\\\\":53300000,\\\\\\\"size\\\\\\\":\\\\\\\"150*150\\\\\\\",\\\\\\\"charm\\\\\\\":0,\\\\\\\"buyTimes\\\\\\\":1,\\\\\\\"effect\\\\\\\":1,\\\\\\\"charmPre\\\\\\\":41300000,\\\\\\\"random_index\\\\\\\":-1,\\\\\\\"starAvatar\\\\\\\":\\\\\\\"EAA1DCC4-50A9-4076-080C-DC6D2CEF208120160519\\\\\\\",\\\\\\\"xeffect\\\\\\\":0,\\\\\\\"thumbs\\\\\\\":500}\\\",\\\"buyTimes\\\":1,\\\"charm\\\":0,\\\"chatType\\\":2,\\\"communityId\\\":\\\"1450593076\\\",\\\"contentStyle\\\":3,\\\"contentType\\\":1,\\\"distance\\\":-1.0,\\\"distanceTime\\\":null,\\\"eflag\\\":0,\\\"fortune\\\":4,\\\"gtag\\\":\\\"\\\",\\\"img\\\":\\\"8B675FD3-61E5-D12B-0318-2DD6E31682D220161015\\\",\\\"imgSize\\\":\\\"150*150\\\",\\\"is_hit\\\":0,\\\"is_show_colon\\\":0,\\\"is_sys_msg\\\":0,\\\"labels\\\":null,\\\"messageTimestampString\\\":\\\"\\\",\\\"msgId\\\":\\\"1a542271-b316-4a\\\",\\\"nick\\\":\\\"测试用户乙\\\",\\\"productId\\\":\\\"livep2050\\\",\\\"productItem\\\":null,\\\"random_index\\\":-1,\\\"received\\\":true,\\\"remoteUserId\\\":\\\"116894165\\\",\\\"screenshot\\\":false,\\\"selfId\\\":null,\\\"starThumbs\\\":0,\\\"startAnim\\\":false,\\\"status\\\":7,\\\"strGoto\\\":\\\"\\\",\\\"target\\\":\\\"10013\\\",\\\"textContent\\\":\\\"😁😁😁\\\",\\\"text_color\\\":\\\"\\\",\\\"timestamp\\\":\\\"Oct 19, 2016 22:32:10\\\",\\\"title\\\":\\\"\\\",\\\"title_color\\\":\\\"\\\"}\",\"timestamp\":1476887530441,\"type\":0}";
        replayJsonMessage(json);
    }

    public static void replaySampleLiveMessage() {
        String json = "{\"diff\":16,\"message\":\"{\\\"actions\\\":\\\"\\\",\\\"apiActions\\\":null,\\\"body\\\":\\\"{\\\\\\\"showThumbs\\\\\\\":0,\\\\\\\"starid\\\\\\\":\\\\\\\"10013\\\\\\\",\\\\\\\"new_effect\\\\\\\":3,\\\\\\\"img\\\\\\\":\\\\\\\"8B675FD3-61E5-D12B-0318-2DD6E31682D220161015\\\\\\\",\\\\\\\"productId\\\\\\\":\\\\\\\"livep2050\\\\\\\",\\\\\\\"charmLevel\\\\\\\":29,\\\\\\\"for\\\\\\\":\\\\\\\"10013\\\\\\\",\\\\\\\"starCharm\\\\\\\":42455836,\\\\\\\"starNickname\\\\\\\":\\\\\\\"测试主播乙\\\\\\\",\\\\\\\"starThumbs\\\\\\\":0,\\\\\\\"charmNext\\\\\\\":53300000,\\\\\\\"size\\\\\\\":\\\\\\\"150*150\\\\\\\",\\\\\\\"charm\\\\\\\":0,\\\\\\\"buyTimes\\\\\\\":1,\\\\\\\"effect\\\\\\\":1,\\\\\\\"charmPre\\\\\\\":41300000,\\\\\\\"random_index\\\\\\\":-1,\\\\\\\"starAvatar\\\\\\\":\\\\\\\"EAA1DCC4-50A9-4076-080C-DC6D2CEF208120160519\\\\\\\",\\\\\\\"xeffect\\\\\\\":0,\\\\\\\"thumbs\\\\\\\":500}\\\",\\\"buyTimes\\\":1,\\\"charm\\\":0,\\\"chatType\\\":2,\\\"communityId\\\":\\\"1450593076\\\",\\\"contentStyle\\\":3,\\\"contentType\\\":1,\\\"distance\\\":-1.0,\\\"distanceTime\\\":null,\\\"eflag\\\":0,\\\"fortune\\\":4,\\\"gtag\\\":\\\"\\\",\\\"img\\\":\\\"8B675FD3-61E5-D12B-0318-2DD6E31682D220161015\\\",\\\"imgSize\\\":\\\"150*150\\\",\\\"is_hit\\\":0,\\\"is_show_colon\\\":0,\\\"is_sys_msg\\\":0,\\\"labels\\\":null,\\\"messageTimestampString\\\":\\\"\\\",\\\"msgId\\\":\\\"1a542271-b316-4a\\\",\\\"nick\\\":\\\"测试用户乙\\\",\\\"productId\\\":\\\"livep2050\\\",\\\"productItem\\\":null,\\\"random_index\\\":-1,\\\"received\\\":true,\\\"remoteUserId\\\":\\\"116894165\\\",\\\"screenshot\\\":false,\\\"selfId\\\":null,\\\"starThumbs\\\":0,\\\"startAnim\\\":false,\\\"status\\\":7,\\\"strGoto\\\":\\\"\\\",\\\"target\\\":\\\"10013\\\",\\\"textContent\\\":\\\"😁😁😁\\\",\\\"text_color\\\":\\\"\\\",\\\"timestamp\\\":\\\"Oct 19, 2016 22:32:10\\\",\\\"title\\\":\\\"\\\",\\\"title_color\\\":\\\"\\\"}\",\"timestamp\":1476887530441,\"type\":0}";
        // Not wrapped in try/catch, unlike replayJsonMessage, so a parse failure is thrown to the
        // caller.
        IMMsgBean bean = JsonUtil.getInstance().fromJson(json, IMMsgBean.class);
        IMRoomMessage msg = JsonUtil.getInstance().fromJson(bean.payload, IMRoomMessage.class);
        // Overwrites fields of the parsed sample before it is dispatched, so one stored sample
        // produces a different kind of message.
        msg.setSysMsgType(1);
        msg.setShowColon(1);
        msg.setSubTitle("actions");
        msg.setContentStyle(12);
        dispatchRoomMessage(msg);
    }

    private static void dispatchRoomMessage(IMRoomMessage msg) {
        List<IMRoomMessage> roomMessages = new ArrayList<>(1);
        roomMessages.add(msg);
        RoomIMMsgEvent event = new RoomIMMsgEvent(roomMessages);
        NotifyDispatcher.dispatch(event);
    }

    private static void replayJsonMessage(String json) {
        try {
            // Handles a single record: its delay field is ignored and the payload is always parsed
            // as a room message, whatever its type.
            IMMsgBean bean = JsonUtil.getInstance().fromJson(json, IMMsgBean.class);
            IMRoomMessage message = JsonUtil.getInstance().fromJson(bean.payload, IMRoomMessage.class);
            List<IMRoomMessage> roomMessages = new ArrayList<>(1);
            roomMessages.add(message);
            RoomIMMsgEvent event = new RoomIMMsgEvent(roomMessages);
            NotifyDispatcher.dispatch(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendDebugPbMessage(String msg, String socketName) {
        // Passes through to PbRoomMsgUtil and dispatches whatever event it builds.
        NotifyDispatcher.dispatch(PbRoomMsgUtil.createDebugPbMessage(msg, socketName));
    }

    /**
     * 设置消息的渠道、目标和发送者
     */
    protected static boolean decorateMessage(IMRoomMessage msg, String targetId) {
        msg.setChannel(2);
        msg.setTargetId(targetId);
        msg.setSender(SimpleUser.getUserId3());
        return true;
    }

    private static void processMessage(IMRoomMessage message, String roomId) {
        // The creation time is stamped before decoration, so the local dispatch and the network
        // send both carry it.
        message.setCreateTime(new Date());
        if (decorateMessage(message, roomId)) {
            sendPbTextMessage(message);
            // The local dispatch runs right away on the calling thread, without waiting for the
            // network send queued above.
            MessageHelper.dispatchMessage(message);
        }
    }


    private static void sendPbTextMessage(final IMRoomMessage message) {
        Executor executor = PelrovelThreadPool.getGlobal();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only type 1 messages are sent; for any other type the task does nothing.
                if (message.getMsgType() == 1) {
                    PbRoomTextMessageTask task = new PbRoomTextMessageTask(message);
                    PbSendTaskDispatcher.getInstance().send(task);
                }

            }
        });
    }

    /**
     * One line of a recording file. The alternate names let Gson read both current records and
     * those written with the diff and message keys.
     */
    static class IMMsgBean {
        public static final int TYPE_MESSAGE = 0; // 房间消息
        public static final int TYPE_SET = 1; // 状态变化
        public long timestamp; // 消息时间，毫秒单位
        @SerializedName(value = "delayMillis", alternate = "diff")
        public long delayMillis; // 消息间隔，毫秒单位
        @SerializedName(value = "payload", alternate = "message")
        public String payload; // 消息内容
        public int type;

        public IMMsgBean(long timestamp, long delayMillis, String payload, int type) {
            this.timestamp = timestamp;
            this.delayMillis = delayMillis;
            this.payload = payload;
            this.type = type;
        }


    }
}

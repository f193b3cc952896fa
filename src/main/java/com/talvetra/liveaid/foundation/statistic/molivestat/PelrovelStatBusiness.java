/*
 * Buffers statistic events as a JSON array in a private file and sends them through the SoPiple
 * client. statEvent builds one JSON object per event on the calling thread, then on a pool thread
 * reads the whole file, appends the object and rewrites it, and then calls upLoadLog. When the
 * client is running, upLoadLog reads the file on another pool task, turns each element into a
 * StatEntity, sends them all in one request and deletes the file. One write lock guards every read
 * and write of the file, so these tasks never interleave.
 */
package com.talvetra.liveaid.foundation.statistic.molivestat;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.talvetra.pelrovel.aidfoundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.aidsopiple.business.ReqCallback;
import com.talvetra.pelrovel.aidsopiple.business.SoPipleClientManager;
import com.talvetra.pelrovel.aidsopiple.business.params.PelrovelStatParams;
import com.talvetra.pelrovel.aidsopiple.business.req.PelrovelStatReq;
import com.talvetra.pelrovel.aidsopiple.business.res.NoResult;
import com.talvetra.pelrovel.foundation.util.IOUtils;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StreamUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: PelrovelStatBusiness
 * @Description: 业务类
 */

public class PelrovelStatBusiness extends PelrovelStatHelper {

    private Log4Android log = new Log4Android(this);

    /**
     * Only the write lock is ever taken, so it works as a plain mutex between the append and
     * upload tasks.
     */
    ReadWriteLock fileGotoLock = new ReentrantReadWriteLock();


    private static PelrovelStatBusiness instance;

    private PelrovelStatBusiness() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance, and
     * PelrovelStatHelper.getInstance returns this same object.
     */
    public static synchronized PelrovelStatBusiness getInstance() {
        if (instance == null) {
            instance = new PelrovelStatBusiness();
        }
        return instance;
    }

    /**
     * @Des 上传日志
     */
    @Override
    public void upLoadLog() {

        // Checked on the caller's thread so no task is queued while the client isn't running. It
        // is checked again inside the task, because the client state can change before the pool
        // runs it.
        if (!isNeedUploadLog()) {
            return;
        }

        PelrovelThreadPool.getFivePoolB().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fileGotoLock.writeLock().lock();
                    File logFile = new File(PelrovelStatConfig.getInnerLiveLogHome(), LIVEAID_LOG_FILE);
                    if (!logFile.exists()) {
                        return;
                    }
                    if (!isNeedUploadLog()){
                        return;
                    }
                    // Returns "" when reading fails, which takes the no-log branch and leaves the
                    // file in place.
                    String logStr = readLogStr(logFile);//所有的日志记录
                    JsonParser parser = new JsonParser();
                    JsonArray logJsonArray = null;
                    if (!TextUtils.isEmpty(logStr)) {
                        // A file that is not a JSON array throws here. The catch only logs it, so
                        // the file is kept.
                        logJsonArray = parser.parse(logStr).getAsJsonArray();
                        PelrovelStatParams pelrovelStatParams = new PelrovelStatParams();

                        pelrovelStatParams.setStats(new ArrayList<PelrovelStatParams.StatEntity>());
                        if (logJsonArray != null && logJsonArray.size() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < logJsonArray.size(); i++) {
                                // Each array element becomes one StatEntity, so a file holding
                                // three events gives one request with three stats.
                                pelrovelStatParams.getStats().add(gson.fromJson(logJsonArray.get(i), PelrovelStatParams.StatEntity.class));
                            }
                        }
                        log.debug("PelrovelStatistic------  log send:" + logJsonArray);
                        //发送
                        SoPipleClientManager.getInstance().send(new PelrovelStatReq(pelrovelStatParams), new ReqCallback<NoResult>() {
                            // The callbacks only log and defer to the base class. The file is
                            // deleted right after send returns, whatever the outcome.
                            @Override
                            public void onSuccess(NoResult noResult) {
                                log.debug("PelrovelStatistic------ onSuccess");
                                super.onSuccess(noResult);
                            }

                            @Override
                            public void onCancel() {
                                log.debug("PelrovelStatistic------ onCancel");
                                super.onCancel();
                            }

                            @Override
                            public void onFail() {
                                log.debug("PelrovelStatistic------ onFail");
                                super.onFail();
                            }
                        });

                    } else {
                        //如果没有日志可以不发送了
                        return;
                    }
                    //清除日志文件
                    logFile.delete();
                } catch (Exception e) {
                    // An exception skips the delete, so the buffered events stay in the file for a
                    // later upload.
                    log.error(e);
                } finally {
                    // Runs on every exit, including the early returns, so the lock is always
                    // released.
                    fileGotoLock.writeLock().unlock();
                }
            }
        });

    }

    /**
     * 统计日志 key：类型(点击某按钮、进行某操作记录等) ，extension：附加参数
     *
     * @param key,对应TYPE_**  ,自己参阅
     * @param extension,对应FIELD_**
     */
    @Override
    public void statEvent(final String key, Map<String, String> extension) {
        // An empty key records nothing and triggers no upload.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // Built on the caller's thread, so the time field records when the event was reported
        // rather than when the pool runs the write.
        final JSONObject json = parseStat(key, extension);
        // parseStat gives null for a null extension map. An empty map still yields time, key and
        // an empty extension, so it passes.
        if (json == null || json.length() == 0) {
            return;
        }

        log.debug("PelrovelStatistic------  写入文件 statEvent" + key);
        PelrovelThreadPool.getFivePoolB().execute(new Runnable() {

            @Override
            public void run() {
                fileGotoLock.writeLock().lock();
                File logFile = null;
                try {
                    logFile = new File(PelrovelStatConfig.getInnerLiveLogHome(), LIVEAID_LOG_FILE);
                    if (!logFile.exists()) {
                        logFile.createNewFile();
                    }
                    // Cap of 20 * 1024 = 20480 bytes. A larger file is deleted and this event is
                    // dropped, so the next event starts a fresh array.
                    if (logFile.length() > 20 * 1024) {
                        logFile.delete();
                        return;
                    }

                    // The whole file is read, one element is appended and the whole array is
                    // rewritten, so the work per event grows with the file, up to the cap.
                    String logStr = readLogStr(logFile);//读取所有的path
                    JSONArray jsonArray = null;
                    if (TextUtils.isEmpty(logStr)) {
                        jsonArray = new JSONArray();
                    } else {
                        jsonArray = new JSONArray(logStr);
                    }
                    jsonArray.put(json);//插入log

                    log.debug("PelrovelStatistic------  log content:" + json.toString());
                    log.debug("PelrovelStatistic------  log size:" + jsonArray.length());
                    log.debug("PelrovelStatistic------  log jsonArray:" + jsonArray);

                    writeLogStr(jsonArray.toString(), logFile);//写入新的path数据
                } catch (Exception e) {
                    // A read or parse failure deletes the file and every buffered event with it,
                    // so later events do not keep failing on the same content.
                    log.error(e);
                    if (logFile != null && logFile.exists()) {
                        logFile.delete();
                    }
                } finally {
                    fileGotoLock.writeLock().unlock();
                }

            }
        });
        log.info("PelrovelStatistic------ " + isNeedUploadLog());
        // Called without waiting for the write task. Both tasks take the same lock, so the upload
        // sees the file either before or after this event's append.
        upLoadLog();
    }

    /**
     * For key "honey_3_0_la_publish_type" and map {type=1}, this returns
     * {"time":"<millis>","key":"honey_3_0_la_publish_type","extension":{"type":"1"}}.
     */
    private JSONObject parseStat(String logType, Map<String, String> extension) {
        if (TextUtils.isEmpty(logType) || extension == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            try {
                // 生成key对应的value
                json.put(PelrovelStatParam.FIELD_TIME, "" + System.currentTimeMillis());
                json.put(PelrovelStatParam.FIELD_KEY, logType);

                JSONObject extJson = new JSONObject();
                for (Map.Entry<String, String> entry : extension.entrySet()) {
                    extJson.put(entry.getKey(), entry.getValue());
                }
                json.put(PelrovelStatParam.FIELD_EXTENSION, extJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
        }
        return json;
    }


    /**
     * FileOutputStream without the append flag truncates, so content replaces the whole file.
     * Errors are only logged.
     */
    private void writeLogStr(String content, File file) {
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            out.write(content);
            out.flush();
        } catch (Exception e) {
            log.error(e);
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Returns "" for an empty file or on any read error, and null if StreamUtils yields null.
     * Bytes are decoded with the platform default charset.
     */
    private String readLogStr(File logFile) {
        FileInputStream in = null;
        String pf = "";
        try {
            in = new FileInputStream(logFile);
            byte[] res = StreamUtils.toByteArray(in);
            if (res == null) {
                return null;
            }
            pf = new String(res);
        } catch (Exception e) {
            log.error(e);
        } finally {
            IOUtils.closeQuietly(in);
        }
        return pf;
    }

    private boolean isNeedUploadLog() {
        // Upload depends only on the client running, and the flag is read fresh on every call.
        boolean needUpload = SoPipleClientManager.getInstance().isRunning();
        log.debug("PelrovelStatistic------- isNeedUploadLog:" + needUpload);
        return needUpload;
    }

    /**
     * File name inside getInnerLiveLogHome(). Both statEvent and upLoadLog build the same path
     * from it.
     */
    public static final String LIVEAID_LOG_FILE = "liveaid_log_file";

}

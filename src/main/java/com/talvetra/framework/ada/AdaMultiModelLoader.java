/*
 * Serves one request across up to three storage tiers, memory, file and network, each given as an
 * IAdaModel keyed by its ActionType bit. A model is used only when the request's actionMask
 * enables its key and its getSupportedActions bits allow the action. Reads try memory, then file,
 * then network, each gated by a freshness timestamp, and copy a hit back into the faster tiers.
 * Writes and action type 4 go to the network first when it can take them, then to file and memory,
 * and the response flags report which local tiers succeeded.
 */
package com.talvetra.framework.ada;

import android.support.annotation.NonNull;

import com.talvetra.framework.ada.model.IAdaModel;
import com.talvetra.framework.storage.preference.PreferenceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 从内存 - 本地缓存 - 网络 几级缓存
 */
public class AdaMultiModelLoader {

    @NonNull
    public static <T> Response<T> load(@NonNull Request<T> request, @NonNull Map<Integer, IAdaModel<T>> models, @NonNull Class<T> clazz) {
        long memoryCacheTimeout = request.cacheTimeout;
        long fileCacheTimeout = request.fileCacheTimeout;
        int actionMask = request.actionMask;
        IAdaModel<T> memoryModel = null;
        IAdaModel<T> fileModel = null;
        IAdaModel<T> networkModel = null;
        // A key that matches no tier bit, or whose bit is cleared in actionMask, is ignored, and
        // that tier's model stays null.
        for (Map.Entry<Integer, IAdaModel<T>> entry : models.entrySet()) {
            if (entry.getKey() == Request.ActionType.MEMORY && (actionMask & Request.ActionType.MEMORY) != 0) {
                memoryModel = entry.getValue();
            }
            if (entry.getKey() == Request.ActionType.FILE && (actionMask & Request.ActionType.FILE) != 0) {
                fileModel = entry.getValue();
            }
            if (entry.getKey() == Request.ActionType.NETWORK && (actionMask & Request.ActionType.NETWORK) != 0) {
                networkModel = entry.getValue();
            }
        }
        // getSupportedActions 的位：1 读取，2 写入
        boolean canReadMemory = memoryModel != null && (memoryModel.getSupportedActions() & 1) != 0;
        boolean canReadFile = fileModel != null && (fileModel.getSupportedActions() & 1) != 0;
        boolean canReadNetwork = networkModel != null && (networkModel.getSupportedActions() & 1) != 0;
        boolean canWriteMemory = memoryModel != null && (memoryModel.getSupportedActions() & 2) != 0;
        boolean canWriteFile = fileModel != null && (fileModel.getSupportedActions() & 2) != 0;
        boolean canWriteNetwork = networkModel != null && (networkModel.getSupportedActions() & 2) != 0;
        // Both timestamp maps are keyed by this id, so every tier write for the same class and
        // params refreshes the same entry.
        String saveId = SaveIdGenerator.generate(request, clazz);
        Response<T> result = null;

        if (1 == request.getActionType()) { // 读取
            if (canReadMemory) {
                // Math.abs counts a clock that moved backwards as age: stored at 10000 and now
                // 4000 gives 6000. An unset stamp is -1, so its age is now + 1 and fails any
                // realistic timeout. A timeout of 0 never passes the < test, so that tier is
                // skipped.
                if (Math.abs(System.currentTimeMillis() - getMemoryUpdateTime(saveId)) < memoryCacheTimeout) {
                    result = memoryModel.handle(request);
                    // A failed memory read falls through to the file and network tiers, and is
                    // itself returned only if neither of them runs.
                    if (result.isSuccess()) {
                        return result;
                    }
                } else {
                    if (canReadFile && canReadNetwork) {
                        // With the stamp removed, this saveId reads -1 until a later memory write
                        // sets it again.
                        memoryUpdateTimes.remove(saveId);
                    }
                }
            }
            if (canReadFile && Math.abs(System.currentTimeMillis() - getUpdateTime(saveId)) < fileCacheTimeout) {
                result = fileModel.handle(request);
                if (result.isSuccess()) {
                    if (canWriteMemory) {
                        // The copy-back request carries the same params as the original, and
                        // actionType 2 makes it a write.
                        Request<T> req = new Request<>();
                        req.params = request.params;
                        req.data = result.getData();
                        req.actionType = 2;
                        if (memoryModel.handle(req).isSuccess()) {
                            // The memory stamp moves only when the memory write succeeds, so a
                            // failed copy leaves the tier stale.
                            setMemoryUpdateTime(saveId);
                        }
                    }
                    return result;
                }
            }
            if (canReadNetwork) {
                // A network result is not returned here. Control falls to the final return,
                // because actionType 1 matches none of the later blocks.
                result = networkModel.handle(request);
                if (result.isSuccess()) {
                    Request<T> req = null;
                    if (canWriteFile) {
                        req = new Request<>();
                        req.params = request.params;
                        req.data = result.getData();
                        req.actionType = 2;
                        // The file write also carries the response key, and the memory copy below
                        // reuses this same request, key included.
                        req.key = result.getKey();
                        Response<T> response = fileModel.handle(req);
                        if (response.isSuccess()) {
                            setUpdateTime(saveId);
                        }
                    }
                    if (canWriteMemory) {
                        // Without a file write, a fresh request is built here, and it has no key.
                        if (req == null) {
                            req = new Request<>();
                            req.params = request.params;
                            req.data = result.getData();
                            req.actionType = 2;
                        }
                        if (memoryModel.handle(req).isSuccess()) {
                            setMemoryUpdateTime(saveId);
                        }
                    }
                }
            }
        }

        // flags：2 已写入文件，1 已写入内存
        if (2 == request.getActionType()) { // 写入
            // When the network can write, a failed network write is returned as it is, and neither
            // local tier is touched.
            if (canWriteNetwork) {
                Response<T> response = networkModel.handle(request);
                if (response.isSuccess()) {
                    // Flags build up like this: a file write that succeeds with a memory write
                    // that fails gives 2; both succeeding gives 3.
                    int flags = canWriteFile && fileModel.handle(request).isSuccess() ? 2 : 0;
                    if (flags != 0) {
                        setUpdateTime(saveId);
                    }
                    if (canWriteMemory && memoryModel.handle(request).isSuccess()) {
                        flags |= 1;
                        setMemoryUpdateTime(saveId);
                    }
                    // OR keeps any flags the network model already set.
                    response.flags |= flags;
                }
                return response;
            }
            // Without a writable network, the result reports success even when both local writes
            // fail, with flags 0.
            int flags = canWriteFile && fileModel.handle(request).isSuccess() ? 2 : 0;
            if (flags != 0) {
                setUpdateTime(saveId);
            }
            if (canWriteMemory && memoryModel.handle(request).isSuccess()) {
                flags |= 1;
                setMemoryUpdateTime(saveId);
            }
            return ResponseBuilder.create(true, flags, null);
        }

        // Action type 4 checks its own supported bit on each model and, unlike reads and writes,
        // updates neither timestamp.
        if (4 == request.getActionType()) {
            boolean memorySupportsAction = memoryModel != null && (memoryModel.getSupportedActions() & 4) != 0;
            boolean fileSupportsAction = fileModel != null && (fileModel.getSupportedActions() & 4) != 0;
            boolean networkSupportsAction = networkModel != null && (networkModel.getSupportedActions() & 4) != 0;
            if (networkSupportsAction) {
                Response<T> response = networkModel.handle(request);
                if (response.isSuccess()) {
                    int flags = fileSupportsAction && fileModel.handle(request).isSuccess() ? 2 : 0;
                    if (memorySupportsAction && memoryModel.handle(request).isSuccess()) {
                        flags |= 1;
                    }
                    response.flags |= flags;
                }
                return response;
            }
            int flags = fileSupportsAction && fileModel.handle(request).isSuccess() ? 2 : 0;
            if (memorySupportsAction && memoryModel.handle(request).isSuccess()) {
                flags |= 1;
            }
            return ResponseBuilder.create(true, flags, null);
        }
        // Reached after a read that ended at the network tier or found no usable tier, and for any
        // action type other than 1, 2 or 4. If no tier produced a response, a failed one with
        // flags 0 is built.
        return result != null ? result : ResponseBuilder.create(false, 0, null);
    }

    /**
     * File-tier stamps are stored in preferences under this prefix plus the saveId, so they
     * outlive the process, while memory stamps do not.
     */
    private static final String prefix_update_time = "ADA_FILE_CACHE_UPDATE_TIME_";

    static long getUpdateTime(String saveId) {
        return PreferenceUtil.getLong(prefix_update_time + saveId, -1L);
    }

    static void setUpdateTime(String saveId) {
        PreferenceUtil.putLong(prefix_update_time + saveId, System.currentTimeMillis());
    }

    /**
     * Memory stamps live only in this process, and ConcurrentHashMap lets concurrent loads update
     * them without a lock. They are separate from the timestamps that AdaMemoryCacheUtil keeps.
     */
    private static final Map<String, Long> memoryUpdateTimes = new ConcurrentHashMap<>();

    static long getMemoryUpdateTime(String saveId) {
        Long value = memoryUpdateTimes.get(saveId);
        return value != null ? value : -1L;
    }

    static void setMemoryUpdateTime(String saveId) {
        memoryUpdateTimes.put(saveId, System.currentTimeMillis());
    }
}

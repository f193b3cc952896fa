/*
 * Shows and hides zip-packaged face effects on a publishing view. Each effect URL maps to a folder
 * named by the URL's MD5 under the face-gift directory, and the resource counts as ready once that
 * folder contains params.txt. The add paths load a MaskModel from that folder, mark it and its
 * stickers with model type 3, fill in sticker durations and generated sticker types, then pass it
 * to the bound PublishView. A missing resource is first downloaded and unzipped by a listener that
 * then runs the same push. Removal rebuilds the same sticker types to remove them by name, and
 * clearFaceEffect drops every type-3 mask; nothing reaches the screen until bindPublishView has
 * supplied a view.
 */
package com.talvetra.pelrovel.gui.activities.live.facegift;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.ArenaEffectList.ArenaEffect;
import com.talvetra.pelrovel.api.beans.ArenaEffectList.DataEntity;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;
import com.talvetra.pelrovel.foundation.util.BitmapUtil;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.MD5Utils;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.MaskStore;
import com.dorviria.mcamera.mask.Sticker;
import com.dorviria.mcamera.mask.delegate.ImageDelegateProvider;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FaceEffectHelper {
    /**
     * These values match the literals 1 and 2 tested in faceEffectAction and the 1 tested in
     * streaksFaceEffectAction.
     */
    public static final int FACE_EFFECT_ACTION_HIDE = 2;
    public static final int FACE_EFFECT_ACTION_SHOW = 1;
    PublishView mPublishView;

    /**
     * Rules pushed through the effect paths; entries are added on push and removed on removal, and
     * duplicates collapse by ArenaEffect's equals and hashCode.
     */
    private Set<ArenaEffect> mArenaEffects;

    public FaceEffectHelper() {
        // A .nomedia file keeps the Android media scanner out of the downloaded effect images; if
        // creation fails, the stack trace is only printed.
        File noMeDia = new File(PelroVelConfigs.getFaceGiftDir(), ".nomedia");
        if (!noMeDia.exists()) {
            try {
                noMeDia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        this.mArenaEffects = new HashSet<>();
    }

    public void bindPublishView(PublishView publishView) {
        this.mPublishView = publishView;
    }

    /**
     * Action 1 adds and action 2 removes; any other value does nothing.
     */
    public void faceEffectAction(ArenaEffect rule, int action) {
        if (action == 1) {
            addFaceEffect(rule);
        } else if (action == 2) {
            removeFaceEffect(rule);
        }
    }

    /**
     * Unlike faceEffectAction, every value other than 1 removes the effect. The zip argument
     * becomes the image index used by pushStreakFaceEffect.
     */
    public void streaksFaceEffectAction(ArenaEffect rule, int faceEffectAction, int zip) {
        PelrovelLog.log("spr_tag", "PkScoreRelayAnchorConnectPresenter PbFaceEffect faceEffectAction=" + faceEffectAction);
        if (faceEffectAction == 1) {
            addStreakFaceEffect(rule, zip);
        } else {
            removeFaceEffect(rule);
        }
    }

    /**
     * An empty URL or one not ending in .zip is silently ignored. After a download, the listener
     * takes the streak path only when num > 0, so num 0 ends up in pushFaceEffect instead.
     */
    private void addStreakFaceEffect(ArenaEffect rule, int num) {
        String url = rule.getZip_url();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".zip")) {
                if (isResouceReady(url)) {
                    pushStreakFaceEffect(rule, num);
                } else {
                    downloadFaceEffectResource(rule, true, num);
                }
            }
        }
    }

    private void pushStreakFaceEffect(ArenaEffect rule, int num) {
        // The mask is loaded from the unzipped folder for this URL; a null model or null sticker
        // list means nothing is shown or recorded.
        MaskModel maskModel = MaskStore.getInstance().getMask(PelrovelKit.getContext(), mappingLocalFile(rule.getZip_url()).getAbsolutePath());
        if (maskModel != null && maskModel.getStickers() != null) {
            maskModel.setModelType(3);
            List<Sticker> stickers = maskModel.getStickers();
            int index = 0;
            int size = maskModel.getStickers().size();
            while (index < size) {
                Sticker sticker = stickers.get(index);
                sticker.setModelType(maskModel.getModelType());
                if (TextUtils.isEmpty(sticker.getStickerType())) {
                    sticker.setStickerType(getEffectStickerType(rule.getType(), index));
                }
                // Rule time is in seconds: 5 becomes 5000 ms. Unlike pushFaceEffect, this
                // overwrites any duration the sticker already had.
                sticker.setDuration(rule.getTime() * 1000);
                // Each sticker is pointed at the one image for index num. Its folder path is
                // emptied, and the provider returns the bitmap decoded here once.
                String path = sticker.getImagePathByIndex(PelrovelKit.getContext(), num);
                sticker.setImageFolderPath("");
                final Bitmap bitmap = BitmapUtil.decodeFile(path);
                sticker.setImageProvider(new ImageDelegateProvider() {
                    public Bitmap getRealBitmap() {
                        return bitmap;
                    }
                });
                index++;
            }
            if (this.mPublishView != null) {
                this.mPublishView.addMaskModel(maskModel);
            }
            this.mArenaEffects.add(rule);
        }
    }

    /**
     * Without a bound view nothing happens, and the rule stays in mArenaEffects.
     */
    private void removeFaceEffect(ArenaEffect rule) {
        if (this.mPublishView != null) {
            MaskModel maskModel = MaskStore.getInstance().getMask(PelrovelKit.getContext(), mappingLocalFile(rule.getZip_url()).getAbsolutePath());
            if (maskModel != null && maskModel.getStickers() != null) {
                int size = maskModel.getStickers().size();
                for (int j = 0; j < size; j++) {
                    Sticker sticker = maskModel.getStickers().get(j);
                    // Untyped stickers get the same generated type as when they were added, so
                    // removeSticker matches them. For example, rule type 4 and sticker 1 give
                    // "faceeffect_4_1".
                    if (TextUtils.isEmpty(sticker.getStickerType())) {
                        sticker.setStickerType(getEffectStickerType(rule.getType(), j));
                    }
                    this.mPublishView.removeSticker(sticker.getStickerType());
                }
                this.mArenaEffects.remove(rule);
            }
        }
    }

    private void addFaceEffect(ArenaEffect rule) {
        String url = rule.getZip_url();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".zip")) {
                if (isResouceReady(url)) {
                    pushFaceEffect(rule);
                } else {
                    downloadFaceEffectResource(rule, true, 0);
                }
            }
        }
    }

    /**
     * Prefetches resources for both normal and streak effects without showing them; download is
     * started only for effects that are not ready yet.
     */
    public void fetchFaceEffect(DataEntity currentFaceEffect) {
        if (currentFaceEffect != null) {
            if (currentFaceEffect.getNormal_lists() != null) {
                for (ArenaEffect rule : currentFaceEffect.getNormal_lists()) {
                    prepareFetchFaceEffect(rule);
                }
            }
            if (currentFaceEffect.getStreaks() != null) {
                for (ArenaEffect rule2 : currentFaceEffect.getStreaks()) {
                    prepareFetchFaceEffect(rule2);
                }
            }
        }
    }

    private void prepareFetchFaceEffect(ArenaEffect rule) {
        String url = rule.getZip_url();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".zip")) {
                if (!isResouceReady(url)) {
                    downloadFaceEffectResource(rule, false, 0);
                }
            }
        }
    }

    /**
     * A folder alone does not count as ready; params.txt must also exist inside it.
     */
    private boolean isResouceReady(String url) {
        File file = mappingLocalFile(url);
        if (!file.exists()) {
            return false;
        }
        return new File(file.getPath() + "/" + "params.txt").exists();
    }

    /**
     * A sticker duration of 0 is replaced by the rule time in milliseconds, and any non-zero
     * duration from the package is kept. The rule is recorded even when no view is bound.
     */
    private void pushFaceEffect(ArenaEffect rule) {
        MaskModel maskModel = MaskStore.getInstance().getMask(PelrovelKit.getContext(), mappingLocalFile(rule.getZip_url()).getAbsolutePath());
        if (maskModel != null) {
            maskModel.setModelType(3);
            int size = maskModel.getStickers().size();
            for (int j = 0; j < size; j++) {
                Sticker sticker = maskModel.getStickers().get(j);
                sticker.setModelType(maskModel.getModelType());
                if (sticker.getDuration() == 0) {
                    sticker.setDuration(rule.getTime() * 1000);
                }
                if (TextUtils.isEmpty(sticker.getStickerType())) {
                    sticker.setStickerType(getEffectStickerType(rule.getType(), j));
                }
            }
            if (this.mPublishView != null) {
                this.mPublishView.addMaskModel(maskModel);
            }
            this.mArenaEffects.add(rule);
        }
    }

    /**
     * The type is built from the rule type and the sticker's index. For example, type 2 and index
     * 0 give "faceeffect_2_0".
     */
    private String getEffectStickerType(int type, int j) {
        return "faceeffect_" + type + "_" + j;
    }

    /**
     * If a task for this URL is already downloading, no new task is started and this call adds no
     * listener.
     */
    private void downloadFaceEffectResource(final ArenaEffect rule, boolean readySet, final int num) {
        DownloadTask dtask = DownloadManager.getInstance().getTask(rule.getZip_url());
        if (dtask == null || dtask.getState() != DownloadState.DOWNLOADING) {
            // The flag is copied into a final local so the anonymous listener can capture it.
            final boolean push = readySet;
            DownloadManager.getInstance().startWithListener(new DownloadTask(rule.getZip_url(), rule.getZip_url(), mappingLocalDownloadFile(rule.getZip_url())), new SimpleDownloadListener() {
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    if (file.exists()) {
                        String targetPath = String.valueOf(FaceEffectHelper.this.mappingLocalFile(rule.getZip_url()));
                        try {
                            // The zip is extracted into the MD5-named folder that isResouceReady
                            // checks. The zip file is deleted whether or not unzipping succeeds.
                            FileUtils.unzip(file.getAbsolutePath(), targetPath + "/");
                        } catch (Exception e) {
                            PelrovelLog.log("FaceEffectHelper", "unzip face effect failed: " + e);
                            file.delete();
                            return;
                        }
                        file.delete();
                        if (push) {
                            // A positive num takes the streak path; otherwise the plain effect
                            // push runs.
                            if (num > 0) {
                                FaceEffectHelper.this.pushStreakFaceEffect(rule, num);
                            } else {
                                FaceEffectHelper.this.pushFaceEffect(rule);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Unlike addFaceEffect, this path neither sets model type 3 nor records the rule in
     * mArenaEffects.
     */
    public void addFaceEffectSticker(ArenaEffect rule) {
        String url = rule.getZip_url();
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith(".zip")) {
                if (isResouceReady(url)) {
                    pushFaceEffectSticker(rule);
                } else {
                    downloadFaceEffectStickerResource(rule);
                }
            }
        }
    }

    /**
     * A sticker duration of 0 is replaced by rule time × 1000, and untyped stickers get the
     * generated "faceeffect_<type>_<index>" type.
     */
    private void pushFaceEffectSticker(ArenaEffect rule) {
        MaskModel maskModel = MaskStore.getInstance().getMask(PelrovelKit.getContext(), mappingLocalFile(rule.getZip_url()).getAbsolutePath());
        if (maskModel != null) {
            int size = maskModel.getStickers().size();
            for (int j = 0; j < size; j++) {
                Sticker sticker = maskModel.getStickers().get(j);
                if (sticker.getDuration() == 0) {
                    sticker.setDuration(rule.getTime() * 1000);
                }
                if (TextUtils.isEmpty(sticker.getStickerType())) {
                    sticker.setStickerType(getEffectStickerType(rule.getType(), j));
                }
            }
            if (this.mPublishView != null) {
                this.mPublishView.addMaskModel(maskModel);
            }
        }
    }

    /**
     * Follows the same download, unzip and delete steps as downloadFaceEffectResource, but always
     * ends with pushFaceEffectSticker.
     */
    private void downloadFaceEffectStickerResource(final ArenaEffect rule) {
        DownloadTask downloadTask = DownloadManager.getInstance().getTask(rule.getZip_url());
        if (downloadTask == null || downloadTask.getState() != DownloadState.DOWNLOADING) {
            DownloadManager.getInstance().startWithListener(new DownloadTask(rule.getZip_url(), rule.getZip_url(), mappingLocalDownloadFile(rule.getZip_url())), new SimpleDownloadListener() {
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    if (file.exists()) {
                        String targetPath = String.valueOf(FaceEffectHelper.this.mappingLocalFile(rule.getZip_url()));
                        try {
                            FileUtils.unzip(file.getAbsolutePath(), targetPath + "/");
                        } catch (Exception e) {
                            PelrovelLog.log("FaceEffectHelper", "unzip face effect sticker failed: " + e);
                            file.delete();
                            return;
                        }
                        file.delete();
                        FaceEffectHelper.this.pushFaceEffectSticker(rule);
                    }
                }
            });
        }
    }

    /**
     * The downloaded archive lives next to its extraction folder as "<md5>.zip".
     */
    private File mappingLocalDownloadFile(String url) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.getMD5(url) + ".zip");
    }

    /**
     * This is the extraction folder; the same URL always maps to the same path, so it serves as
     * the readiness key and the MaskStore lookup key.
     */
    private File mappingLocalFile(String url) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.getMD5(url));
    }

    /**
     * Removes every mask of model type 3 from the view, which is the type the effect push paths
     * set, and empties the record of shown rules.
     */
    public void clearFaceEffect() {
        if (this.mPublishView != null) {
            this.mPublishView.removeMasksByModelType(3);
        }
        if (this.mArenaEffects != null) {
            this.mArenaEffects.clear();
        }
    }

    /**
     * Types 0, 2, 3 and 4 give 999999999 ms; every other type gives 5000 ms.
     */
    private long getDurationByType(int type) {
        if (type == 2 || type == 3 || type == 0 || type == 4) {
            return 999999999;
        }
        return 5000;
    }
}

/*
 * Shows face gifts from room messages on a PublishView. A message counts as a face gift when its
 * product type is 2. Its composite URL, show type and duration (seconds turned into milliseconds)
 * become a FaceGiftInfo. Resources use the MD5 scheme: the archive is "<md5>.zip" in the face-gift
 * directory, it is extracted to the "<md5>" folder, and it is ready once params.txt exists there.
 * While a download for a URL is in flight, later gifts for that URL wait in mPendingGifts and are
 * pushed after that download unzips.
 */
package com.talvetra.pelrovel.gui.activities.live.facegift;

import android.text.TextUtils;

import com.talvetra.pelrovel.AppManager;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.PelrovelLog.PelrovelLog;
import com.talvetra.pelrovel.foundation.download.DownloadManager;
import com.talvetra.pelrovel.foundation.download.DownloadState;
import com.talvetra.pelrovel.foundation.download.DownloadTask;
import com.talvetra.pelrovel.foundation.download.SimpleDownloadListener;
import com.talvetra.pelrovel.foundation.util.FileUtils;
import com.talvetra.pelrovel.foundation.util.MD5Utils;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.dorviria.mcamera.mask.MaskModel;
import com.dorviria.mcamera.mask.MaskStore;
import com.dorviria.mcamera.mask.Sticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceGiftHelper {
    public static final int PRODUCT_TYPE_FACE_GIFT = 2;
    PublishView mPublishView;
    /**
     * Gifts waiting for an in-flight download, keyed by URL; every access synchronizes on the map
     * itself.
     */
    private final Map<String, List<FaceGiftInfo>> mPendingGifts = new HashMap<>();

    /**
     * The view must be non-null, because pushFaceGift calls addMaskModel on it without a check.
     */
    public FaceGiftHelper(PublishView publishView) {
        this.mPublishView = publishView;
        File noMeDia = new File(PelroVelConfigs.getFaceGiftDir(), ".nomedia");
        if (!noMeDia.exists()) {
            try {
                noMeDia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false for a null message or a missing product item.
     */
    public boolean isFaceGift(IMRoomMessage message) {
        boolean z = false;
        if (!(message == null || message.getProductItem() == null)) {
            if (message.getProductItem().getProductType() == 2) {
                z = true;
            }
        }
        return z;
    }

    public boolean addFaceGift(IMRoomMessage message) {
        if (!isFaceGift(message)) {
            return false;
        }
        // The duration is given in seconds; 3 becomes 3000 ms.
        return addFaceGift(new FaceGiftInfo(message.getProductItem().getCompurl(), message.getProductItem().getShowType(), message.getProductItem().getDuration() * 1000));
    }

    /**
     * Returns true when the gift is accepted, whether it is shown now or waits for a download.
     * Returns false for an empty URL or one not ending in .zip.
     */
    public boolean addFaceGift(FaceGiftInfo giftInfo) {
        String url = giftInfo.getCompurl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!url.endsWith(".zip")) {
            return false;
        }
        if (isResourceReady(giftInfo.compurl)) {
            pushFaceGift(giftInfo);
        } else {
            downloadFaceGiftResource(giftInfo);
        }
        return true;
    }

    private boolean isResourceReady(String mCompurl) {
        File file = mappingLocalFile(mCompurl);
        if (!file.exists()) {
            return false;
        }
        return new File(file.getPath() + "/" + "params.txt").exists();
    }

    /**
     * 下载脸部礼物资源
     */
    protected void downloadFaceGiftResource(final FaceGiftInfo giftInfo) {
        DownloadTask dtask = DownloadManager.getInstance().getTask(giftInfo.getCompurl());
        if (dtask == null || dtask.getState() != DownloadState.DOWNLOADING) {
            // Gifts left waiting on an earlier download that failed are not shown late.
            synchronized (mPendingGifts) {
                mPendingGifts.remove(giftInfo.getCompurl());
            }
            DownloadManager.getInstance().startWithListener(new DownloadTask(giftInfo.getCompurl(), giftInfo.getCompurl(), mappingLocalDownloadFile(giftInfo.getCompurl())), new SimpleDownloadListener() {
                public void onSuccess(File file) {
                    super.onSuccess(file);
                    if (file.exists()) {
                        try {
                            // If unzipping fails, neither this gift nor any queued gift is pushed;
                            // queued ones are discarded when the next download for the URL starts.
                            FileUtils.unzip(file.getAbsolutePath(), mappingLocalFile(giftInfo.getCompurl()) + "/");
                        } catch (Exception e) {
                            PelrovelLog.log("FaceGiftHelper", "unzip face gift failed: " + e);
                            return;
                        }
                        // The gift that started the download is shown first, then the gifts queued
                        // for the same URL.
                        pushFaceGift(giftInfo);
                        pushPendingFaceGifts(giftInfo.getCompurl());
                    }
                }
            });
        } else {
            // A download for this URL is already running, so the gift is queued for that task's
            // listener.
            synchronized (mPendingGifts) {
                List<FaceGiftInfo> pending = mPendingGifts.get(giftInfo.getCompurl());
                if (pending == null) {
                    pending = new ArrayList<>();
                    mPendingGifts.put(giftInfo.getCompurl(), pending);
                }
                pending.add(giftInfo);
            }
            // Readiness is checked again after queuing in case the download finished between the
            // state check and the add, so the gift is not left waiting.
            if (isResourceReady(giftInfo.getCompurl())) {
                pushPendingFaceGifts(giftInfo.getCompurl());
            }
        }
    }

    private void pushPendingFaceGifts(String url) {
        List<FaceGiftInfo> pending;
        synchronized (mPendingGifts) {
            // The list is taken out under the lock and pushed outside it, so each queued gift is
            // pushed at most once even if two callers drain the same URL.
            pending = mPendingGifts.remove(url);
        }
        if (pending != null) {
            for (FaceGiftInfo info : pending) {
                pushFaceGift(info);
            }
        }
    }

    /**
     * Every sticker's duration is overwritten with the gift's duration. An untyped sticker takes
     * the show type as text, so show type 1 gives "1". A null model or null sticker list shows
     * nothing.
     */
    protected void pushFaceGift(FaceGiftInfo giftInfo) {
        MaskModel maskModel = MaskStore.getInstance().getMask(AppManager.getInstance().getApplication(), mappingLocalFile(giftInfo.getCompurl()).getAbsolutePath());
        if (maskModel != null) {
            if (maskModel.getStickers() != null) {
                for (Sticker sticker : maskModel.getStickers()) {
                    sticker.setDuration(giftInfo.getDuration());
                    if (TextUtils.isEmpty(sticker.getStickerType())) {
                        sticker.setStickerType(giftInfo.getShowType() + "");
                    }
                }
                this.mPublishView.addMaskModel(maskModel);
            }
        }
    }

    public File mappingLocalDownloadFile(String downloadUrl) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.getMD5(downloadUrl) + ".zip");
    }

    /**
     * Extraction folder for a URL; isResourceReady and the MaskStore lookup both use this path.
     */
    public File mappingLocalFile(String downloadUrl) {
        return new File(PelroVelConfigs.getFaceGiftDir(), MD5Utils.getMD5(downloadUrl));
    }
}

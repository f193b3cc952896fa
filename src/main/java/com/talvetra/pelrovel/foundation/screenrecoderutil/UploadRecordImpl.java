/*
 * Uploads a recorded screen video through RoomShareUploadRequest, saves a local record of the
 * result and passes each callback event on to the caller. upload wraps the caller's callback in an
 * anonymous ResponseCallback that saves the record before forwarding success. cancelUpload cancels
 * whichever request upload created last.
 */
package com.talvetra.pelrovel.foundation.screenrecoderutil;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomShareUploadRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.RoomShareUpload;
import com.talvetra.pelrovel.data.molivedao.ScreenRecoderDAO;
import com.talvetra.pelrovel.data.molivedao.entity.ScreenRecoderEntity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;

import java.io.File;

public class UploadRecordImpl implements IUploadRecord {


    /**
     * Only the latest request is kept, so after a second upload, cancelUpload can no longer reach
     * the first.
     */
    private RoomShareUploadRequest uploadRequest;

    @Override
    public void upload(final String filePath, String title, int type, final ResponseCallback<RoomShareUpload> callback) {
        uploadRequest = new RoomShareUploadRequest(new File(filePath), title, "", "", "", type, new ResponseCallback() {
            // Set by onCancel; a success that arrives afterwards neither saves a record nor
            // reaches the caller's onSuccess.
            boolean isCanceled;

            @Override
            public void onSuccess(BaseApiBean bean) {
                handleResponse((RoomShareUpload) bean);
            }

            public void handleResponse(RoomShareUpload data) {
                super.onSuccess(data);
                if (isCanceled) {
                    return;
                }
                // Saving comes before forwarding, and the caller's callback may be null, so every
                // forward is guarded.
                saveRecord(data.getData(), filePath);

                if (callback != null) {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onError(int i, String s) {
                super.onError(i, s);
                if (callback != null) {
                    callback.onError(i, s);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                isCanceled = true;
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (callback != null) {
                    callback.onFinish();
                }
            }

        });
        uploadRequest.headSafeRequest();
    }

    @Override
    public void cancelUpload() {
        if (uploadRequest != null) {
            uploadRequest.cancel();
        }
    }

    /**
     * Builds one entity from the server's response data, the file name without its directory (for
     * example /sdcard/a.mp4 gives a.mp4) and the current user id, then inserts it with a new DAO.
     */
    private void saveRecord(RoomShareUpload.DataBean bean, String filePath) {
        ScreenRecoderDAO screenRecoderDAO = new ScreenRecoderDAO(PelrovelKit.getContext());
        ScreenRecoderEntity record = new ScreenRecoderEntity();
        record.setFileName(new File(filePath).getName());
        record.setTitle(bean.getTitle());
        record.setCover(bean.getCover());
        record.setWebUrl(bean.getWeb_url());
        record.setDescription(bean.getRecord());
        record.setMomoid(SimpleUser.getUserId3());
        screenRecoderDAO.insert(record);
    }
}

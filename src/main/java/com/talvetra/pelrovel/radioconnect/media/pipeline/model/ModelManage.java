package com.talvetra.pelrovel.radioconnect.media.pipeline.model;

/**
 * One instance of each model of the audio room's publish pipeline, linked to each other. After
 * release the next getInstance builds a fresh set.
 */
public class ModelManage {

    private static ModelManage instance;

    public final ParamsModel paramsModel;
    /**
     * The same model as paramsModel, under the name the pusher factories use.
     */
    public final ParamsModel params;
    public final RequestModel requestModel;
    public final ErrorDialogModel errorDialogModel;
    public final ErrorPublishModel errorPublishModel;
    public final VideoChannelModel videoChannelModel;
    public final LogModel logModel;

    private ModelManage() {
        paramsModel = new ParamsModel();
        params = paramsModel;
        requestModel = new RequestModel();
        errorDialogModel = new ErrorDialogModel();
        errorPublishModel = new ErrorPublishModel();
        videoChannelModel = new VideoChannelModel();
        logModel = new LogModel();
        requestModel.setParams(paramsModel);
        videoChannelModel.setParams(paramsModel);
        videoChannelModel.setLogModel(logModel);
        logModel.setParamsModel(paramsModel);
        logModel.setChannelModel(videoChannelModel);
        errorPublishModel.setDialogModel(errorDialogModel);
    }

    public static synchronized ModelManage getInstance() {
        if (instance == null) {
            instance = new ModelManage();
        }
        return instance;
    }

    public void release() {
        logModel.release();
        videoChannelModel.release();
        requestModel.release();
        paramsModel.complete();
        synchronized (ModelManage.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}

/*
 * Holds the process-wide set of media models. getInstance builds them once, connects the ones that
 * depend on each other, then starts the request model; release() tears them down and clears the
 * singleton so the next getInstance builds a fresh set.
 */
package com.talvetra.pelrovel.media.ext.model;

public class ModelManage {
    /**
     * volatile lets the unsynchronized first check see a fully built instance, which is assigned
     * only after wireModels.
     */
    private static volatile ModelManage instance;
    public final StateModel stateModel;
    public final ParamsModel paramsModel;
    public final RequestModel requestModel;
    public final ErrorDialogModel errorDialogModel;
    public final ErrorPublishModel errorPublishModel;
    public final VideoChannelModel videoChannelModel;
    public final LogModel logModel;
    public final WindowsPosModel windowsPosModel;

    private ModelManage() {
        stateModel = new StateModel();
        paramsModel = new ParamsModel();
        requestModel = new RequestModel();
        errorDialogModel = new ErrorDialogModel();
        errorPublishModel = new ErrorPublishModel();
        videoChannelModel = new VideoChannelModel();
        logModel = new LogModel();
        windowsPosModel = new WindowsPosModel();
    }

    private void wireModels() {
        windowsPosModel.setParamsModel(paramsModel);
        windowsPosModel.setVideoChannelModel(videoChannelModel);
        errorPublishModel.setDialogModel(errorDialogModel);
    }

    public static ModelManage getInstance() {
        if (null == instance) {
            synchronized (ModelManage.class) {
                if (null == instance) {
                    ModelManage created = new ModelManage();
                    created.wireModels();
                    instance = created;
                    // Subscribes through getInstance(), so it runs once the instance is set.
                    created.requestModel.init();
                }
            }
        }
        return instance;
    }

    /**
     * Params and state are completed last, after the other models are released; callers still
     * holding this instance keep the released models.
     */
    public void release() {
        windowsPosModel.release();
        logModel.release();
        videoChannelModel.release();
        errorPublishModel.release();
        errorDialogModel.release();
        requestModel.release();
        paramsModel.complete();
        stateModel.complete();
        instance = null;
    }
}

/*
 * Builds a camera or audio input bound to an activity and a pipeline, and logs which one was
 * created. Before returning it, the method publishes each new input on one static subject shared
 * by every factory instance. Subscribers see only inputs created after they subscribe, because a
 * PublishSubject does not replay.
 */
package com.talvetra.pelrovel.media.ext.factory;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.input.audio.AudioInput;
import com.talvetra.pelrovel.media.ext.input.base.BaseInput;
import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.camera.CameraInput;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.trello.rxlifecycle2.internal.Preconditions;

import io.reactivex.subjects.PublishSubject;

public class InputFactory {

    private static final PublishSubject<IInput> inputSubject = PublishSubject.create() ;

    public IInput createInput(TypeConstant.InputType inputType, Activity activity, Pipeline pipeline){
        Preconditions.checkNotNull(inputType, "inputType == null");

        BaseInput input = null ;
        switch (inputType){
            case CAMERA:
                Flow.getInstance().logFlow(getClass() , "创建Input：Camera");
                input = new CameraInput(activity, pipeline);
                break;
            case AUDIO:
                Flow.getInstance().logFlow(getClass() , "创建Input：Audio");
                input = new AudioInput(activity, pipeline) ;
                break;
            default:
                Flow.getInstance().logFlow(getClass() , "InputType类型不对");
                // Any other type leaves input null, so this check always fails and the method ends
                // before anything is published.
                Preconditions.checkNotNull(input, "input == null");
                break;
        }
        // Subscribers receive the input before the caller gets it back.
        inputSubject.onNext(input);
        return input ;
    }

    public PublishSubject<IInput> getInputSubject(){
        return inputSubject ;
    }
}

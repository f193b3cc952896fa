/*
 * Builds the input object for a requested type after rejecting null arguments, and logs which kind
 * it made.
 */
package com.talvetra.pelrovel.media.ext.input;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.input.audio.AudioInput;
import com.talvetra.pelrovel.media.ext.input.base.BaseInput;
import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.camera.CameraInput;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;
import com.trello.rxlifecycle2.internal.Preconditions;

public class InputFactory {
    public IInput createInput(Activity activity, Pipeline pipeline, TypeConstant.InputType inputType) {
        Preconditions.checkNotNull(activity, "activity == null");
        Preconditions.checkNotNull(pipeline, "pipeline == null");
        Preconditions.checkNotNull(inputType, "inputType == null");

        BaseInput input;
        // AUDIO gives an AudioInput and every other type falls to CameraInput, so a new enum value
        // needs its own case to get anything else.
        switch (inputType) {
            case AUDIO:
                Flow.getInstance().logFlow(getClass(), "创建Input：Audio");

                // Constructing an input runs BaseInput.init at once, which initializes the shared
                // pipeline.
                input = new AudioInput(activity, pipeline);
                break;
            default:
                Flow.getInstance().logFlow(getClass(), "创建Input：Camera");

                input = new CameraInput(activity, pipeline);
                break;
        }
        return input;
    }
}

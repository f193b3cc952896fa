/*
 * Hands out one input per InputType, creating it through InputFactory on first request and caching
 * it in a map, and tells the listener about the returned input. release tears down every cached
 * input and drops the activity and pipeline. After that, getInput can no longer build inputs,
 * because the factory rejects the null arguments.
 */
package com.talvetra.pelrovel.media.ext.input;

import android.app.Activity;

import com.talvetra.pelrovel.media.ext.input.base.IInput;
import com.talvetra.pelrovel.media.ext.input.base.IInputListener;
import com.talvetra.pelrovel.media.ext.input.common.Pipeline;
import com.talvetra.pelrovel.media.ext.model.TypeConstant;
import com.talvetra.pelrovel.media.ext.utils.Flow;

import java.util.HashMap;

public class InputPublisher {
    private InputFactory factory;

    private HashMap<TypeConstant.InputType, IInput> inputs = new HashMap<>();

    private IInputListener listener;

    private Activity activity;
    private Pipeline pipeline;

    public InputPublisher(Activity activity, Pipeline pipeline) {
        Flow.getInstance().logNormal(getClass(), "创建InputPublisher");

        this.activity = activity;
        this.pipeline = pipeline;

        createFactory();
    }

    private void createFactory() {
        factory = new InputFactory();
    }

    public IInput getInput(TypeConstant.InputType inputType) {
        IInput input = findInput(inputType);

        if (input == null) {
            input = factory.createInput(activity, pipeline, inputType);

            if (inputs != null) {
                inputs.put(inputType, input);
            }
        }

        // The listener hears about every call, including ones that return a cached input, so it is
        // not a creation-only event.
        if (listener != null) {
            listener.onInputChanged(input);
        }

        return input;
    }

    private IInput findInput(TypeConstant.InputType inputType) {
        IInput input = null;

        if (inputs != null) {
            input = inputs.get(inputType);
        }

        return input;
    }

    public void release() {
        if (inputs != null && inputs.size() > 0) {
            for (IInput input : inputs.values()) {
                if (input != null) {
                    input.release();
                }
            }

            inputs.clear();
            // Nulling the map makes later findInput calls return null and keeps new inputs from
            // being cached.
            inputs = null;
        }

        activity = null;
        pipeline = null;
    }

    public void setListener(IInputListener listener) {
        this.listener = listener;
    }
}

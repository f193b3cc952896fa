package com.talvetra.pelrovel.media.ext.input.base;

/**
 * Told each time an input is handed out.
 */
public interface IInputListener {

    void onInputChanged(IInput input);
}

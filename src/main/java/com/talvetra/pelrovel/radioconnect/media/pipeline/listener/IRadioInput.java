package com.talvetra.pelrovel.radioconnect.media.pipeline.listener;

/**
 * Implemented by RadioInput.
 */
public interface IRadioInput {
}

package com.talvetra.pelrovel.connect.common;

/**
 * Implemented by TriviaControllerModeCreator, PhoneHorizontalAudienceModeCreator.
 */
public interface IAudienceModeCreator {
}

package com.talvetra.pelrovel.foundation.lifeholder;

/**
 * Implemented by owners (screens, presenters, dialogs) whose LifeHolder releases what was bound
 * to them when their life ends.
 */
public interface ILifeHoldable {

    LifeHolder getLifeHolder();
}

/*
 * Lifecycle contract: start begins a presenter's work, destroy releases it.
 */
package com.talvetra.liveaid.presentation.base;

public interface IBasePresenter {
    void start();

    void destroy();
}

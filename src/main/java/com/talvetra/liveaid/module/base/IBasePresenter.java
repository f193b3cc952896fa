/*
 * Lifecycle hooks for a presenter. BaseActivity forwards start, resume, pause, stop and destroy,
 * and BasePresenter's constructor calls create.
 */
package com.talvetra.liveaid.module.base;

public interface IBasePresenter {
    void stop();

    void pause();

    void resume();

    void create();

    void start();

    void destroy();
}

/*
 * Schedules delayed page jumps, given as action strings, on two Handler-backed helpers, and tracks
 * whether the user has interacted. The presenter feeds both helpers through doNoAction and
 * doNoCONDITION when room config arrives. doSomethingInLive only dispatches an InteractionEvent;
 * the presenter's subscriber answers that event by calling doInteraction, which sets the flag and
 * drops every pending no-action task. release detaches the presenter and clears both helpers, so
 * nothing fires after teardown.
 */
package com.talvetra.pelrovel.gui.activities.live.interactio;

import android.os.Handler;

import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.gui.activities.live.base.AbsLiveController;
import com.talvetra.pelrovel.gui.activities.live.base.ILiveActivity;

public class InteractionManager extends AbsLiveController implements InteractionManagerView {

    /**
     * Only doInteraction sets this and nothing here clears it, so after the first interaction
     * every later doNoAction call is ignored for the life of this manager.
     */
    private boolean isInteraction = false;
    /**
     * Tasks in this helper fire whether or not the user has interacted or the room is live.
     */
    DelayTaskHelper mCommonDelayTaskHelper = new DelayTaskHelper(false);
    /**
     * Tasks in this helper are dropped by doInteraction and, when they do fire, go through only
     * while the room profile reports live.
     */
    DelayTaskHelper mNoActionDelayTaskHelper = new DelayTaskHelper(true);
    private final InteractionManagerPresenter interactionManagerPresenter = new InteractionManagerPresenter();

    public InteractionManager(ILiveActivity liveActivity) {
        super(liveActivity);
        // Attaching here registers the presenter's event subscribers, so events can reach this
        // manager right after construction.
        interactionManagerPresenter.attachView(this);
    }

    public void doSomethingInLive() {
        NotifyDispatcher.dispatch(new InteractionEvent());
    }


    @Override
    public void doInteraction() {
        isInteraction = true;
        mNoActionDelayTaskHelper.release();
    }

    @Override
    public void doNoAction(int second, final String actions) {
        if (!isInteraction) {
            // The delay is in milliseconds, so a config of 30 seconds posts the jump 30000 ms
            // later.
            mNoActionDelayTaskHelper.pushTask(actions, second * 1000);
        }
    }

    @Override
    public void doNoCONDITION(int second, final String actions) {
        // Unlike doNoAction there is no interaction check, so these jumps run even after the user
        // has acted.
        mCommonDelayTaskHelper.pushTask(actions, second * 1000);
    }


    @Override
    public void release() {
        super.release();
        // Detaching first unregisters the subscribers, so no new tasks are pushed while the
        // helpers below are being cleared.
        interactionManagerPresenter.detachView(false);
        mCommonDelayTaskHelper.release();
        mNoActionDelayTaskHelper.release();
    }

    public boolean isInteraction() {
        return isInteraction;
    }

    private class DelayTaskHelper {
        /**
         * The no-argument Handler binds to the Looper of the thread that builds this manager, and
         * posted tasks run on that thread.
         */
        Handler mDelayHandler = new Handler();

        private boolean isNoAction = false;

        public DelayTaskHelper(boolean isNoAction) {
            this.isNoAction = isNoAction;
        }

        public void pushTask(final String actions, long delay) {
            mDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Each task reads the live data only when it runs, not when it is posted, so a
                    // room that stops being live in the meantime blocks no-action jumps.
                    if (isNoAction) {
                        // no-action tasks only fire while the room is still live
                        if (getLiveData() != null && getLiveData().getProfile() != null && getLiveData().getProfile().getLive()) {
                            GotoHelper.gotoPage(actions, getActivty());
                        }
                    } else {
                        GotoHelper.gotoPage(actions, getActivty());
                    }

                }
            }, delay);
        }

        public void release() {
            // Passing null removes every pending callback and message of this helper's own
            // Handler, and leaves the other helper untouched.
            mDelayHandler.removeCallbacksAndMessages(null);
        }
    }


}

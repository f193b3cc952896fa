/*
 * Connects the event bus to the interaction view. attachView registers two subscribers and
 * detachView unregisters them, so events are handled only between those calls. Interaction events
 * become doInteraction. Into-room success events carry a list of new-user configs, and each entry
 * with a non-empty action becomes a timed jump, conditional or unconditional by its type. Every
 * forward checks getView() for null first.
 */
package com.talvetra.pelrovel.gui.activities.live.interactio;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.IntoRoomMsgEntity;
import com.talvetra.pelrovel.foundation.eventcenter.event.InteractionEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.IntoRoomMsgSuccessEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.InteractionSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UnitSubscriber;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class InteractionManagerPresenter extends MvpBasePresenter<InteractionManagerView> {
    /**
     * Turns each InteractionEvent into a doInteraction call, which cancels the view's pending
     * no-action jumps.
     */
    InteractionSubscriber interactionSubscriber = new InteractionSubscriber() {
        @Override
        public void onEventMainThread(InteractionEvent event) {
            if (getView() != null) {
                getView().doInteraction();
            }
        }
    };
    UnitSubscriber<IntoRoomMsgSuccessEvent> mIntoRoomMsgSuccessSubscriber = new UnitSubscriber<IntoRoomMsgSuccessEvent>() {
        @Override
        public void onEventMainThread(IntoRoomMsgSuccessEvent event) {
            // Returns early when the message or its config list is null, so an event with no
            // configs schedules nothing.
            if (event.message == null || event.message.getData().getNewUserConfigs() == null) {
                return;
            }
            for (IntoRoomMsgEntity.DataEntity.NewUserConfigsBean data : event.message.getData().getNewUserConfigs()) {
                // An entry with an empty action is skipped; the configs after it in the list are
                // still scheduled.
                if (TextUtils.isEmpty(data.getAction())) {
                    continue;
                }
                // Type 1 goes to doNoAction, and any other type, including 0, goes to
                // doNoCONDITION; for example type 2 with t of 5 schedules an unconditional jump
                // after 5 seconds.
                if (data.getType() == 1) {
                    if (getView() != null) {
                        getView().doNoAction(data.getT(), data.getAction());
                    }
                } else {
                    if (getView() != null) {
                        getView().doNoCONDITION(data.getT(), data.getAction());
                    }
                }
            }
        }
    };

    @Override
    public void attachView(InteractionManagerView view) {
        super.attachView(view);
        // Both subscribers are registered on attach and unregistered on detach, so their life
        // follows the view pairing.
        interactionSubscriber.register();
        mIntoRoomMsgSuccessSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
        interactionSubscriber.unregister();
        mIntoRoomMsgSuccessSubscriber.unregister();
    }

}

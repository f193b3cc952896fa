/*
 * Sends a ShowPkInvitePopEvent carrying a PK type through NotifyDispatcher; showInvitePop builds
 * and dispatches the event.
 */
package com.talvetra.pelrovel.connect.basepk.match;

import com.talvetra.pelrovel.foundation.eventcenter.event.BaseEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

public class PkMatchingEvents {

    public static void showInvitePop(int pkType) {
        ShowPkInvitePopEvent showPkInvitePopEvent = new ShowPkInvitePopEvent(pkType);
        NotifyDispatcher.dispatch(showPkInvitePopEvent);
    }

    /**
     * Holds only the PK type, which receivers read with getPkType.
     */
    public static class ShowPkInvitePopEvent extends BaseEvent {
        private int pkType;

        public ShowPkInvitePopEvent(int pkType) {
            this.pkType = pkType;
        }

        public int getPkType() {
            return pkType;
        }
    }
}

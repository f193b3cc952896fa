/*
 * Event carrying a UserCardDialog.UserCardInfo, exposed as a public field and through a getter and
 * setter. The info is held by reference, so later changes to that object are visible to receivers.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;

public class ShowUserCardEvent extends BaseEvent {
    public ShowUserCardEvent(UserCardDialog.UserCardInfo userCardInfo) {
        this.userCardInfo = userCardInfo;
    }

    public UserCardDialog.UserCardInfo userCardInfo;

    public UserCardDialog.UserCardInfo getUserCardInfo() {
        return userCardInfo;
    }

    public void setUserCardInfo(UserCardDialog.UserCardInfo userCardInfo) {
        this.userCardInfo = userCardInfo;
    }
}

/*
 * Event wrapping a ShareType value given at construction and replaceable with setShareType; a null
 * type is accepted unchecked.
 */
package com.talvetra.pelrovel.foundation.eventcenter.event;

import com.talvetra.pelrovel.share.ShareType;

public class ShareTypeEvent extends BaseEvent {

    public ShareTypeEvent(ShareType type) {
        this.shareType = type;
    }

    private ShareType shareType;

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}

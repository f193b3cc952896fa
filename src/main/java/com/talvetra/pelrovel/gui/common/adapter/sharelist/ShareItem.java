/*
 * Mutable data holder for one share entry: a label, a drawable resource id and the ShareType
 * reported when the entry is tapped.
 */
package com.talvetra.pelrovel.gui.common.adapter.sharelist;

import com.talvetra.pelrovel.share.ShareType;

public class ShareItem {
    /**
     * Fields are package-private because the view holders read them directly rather than through
     * the getters.
     */
    String label;
    int iconResId;
    ShareType shareType;

    public ShareItem(String label, int iconResId, ShareType shareType) {
        this.label = label;
        this.iconResId = iconResId;
        this.shareType = shareType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public ShareType getShareType() {
        return shareType;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }
}

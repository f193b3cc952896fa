/*
 * Wraps the EnterRoom protobuf and resolves its image field into a URL that can be used directly.
 */
package com.talvetra.pelrovel.foundation.eventcenter.eventpb;

import android.text.TextUtils;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.impb.bean.DownProtos;

public class PbEnterRoom extends PbBaseMessage<DownProtos.Set.EnterRoom> {
    public PbEnterRoom(DownProtos.Set.EnterRoom message) {
        super(message);
    }

    public String getImageUrl() {
        String img = getMessage().getImg();
        // A non-empty value not starting with "http" (the check also matches "https") is expanded
        // by PelrovelKit.getAlbumSmallImageUrl. A full URL is returned as is, and an empty value
        // comes back unchanged.
        if (!TextUtils.isEmpty(img)) {
            if (!img.startsWith("http")) {
                return PelrovelKit.getAlbumSmallImageUrl(img);
            } else {
                return img;
            }
        } else {
            return getMessage().getImg();
        }
    }
}

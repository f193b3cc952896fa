/*
 * Callbacks a presenter sends to an inter-connect view: link stop, success and thumbnail messages,
 * a count update, and a start request.
 */
package com.talvetra.pelrovel.connect.window.interconnect;

import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpView;

public interface IInterConnectAnchorView extends MvpView {

    void onInterLinkStop(DownProtos.Link.InterLink_Stop msg);

    void onInterLinkSuccess(DownProtos.Link.InterLink_Success msg);

    void onThumbUpdate(DownProtos.Link.InterLink_ThumbUpdate msg);

    void onCountUpdate(int count);

    void onInterConnectStart(String masterMomoId, boolean isAnchor, String sessionId, String sign);
}

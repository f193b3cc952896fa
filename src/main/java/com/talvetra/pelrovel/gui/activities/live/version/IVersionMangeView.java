/*
 * Callbacks for relaying a message type and reloading room profile URLs.
 */
package com.talvetra.pelrovel.gui.activities.live.version;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IVersionMangeView extends MvpView {
     public void sentMessage(int type);
     public void doProfileUrls();
}

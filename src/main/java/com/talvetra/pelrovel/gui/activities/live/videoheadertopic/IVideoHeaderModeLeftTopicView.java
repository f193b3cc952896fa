/*
 * View contract through which the topic presenter opens or closes the topic panel, its loading
 * overlay and its entry header.
 */
package com.talvetra.pelrovel.gui.activities.live.videoheadertopic;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IVideoHeaderModeLeftTopicView extends MvpView {
    void translatVisible();
    void translatInVisible();
    void loadLiveShow(String topic);
    void loadLiveHide();
    void showLeftTopicEnterLayout(String topicTitle, String topicDesc);
}

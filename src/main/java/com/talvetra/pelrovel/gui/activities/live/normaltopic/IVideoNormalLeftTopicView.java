/*
 * Calls the topic presenter makes on its view to show or fade a loading cover, fill the topic
 * entry, and open or close its list.
 */
package com.talvetra.pelrovel.gui.activities.live.normaltopic;

import com.talvetra.pelrovel.mvp.MvpView;

public interface IVideoNormalLeftTopicView extends MvpView {

    void loadLiveShow(String imgUrl);

    void loadLiveHide();

    void showLeftTopicEnterLayout(String topicName, String topicDesc);

    void translatVisible();

    void translatInVisible();

}

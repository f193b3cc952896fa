/*
 * Contract for a tag screen: it receives tag data, random topic titles and error messages, and
 * reports whether random topics are enabled.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity;
import com.talvetra.pelrovel.mvp.MvpView;

public interface ITagView extends MvpView {

    void setData(TagEntity.DataEntity dataEntity);

    void setRandomTopicData(TagMoreTitleEntity topicTitleEntity);

    void showError(String msg);

    boolean isRandomTopicEnabled();
}

/*
 * Declares the view contract that the playback animation presenter drives: reaching the host
 * activity, showing the online count and top notices, and starting or stopping gift card and
 * ambient effects.
 */
package com.talvetra.pelrovel.gui.activities.playback.surfaceanimm;

import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.gui.common.view.ChangeCommenView;
import com.talvetra.pelrovel.mvp.MvpView;

public class PlaybackSufaceAnimContract {

    interface View extends MvpView {

        BaseActivity getActivity();

        void showOnlineNum(int num);

        void showTopNotice(ChangeCommenView.ChangeCommonBean bean);

        void stopEffect(String body);

        void showCardAnim(String body, ProductListItem.ProductItem productItem, boolean
                sendDirect);

        /**
         * The controller handles type 0 and type 1 and ignores any other value.
         */
        void playAmbient(int type);
    }
}

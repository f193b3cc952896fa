package com.talvetra.pelrovel.gui.activities.playback;

import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.mvp.MvpView;

/**
 * The playback screen and its presenter.
 */
public class PlaybackContract {

    public interface View extends MvpView {

        void onProfileLoaded(PlaybackProfile profile);

        void onFollowSuccess();

        BaseActivity getActivity();

        LifeHolder getLifeHolder();

        void setProduct(ProductListItem product);

        ProductListItem getProductList();
    }

    public interface Presenter {

        void attachView(View view);

        void detachView(boolean retainInstance);

        void loadPlaybackProfile(String userId, String liveId);

        void followUser(String userId);
    }
}

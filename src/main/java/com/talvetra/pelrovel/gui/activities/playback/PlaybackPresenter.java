/*
 * Presenter for the playback screen: it requests the playback profile and follows users over the
 * network, then hands results to the attached view. Each success callback checks that the view is
 * still attached before calling it.
 */
package com.talvetra.pelrovel.gui.activities.playback;

import com.talvetra.pelrovel.api.PlaybackProfileRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.UserRelationFollowRequest;
import com.talvetra.pelrovel.api.beans.PlaybackProfile;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;

public class PlaybackPresenter extends MvpBasePresenter<PlaybackContract.View> implements PlaybackContract.Presenter {

    private Log4Android logger = new Log4Android("llc");
    private String liveId;
    private String userId;

    @Override
    public void loadPlaybackProfile(String userId, String liveId) {
        requestPlaybackProfile(userId, liveId);
    }

    /**
     * getView() is called here without a null check, so a view must be attached when
     * loadPlaybackProfile runs; holdBy ties the request to that view's life holder.
     */
    private void requestPlaybackProfile(String userId, String liveId) {
        new PlaybackProfileRequest(userId, liveId)
                .holdBy(getView().getLifeHolder())
                .post(new ResponseCallback<PlaybackProfile>() {
                    @Override
                    public void onSuccess(PlaybackProfile data) {
                        super.onSuccess(data);
                        if (getView() != null) {
                            getView().onProfileLoaded(data);
                        }
                    }

                    @Override
                    public void onError(int what, String error) {
                        super.onError(what, error);
                        // Errors are only logged and the view gets no callback.
                        logger.debug((Object) ("onError:" + error));
                    }
                });
    }

    @Override
    public void followUser(String userId) {
        // Sends "src_play_back" as the source with an empty last argument; only onSuccess is
        // overridden, so failures never reach the view.
        new UserRelationFollowRequest(userId, "src_play_back", "").postHeadSafe(new ResponseCallback<UserRelationFollow>() {
            @Override
            public void onSuccess(UserRelationFollow data) {
                super.onSuccess(data);
                if (getView() != null) {
                    getView().onFollowSuccess();
                }
            }
        });
    }

    private void release(String id) {
    }
}

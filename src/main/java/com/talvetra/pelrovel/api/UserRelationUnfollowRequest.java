/*
 * Unfollows a remote user and, on success, announces the change. performSuccess casts the response
 * bean and hands it to notifyUnfollowChanged. That method runs the base success handling first,
 * then dispatches a FollowChangedEvent carrying the remoteid from mParams and false.
 */
package com.talvetra.pelrovel.api;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.UserRelationUnfollow;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;

import java.util.HashMap;

public class UserRelationUnfollowRequest extends BaseApiRequeset {

	@Override
	protected void performSuccess(BaseApiBean baseApiBean) {
		// A response bean of any other type throws ClassCastException at this cast.
		notifyUnfollowChanged((UserRelationUnfollow) baseApiBean);
	}

	public UserRelationUnfollowRequest(String remoteid, ResponseCallback callback) {
		super(callback, "/user/relation/unfollow");
		if (mParams == null) {
			mParams = new HashMap<>();
		}
		mParams.put("remoteid", remoteid);
	}

	protected void notifyUnfollowChanged(UserRelationUnfollow userRelationUnFollow) {
		super.performSuccess(userRelationUnFollow);
		NotifyDispatcher.dispatch(new FollowChangedEvent((String) mParams.get("remoteid"), false));
	}
}

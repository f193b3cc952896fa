package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.UserRelationFollow;
import com.talvetra.pelrovel.foundation.eventcenter.event.FollowChangedEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.imjson.client.util.StringUtils;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;

public class UserRelationFollowRequest extends BaseApiRequeset {

	/**
	 * The base is raw-typed, so the bean is cast here. A bean that is not a UserRelationFollow
	 * fails with ClassCastException.
	 */
	@Override
	protected void performSuccess(BaseApiBean baseApiBean) {
		notifyFollowChanged((UserRelationFollow) baseApiBean);
	}

	/**
	 * @param remoteid
	 * @param src      跳转页面支持 ：
	 *                 1.日常 room
	 *                 2.守护团 grouplist(group)
	 *                 3.粉丝团 Fanclub(fansgroup)
	 *                 4.活动 activity
	 *                 5.个人主页 myinfo
	 *                 6.其它用户主页 otherinfo
	 *                 7.关注/粉丝  attention
	 *                 8.聊天列表  Chat
	 *                 9.私聊主播   singlechat
	 *                 10.房间礼物榜 giftlist
	 * @param referSrc 对方的来源界面支持：
	 *                 <p>
	 *                 1.日常 room
	 *                 2.守护团 grouplist(group)
	 *                 3.粉丝团 Fanclub(fansgroup)
	 *                 4.活动 activity
	 *                 5.个人主页 myinfo
	 *                 6.其它用户主页 otherinfo
	 *                 7.关注/粉丝  attention
	 *                 8.聊天列表  Chat
	 *                 9.私聊主播   singlechat
	 *                 10.房间礼物榜 giftlist
	 * @param pushMode 主播推荐用户用的 手机调为1 电脑调为2;  传-1代表不传
	 */
	public UserRelationFollowRequest(String remoteid, String src, String referSrc, int pushMode) {
		// src is always sent. refer_src is sent only when non-empty, and a pushMode of -1 leaves
		// push_mode out.
		super("/user/relation/follow");
		mParams.put("remoteid", remoteid);
		mParams.put("src", src);
		if (!StringUtils.isEmpty(referSrc)) {
			mParams.put("refer_src", referSrc);
		}
		// roomid is read from the stats manager when the request is built, and is left out when it
		// is empty.
		String roomid = LiveStatManagerImpl.getInstance().getRoomId();
		if (!TextUtils.isEmpty(roomid)) {
			mParams.put("roomid", roomid);
		}
		if (pushMode != -1) {
			mParams.put("push_mode", String.valueOf(pushMode));
		}
	}

	public UserRelationFollowRequest(String remoteid, String src, String referSrc) {
		this(remoteid, src, referSrc, -1);
	}

	/**
	 * Runs the normal success handling first, then broadcasts a follow event for the remoteid sent
	 * in this request.
	 */
	protected void notifyFollowChanged(UserRelationFollow userRelationFollow) {
		super.performSuccess(userRelationFollow);
		NotifyDispatcher.dispatch(new FollowChangedEvent((String) mParams.get("remoteid"), true));
	}
}

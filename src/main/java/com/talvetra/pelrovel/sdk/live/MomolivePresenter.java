/*
 * Runs a live-room screen. It loads the room profile and settings over HTTP and keeps them in a
 * PhoneLiveData store. It binds the room's IM session service and applies IM push events that
 * patch products, profile fields and settings in place. attachLiveView registers every push
 * subscriber and detachView unbinds the service and unregisters them, so the two calls must be
 * paired. Work that needs a loaded profile goes through dispatchMessage: until the first profile
 * arrives, messages wait in pendingMessages, and applyRoomProfile then creates the handler,
 * replays them with MSG_ROOM_INIT first and follows with MSG_ROOM_READY. Product and profile push
 * handlers act only when the profile says updates come from the IM server.
 */
package com.talvetra.pelrovel.sdk.live;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.account.BackupIms;
import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.ImConnectedRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.RoomIMAddrsRequest;
import com.talvetra.pelrovel.api.RoomPExitRoomRequest;
import com.talvetra.pelrovel.api.RoomPSettingsRequest;
import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.RoomProfileOnlyUrlsRequest;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.ChooseModel;
import com.talvetra.pelrovel.api.beans.LabelsEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomIMAddrsEntity;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.api.beans.RoomPSettings;
import com.talvetra.pelrovel.api.beans.RoomProfile;
import com.talvetra.pelrovel.api.beans.RoomSettings;
import com.talvetra.pelrovel.api.beans.VersionUrlsEntity;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.VideoResourceLoader;
import com.talvetra.pelrovel.foundation.eventcenter.event.IMStatusWarnEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListRemove;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbProductListUpdateDefaultProduct;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSAdmin;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSBan;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSImSettings;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSLables;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRSScence;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomOnlineNum;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdate;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbRoomProfileUpdateLinkMode;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbThumbs;
import com.talvetra.pelrovel.foundation.eventcenter.eventpb.PbVersion;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.IMStatusWarnSubscriber;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.PbIMSubscriber;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.imjson.client.auth.AuthConfigs;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.gui.activities.live.PhoneLiveData;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IPhoneLiveData;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.impb.PbRoomSessionService;
import com.talvetra.pelrovel.impb.bean.DownProtos;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;
import com.talvetra.pelrovel.sdk.PbSDKRoomSessionService;
import com.talvetra.pelrovel.sdk.base.ILiveView;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class MomolivePresenter extends MvpBasePresenter implements ILifeHoldable {
	Momolive momolive;
	private static final Log4Android LOG = new Log4Android("devuser");

	/**
	 * Holds the room profile, settings and product lists that the requests and push subscribers
	 * below read and patch. It is created once in the constructor and not reassigned anywhere in
	 * this class.
	 */
	private IPhoneLiveData liveData;

	/**
	 * Message codes handled by PresenterHandler. MSG_ROOM_INIT runs onRoomEntered, MSG_ROOM_READY
	 * runs notifyRoomReady, and MSG_SETTINGS_UPDATED is posted after each settings change.
	 */
	public static final int MSG_ROOM_READY = 102;
	public static final int MSG_SETTINGS_UPDATED = 142;
	public static final int MSG_ROOM_INIT = 151;
	public static final int STATE_ACTIVE = 0;
	public static final int STATE_DETACHED = 1;
	/**
	 * PresenterHandler drops every message while this is STATE_DETACHED.
	 */
	int handlerState = STATE_ACTIVE;

	/**
	 * Messages dispatched before the handler exists. flushPendingMessages sends them in list order
	 * once a room profile is present, then clears the list.
	 */
	ArrayList<Message> pendingMessages = new ArrayList<Message>();
	/**
	 * Null until the first flushPendingMessages call with a loaded profile. dispatchMessage uses
	 * its nullness to choose between sending at once and queueing.
	 */
	Handler messageHandler;

	/**
	 * Room id from the launching screen. getRoomId falls back to it until the profile carries a
	 * non-empty room id.
	 */
	private String initialRoomId = "";
	/**
	 * src is read again from the intent on every loadIntentParams call. originSrc is set only
	 * while it is still empty, so the first source seen is kept.
	 */
	private String src = "";
	private String originSrc = "";

	private IMStatusWarnSubscriber imStatusSubscriber;

	/**
	 * Makes the IM-connected report go out once per attachment: the status subscriber clears it
	 * after reporting, and detachView sets it back.
	 */
	private boolean needImConnect = true;

	/**
	 * Routes the generic MVP attach through attachLiveView so the subscribers get registered. A
	 * view that is not an ILiveView fails here with ClassCastException.
	 */
	@Override
	public void attachView(MvpView view) {
		attachLiveView((ILiveView) view);
	}

	/**
	 * Only builds the data store and the IM status subscriber; nothing is requested until loads
	 * are called. lifeHolder is already set at this point because instance field initializers run
	 * before the constructor body.
	 */
	public MomolivePresenter(Momolive view) {
		momolive = view;
		liveData = new PhoneLiveData();
		initImStatusListener();
	}

	/**
	 * True only when a profile is loaded and its update_from_im_server flag is exactly 1. With no
	 * profile yet, every IM-driven product and profile patch below is skipped.
	 */
	private boolean isUpdateFromIm() {
		if (getRoomProfile() != null) {
			if (liveData.getRoomProfile().getUpdate_from_im_server() == 1) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Null-safe path to the settings entity. The settings push handlers return early while this is
	 * null, which is the case until loadRoomSettings has stored a reply.
	 */
	private RoomSettings.DataEntity.SettingsEntity getSettings() {
		if (liveData != null && liveData.getRoomSettings() != null
				&& liveData.getRoomSettings().getSettings() != null) {
			return liveData.getRoomSettings().getSettings();
		}
		return null;
	}

	private RoomProfile.DataEntity getRoomProfile() {
		if (liveData != null && liveData.getRoomProfile() != null) {
			return liveData.getRoomProfile();
		}
		return null;
	}

	@Override
	public LifeHolder getLifeHolder() {
		return lifeHolder;
	}

	/**
	 * Handed to the life holder instead of being registered directly like the push subscribers.
	 * The holder is switched by onAttach in attachLiveView and by onDetach in detachView.
	 */
	private void initImStatusListener() {
		imStatusSubscriber = new IMStatusWarnSubscriber() {

			@Override
			public void onEventMainThread(IMStatusWarnEvent event) {
				// Guests and logged-out users get no status update, no address refresh and no
				// connected report.
				if (!SimpleUser.isUserLogin2() || SimpleUser.isGuestMode2()) {
					return;
				}

				// status 7: the IM transport is down, fetch fresh addresses
				if (event.getStatus() == 7) {
					requestImAddrs();
				}
				((ILiveView) getView()).setStatus(event.getStatus());
				// The report is sent on the first status event of each attachment, whatever the
				// status value is.
				if (needImConnect) {
					reportImConnected();
					needImConnect = false;
				}
			}
		};
		getLifeHolder().addSubscriber(imStatusSubscriber);
	}

	/**
	 * Registers all thirteen push subscribers after the view is set. detachView unregisters the
	 * same thirteen, so a new subscriber has to be added to both lists.
	 */
	public void attachLiveView(ILiveView view) {
		super.attachView(view);
		getLifeHolder().onAttach();
		thumbsSubscriber.register();
		onlineNumSubscriber.register();
		versionSubscriber.register();
		productRemoveSubscriber.register();
		productUpdateSubscriber.register();
		defaultProductSubscriber.register();
		roomProfileSubscriber.register();
		linkModeSubscriber.register();
		labelsSubscriber.register();
		sceneSubscriber.register();
		banSubscriber.register();
		adminSubscriber.register();
		imSettingsSubscriber.register();
	}

	@Override
	public void detachView(boolean retainInstance) {
		// Runs before super.detachView because unbindImService reaches the activity through
		// getView().
		unbindImService();
		super.detachView(retainInstance);
		// Resetting the flag makes the next attachment report the IM connection again.
		needImConnect = true;
		getLifeHolder().onDetach();
		thumbsSubscriber.unregister();
		onlineNumSubscriber.unregister();
		versionSubscriber.unregister();
		productRemoveSubscriber.unregister();
		productUpdateSubscriber.unregister();
		defaultProductSubscriber.unregister();
		roomProfileSubscriber.unregister();
		linkModeSubscriber.unregister();
		labelsSubscriber.unregister();
		sceneSubscriber.unregister();
		banSubscriber.unregister();
		adminSubscriber.unregister();
		imSettingsSubscriber.unregister();
	}

	/**
	 * Starts both requests at once. They complete independently, so either callback may run first.
	 */
	public void reloadRoom() {
		loadRoomProfile(getSrc());
		loadRoomSettings();
	}

	/**
	 * Runs for MSG_ROOM_READY and ends the loading state that onRoomEntered began. It is skipped
	 * when there is no profile or no view.
	 */
	protected void notifyRoomReady() {
		if (getLiveData().getRoomProfile() == null
				|| getView() == null) {
			return;
		}
		((ILiveView) getView()).hideLoading();
	}

	/**
	 * Runs for MSG_ROOM_INIT, which applyRoomProfile sends only for the first profile. It binds
	 * the IM service, shows loading until the following MSG_ROOM_READY hides it, and then calls
	 * the onProductsUpdated hook.
	 */
	protected void onRoomEntered() {
		if (getLiveData().getRoomProfile() == null) {
			return;
		}
		connectIm();
		if (getView() != null) {
			((ILiveView) getView()).showLoading();
		}
		onProductsUpdated();
	}

	public void onProductsUpdated() {
	}

	/**
	 * Before the first profile, or while the profile's roomid is empty, this returns
	 * initialRoomId, the id given to loadIntentParams. After that the profile's id wins.
	 */
	public String getRoomId() {
		if (liveData.getRoomProfile() != null
				&& !TextUtils.isEmpty(liveData.getRoomProfile().getRoomid())) {
			return liveData.getRoomProfile().getRoomid();
		}
		return initialRoomId;
	}

	/**
	 * isFirstTime tells the request whether a profile is already held. A result is stored through
	 * applyRoomProfile, and failures become view state events through notifyViewEvent.
	 */
	public void loadRoomProfile(String requestSrc) {
		boolean isFirstTime = liveData == null
				|| liveData.getRoomProfile() == null;
		new RoomProfileFullRequest(getRoomId(), 0, requestSrc,
				PelroVelConfigs.enabled, isFirstTime, originSrc, src).holdBy(this).postHeadSafe(
				new RoomProfileFullRequest.ResponseCallback() {

					@Override
					public void onSuccess(RoomPProfile pbProfileEntity) {
						RoomProfile.DataEntity oldEntity = liveData.getRoomProfile();
						// A success without data is treated as fatal. It shows a dialog that
						// cannot be dismissed, and its confirm button sends event 10001 to the
						// view.
						if (pbProfileEntity == null
								|| pbProfileEntity.getData() == null) {
							final PelrovelAlertDialog dialog = PelrovelAlertDialog
									.createWithConfirmOnly(((ILiveView) getView())
											.getNomalActivity(), "获取房间信息异常",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													notifyViewEvent(10001);
												}
											});
							dialog.setCancelable(false);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							return;
						}
						// Stores the local time moved back by timesec seconds. For example,
						// timesec 3 at local time T stores T minus 3000 ms.
						GlobalData.getInstance().setLastUpdateTime(
								System.currentTimeMillis() - pbProfileEntity.getTimesec() * 1000L);
						applyRoomProfile(pbProfileEntity);
					}

					@Override
					public void onCancel() {
						// A cancellation only reaches the view when no profile was ever loaded.
						if (liveData.getRoomProfile() == null) {
							notifyViewEvent(10005);
						}
						super.onCancel();
					}

					@Override
					public void onError(int errno, String errmsg) {
						// Without a view there is no activity to host a dialog, so only the
						// default handling runs.
						if (getView() == null) {
							super.onError(errno, errmsg);
							return;
						}
						// Listed error numbers show the server message and send distinct view
						// events: 10002 for this one, and 10003 for the next three. Any other
						// error shows a dialog and sends 10004 only when no profile is loaded yet;
						// otherwise it is left to the default handling.
						if (errno == 20516) {
							showErrorDialog(errmsg);
							notifyViewEvent(10002);
							return;
						}
						if (errno == 20512 || errno == 20514 || errno== 20702) {
							showErrorDialog(errmsg);
							notifyViewEvent(10003);
							return;
						}
						if (getLiveData().getRoomProfile() == null) {
							showErrorDialog(errmsg);
							notifyViewEvent(10004);
						}else {
							super.onError(errno, errmsg);
						}
					}
				});
	}

	/**
	 * Needs an attached view, since it takes the activity from it. The dialog cannot be closed by
	 * back or by an outside touch, and its button does nothing more, so callers send their own
	 * view event.
	 */
	private void showErrorDialog(String errmsg) {
		final PelrovelAlertDialog dialog = PelrovelAlertDialog
				.createWithConfirmOnly(((ILiveView) getView())
						.getNomalActivity(), errmsg,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						});
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Safe to call after detach: without a view the event is dropped.
	 */
	private void notifyViewEvent(int event) {
		if (getView() != null) {
			((ILiveView) getView()).notifyStateChanged(event);
		}
	}

	/**
	 * Replies without settings are ignored and errors are dropped, so the previous settings stay
	 * in place.
	 */
	public void loadRoomSettings() {
		new RoomPSettingsRequest(getRoomId(), getSrc(),
				new ResponseCallback<RoomPSettings>() {

					@Override
					public void onSuccess(RoomPSettings entity) {
						if (entity == null || entity.getData() == null || entity.getData().getSettings() == null) {
							return;
						}
						liveData.setRoomSettings(entity.getData());
	
						liveData.setApply_show_actions(entity.getData().getApply_show_actions());
	
						// Copies the user's fortune, rich level and charm from the room settings
						// into SimpleUser, then announces the profile change.
						if (liveData.getRoomSettings().getSettings().getUser() != null) {
							SimpleUser.setFortune2(
									liveData.getRoomSettings().getSettings().getUser().getFortune());
							SimpleUser.setSFortune(
									liveData.getRoomSettings().getSettings().getUser().getRichLevel());
							SimpleUser.setCharm2(
									liveData.getRoomSettings().getSettings().getUser().getCharm());
							SimpleUser.notifyUpdateUserProfile2();
						}
						// Labels are stored per room id in LabelsDataManager, the same place the
						// label push handler writes to.
						LabelsDataManager.getInstance().putLabels(getRoomId(), entity.getData().getSettings().getLabels());
						// Sent through dispatchMessage, so if it arrives before the first profile
						// it waits in pendingMessages behind MSG_ROOM_INIT.
						dispatchMessage(MSG_SETTINGS_UPDATED);
					}
	
					@Override
					public void onError(int errno, String errmsg) {
					}
				}).holdBy(this).headSafeRequest();
	}

	/**
	 * Reads the first star only. It returns 0 when there is no profile or no star, the same value
	 * as a star with no thumbs.
	 */
	public long getThumbs() {
		RoomProfile.DataEntity.StarsEntity star = getFirstStar();
		if (star != null) {
			return star.getThumbs();
		} else {
			return 0;
		}
	}

	/**
	 * Kept current by the online-number push handler. It returns 0 before a profile is loaded.
	 */
	public int getOnlineNum() {
		if (liveData != null && liveData.getRoomProfile() != null) {
			return liveData.getRoomProfile().getOnline();
		}
		return 0;
	}

	public String getInitialRoomId() {
		return initialRoomId;
	}

	public String getSrc() {
		return src;
	}

	public String getOriginSrc() {
		return originSrc;
	}

	/**
	 * Index 0 of the profile's stars list. The thumbs push handler updates this same object.
	 */
	public RoomProfile.DataEntity.StarsEntity getFirstStar() {
		if (liveData.getRoomProfile() != null
				&& liveData.getRoomProfile().getStars() != null
				&& liveData.getRoomProfile().getStars().size() > 0) {
			return liveData.getRoomProfile().getStars().get(0);
		}
		return null;
	}

	/**
	 * Returns an empty string when there is no star, so callers never get null from the
	 * missing-star case.
	 */
	public String getStarId() {
		if (getFirstStar() == null) {
			return "";
		} else {
			return getFirstStar().getStarid();
		}
	}

	/**
	 * 保存页面跳转过程中传入的值
	 */
	public void loadIntentParams(String roomId) {
		// Needs an attached view to reach the activity's intent. A null intent leaves the room id,
		// src and originSrc unchanged.
		Intent inIntent = ((ILiveView) getView()).getNomalActivity()
				.getIntent();
		if (inIntent == null) {
			return;
		}
		try {
			// An empty roomId keeps the earlier initialRoomId and the statistics room id.
			if (!StringUtils.isEmpty(roomId)) {
				initialRoomId = roomId;
				LiveStatManagerImpl.getInstance().setRoomId(initialRoomId);
			}
			src = inIntent.getStringExtra("src");
			// origin_src falls back to src. For example, an intent with src "a" and no origin_src
			// gives originSrc "a", and later calls keep "a" even if src changes.
			if (TextUtils.isEmpty(originSrc)) {
				originSrc = inIntent.getStringExtra("origin_src");
				if (TextUtils.isEmpty(originSrc)) {
					originSrc = src;
				}
			}

            // An optional JSON profile in the intent is parsed with Gson and kept as the intent
            // profile. A parse failure is printed and leaves the stored intent profile as it was.
            String profile = inIntent.getStringExtra("profile");
            if (!TextUtils.isEmpty(profile)) {
                try {
                    liveData.setIntentProfile(new Gson().fromJson(profile, RoomPProfile.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces the stored profile and its timesec, and feeds the profile's config into the "live"
	 * LiveConfig entry.
	 */
	public void applyRoomProfile(RoomPProfile entity) {
		if (null == entity || null == entity.getData()) {
			return;
		}

		RoomProfile.DataEntity oldlProfileEntity = liveData.getRoomProfile();
		liveData.setRoomProfile(entity.getData());
		liveData.setRoomProfileTimesec(entity.getTimesec());
		LiveConfig.get("live").updateConfig(entity.getData().getConfig());
		// Only the first profile triggers MSG_ROOM_INIT. flushPendingMessages then creates the
		// handler and sends the queue with INIT at its head, and MSG_ROOM_READY goes straight to
		// the new handler after them. For example, a settings update queued earlier gives the
		// order INIT, SETTINGS_UPDATED, READY. Later profiles send only READY.
		if (oldlProfileEntity == null) {
			dispatchMessage(MSG_ROOM_INIT);
			flushPendingMessages();
		}
		dispatchMessage(MSG_ROOM_READY);
	}

	public IPhoneLiveData getLiveData() {
		return liveData;
	}

	/**
	 * Only replays queued messages, and does nothing until a profile is loaded.
	 */
	public void resumeHandler() {
		flushPendingMessages();
	}

	/**
	 * Requires a loaded profile; otherwise messages stay queued. Each call creates and holds a
	 * fresh PresenterHandler, built on the calling thread's Looper by the no-argument Handler
	 * constructor, and replaces messageHandler with it.
	 */
	protected void flushPendingMessages() {
		if (liveData.getRoomProfile() == null) {
			return;
		}

		messageHandler = getLifeHolder().holdHandler(new PresenterHandler());

		// Queued messages were obtained while messageHandler was null. Handler.sendMessage sets
		// their target to the handler that sends them, so they reach PresenterHandler.
		int N = pendingMessages.size();
		for (int i = 0; i < N; ++i) {
			messageHandler.sendMessage(pendingMessages.get(i));
		}
		pendingMessages.clear();
	}

	/**
	 * Without a handler the message is queued, and MSG_ROOM_INIT goes to the front so
	 * onRoomEntered runs before anything queued earlier. For example, the queue [SETTINGS_UPDATED]
	 * becomes [INIT, SETTINGS_UPDATED].
	 */
	public void dispatchMessage(int what) {
		if (messageHandler != null) {
			messageHandler.sendMessage(Message.obtain(messageHandler, what));
		} else {
			if (what == MSG_ROOM_INIT) {
				pendingMessages.add(0, Message.obtain(messageHandler, what));
			} else {
				pendingMessages.add(Message.obtain(messageHandler, what));
			}
		}
	}

	private class PresenterHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped, not queued again, when detached or when no view is attached.
			if (handlerState == STATE_DETACHED) {
				return;
			}

			if (getView() == null) {
				return;
			}
			switch (msg.what) {
			case MSG_ROOM_INIT:
				onRoomEntered();
				break;
			case MSG_ROOM_READY:
				notifyRoomReady();
				break;
			case MSG_SETTINGS_UPDATED:
				liveData.getRoomSettings();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Does nothing before a profile is loaded. The profile's master_live value is passed as the
	 * exit type.
	 */
	public void exitCurrentRoom() {
		if (liveData != null && liveData.getRoomProfile() != null) {
			String roomId = getRoomId();
			exitRoom(roomId, liveData.getRoomProfile().getMaster_live());
		}
	}

	/**
	 * Posted with a null callback and fixed source strings, so the result is not observed here.
	 */
	public void exitRoom(String roomId, int type) {
		new RoomPExitRoomRequest(roomId, type, 0, "live_normal_screen", "lrs_game")
				.post(null);
	}

	// ================================= im service====================start=

	private ServiceConnection imServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the binder only if it is the room session binder; any other binder leaves
			// imBinder unchanged.
			if (service != null && service instanceof PbRoomSessionService.IMJBinder) {
				imBinder = (PbRoomSessionService.IMJBinder) service;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Android calls this when the service connection is lost while the binding stays
			// registered, so serviceBound is left as it is.
			imBinder = null;
		}
	};

	/**
	 * Requires a profile and a view, and returns silently without them. It sets the new-IM flag on
	 * the data store and binds with the address, port and backups from the profile.
	 */
	public void connectIm() {
		if (getLiveData().getRoomProfile() == null || getView() == null) {
			return;
		}
		getLiveData().setIsNewIm(true);
		bindImService(getLiveData().getRoomProfile().getIm_serveraddr(),
				getLiveData().getRoomProfile().getIm_serverport(),
				getLiveData().getRoomProfile().getImbackups());
	}


	/**
	 * Set only by imServiceConnection.
	 */
	private PbRoomSessionService.IMJBinder imBinder;
	/**
	 * Result of the last bindService call. It guards unbindImService, because Android throws
	 * IllegalArgumentException when unbinding a connection that is not registered.
	 */
	private boolean serviceBound = false;

	/**
	 * Expects both a view and a loaded profile, since it dereferences them. AuthConfigs is a
	 * static switch that is turned on only when im_encrypt equals 3 and turned off otherwise, so
	 * it follows the most recently bound room.
	 */
	private void bindImService(String addr, int port, List<RoomProfile.DataEntity.ImbackupsEntity> imbackups) {
		AuthConfigs
				.setEnabled(getLiveData().getRoomProfile().getIm_encrypt() == 3);
		Intent intent = new Intent(((ILiveView) getView()).getNomalActivity(),
				PbSDKRoomSessionService.class);
		Bundle bundle = new Bundle();
		bundle.putString(
				"KEY_IM_ROOM_ROOM_ID",
				getLiveData().getRoomProfile().getRoomid());
		bundle.putString("KEY_IM_ROOM_SERVER_ADDR", addr);
		bundle.putInt("KEY_IM_ROOM_SERVER_PORT", port);
		bundle.putBoolean(
				"KEY_IM_LOG",
				getLiveData().getRoomProfile()
						.getLog_im_upload_enable() == 1);
		// A null backup list still sends an empty BackupIms, so the service always finds this key.
		BackupIms backups = new BackupIms();
		if (null != imbackups) {
			backups.loadFromImbackups(imbackups);
		}
		bundle.putParcelable("KEY_IM_ROOM_IM_BACKUPS", backups);
		intent.putExtras(bundle);
		// Binds through the activity, so unbindImService must unbind it through the same activity.
		serviceBound = ((ILiveView) getView()).getNomalActivity().bindService(
				intent, imServiceConnection, Context.BIND_AUTO_CREATE);
	}

	public void unbindImService() {
		if (serviceBound) {
			((ILiveView) getView()).getNomalActivity().unbindService(
					imServiceConnection);
			serviceBound = false;
		}
	}

	// ================================= im service====================end=

	public void requestImAddrs() {
		// Fetches fresh IM addresses for the current room and rebinds to them.
		new RoomIMAddrsRequest(getRoomId()).holdBy(this)
				.post(new ResponseCallback<RoomIMAddrsEntity>() {
					@Override
					public void onSuccess(RoomIMAddrsEntity entity) {
						super.onSuccess(entity);
						if (TextUtils.isEmpty(getRoomId())) return;
						if (null == entity || null == entity.getData()) {
							return;
						}
						// The reply is applied only if its im_groupid equals the current room id,
						// so a reply for another room is ignored.
						if (getRoomId().equals(entity.getData().getIm_groupid())) {
							if (null == getLiveData() || null == getLiveData().getRoomProfile()) return;
							getLiveData().setIsNewIm(true);
							String addr = entity.getData().getIm_serveraddr();
							int port = entity.getData().getIm_serverport();
							List<RoomProfile.DataEntity.ImbackupsEntity> imbackups = getLiveData().getRoomProfile().getImbackups();
							// Rebinding needs a non-empty address and at least one backup in the
							// current profile; otherwise the existing binding is kept. The new
							// address and port replace the profile's values for this bind, while
							// the backups still come from the profile.
							if (!TextUtils.isEmpty(addr) && null != imbackups && imbackups.size() > 0) {
								// Unbinding first means only one binding to the session service is
								// held. The view gets status 4 between the unbind and the new
								// bind.
								unbindImService();
								if (null != getView()) {
									((ILiveView) getView()).setStatus(4);
								}
								bindImService(addr, port, imbackups);
							}
						}
					}
				});
	}

	/**
	 * Errors are ignored, and success only runs the default handling.
	 */
	public void reportImConnected() {
		new ImConnectedRequest(getRoomId(),
				new ResponseCallback<BaseApiBean>() {
					@Override
					public void onSuccess(BaseApiBean entity) {
						super.onSuccess(entity);
					}

					@Override
					public void onError(int errno, String errmsg) {

					}
				}).holdBy(this).headSafeRequest();
	}

	/**
	 * Overwrites every field of item from the push message in place and returns the same object. A
	 * null item or a null message returns item untouched. An existing tag object is reused, so
	 * anything else holding it sees the new colors and text.
	 */
	private ProductListItem.ProductItem applyProductUpdate(ProductListItem.ProductItem item,
			DownProtos.Pay.ProductList_Update updateEvent) {
		if (item == null || updateEvent == null) {
			return item;
		}
		item.setProduct_id(updateEvent.getProductId());
		item.setName(updateEvent.getName());
		item.setImage(updateEvent.getImage());
		item.setPrice(updateEvent.getPrice());
		item.setPricelvl(updateEvent.getPricelvl());
		item.setBuyinterval(updateEvent.getBuyinterval());
		item.setDescs(updateEvent.getDescs());
		item.setRocket(updateEvent.getRocket());
		item.setNewEffect(updateEvent.getNewEffect());
		item.setIsInChat(updateEvent.getIsInChat());
		item.setProductType(updateEvent.getProductType());
		item.setCompurl(updateEvent.getCompurl());
		item.setShowType(updateEvent.getShowType());
		item.setDuration(updateEvent.getDuration());
		item.setSoundResourceName(updateEvent.getSoundResourceName());
		item.setShowCardAnimation(updateEvent.getShowCardAnimation());
		item.setCardImage(updateEvent.getCardImage());
		item.setStock(updateEvent.getStock());
		ProductListItem.ProductItem.TagEntity tag = item.getTag();
		if (tag == null) {
			tag = new ProductListItem.ProductItem.TagEntity();
		}
		tag.setBg_color(updateEvent.getTag().getBgColor());
		tag.setFg_color(updateEvent.getTag().getFgColor());
		tag.setText(updateEvent.getTag().getText());
		item.setTag(tag);
		item.setEndTime(updateEvent.getEndTime());
		item.setVideoUrl(updateEvent.getVideoUrl());
		item.setVideoEffect(updateEvent.getVideoEffect());
		item.setAction(updateEvent.getAction());
		item.setIsLeftScreen(updateEvent.getIsLeftScreen());
		return item;
	}

	/**
	 * A null list becomes a new empty list, which the caller then stores. Ids are matched scanning
	 * from the end, so the last duplicate is the one updated in place, and nothing is inserted in
	 * that case.
	 */
	private List<ProductListItem.ProductItem> mergeProductUpdate(List<ProductListItem.ProductItem> oldList,
			DownProtos.Pay.ProductList_Update updateEvent) {
		if (oldList == null) {
			oldList = new ArrayList<ProductListItem.ProductItem>();
		}
		for (int i = oldList.size() - 1; i >= 0; i--) {
			ProductListItem.ProductItem item = oldList.get(i);
			if (updateEvent.getProductId().equals(item.getProduct_id())) {
				applyProductUpdate(item, updateEvent);
				return oldList;
			}
		}

		// An unknown id is inserted at the message's index, or appended when the index is past the
		// end. With 3 items, index 5 appends at position 3 and index 1 inserts before the old
		// second item. A negative index makes List.add throw IndexOutOfBoundsException.
		int index = updateEvent.getIndex();
		ProductListItem.ProductItem item = new ProductListItem.ProductItem();
		applyProductUpdate(item, updateEvent);
		if (index >= oldList.size()) {
			oldList.add(item);
		} else {
			oldList.add(index, item);
		}
		return oldList;
	}


	/**
	 * Removes every item with the message's product id. Walking backwards keeps the remaining
	 * indices valid after each removal. A null list is returned as null.
	 */
	private List<ProductListItem.ProductItem> removeProduct(List<ProductListItem.ProductItem> oldList,
			DownProtos.Pay.ProductList_Remove removeEvent) {
		if (oldList == null) {
			return oldList;
		}
		for (int i = oldList.size() - 1; i >= 0; i--) {
			ProductListItem.ProductItem item = oldList.get(i);
			if (removeEvent.getProductId().equals(item.getProduct_id())) {
				oldList.remove(i);
			}
		}
		return oldList;
	}

	/**
	 * Sends MSG_ROOM_READY after a push patched the profile. The INIT branch mirrors
	 * applyRoomProfile.
	 */
	private void notifyRoomProfileChanged() {
		if (liveData.getRoomProfile() == null) {
			dispatchMessage(MSG_ROOM_INIT);
			flushPendingMessages();
		}
		dispatchMessage(MSG_ROOM_READY);
	}

	/**
	 * Prefetches resources only for the main products list, not for the hidden, private or lianmai
	 * lists, even when one of those changed. Every item's image is prefetched. The card image and
	 * the three video links are fetched only when non-empty, each video together with its MD5.
	 */
	private void cacheProductResources() {
		if (getLiveData() == null || getLiveData().getProductListItem() == null || getLiveData().getProductListItem().getProducts() == null) {
			return;
		}
		List<ProductListItem.ProductItem> items = getLiveData().getProductListItem().getProducts();
		for (ProductListItem.ProductItem item : items) {
			CacheImageHelper.preFetchImage2(Uri.parse(item.getImage()));
			if (!TextUtils.isEmpty(item.getCardImage())) {
				CacheImageHelper.preFetchImage2(Uri.parse(item.getCardImage()));
			}
			if (!TextUtils.isEmpty(item.getVideoUrl())) {
				new VideoResourceLoader().cacheVideoWithMd5(item.getVideoUrl(), item.getVideoMd5());
			}
			if (item.getVideoUrlDown() != null && !TextUtils.isEmpty(item.getVideoUrlDown().getLink())) {
				new VideoResourceLoader().cacheVideoWithMd5(item.getVideoUrlDown().getLink(), item.getVideoUrlDown().getMd5());
			}
			if (item.getVideoUrlUp() != null && !TextUtils.isEmpty(item.getVideoUrlUp().getLink())) {
				new VideoResourceLoader().cacheVideoWithMd5(item.getVideoUrlUp().getLink(), item.getVideoUrlUp().getMd5());
			}
		}
	}


	private void requestVersionUrls() {
		if (getRoomProfile() == null) {
			return;
		}
		new RoomProfileOnlyUrlsRequest(getRoomProfile().getRoomid()).holdBy(this).postHeadSafe(
				new ResponseCallback<VersionUrlsEntity>() {
					@Override
					public void onSuccess(VersionUrlsEntity entity) {
						super.onSuccess(entity);
						if (entity == null
								|| entity.getData() == null
								|| entity.getData().getUrls() == null
								|| getRoomProfile() == null) {
							return;
						}
						getRoomProfile().setUrls(entity.getData().getUrls());
					}
				});
	}

	/**
	 * Ignored unless profile updates come from IM, a product list is loaded and the id is
	 * non-empty, and the current default product is never removed this way. The list type picks
	 * which of the four lists is filtered; a missing target list or any other type changes
	 * nothing.
	 */
	private PbIMSubscriber<PbProductListRemove> productRemoveSubscriber = new PbIMSubscriber<PbProductListRemove>() {
		@Override
		public void onEventMainThread(PbProductListRemove event) {
			if (!isUpdateFromIm()) return;
			if (liveData == null || liveData.getProductListItem() == null || TextUtils.isEmpty(event.getMsg().getProductId())) {
				return;
			}
			if (event.getMsg().getProductId().equals(liveData.getProductListItem().getDefault_product())) {
				return;
			}
			if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.products) {
				if (liveData.getProductListItem().getProducts() == null) {
					return;
				}
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getProducts();
				List<ProductListItem.ProductItem> newList = removeProduct(oldList, event.getMsg());
				liveData.getProductListItem().setProducts(newList);
				cacheProductResources();
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.hidden_products) {
				if (liveData.getProductListItem().getHidden_products() == null) {
					return;
				}
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getHidden_products();
				List<ProductListItem.ProductItem> newList = removeProduct(oldList, event.getMsg());
				liveData.getProductListItem().setHidden_products(newList);
				cacheProductResources();
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.private_products) {
				if (liveData.getProductListItem().getPrivate_products() == null) {
					return;
				}
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getPrivate_products();
				List<ProductListItem.ProductItem> newList = removeProduct(oldList, event.getMsg());
				liveData.getProductListItem().setPrivate_products(newList);
				cacheProductResources();
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.lianmai_products) {
				if (liveData.getProductListItem().getLianmai_products() == null) {
					return;
				}
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getLianmai_products();
				List<ProductListItem.ProductItem> newList = removeProduct(oldList, event.getMsg());
				liveData.getProductListItem().setLianmai_products(newList);
				cacheProductResources();
			}
		}
	};
	/**
	 * Unlike removal, a missing target list is created by mergeProductUpdate. Resources are cached
	 * again even when the type matches none of the four lists.
	 */
	private PbIMSubscriber<PbProductListUpdate> productUpdateSubscriber = new PbIMSubscriber<PbProductListUpdate>() {
		@Override
		public void onEventMainThread(PbProductListUpdate event) {
			if (!isUpdateFromIm()) return;
			if (liveData == null || liveData.getProductListItem() == null) {
				return;
			}
			if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.products) {
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getProducts();
				List<ProductListItem.ProductItem> newList = mergeProductUpdate(oldList, event.getMsg());
				liveData.getProductListItem().setProducts(newList);
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.hidden_products) {
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getHidden_products();
				List<ProductListItem.ProductItem> newList = mergeProductUpdate(oldList, event.getMsg());
				liveData.getProductListItem().setHidden_products(newList);
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.private_products) {
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getPrivate_products();
				List<ProductListItem.ProductItem> newList = mergeProductUpdate(oldList, event.getMsg());
				liveData.getProductListItem().setPrivate_products(newList);
			} else if (event.getMsg().getProductListType() == DownProtos.Pay.ProductListType.lianmai_products) {
				List<ProductListItem.ProductItem> oldList = liveData.getProductListItem().getLianmai_products();
				List<ProductListItem.ProductItem> newList = mergeProductUpdate(oldList, event.getMsg());
				liveData.getProductListItem().setLianmai_products(newList);
			}
			cacheProductResources();
		}
	};
	/**
	 * The default changes only to an id present in the main products list; unknown ids are
	 * ignored.
	 */
	private PbIMSubscriber<PbProductListUpdateDefaultProduct> defaultProductSubscriber = new PbIMSubscriber<PbProductListUpdateDefaultProduct>() {
		@Override
		public void onEventMainThread(PbProductListUpdateDefaultProduct event) {
			if (!isUpdateFromIm()) return;
			if (event == null || liveData.getProductListItem() == null || liveData.getProductListItem().getProducts() == null) {
				return;
			}
			for (int i = 0; i < liveData.getProductListItem().getProducts().size(); i++) {
				ProductListItem.ProductItem item = liveData.getProductListItem().getProducts().get(i);
				if (event.getMsg().getProductId().equals(item.getProduct_id())) {
					liveData.getProductListItem().setDefault_product(event.getMsg().getProductId());
					cacheProductResources();
					break;
				}
			}
		}
	};
	/**
	 * Copies only the fields the message marks as present and leaves the others as loaded. It then
	 * posts MSG_ROOM_READY through notifyRoomProfileChanged.
	 */
	private PbIMSubscriber<PbRoomProfileUpdate> roomProfileSubscriber = new PbIMSubscriber<PbRoomProfileUpdate>() {
		@Override
		public void onEventMainThread(PbRoomProfileUpdate event) {
			if (!isUpdateFromIm()) return;
			if (event == null || event == null || event.getMsg() == null || getRoomProfile() == null) {
				return;
			}
			if (event.getMsg().hasRoomBan()) {
				getRoomProfile().setRoomBan(event.getMsg().getRoomBan());
			}
			if (event.getMsg().hasBreaktip()) {
				getRoomProfile().setBreaktip(event.getMsg().getBreaktip());
			}
			if (event.getMsg().hasLivePushType()) {
				getRoomProfile().setLivePushType(event.getMsg().getLivePushType());
			}
			if (event.getMsg().hasMasterLive()) {
				getRoomProfile().setMaster_live(event.getMsg().getMasterLive());
			}
			if (event.getMsg().hasLive()) {
				getRoomProfile().setLive(event.getMsg().getLive());
			}
			notifyRoomProfileChanged();
		}
	};
	/**
	 * The parsed link config replaces the current one whether or not a link model is present. Any
	 * exception is swallowed; if parsing fails, nothing changes and no ready message is sent.
	 */
	private PbIMSubscriber<PbRoomProfileUpdateLinkMode> linkModeSubscriber = new PbIMSubscriber<PbRoomProfileUpdateLinkMode>() {
		@Override
		public void onEventMainThread(PbRoomProfileUpdateLinkMode event) {
			if (!isUpdateFromIm()) return;
			if (event == null || event == null || event.getMsg() == null || getRoomProfile() == null) {
				return;
			}
			try {
				ChooseModel.DataBean.ModeConfigBean config = JsonUtil.getInstance().fromJson(event.getMsg().getLinkModelConfig(), ChooseModel.DataBean.ModeConfigBean.class);
				getRoomProfile().setCurrentLinkConfig(config);
				if (event.getMsg().hasLinkModel()) {
					getRoomProfile().setLink_model(event.getMsg().getLinkModel());
				}
				notifyRoomProfileChanged();
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Not gated by isUpdateFromIm, and it updates the first star only.
	 */
	private PbIMSubscriber<PbThumbs> thumbsSubscriber = new PbIMSubscriber<PbThumbs>() {
		@Override
		public void onEventMainThread(PbThumbs event) {
			RoomProfile.DataEntity.StarsEntity star = getFirstStar();
			if (star != null) {
				star.setThumbs(event.getMsg().getThumbs());
			}
		}
	};
	/**
	 * Overwrites the profile's online count, and is ignored before a profile exists.
	 */
	private PbIMSubscriber<PbRoomOnlineNum> onlineNumSubscriber = new PbIMSubscriber<PbRoomOnlineNum>() {
		@Override
		public void onEventMainThread(PbRoomOnlineNum event) {
			if (liveData.getRoomProfile() != null) {
				liveData.getRoomProfile().setOnline(event.getMsg().getOnlineNumber());
			}
		}
	};
	/**
	 * Compares the pushed version numbers with the local ones. A newer settings version always
	 * triggers a reload, but only once settings have been loaded.
	 */
	private PbIMSubscriber<PbVersion> versionSubscriber = new PbIMSubscriber<PbVersion>() {
		@Override
		public void onEventMainThread(PbVersion event) {
			if (liveData.getRoomSettings() != null && liveData.getRoomSettings().getSettings() != null && event.getMsg().getSettingV() > liveData.getRoomSettings().getSettings().getRsv()) {
				loadRoomSettings();
			}
			// A missing profile or a newer profile version reloads the profile only when the push
			// is forced or when updates do not come from IM. For example, local profile_v 10,
			// pushed 12, flag 1 and not forced gives no reload, as the push handlers above patch
			// the profile in place.
			if (getRoomProfile() == null || event.getMsg().getProfileV() > getRoomProfile().getProfile_v()) {
				if (event.getMsg().getForceUpdate() || !isUpdateFromIm()) {
					loadRoomProfile("m40006");
				}
			}
			// Product versions follow the same rule and call the onProductsUpdated hook; nothing
			// happens before a product list is loaded.
			if (liveData.getProductListItem() != null && event.getMsg().getProductV() > liveData.getProductListItem().getProductv()) {
				if (event.getMsg().getForceUpdate() || !isUpdateFromIm()) {
					onProductsUpdated();
				}
			}
		}
	};

	/**
	 * Rebuilds the label list from the pushed items, replaces it in the settings' labels object,
	 * and stores that object per room in LabelsDataManager. It is skipped until settings with
	 * labels are loaded.
	 */
	private PbIMSubscriber<PbRSLables> labelsSubscriber = new PbIMSubscriber<PbRSLables>() {
		@Override
		public void onEventMainThread(PbRSLables event) {
			if (getSettings() == null || getSettings().getLabels() == null) {
				return;
			}
			if (event.getMsg().getItemsList() == null) {
				return;
			}
			List<LabelsEntity.ListEntity> list = new ArrayList<LabelsEntity.ListEntity>();
			for (DownProtos.Set.RS_Labels.Item item : event.getMsg().getItemsList()) {
				LabelsEntity.ListEntity entity = new LabelsEntity.ListEntity();
				entity.setName(item.getName());
				entity.setActions(item.getActions());
				entity.setLabelid(item.getLabelid());
				entity.setImg(item.getImg());
				entity.setWidth(item.getWidth());
				list.add(entity);
			}
			getSettings().getLabels().setList(list);
			LabelsDataManager.getInstance().putLabels(getRoomId(), getSettings().getLabels());
			dispatchMessage(MSG_SETTINGS_UPDATED);
		}
	};
	/**
	 * Replaces the whole scene list; an empty item list clears it.
	 */
	private PbIMSubscriber<PbRSScence> sceneSubscriber = new PbIMSubscriber<PbRSScence>() {
		@Override
		public void onEventMainThread(PbRSScence event) {
			if (getSettings() == null || event.getMsg().getItemsList() == null) {
				return;
			}
			List<RoomSettings.DataEntity.SettingsEntity.SceneEntity> list = new ArrayList<RoomSettings.DataEntity.SettingsEntity.SceneEntity>();
			for (DownProtos.Set.RS_Scene.Item item : event.getMsg().getItemsList()) {
				RoomSettings.DataEntity.SettingsEntity.SceneEntity entity = new RoomSettings.DataEntity.SettingsEntity.SceneEntity();
				entity.setId(item.getId());
				entity.setName(item.getName());
				entity.setUrl_s(item.getUrlS());
				entity.setUrl_top(item.getUrlTop());
				entity.setUrl_bottom(item.getUrlBottom());
				entity.setUrl_left(item.getUrlLeft());
				entity.setUrl_right(item.getUrlRight());
				entity.setIs_new(item.getIsNew());
				list.add(entity);
			}

			getSettings().setScene(list);
			dispatchMessage(MSG_SETTINGS_UPDATED);
		}
	};
	/**
	 * Both durations are overwritten together from the push, and nothing happens before settings
	 * are loaded.
	 */
	private PbIMSubscriber<PbRSBan> banSubscriber = new PbIMSubscriber<PbRSBan>() {
		@Override
		public void onEventMainThread(PbRSBan event) {
			if (getSettings() == null) {
				return;
			}
			getSettings().setKick_sec(event.getMsg().getKickSec());
			getSettings().setSilence_sec(event.getMsg().getSilenceSec());
			dispatchMessage(MSG_SETTINGS_UPDATED);
		}
	};
	/**
	 * Maps the boolean to 1 or 0 for is_admin.
	 */
	private PbIMSubscriber<PbRSAdmin> adminSubscriber = new PbIMSubscriber<PbRSAdmin>() {
		@Override
		public void onEventMainThread(PbRSAdmin event) {
			if (getSettings() == null) {
				return;
			}
			getSettings().setIs_admin(event.getMsg().getIsAdmin() ? 1 : 0);
			dispatchMessage(MSG_SETTINGS_UPDATED);
		}
	};
	/**
	 * Builds a new im settings object with only the two check values. It replaces any previous
	 * object, along with that object's other fields.
	 */
	private PbIMSubscriber<PbRSImSettings> imSettingsSubscriber = new PbIMSubscriber<PbRSImSettings>() {
		@Override
		public void onEventMainThread(PbRSImSettings event) {
			if (liveData == null || liveData.getRoomSettings() == null) {
				return;
			}
			RoomSettings.DataEntity.Im_settingsEntity im_settings = new RoomSettings.DataEntity.Im_settingsEntity();
			im_settings.setCheck_interval(event.getMsg().getCheckInterval());
			im_settings.setCheck_timeout(event.getMsg().getCheckTimeout());
			liveData.getRoomSettings().setIm_settings(im_settings);
			dispatchMessage(MSG_SETTINGS_UPDATED);
		}
	};
	/**
	 * Declared last but initialized before the constructor body runs, like every field
	 * initializer, so initImStatusListener can use it. getLifeHolder returns it for the
	 * holdBy(this) requests and for holdHandler.
	 */
	LifeHolder lifeHolder = new LifeHolder();

}

/*
 * Presenter for the live room screen. It reads launch extras from an Intent, gets the room profile
 * either from a JSON extra or from a RoomProfileFullRequest, and then tells the ILivePhoneView
 * which live fragment to add. initIntentData must run before doInitRequest, because it creates the
 * LiveShareData that setProfileData writes to and fills the room id and source fields the request
 * sends. Publish-type profiles first pass the CommonBridger block-service check, and a failed
 * check or certain request error codes end the activity.
 */
package com.talvetra.pelrovel.gui.activities.live.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talvetra.pelrovel.api.RoomProfileFullRequest;
import com.talvetra.pelrovel.api.beans.RoomPProfile;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.CommonBridger;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.config.LiveConfig;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.image.CacheImageHelper;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.live.interfaces.LiveShareData;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;
import com.talvetra.pelrovel.statistic.molivechain.PelrovelChainManger;

public class LivePresenter extends MvpBasePresenter<ILivePhoneView> implements ILifeHoldable {

    /**
     * Compared against the profile's rtype by isPublish and by both profile paths to pick the
     * publish flow.
     */
    public static final int ROOM_TYPE_PHONE_LIVE_PUBLISH = 12;

    /**
     * Passed through getLifeHolder to the profile request via holdBy; it is reset on each
     * initIntentData and released in detachView.
     */
    private LifeHolder holder =new LifeHolder();
    private int isAudio;
    private String mIntentSrc;
    private String mOriginSrc;
    private RoomPProfile roomPProfile;
    private String mIntentRoomId;
    private LiveShareData mData;
    /**
     * Stored as the raw int extra; only the value 1 makes isQuickOpen true.
     */
    private int isQuickOpen;

    public void initIntentData(Intent intent) {
        // A new LiveShareData on every call, so profile data from an earlier launch is not carried
        // over.
        mData = new LiveShareData();
        CacheImageHelper.clearMemoryCache2();
        holder.reset();
        if (intent != null) {
            isAudio = intent.getIntExtra("is_audio", 0);
            mIntentSrc = intent.getStringExtra("src");
            isQuickOpen = intent.getIntExtra("is_qucikopen", 0);
            String mRoomId = intent.getStringExtra("room_id");
            // An empty or missing room_id extra keeps whatever room id was stored before.
            if (!StringUtils.isEmpty((CharSequence) mRoomId)) {
                mIntentRoomId = mRoomId;
                LiveStatManagerImpl.getInstance().setRoomId(mIntentRoomId);
            }
            // The origin source is filled only while empty, from origin_src and then from src.
            // Example: a first intent with src "a" and no origin_src gives "a"; a later intent
            // with src "b" leaves it at "a".
            if (TextUtils.isEmpty(mOriginSrc)) {
                mOriginSrc = intent.getStringExtra("origin_src");
                if (TextUtils.isEmpty(mOriginSrc)) {
                    mOriginSrc = mIntentSrc;
                }
            }
            String profile = intent.getStringExtra("profile");
            if (!TextUtils.isEmpty(profile)) {
                // If parsing throws, roomPProfile keeps its earlier value (null on a first
                // launch), so doInitRequest fetches the profile from the network instead.
                try {
                    roomPProfile = new Gson().fromJson(profile, RoomPProfile.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void doInitRequest() {
        PelrovelChainManger.getInstance().startTrace("live-android.client.joinphoneroom");
        String traceId = PelrovelChainManger.getInstance().getTraceId("live-android.client.joinphoneroom");
        // The step is only opened when the trace produced a non-empty id.
        if (!TextUtils.isEmpty(traceId)) {
            PelrovelChainManger.getInstance().startStep("client.molivelocal.phoneinfo", traceId);
        }
        // No profile came with the intent, so it is requested using the intent's src.
        if (roomPProfile == null) {
            doRoomPProfileRequest(getSrc());
        } else {
            // A publish profile is applied only after the block-service check succeeds; on failure
            // the message is toasted and the view finished.
            if (roomPProfile.getData().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH) {
                BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                    @Override
                    public void onSuccess() {
                        onProfileFullSuccess(roomPProfile);
                    }

                    @Override
                    public void onFailed(String msg) {
                        Toaster.showShortText(msg);
                        if (getView() != null) {
                            getView().finish();
                        }
                    }
                });
            } else {
                onProfileFullSuccess(roomPProfile);
            }
        }
    }

    private void onProfileFullSuccess(final RoomPProfile bean) {

        // A missing profile or missing data with a view attached shows a confirm-only dialog that
        // cannot be cancelled, whose button finishes the view, and also calls onBan.
        if ((bean == null || bean.getData() == null) && getView() != null) {
            PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(getView().getBaseActivity(), "获取房间信息异常", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getView().finish();
                }
            });
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            getView().showDialog(dialog);
            getView().onBan();
        } else {
            // The server's room id replaces the intent's only when it is non-empty.
            if (!TextUtils.isEmpty(bean.getData().getRoomid())) {
                this.mIntentRoomId = bean.getData().getRoomid();
            }
            // definition_enable is copied into the global index config only when that config has a
            // definition entry.
            if (IndexConfigs.getInstance().getDataEntity().getDefinition() != null) {
                IndexConfigs.getInstance().getDataEntity().getDefinition().setDefinition_enable(bean.getData().getDefinition_enable());
            }
            setProfileData(bean);
        }
    }

    /**
     * The fragment is added when moving from no profile data to having some, or when the profile
     * already held (as from the intent) is passed in. Later calls with another profile just
     * replace roomPProfile.
     */
    private void setProfileData(RoomPProfile bean) {
        if (bean == null || bean.getData() == null){
            return;
        }
        // Config and share data are updated on every call, before deciding whether a fragment is
        // needed.
        LiveConfig.get("live").setConfig(bean.getData().getConfig());
        mData.setRoomProfile(bean.getData());
        if (roomPProfile == null || roomPProfile.getData() == null || roomPProfile == bean) {
            roomPProfile = bean;
            addFragment(roomPProfile);
        } else {
            roomPProfile = bean;
        }
    }

    public boolean isPublish() {
        return roomPProfile != null && roomPProfile.getData() != null && roomPProfile.getData().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH;
    }

    /**
     * Picks the fragment id: publish rooms call initPublish and add 19, a master_push_mode of 1
     * adds 18, anything else adds 1. isPublish reads roomPProfile, which setProfileData sets to
     * the same bean right before calling this.
     */
    public void addFragment(RoomPProfile bean) {
        if (getView() == null){
            return;
        }
        if (isPublish()) {
            getView().initPublish();
            getView().addLiveFragment(19, null);
        }else if (bean.getData().getMaster_push_mode() == 1) {
            getView().addLiveFragment(18, null);
        } else {
            getView().addLiveFragment(1, null);
        }
    }

    private void doRoomPProfileRequest(String source) {
        // Taken before the request, so the server is told whether a profile is already held.
        boolean isFirst = roomPProfile == null;

        // A KEY_ONCE_SRC extra overrides the source for one request only; removing it makes later
        // requests use the passed source.
        if (getView() != null && getView().getIntent().hasExtra("KEY_ONCE_SRC")) {
            source = getView().getIntent().getStringExtra("KEY_ONCE_SRC");
            getView().getIntent().removeExtra("KEY_ONCE_SRC");
        }
        RoomProfileFullRequest request = new RoomProfileFullRequest(getRoomid(), 0, source, PelroVelConfigs.enabled, isFirst, mOriginSrc, mIntentSrc);
        request.holdBy(LivePresenter.this).postHeadSafe(new RoomProfileFullRequest.ResponseCallback() {
            @Override
            public void onSuccess(final RoomPProfile bean) {
                // If the view has gone, the result is dropped.
                if (getView() == null) {
                    return;
                }
                if (bean != null && bean.getData() != null) {

                    if (bean.getData().getRtype() == ROOM_TYPE_PHONE_LIVE_PUBLISH) {
                        // A publish profile is only applied when none is held yet; a refreshed
                        // publish profile is not applied.
                        if (roomPProfile == null) {
                            BridgeManager.obtianBridger(CommonBridger.class).needBlockService(new CommonBridger.SyncResourceListener() {
                                @Override
                                public void onSuccess() {
                                    onProfileFullSuccess(bean);
                                }

                                @Override
                                public void onFailed(String msg) {
                                    Toaster.showShortText(msg);
                                    if (getView() != null && getView().getBaseActivity() != null) {
                                        getView().getBaseActivity().finish();
                                    }
                                }
                            });
                        }
                    } else {
                        onProfileFullSuccess(bean);
                    }
                    return;
                }
                // A success with no data only closes the dialog.
                closeDialog();
            }

            @Override
            public void onCancel() {
                closeDialog();
            }

            @Override
            public void onError(int i, String s) {
                if (getView() == null || getView().getBaseActivity() == null) {
                    return;
                }
                // Codes 20516, 20512, 20514 and 20702 show a non-cancelable dialog that finishes
                // the activity and call onBan. Other codes do the same without onBan but with
                // onDeath when no profile is held yet, and otherwise fall back to the callback's
                // default error handling.
                closeDialog();
                if (i == 20516) {
                    PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(getView().getBaseActivity(), s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getView().getBaseActivity().finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    getView().getBaseActivity().showDialog(dialog);
                    getView().onBan();
                } else if (i == 20512 || i == 20514 || i == 20702) {
                    PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(getView().getBaseActivity(), s, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getView().getBaseActivity().finish();
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    getView().getBaseActivity().showDialog(dialog);
                    getView().onBan();
                } else {
                    if (roomPProfile == null) {
                        getView().onDeath();
                        PelrovelAlertDialog dialog = PelrovelAlertDialog.createWithConfirmOnly(getView().getBaseActivity(), s, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getView().getBaseActivity().finish();
                            }
                        });
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        getView().getBaseActivity().showDialog(dialog);
                    } else {
                        super.onError(i, s);
                    }
                }
            }
        });
    }

    /**
     * Prefers a non-empty room id from the held profile and falls back to the intent's room id,
     * which may be null.
     */
    public String getRoomid() {
        if (roomPProfile != null && roomPProfile.getData() != null){
            if (!TextUtils.isEmpty(roomPProfile.getData().getRoomid())) {
                return roomPProfile.getData().getRoomid();
            }
        }
        return mIntentRoomId;
    }

    private void closeDialog() {
        if (getView() != null) {
            getView().closeDialog();
        }
    }


    public String getSrc() {
        return mIntentSrc;
    }

    /**
     * The is_audio extra defaults to 0 when absent, giving false.
     */
    public boolean isAudioRoom() {
        return isAudio == 1;
    }

    public boolean isQuickOpen() {
        return isQuickOpen == 1;
    }

    @Override
    public LifeHolder getLifeHolder() {
        return holder;
    }

    @Override
    public void detachView(boolean retainIntance) {
        super.detachView(retainIntance);
        // Releasing the holder after detaching frees what the profile request registered with it
        // through holdBy.
        holder.release();
    }


    public RoomPProfile getRoomProfile() {
        return roomPProfile;
    }

    public LiveShareData getLiveShareData() {
        return mData;
    }
}

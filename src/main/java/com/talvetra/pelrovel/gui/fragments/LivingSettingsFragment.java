/*
 * Shows two live-notification switches and keeps them in step with the server. After the view is
 * built, loadSettings fetches both states with MmkitLivingSettingsRequest, sets the switches and
 * then makes them visible. When a switch listener fires with newState true, it posts a
 * MmkitLivingSetRequest carrying both values while a progress dialog is up. The reply, or a
 * fallback value on empty data or error, sets that switch and is saved as a user preference
 * through AppPreferenceUtilBridger. Each request is held by this fragment, whose LifeHolder
 * receives the fragment's onCreate and onDestroy calls.
 */
package com.talvetra.pelrovel.gui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.api.MmkitLivingSetRequest;
import com.talvetra.pelrovel.api.MmkitLivingSettingsRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.beans.BaseApiBean;
import com.talvetra.pelrovel.api.beans.MmkitLivingSet;
import com.talvetra.pelrovel.api.beans.MmkitLivingSettings;
import com.talvetra.pelrovel.bridge.AppPreferenceUtilBridger;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.gui.common.view.ShSwitchView;
import com.talvetra.pelrovel.gui.common.view.dialog.MoProcessDialog;
import com.talvetra.pelrovel.sdk.R;

public class LivingSettingsFragment extends BaseFragment implements ILifeHoldable {

    /**
     * Returned by getLifeHolder for the requests that call holdBy on this fragment; it is created
     * with the fragment, so it already exists when onCreate forwards to it.
     */
    LifeHolder lifeHolder = new LifeHolder();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (lifeHolder != null) {
            lifeHolder.onCreate();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Listeners are wired here, before onViewCreated starts loadSettings, so both switch
        // fields are assigned by the time the load callback uses them.
        View root = inflater.inflate(R.layout.hani_fragment_living_settings, container, false);

        initViews(root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadSettings();
    }

    /**
     * Assigned in initViews; each listener reads the other switch, so a set request from either
     * one carries both values.
     */
    ShSwitchView shareNoticeSwitch;
    ShSwitchView suggestNoticeSwitch;

    private void initViews(View root) {
        shareNoticeSwitch = (ShSwitchView) root.findViewById(R.id.settings_fd_share_living_notice_switch);
        suggestNoticeSwitch = (ShSwitchView) root.findViewById(R.id.settings_gf_suggest_living_notice_switch);

        shareNoticeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(final boolean oldState, boolean newState) {
                // Only callbacks with newState true go on to post a request; for newState false
                // nothing is sent and no preference is saved.
                if (newState == false)
                    return;

                final MoProcessDialog dialog = new MoProcessDialog(getActivity());
                dialog.show();

                // The first argument is oldState as 1 or 0 and the second is the suggest switch's
                // current state; for example, oldState false with the suggest switch on gives (0,
                // 1).
                MmkitLivingSetRequest request = new MmkitLivingSetRequest(oldState ? 1 : 0, suggestNoticeSwitch.isOn() ? 1 : 0);
                request.holdBy(LivingSettingsFragment.this);
                request.postTailSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        // The cast expects a MmkitLivingSet; any other bean type would throw
                        // ClassCastException here.
                        handleSettings((MmkitLivingSet) bean);
                    }

                    public void handleSettings(MmkitLivingSet data) {
                        // super refers to ResponseCallback, so the base onSuccess still runs once
                        // even though onSuccess itself only delegates here.
                        super.onSuccess(data);
                        // A reply with data decides the switch: status 1 means on and any other
                        // value means off. The same boolean is stored under the share-notice
                        // preference key, so the preference matches the switch.
                        if (data != null && data.getData() != null) {
                            shareNoticeSwitch.setOn(data.getData().getStatus() == 1);

                            boolean value = data.getData().getStatus() == 1;
                            String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyLiveShareKey();
                            BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                        } else {
                            // Without data, the switch is set to the inverse of oldState, and that
                            // value is saved as well.
                            shareNoticeSwitch.setOn(!oldState);

                            boolean value = !oldState;
                            String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyLiveShareKey();
                            BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        super.onError(errCode, msg);

                        // An error takes the same fallback as an empty reply: the switch and the
                        // saved preference both become the inverse of oldState.
                        shareNoticeSwitch.setOn(!oldState);

                        boolean value = !oldState;
                        String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyLiveShareKey();
                        BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish can run after the host activity is gone; dismissing only while
                        // the activity exists and is not finishing avoids touching a dialog whose
                        // window is being torn down.
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });

        suggestNoticeSwitch.setOnSwitchStateChangeListener(new ShSwitchView.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(final boolean oldState, boolean newState) {
                if (newState == false)
                    return;

                final MoProcessDialog dialog = new MoProcessDialog(getActivity());
                dialog.show();

                // Mirror of the share listener with the arguments swapped: the share switch's
                // current state comes first and oldState second, so share on with oldState true
                // gives (1, 1).
                MmkitLivingSetRequest request = new MmkitLivingSetRequest(shareNoticeSwitch.isOn() ? 1 : 0, oldState ? 1 : 0);
                request.holdBy(LivingSettingsFragment.this);
                request.postTailSafe(new ResponseCallback() {
                    @Override
                    public void onSuccess(BaseApiBean bean) {
                        handleSettings((MmkitLivingSet) bean);
                    }

                    public void handleSettings(MmkitLivingSet data) {
                        super.onSuccess(data);
                        if (data != null && data.getData() != null) {
                            // The office field decides this switch (1 means on) and is saved under
                            // the recommend-live preference key.
                            suggestNoticeSwitch.setOn(data.getData().getOffice() == 1);

                            boolean value = data.getData().getOffice() == 1;
                            String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyRecommendLiveKey();
                            BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                        } else {
                            // Empty data and errors both fall back to the inverse of oldState for
                            // the switch and the saved preference.
                            suggestNoticeSwitch.setOn(!oldState);

                            boolean value = !oldState;
                            String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyRecommendLiveKey();
                            BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                        }
                    }

                    @Override
                    public void onError(int errCode, String msg) {
                        super.onError(errCode, msg);

                        suggestNoticeSwitch.setOn(!oldState);

                        boolean value = !oldState;
                        String key = BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).getNotifyRecommendLiveKey();
                        BridgeManager.obtianBridger(AppPreferenceUtilBridger.class).saveUserPreference(key, value);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * Set to true when the initial settings request reaches onFinish, whether or not it returned
     * data.
     */
    boolean settingsLoaded;

    /**
     * Fetches both states in one request; unlike the set requests, its result only updates the
     * switches and is not written to preferences.
     */
    private void loadSettings() {
        MmkitLivingSettingsRequest request = new MmkitLivingSettingsRequest();
        request.holdBy(LivingSettingsFragment.this);
        request.postTailSafe(new ResponseCallback() {
            @Override
            public void onSuccess(BaseApiBean bean) {
                handleSettings((MmkitLivingSettings) bean);
            }

            public void handleSettings(MmkitLivingSettings data) {
                super.onSuccess(data);
                // notice_status drives the share switch and notice_office the suggest switch, each
                // on only when equal to 1; a reply without data leaves both switches as they were.
                if (data != null && data.getData() != null) {
                    shareNoticeSwitch.setOn(data.getData().getNotice_status() == 1);

                    suggestNoticeSwitch.setOn(data.getData().getNotice_office() == 1);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                settingsLoaded = true;
                // Visibility is set in onFinish rather than in handleSettings, so the switches are
                // shown whether or not handleSettings set them.
                shareNoticeSwitch.setVisibility(View.VISIBLE);
                suggestNoticeSwitch.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the forwarding in onCreate, so the LifeHolder's lifetime ends with the
        // fragment's.
        if (lifeHolder != null) {
            lifeHolder.onDestroy();
        }
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }
}

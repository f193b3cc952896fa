/*
 * Base class for the live music screens. It builds its PermissionManager lazily, bound to this
 * activity as the ILivePermission callback. Between onActivityCreated and onDestroy it keeps a
 * subscriber registered that finishes the activity when a CloseLiveMusicUIEvent arrives, so
 * posting that event closes any music screen that is open.
 */
package com.talvetra.pelrovel.gui.activities.live.music;

import android.os.Bundle;

import com.talvetra.pelrovel.foundation.eventcenter.event.CloseLiveMusicUIEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.CloseLiveMusicUISubscriber;
import com.talvetra.pelrovel.foundation.permission.ILivePermission;
import com.talvetra.pelrovel.foundation.permission.PermissionManager;
import com.talvetra.pelrovel.gui.common.BaseActivity;

public abstract class BaseMusciActivity extends BaseActivity implements ILivePermission {
    PermissionManager mPermissionManager;

    /**
     * Created on the first call only, so screens that never ask for permissions never build a
     * manager.
     */
    protected PermissionManager getPermissionManager() {
        if (mPermissionManager == null) {
            mPermissionManager = new PermissionManager(thisActivity(), this);
        }
        return mPermissionManager;
    }

    /**
     * Empty defaults, so a subclass overrides only the setup hooks it uses.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCloseLiveMusicUISubscriber.register();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCloseLiveMusicUISubscriber.unregister();
    }

    /**
     * Built as a field initializer, so it already exists when onActivityCreated registers it.
     */
    CloseLiveMusicUISubscriber mCloseLiveMusicUISubscriber = new CloseLiveMusicUISubscriber() {
        @Override
        public void onEventMainThread(CloseLiveMusicUIEvent event) {
            BaseMusciActivity.this.finish();
        }
    };
}

/*
 * Gives a dialog fragment a LifeHolder, exposed through ILifeHoldable, and forwards the fragment's
 * create and destroy callbacks to it, each after the framework's own callback has run.
 */
package com.talvetra.pelrovel.weex.nativeui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;

public class BaseDialogLifeHoldFragment extends DialogFragment implements ILifeHoldable {
    /**
     * Created along with the fragment, before onCreate, so getLifeHolder works at any point.
     */
    protected LifeHolder lifeHolder = new LifeHolder();

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifeHolder.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        lifeHolder.onDestroy();
    }
}

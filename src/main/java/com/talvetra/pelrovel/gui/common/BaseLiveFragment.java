/*
 * Base fragment that inflates the layout id returned by getLayout, keeps the inflated root in
 * view, and destroys its LifeHolder in onDestroy so objects bound to the fragment end with it.
 */
package com.talvetra.pelrovel.gui.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;

public abstract class BaseLiveFragment extends Fragment implements ILifeHoldable {
    protected View view;
    protected LifeHolder mLifeHolder = new LifeHolder();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment manager, which adds the returned view to
        // the container itself.
        view = inflater.inflate(getLayout(), container, false);
        return view;
    }

    protected abstract int getLayout();

    @Override
    public LifeHolder getLifeHolder() {
        return mLifeHolder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLifeHolder.destroy();
    }
}

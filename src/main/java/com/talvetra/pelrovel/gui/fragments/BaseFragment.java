package com.talvetra.pelrovel.gui.fragments;

import android.support.v4.app.Fragment;

/**
 * Base of the SDK's plain fragments.
 */
public abstract class BaseFragment extends Fragment {
}

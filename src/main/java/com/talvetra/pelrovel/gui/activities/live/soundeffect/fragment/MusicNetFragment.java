/*
 * Shows two child fragments in one container: MusicCategoryFragment for picking a category and
 * MusicCategoryListFragment for its songs. Both are added when the view is created, with the song
 * list hidden. Picking a non-empty category id starts its load and swaps the two with hide and
 * show transactions. onBackPressed swaps back while the list is visible. Every transaction is
 * committed with commitAllowingStateLoss.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.sdk.R;

public class MusicNetFragment extends Fragment {
    MusicCategoryFragment mCategoryFragment;
    MusicCategoryListFragment mCategoryListFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hani_fragment_music_net, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initEvent();
    }

    private void initView() {
        initFragment();
    }

    private void initFragment() {
        mCategoryFragment = new MusicCategoryFragment();
        // replace empties the container and then adds the category fragment, which starts out
        // visible.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, mCategoryFragment)
                .show(mCategoryFragment)
                .commitAllowingStateLoss();

        mCategoryListFragment = new MusicCategoryListFragment();
        // The list fragment is added next to it but hidden, so switching later only needs hide and
        // show.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_container, mCategoryListFragment)
                .hide(mCategoryListFragment)
                .commitAllowingStateLoss();
    }

    private void initEvent() {
        // Depends on initFragment having created mCategoryFragment earlier in onViewCreated.
        mCategoryFragment.setCategorySelectListener(new MusicCategoryFragment.CategorySelectListener() {
            @Override
            public void onCategorySelected(String categoryId) {
                // Empty ids are ignored and the category picker stays shown.
                if (!TextUtils.isEmpty(categoryId)) {
                    // The load is requested before the transaction that shows the list.
                    mCategoryListFragment.loadCategoryList(categoryId);
                    getChildFragmentManager().beginTransaction()
                            .hide(mCategoryFragment)
                            .show(mCategoryListFragment)
                            .commitAllowingStateLoss();
                }
            }
        });
    }

    private void gotoCatogory() {
        getChildFragmentManager().beginTransaction()
                .hide(mCategoryListFragment)
                .show(mCategoryFragment)
                .commitAllowingStateLoss();
    }

    /**
     * Returns true when it switched back to the categories, meaning the back press was consumed.
     * Otherwise it returns false, which includes when the list is hidden or not yet created.
     */
    public boolean onBackPressed() {
        if (mCategoryListFragment != null && mCategoryListFragment.isVisible()) {
            gotoCatogory();
            return true;
        }
        return false;
    }
}

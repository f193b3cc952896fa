/*
 * Hosts a community fragment and a photo fragment in one container, and switches between them by
 * hiding one and showing or adding the other, while the header's backgrounds, flag icon and title
 * follow the selected tab. initPermission runs setup in a fixed order: layout, views and
 * fragments, click listeners, presenter, and then attaching CommunityBusiness to this activity. On
 * the photo side, a tap on the header middle or the fragment's own callback toggles the folder
 * list, and the bottom bar slides away while the flag turns. Back closes an open folder list
 * before leaving, and onDestroy cancels the pending guide dialog and tears down CommunityBusiness.
 */
package com.talvetra.liveaid.module.community;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.liveaid.R;
import com.talvetra.liveaid.module.base.BaseActivity;
import com.talvetra.liveaid.module.photolist.PhotoFragment;
import com.talvetra.liveaid.ui.ActivityDispatcher;
import com.talvetra.liveaid.view.dialog.CastGuideDialog;
import com.talvetra.pelrovel.aidfoundation.util.AidKit;
import com.talvetra.pelrovel.preference.AidCommonPreference;

public class CommunityActivity extends BaseActivity<CommunityContract.Presenter> implements CommunityContract.View {

    /**
     * Rebuilt on every animateBottomBar call; animatorSet is also checked there so that no second
     * animation starts while one is running.
     */
    ObjectAnimator translationAnimator;
    ObjectAnimator rotationAnimator;
    AnimatorSet animatorSet;

    @Override
    protected void initPermission(Bundle savedInstanceState) {
        super.initPermission(savedInstanceState);
        // The layout must be set before initData, whose findViewById calls need the inflated
        // views, and initView needs the fields that initData fills.
        setContentView(R.layout.activity_community);
        initData();
        initView();
        initPresenter();
        // Runs last so that CommunityBusiness gets this activity, which it passes to the publish
        // view it builds in attach.
        attachBusiness();
    }

    private void attachBusiness() {
        CommunityBusiness.getInstance().attach(this);
    }

    private void initPresenter() {
        new CommunityPresenter(this);
    }

    @Override
    protected void initView() {
        communityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the photo fragment and shows the community one, then puts back the fixed
                // community title.
                switchFragment(photoFragment, communityFragment);
                updateHeaderState(true);
            }
        });
        photoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFragment(communityFragment, photoFragment);
                updateHeaderState(false);
            }
        });

        headerMidContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the folder list when it is hidden and closes it when it is shown,
                // whichever tab is selected.
                if (photoFragment != null) {
                    if (!photoFragment.isFolderListVisible()) {
                        setPhotoMode(true);
                    } else {
                        setPhotoMode(false);
                    }
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Opening the list sends false to animateBottomBar, so the bar slides down, and closing it
     * slides the bar back up.
     */
    private void setPhotoMode(boolean open) {
        if (photoFragment != null) {
            photoFragment.animateFolderList(open);
        }
        animateBottomBar(!open);
    }

    @Override
    protected void initData() {
        bottomContainer = (LinearLayout) findViewById(R.id.bottom_cotainer);
        backButton = findViewById(R.id.header_bar_back);
        titleView = (TextView) findViewById(R.id.header_bar_title);

        headerMidContainer = (LinearLayout) findViewById(R.id.header_mid_container);
        communityTab = (TextView) findViewById(R.id.tv_community);
        flagIcon = (ImageView) findViewById(R.id.iv_flag);
        photoTab = (TextView) findViewById(R.id.tv_photo);
        communityBg = findViewById(R.id.bg_community);
        photoBg = findViewById(R.id.bg_photo);

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        communityFragment = new CommunityFragment();
        photoFragment = new PhotoFragment();

        // A chosen folder's title is shown only while the photo tab is selected, so the community
        // title is never overwritten; a toggle from inside the fragment takes the same path as a
        // header tap.
        photoFragment.setCallback(new PhotoFragment.PhotoFragmentCallback() {
            @Override
            public void onFolderSelected(String title) {
                if (inPhotoMode) {
                    titleView.setText(title);
                }
            }

            @Override
            public void onFolderListToggled(boolean open) {
                setPhotoMode(open);
            }
        });
        // Both fragments are added here, so switchFragment later takes its show branch.
        addFragment(photoFragment, "PhotoFragment");
        addFragment(communityFragment, "CommunityFragment");

        updateHeaderState(true);

        // The flag is saved before the dialog is shown, so the guide is offered once even if the
        // activity closes within the 1000 ms delay.
        if (!AidCommonPreference.getBoolean("KEY_COMMUINIYY_GUIDE", false)) {
            AidCommonPreference.setBoolean("KEY_COMMUINIYY_GUIDE", true);
            guideRunnable = new Runnable() {
                @Override
                public void run() {
                    new CastGuideDialog(getSelf()).show();
                }
            };
            // Posted on bottomContainer so that onDestroy can remove it before it runs.
            bottomContainer.postDelayed(guideRunnable, 1000);
        }
    }

    /**
     * true shows the community background and hides the photo background and the flag; false does
     * the reverse and uses the photo fragment's folder title. inPhotoMode is set to the opposite
     * of the argument, which gates the folder callback and back handling.
     */
    private void updateHeaderState(boolean community) {
        communityBg.setVisibility(community ? View.VISIBLE : View.GONE);
        photoBg.setVisibility(community ? View.GONE : View.VISIBLE);
        flagIcon.setVisibility(community ? View.GONE : View.VISIBLE);
        String folderTitle = "";
        if (photoFragment != null || !TextUtils.isEmpty(photoFragment.getFolderTitle())) {
            folderTitle = photoFragment.getFolderTitle();
        }
        titleView.setText(community ? "我的圈子" : folderTitle);
        inPhotoMode = !community;
    }

    /**
     * The tag lets the fragment manager find the fragment later; commit schedules the transaction
     * rather than running it at once.
     */
    private void addFragment(Fragment fragment, String tag) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_container, fragment, tag);
        ft.commit();
    }

    /**
     * fromFragment is hidden in both branches; toFragment is added to the container the first time
     * and only shown after that, all in one transaction.
     */
    public void switchFragment(Fragment fromFragment, Fragment toFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        if (!toFragment.isAdded()) {
            ft.hide(fromFragment)
                    .add(R.id.fragment_container, toFragment)
                    .commit();
        } else {
            ft.hide(fromFragment)
                    .show(toFragment)
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the folder list only on the photo tab with the list open; in every other
        // case it falls through to the default.
        if (photoFragment != null && inPhotoMode && photoFragment.isFolderListVisible()) {
            setPhotoMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the guide dialog if its delay has not yet run.
        if (bottomContainer != null) {
            bottomContainer.removeCallbacks(guideRunnable);
        }
        // Unregisters the event subscribers, releases the publish view and clears the singleton.
        CommunityBusiness.getInstance().destroy();
        super.onDestroy();
    }

    private FrameLayout fragmentContainer;
    private CommunityFragment communityFragment;
    private PhotoFragment photoFragment;

    private View communityBg;
    private View photoBg;
    private LinearLayout bottomContainer;
    private ImageView flagIcon;
    private LinearLayout headerMidContainer;
    private TextView communityTab;
    private TextView photoTab;
    private View backButton;
    private TextView titleView;

    /**
     * true while the photo tab is selected; only updateHeaderState writes it.
     */
    private boolean inPhotoMode = false;

    private Runnable guideRunnable;

    /**
     * false moves bottomContainer from 0 to dpToPx(45) down and turns the flag from 0 to 180
     * degrees over 300 ms; true plays the same two moves in reverse.
     */
    private void animateBottomBar(boolean up) {
        if (photoFragment == null) {
            return;
        }

        // A request made while the previous 300 ms set is still running is dropped, not queued.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }

        if (!up) {
            animatorSet = new AnimatorSet();
            translationAnimator = ObjectAnimator.ofFloat(
                    bottomContainer,
                    View.TRANSLATION_Y,
                    new float[]{0, AidKit.dpToPx(45)});
            rotationAnimator = ObjectAnimator.ofFloat(
                    flagIcon,
                    View.ROTATION,
                    new float[]{0, 180});
            animatorSet.playTogether(translationAnimator, rotationAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        } else {
            animatorSet = new AnimatorSet();
            translationAnimator = ObjectAnimator.ofFloat(
                    bottomContainer,
                    View.TRANSLATION_Y,
                    new float[]{AidKit.dpToPx(45), 0});
            rotationAnimator = ObjectAnimator.ofFloat(
                    flagIcon,
                    View.ROTATION,
                    new float[]{180, 0});
            animatorSet.playTogether(translationAnimator, rotationAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    /**
     * Part of the view contract; after this, onDestroy calls destroy again on a new singleton,
     * where the subscriber null checks make that part do nothing.
     */
    @Override
    public void closeCommunity() {
        CommunityBusiness.getInstance().destroy();
        ActivityDispatcher.openHome(this, true);
        finish();
    }
}

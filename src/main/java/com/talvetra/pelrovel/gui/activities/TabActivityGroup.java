/*
 * Hosts child activities as tabs inside an ActivityGroup. Subclasses register tab classes after
 * super.onCreate and set a layout that contains tabcontent; onPostCreate then shows either the
 * saved tab or the first one. setCurrentTab starts the chosen class through the
 * LocalActivityManager and swaps its window's decor view into the container, with optional in and
 * out animations. The selected index is saved with the instance state and restored on recreation.
 */
package com.talvetra.pelrovel.gui.activities;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts registered activities as tabs inside the tabcontent container.
 */
public class TabActivityGroup extends ActivityGroup {
    protected Log4Android logger = new Log4Android(getClass().getSimpleName());
    /**
     * Registration order defines the tab indexes. The list is created in onCreate, so calling
     * addTab before super.onCreate would hit a null list.
     */
    private List<Class<? extends Activity>> tabClasses = null;
    private ViewGroup tabContainer = null;
    /**
     * -1 means no tab has been shown yet, which onPostCreate checks before picking the first tab.
     */
    private int currentTab = -1;
    private LocalActivityManager localActivityManager = null;
    private View currentView = null;
    private Animation inAnimation = null;
    private Animation outAnimation = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabClasses = new ArrayList<Class<? extends Activity>>();
        localActivityManager = getLocalActivityManager();
    }

    protected void addTab(Class<? extends Activity> cls) {
        tabClasses.add(cls);
    }

    protected void addTabs(Class<? extends Activity>... clses) {
        for (Class<? extends Activity> cls : clses) {
            addTab(cls);
        }
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // setCurrentTab clamps the restored index, so a saved 3 with only two tabs opens tab
            // 1.
            setCurrentTab(savedInstanceState.getInt("currentTab", 0));
        } else if (currentTab == -1) {
            setCurrentTab(0);
        }
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    public void setAnimations(Animation inAnimation, Animation outAnimation) {
        this.inAnimation = inAnimation;
        this.outAnimation = outAnimation;
    }

    public void loadAnimations(int in, int out) {
        this.inAnimation = AnimationUtils.loadAnimation(this, in);
        this.outAnimation = AnimationUtils.loadAnimation(this, out);
    }

    public void setCurrentTab(int position) {
        if (tabContainer == null) {
            // The container is looked up lazily, so the content view that holds tabcontent must be
            // set before the first switch.
            tabContainer = (ViewGroup) findViewById(R.id.tabcontent);
        }
        // With no registered tabs the call does nothing and currentTab stays -1.
        if (tabClasses.isEmpty()) return;
        if (position < 0) {
            position = 0;
        } else if (position >= tabClasses.size()) {
            position = tabClasses.size() - 1;
        }
        // This check runs after clamping, so an out-of-range position that clamps to the shown tab
        // leaves it as it is.
        if (position == currentTab) return;

        final Class<? extends Activity> cls = tabClasses.get(position);
        if (cls == null) {
            return;
        }
        final Intent intent = new Intent(getApplicationContext(), cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The class name serves as the child id, so each class maps to one child activity; the
        // decor view of the returned window is what goes into the container.
        Window window = localActivityManager.startActivity(cls.getName(), intent);
        final View wd = window != null ? window.getDecorView() : null;
        View oldView = currentView;
        currentView = wd;

        if (currentView != null) {
            currentView.setVisibility(View.VISIBLE);
            currentView.setFocusableInTouchMode(true);
            ((ViewGroup) currentView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            tabContainer.addView(currentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        }

        // The old view is animated out and detached only when it differs from the new one; the in
        // animation likewise plays only on a real swap, never on the first tab.
        if (oldView != wd && oldView != null) {
            if (outAnimation != null) {
                oldView.startAnimation(outAnimation);
            }
            tabContainer.removeView(oldView);
            if (inAnimation != null) {
                currentView.startAnimation(inAnimation);
            }
        }
        currentView.requestFocus();
        currentTab = position;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the shown index so that onPostCreate can restore it after the activity is
        // recreated.
        outState.putInt("currentTab", getCurrentTab());
        super.onSaveInstanceState(outState);
    }

    public int getCurrentTab() {
        return currentTab;
    }
}

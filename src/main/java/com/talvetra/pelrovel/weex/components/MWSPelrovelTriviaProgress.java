/*
 * Wraps a TriviaCircleProgressView in a FrameLayout so that a Weex container can show an annular
 * progress ring. Attribute updates arrive either through the key switch in a(String, Object) or
 * through the annotated setters, and both paths end in the same setters. Those setters forward the
 * duration, ring colour and stroke width to the ring view. The ring view field is only assigned
 * when the host view is built, so each setter and animateToFull checks it for null and quietly
 * ignores calls that come earlier.
 */
package com.talvetra.pelrovel.weex.components;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.gui.common.view.TriviaCircleProgressView;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.dom.WXDomObject;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXResourceUtils;
import com.taobao.weex.utils.WXUtils;
import com.taobao.weex.utils.WXViewUtils;

public class MWSPelrovelTriviaProgress extends WXVContainer {
    public static final String annularTimerName = "mwsAnnularTimer";
    private TriviaCircleProgressView circleProgressView;


    /**
     * Builds the host view by delegating to createProgressLayout, which also stores the ring view
     * in the field that every setter reads.
     */
    @Override
    protected View b(@NonNull Context context) {
        return createProgressLayout(context);
    }

    public MWSPelrovelTriviaProgress(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, String instanceId, boolean isLazy) {
        super(instance, dom, parent, instanceId, isLazy);
    }

    public MWSPelrovelTriviaProgress(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, boolean isRoot) {
        super(instance, dom, parent, isRoot);
    }

    public MWSPelrovelTriviaProgress(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        super(instance, dom, parent);
    }

    /**
     * The ring is added with MATCH_PARENT in both directions, so it fills whatever size the layout
     * is given.
     */
    protected FrameLayout createProgressLayout(@NonNull Context context) {
        FrameLayout layout = new FrameLayout(context);
        circleProgressView = new TriviaCircleProgressView(context);
        layout.addView(circleProgressView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    protected boolean a(String key, Object param) {
        // Each handled key returns true even when its value is skipped, so a zero or null value is
        // never passed on to the superclass; any other key goes to super.a.
        switch (key) {
            case "duration":
                int time = WXUtils.b(param);
                // A converted duration of 0 is not forwarded, so the ring keeps whatever duration
                // it had.
                if (time != 0) {
                    setDuration(time);
                }
                return true;

            case "annularColor":
                String color = WXUtils.a(param, null);
                if (color != null) {
                    setAnnularColor(color);
                }
                return true;

            case "annularWeight":
                float weight = WXUtils.a(param);
                // A weight of 0 is dropped here, before any unit conversion in setAnnularWeight.
                if (weight != 0) {
                    setAnnularWeight(weight);
                }
                return true;
        }
        return super.a(key, param);
    }

    // The duration is only passed on to the view when K() is set.
    @WXComponentProp(a = "duration")
    public void setDuration(int duration) {

        if (K() != null) {
            if (circleProgressView != null) {
                circleProgressView.setDuration(duration);
            }
            return;
        }
    }


    @WXComponentProp(a = "annularColor")
    public void setAnnularColor(String color) {
        // Checking again here means that calls which bypass a(...) still get the null and empty
        // checks; a colour that parses to 0 is also ignored, leaving the current ring colour.
        String annularColorString = WXUtils.a(color, null);
        if (annularColorString != null && !TextUtils.isEmpty(annularColorString)) {
            int annularColor = WXResourceUtils.a(annularColorString);
            if (annularColor != 0 && circleProgressView != null)
                circleProgressView.setProgressColor(annularColor);
        }
    }

    @WXComponentProp(a = "annularWeight")
    public void setAnnularWeight(float weight) {
        // The weight is converted with WXViewUtils.b first, and if the converted width is 0 the
        // stroke keeps its current width.
        float annularWeight = WXViewUtils.b(weight);
        if (!(annularWeight == 0) && circleProgressView != null) {
            circleProgressView.setStrokeWidth(annularWeight);
        }
    }


    // Animates the ring up to full progress.
    @JSMethod
    public void animateToFull() {
        // Does nothing if called before the host view has been created.
        if (circleProgressView != null) {
            circleProgressView.setProgressWithAnim(100.0F);
        }
    }


}

/*
 * Shows a clickable promotion strip in one of two modes: a gray text mode (showText) or a red
 * "spread" mode with an optional icon (setDefData then showSpread). The mode field decides what a
 * click does. The requested visibility is tracked apart from the real one, so hideTemporarily can
 * hide the strip and unhide can restore it while callers keep calling setVisibility. All three
 * click targets share one listener, so a tap anywhere on the strip acts the same.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelAdEffectView extends RelativeLayout {

    static final int TYPE_SPREAD = 1;
    static final int TYPE_TEXT = 2;

    PelrovelImageView image;
    TextView bodyEffectText;
    /**
     * Current mode: 0 until showText or setDefData/showSpread sets TYPE_TEXT or TYPE_SPREAD; in
     * mode 0 a click does nothing.
     */
    int type = 0;
    TagEntity.DataEntity.Spread spread = null;
    String action;
    /**
     * Visibility last requested by callers (true only for VISIBLE), kept even while forceHidden
     * blocks the real change.
     */
    boolean visible = false;
    /**
     * While true, setVisibility only records the request in visible and leaves the real visibility
     * alone.
     */
    boolean forceHidden = false;

    public PelrovelAdEffectView(Context context) {
        super(context);
        initView(context, null);
    }

    public PelrovelAdEffectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public PelrovelAdEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PelrovelAdEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The layout is inflated into this view itself, so the children below are found directly
        // on it.
        inflate(context, R.layout.hani_pelrovel_ad_effect_view, this);
        bodyEffectText = (TextView) findViewById(R.id.some_body_effect_tv);
        image = (PelrovelImageView) findViewById(R.id.img);

        setOnClickListener(clickListener);
        image.setOnClickListener(clickListener);
        bodyEffectText.setOnClickListener(clickListener);
    }

    public void setAction(String action) {
        this.action = action;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (type == TYPE_TEXT) {
                if (!TextUtils.isEmpty(action)) {
                    // Text mode: opens a dialog for the trimmed action string. The context is cast
                    // to Activity, so this view must be hosted by an Activity.
                    BridgeManager.obtianBridger(MkDialogBridger.class).show(action
                            .trim(), (Activity) getContext(), false, PelroVelConfigs.computeLayoutParams(0.0, 0.0));
                }
            } else if (type == TYPE_SPREAD) {
                if (spread != null) {
                    // Spread mode: hands the spread's own action to GotoHelper instead of the
                    // action field.
                    GotoHelper.gotoPage(spread.getAction(), getContext());
                }
            }
        }
    };

    public void showDefaultText() {
        setVisibility(GONE);
        // Formats the default string resource with the count 0 and prepares the text while the
        // strip stays hidden.
        bodyEffectText.setText(String.format(getResources().getString(R.string.hani_body_effect_tv), 0).toString());
    }

    public void showText(String text) {
        // isShown is also false when an ancestor is hidden. In that case the view itself is set
        // VISIBLE; otherwise only the requested state is recorded.
        if (!isShown()) {
            setVisibility(VISIBLE);
        } else {
            this.visible = true;
        }
        image.setVisibility(GONE);
        bodyEffectText.setText(text);
        setBackgroundResource(R.drawable.hani_bg_gray_ad_effect);
        type = TYPE_TEXT;
    }

    public void setDefData(TagEntity.DataEntity.Spread spread) {
        // A spread counts only if it has a non-empty title; otherwise the strip is hidden. This
        // only stores data: showSpread displays it.
        if (spread != null && !TextUtils.isEmpty(spread.getTitle())) {
            this.spread = spread;
            type = TYPE_SPREAD;
        } else {
            setVisibility(GONE);
        }

    }

    public void showSpread() {
        if (spread != null && !TextUtils.isEmpty(spread.getTitle())) {
            if (!isShown()) {
                setVisibility(VISIBLE);
            } else {
                this.visible = true;
            }
            type = TYPE_SPREAD;
            // The icon is made visible only when an icon URL exists. Otherwise the image keeps its
            // earlier visibility, such as GONE after showText.
            if (!TextUtils.isEmpty(spread.getIcon())) {
                image.setVisibility(View.VISIBLE);
                image.setImageURI(Uri.parse(spread.getIcon()));
            }
            bodyEffectText.setText(spread.getTitle());
            setBackgroundResource(R.drawable.hani_bg_red_ad_effect);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (!this.forceHidden) {
            // The request is always recorded below, so unhide can replay it after a temporary
            // hide. For example, setVisibility(GONE) during hideTemporarily keeps the view
            // INVISIBLE but later unhide turns it GONE.
            super.setVisibility(visibility);
        }
        if (visibility == View.VISIBLE) {
            this.visible = true;
        } else {
            this.visible = false;
        }
    }

    public void unhide() {
        this.forceHidden = false;
        if (this.visible) {
            super.setVisibility(VISIBLE);
        } else {
            super.setVisibility(GONE);
        }
    }

    public void hideTemporarily() {
        this.forceHidden = true;
        if (this.visible) {
            // INVISIBLE keeps the strip's layout space. A strip that was not requested visible is
            // left as it is.
            super.setVisibility(INVISIBLE);
        }
    }
}

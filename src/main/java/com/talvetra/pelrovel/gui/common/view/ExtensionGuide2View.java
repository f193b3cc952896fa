/*
 * Inflates a second guide panel that shows a QR image and a tip line whose trailing phrase is
 * highlighted and opens a web page in a dialog when tapped. The tip is built the same way as in
 * ExtensionGuide1View, but this panel has no next button and no listener. Instead, the host passes
 * the bitmap in through setQRImage after construction. Every constructor runs initView, so the
 * image view reference is ready as soon as the view exists.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.sdk.R;

public class ExtensionGuide2View extends FrameLayout {

    /**
     * Kept from initView so setQRImage can set the bitmap later; it is the only child view this
     * class keeps a reference to.
     */
    private ImageView qrImageView;

    public ExtensionGuide2View(Context context) {
        super(context);
        initView();
    }

    public ExtensionGuide2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtensionGuide2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtensionGuide2View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.hani_layout_extension_guide_2, this);
        qrImageView = (ImageView) findViewById(R.id.iv_extension_guide_qrcode);
        TextView guideTips = (TextView) findViewById(R.id.tv_extension_guide2_tips);
        setGuideTips(guideTips);
    }

    /***
     * 引导条件说明
     */
    private void setGuideTips(TextView tips) {
        tips.setText(buildGuideTips());
        // The ClickableSpan receives taps only when this movement method is set.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableStringBuilder buildGuideTips() {
        SpannableStringBuilder result = new SpannableStringBuilder(getContext().getString(R.string.hani_expand_guide2_tips));
        String high = getContext().getString(R.string.hani_expand_guide_tips2_high);
        // The base tip's length before appending, so both spans start right after the base text
        // and end at its length plus the phrase length.
        int start = result.length();
        result.append(high);
        result.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The view's context must be an Activity, or this cast throws ClassCastException
                // when the phrase is tapped.
                BridgeManager.obtianBridger(MkDialogBridger.class).show("https://live-api.example/s/live_common/livehelp.html?_bid=1129", (Activity) getContext()
                        , true, PelroVelConfigs.computeLayoutParams(0d, 0d));
            }
        }, start, start + high.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Uses the same range as the clickable span, so exactly the tappable part is tinted.
        result.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.hani_c32)), start, start + high.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    /**
     * Replaces whatever image the view holds; it may be called any number of times after
     * construction.
     */
    public void setQRImage(Bitmap bitmap) {
        qrImageView.setImageBitmap(bitmap);
    }
}

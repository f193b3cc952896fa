/*
 * Inflates a guide panel with a next button and a tip line, and passes taps on the button to a
 * listener supplied by the caller. The tip text is a base string followed by a highlighted phrase;
 * tapping that phrase opens a web page in a dialog through the bridge layer. All four constructors
 * run initView, so the layout and click handling are ready however the view is created, from code
 * or from XML. The listener can be set at any time after construction, because the click handler
 * reads the field only when the button is tapped.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.sdk.R;

import java.util.HashMap;

public class ExtensionGuide1View extends FrameLayout {

    /**
     * Receives next-button taps; null until setExtensionGuideListener is called, and taps are
     * ignored while it is null.
     */
    private ExtensionGuideListener listener;

    public ExtensionGuide1View(Context context) {
        super(context);
        initView();
    }

    public ExtensionGuide1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ExtensionGuide1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExtensionGuide1View(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * findViewById works only after inflate has attached the layout to this frame, so the lookups
     * must come after it; if either id were missing from the layout, the setters below would fail
     * on a null reference.
     */
    private void initView() {
        inflate(getContext(), R.layout.hani_layout_extension_guide_1, this);
        TextView nextButton = (TextView) findViewById(R.id.tv_extension_guide_next);
        TextView guideTips = (TextView) findViewById(R.id.tv_extension_guide_tips);
        nextButton.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View view, HashMap<String, String> hashMap) {
                // Checked at tap time rather than at setup, so a listener set after construction
                // still gets the event.
                if (listener != null) {
                    listener.onNextClick();
                }
            }

        });
        setGuideTips(guideTips);

    }

    /***
     * 引导条件说明
     */
    private void setGuideTips(TextView tips) {
        tips.setText(buildGuideTips());
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // highlighted phrase would not respond.
        tips.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private SpannableStringBuilder buildGuideTips() {
        SpannableStringBuilder result = new SpannableStringBuilder(getContext().getString(R.string.hani_expand_guide_tips));
        String high = getContext().getString(R.string.hani_expand_guide_tips_high);
        // The offset is taken before appending, so both spans cover exactly the appended phrase: a
        // 20-character base and a 6-character phrase give the range 20 to 26.
        int start = result.length();
        result.append(high);
        result.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // getContext is cast to Activity, so this view must be hosted in an Activity
                // context; the dialog's layout params come from computeLayoutParams with both
                // arguments zero.
                BridgeManager.obtianBridger(MkDialogBridger.class).show("https://live-api.example/s/live_common/multi-scene.html?_bid=1129", (Activity) getContext()
                        , true, PelroVelConfigs.computeLayoutParams(0d, 0d));
            }
        }, start, start + high.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Tints the same range as the clickable span so the tappable phrase stands out; with
        // INCLUSIVE_EXCLUSIVE, text inserted at the end of the phrase does not take the span.
        result.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.hani_c32)), start, start + high.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return result;
    }

    public void setExtensionGuideListener(ExtensionGuideListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to react to a tap on the next button.
     */
    public interface ExtensionGuideListener {
        public void onNextClick();
    }
}

package com.talvetra.pelrovel.connect.basepk.views;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

/**
 * Shows a gift the PK opponent received, with its multiplier, for a moment; the listener hears
 * when the animation is over so the next queued gift can play.
 */
public class PkArenaOpponentGiftView extends FrameLayout {

    private static final long SHOW_DURATION = 1500;

    private PelrovelImageView giftImage;
    private TextView numText;
    private OnAnimEndListener animEndListener;
    private boolean enlarged;

    public PkArenaOpponentGiftView(Context context) {
        super(context);
        init();
    }

    public PkArenaOpponentGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PkArenaOpponentGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        giftImage = new PelrovelImageView(getContext());
        addView(giftImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        numText = new TextView(getContext());
        numText.setTextColor(Color.WHITE);
        addView(numText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        setVisibility(INVISIBLE);
    }

    /**
     * image is the gift's picture url, num its multiplier.
     */
    public void showGift(String image, float num) {
        animate().cancel();
        if (!TextUtils.isEmpty(image)) {
            giftImage.setImageURI(Uri.parse(image));
        }
        numText.setText("x" + (num == (int) num ? String.valueOf((int) num) : String.valueOf(num)));
        float scale = enlarged ? 1.2f : 1f;
        setScaleX(scale);
        setScaleY(scale);
        setAlpha(1f);
        setVisibility(VISIBLE);
        animate().alpha(0f).setStartDelay(SHOW_DURATION).setDuration(300).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (animEndListener != null) {
                    animEndListener.onAnimEnd();
                }
            }
        }).start();
    }

    public void setMagicVisible(boolean visible) {
        setNumVisible(visible);
    }

    public void setNumVisible(boolean visible) {
        numText.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
    }

    public void setOnAnimEndListener(OnAnimEndListener listener) {
        this.animEndListener = listener;
    }

    /**
     * Stops at once; the listener is not told.
     */
    public void stopAnim() {
        animate().setListener(null).cancel();
        setVisibility(INVISIBLE);
    }

    public void clear() {
        stopAnim();
        animEndListener = null;
    }

    public interface OnAnimEndListener {
        void onAnimEnd();
    }
}

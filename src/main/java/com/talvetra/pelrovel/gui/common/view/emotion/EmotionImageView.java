/*
 * Shows one emotion image, either an animated GIF or a static image, and hides itself after a
 * delay. setDate makes the view visible, cancels any pending hide, and loads the body URL. URLs
 * ending in ".gif" go through GifLoadUtils; other URLs go through the image bridge, and a hide is
 * scheduled after show_time seconds. setImageDrawable starts the GIF timers once a drawable
 * arrives. All delayed work runs on hideHandler, which is cleared on a new setDate, on GONE and on
 * detach.
 */
package com.talvetra.pelrovel.gui.common.view.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.talvetra.pelrovel.api.beans.EmotionListEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.PelrovelImageViewBridger;
import com.talvetra.pelrovel.sdk.R;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmotionImageView extends GifImageView {


    private final int kind = 1;
    private EmotionListEntity.DataBean.EmotionsBean emotionBean;
    private Handler hideHandler;

    public EmotionImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public EmotionImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A message with what == 1 is the delayed hide signal that setDate and setImageDrawable
        // schedule.
        hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg != null && msg.what == 1) {
                    setVisibility(GONE);
                }
            }
        };
        setScaleType(ImageView.ScaleType.FIT_XY);

    }

    public void setDate(EmotionListEntity.DataBean.EmotionsBean emotion) {
        if (emotion == null || TextUtils.isEmpty(emotion.getBody())) {
            return;
        }
        this.emotionBean = emotion;
        // Drops hides left from a previous emotion so they cannot hide this one.
        hideHandler.removeCallbacksAndMessages(null);
        setVisibility(VISIBLE);
        String url = emotion.getBody();
        if (url.endsWith(".gif")) {

            GifLoadUtils.loadGif(url,
                    this, getWidth(), getHeight(), "live");

        } else {
            Uri uri = Uri.parse(url);
            BridgeManager.obtianBridger(PelrovelImageViewBridger.class).loadImageWithReset(uri.toString(), this, 0, 0, 0, 0,R.drawable.hani_null_placeholder_image,null);
            // show_time is in seconds: a value of 3 schedules the hide 3000 ms later.
            hideHandler.sendEmptyMessageDelayed(1, emotionBean.getShow_time() * 1000L);
        }
    }


    @Override
    public void setImageDrawable(Drawable drawable) {
        // A drawable that arrives while the view is not visible is replaced with null, so a late
        // load leaves the hidden view empty.
        super.setImageDrawable(getVisibility() == VISIBLE ? drawable : null);
        if(emotionBean==null){
            return;
        }
        // A "random" GIF plays for one duration. After that, the view either hides or shows a
        // final-state image with its own show_time hide.
        if (drawable instanceof GifDrawable && TextUtils.equals(emotionBean.getType(), "random")) {
            final GifDrawable mGifDrawable = (GifDrawable) drawable;
            //播放一遍后，显示最终状态的图片，没有则隐藏
            hideHandler.removeCallbacksAndMessages(null);
            long duration = mGifDrawable.getDuration();
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (emotionBean.getStates() == null || emotionBean.getStates().size() == 0) {
                        setVisibility(GONE);
                    } else {
                        hideHandler.sendEmptyMessageDelayed(1, emotionBean.getShow_time() * 1000L);
                        // An out-of-range final_state falls back to index 0. With 2 states,
                        // final_state 2 picks index 0 and final_state 1 picks index 1.
                        String startToShow = emotionBean.getStates().get(emotionBean.getStates().size() <= emotionBean.getFinal_state() ? 0 : emotionBean.getFinal_state());
                        if(!TextUtils.isEmpty(startToShow)){
                            Uri uri = Uri.parse(startToShow);
                            BridgeManager.obtianBridger(PelrovelImageViewBridger.class).loadImageNoDefault(uri.toString(), EmotionImageView.this, 0, 0, 0, 0,null);
                        }
                    }

                }
            }, duration);
        } else if (drawable instanceof GifDrawable) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(1, emotionBean.getShow_time() * 1000L);

        }

    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == GONE) {
            // Clears the image and pending timers before hiding. The view is still visible at this
            // point, but null is passed, so no GIF timer starts.
            setImageDrawable(null);
            hideHandler.removeCallbacksAndMessages(null);
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }
}

/*
 * Plays a short pop-in animation of a gift image inside a room's registered FrameLayout. A lazily
 * created singleton keeps a concurrent map from room id to a GiftManagerEntity that holds the
 * parent layout and a not-centered flag. registGiftMsg (or registGiftMsgMargin) must be called for
 * an id before doGiftAnimation does anything for it. doGiftAnimation adds an image view, chains
 * four animation stages through end listeners, and removes the view when the last stage ends.
 * release empties the map and blocks all animations until the next registration.
 */
package com.talvetra.pelrovel.gui.activities.live.giftmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 礼物管理类
 */
public class GiftManager {

    private static Log4Android log = new Log4Android("GiftManager");


    //图像显示高度
    private static int IMAGE_HIGHT = PelrovelKit.dpToPx(65.0F);

    private static volatile GiftManager Instance = null;

    /**
     * Holds the id passed to the most recent successful registGiftMsg call.
     */
    String momoid = "";

    public static GiftManager getInstance()
    {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance; the volatile field makes the finished object visible to other
        // threads.
        if(Instance == null)
        {
            synchronized (GiftManager.class)
            {
                if(Instance == null)
                {
                    Instance = new GiftManager();
                }
            }
        }
        return  Instance;
    }

    /**存储当前存在的房间集合
     * momoid key
     * */
    private ConcurrentHashMap<String,GiftManagerEntity> giftMap = new ConcurrentHashMap<>();


    /**
     * 注册礼物区域,动画不居中显示
     * */
    public void registGiftMsgMargin(String momoId,ViewGroup giftLayout)
    {
        GiftManagerEntity giftManagerEntity = registGiftMsg(momoId,giftLayout);
        if (giftManagerEntity != null){
            giftManagerEntity.setNotCenter(true);
        }
    }

    /**注册一个房间的礼物显示区域
     * momoId 房间的key
     * giftLayout 显示礼物动画的父布局
     * */
    public GiftManagerEntity registGiftMsg(String momoId,ViewGroup giftLayout)
    {
        if(TextUtils.isEmpty(momoId) || giftLayout==null)
        {
            return null;
        }

        // Registering clears the release flag, so animations work again after release() once a
        // room is registered.
        isRelease = false;

        this.momoid = momoId;
        GiftManagerEntity entity = new GiftManagerEntity();
        entity.setParentView(giftLayout);
        entity.setMomoId(momoId);
        // put replaces any earlier entity for the same id, so re-registering a room drops its old
        // layout and resets the not-centered flag.
        giftMap.put(momoId, entity);

        return entity;
    }

    /**记得注册后一定要取消注册
    * */
    public void unRegistGiftMsg(String momoId)
    {
        if(TextUtils.isEmpty(momoId))
        {
            return ;
        }
        if(!giftMap.containsKey(momoId))
        {
            return ;
        }
        // Only the map entry is removed; image views already added by running animations stay
        // until their own last stage removes them.
        giftMap.remove(momoId);
    }


    public void release()
    {
        giftMap.clear();
        // Set after clearing so doGiftAnimation returns early for every id until registGiftMsg
        // runs again.
        isRelease = true;
    }

    private boolean isRelease = false;

    /**
     * momoId 房间的key
     * type 礼物动画的类型
     * url 显示的动画图片地址
     * */
    public void doGiftAnimation(final String momoId, final String url, int type)
    {
        // Empty url or id, or a released manager, means no view is created at all.
        if(TextUtils.isEmpty(url) || TextUtils.isEmpty(momoId) || isRelease)
        {
            return ;
        }
        if(!giftMap.containsKey(momoId))
        {
            return ;
        }

        GiftManagerEntity giftManagerEntity = giftMap.get(momoId);
        if(giftManagerEntity == null){
            return ;
        }
        final ViewGroup viewGroup = giftManagerEntity.getParentView();
        // Only a FrameLayout is accepted because the image's layout params are
        // FrameLayout.LayoutParams and rely on their gravity.
        if (viewGroup == null || !(viewGroup instanceof FrameLayout)){
            return ;
        }

        final PelrovelImageView pelrovelImageView = new PelrovelImageView(PelrovelKit.getContext());

        // getHeight is 0 before the parent has been laid out, and the off-center branch then falls
        // back to plain centering.
        int viewGroupHight = viewGroup.getHeight();
        int viewHight = PelrovelKit.dpToPx(60.0F);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(viewHight, viewHight);
        if (giftManagerEntity.isNotCenter() && viewGroupHight != 0){
            // The margin centers a 65dp band vertically and lifts it by 6dp. If dpToPx(65) gives
            // 130 and dpToPx(6) gives 12, a parent 300 px tall gets a top margin of (300-130)/2-12
            // = 73 px.
            lp.setMargins(0,(viewGroupHight-IMAGE_HIGHT)/2 - PelrovelKit.dpToPx(6.0F),0,0);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
        }else{
            lp.gravity = Gravity.CENTER;
        }
        pelrovelImageView.setLayoutParams(lp);
        // The view is added before any animator starts and is removed only in animatorSet2's end
        // listener.
        viewGroup.addView(pelrovelImageView);
        final float viewScale = 1.3f;
        final long showTime = 130;
        final long hiddenTime = 100;

        pelrovelImageView.setImageURI(Uri.parse(url));
        ObjectAnimator a_alpha = ObjectAnimator.ofFloat(pelrovelImageView,View.ALPHA,0f,1f);
        final ObjectAnimator a_Xscale = ObjectAnimator.ofFloat(pelrovelImageView,View.SCALE_X,1f,viewScale);
        final ObjectAnimator a_Yscale = ObjectAnimator.ofFloat(pelrovelImageView,View.SCALE_Y,1f,viewScale);

        // Stage one takes 130 ms: the image fades in from transparent while scaling from 1 to 1.3.
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(showTime);
        animatorSet.playTogether(a_alpha,a_Xscale,a_Yscale);

        final ObjectAnimator a_Xscale_0 = ObjectAnimator.ofFloat(pelrovelImageView,View.SCALE_X,viewScale,1f);
        final ObjectAnimator a_Yscale_0 = ObjectAnimator.ofFloat(pelrovelImageView, View.SCALE_Y, viewScale, 1f);
        // Stage two takes 130 ms and scales the image back from 1.3 to 1.
        final AnimatorSet animatorSet1 = new AnimatorSet();
        animatorSet1.setDuration(showTime);
        animatorSet1.playTogether(a_Xscale_0,a_Yscale_0);


        // Animating alpha from 1 to 1 changes nothing visible. It only serves as a timed hold
        // between growing and shrinking.
        final ObjectAnimator a_alpha_buffer = ObjectAnimator.ofFloat(pelrovelImageView,View.ALPHA,1f,1f);

        long temp_buffertime;
        // Every type, listed or not, gives an 800 ms hold.
        switch (type)
        {
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
                temp_buffertime = 800;
                break;
            default:
                temp_buffertime = 800;
                break;
        }
        a_alpha_buffer.setDuration(temp_buffertime);


        final ObjectAnimator a_Xscale_hidden = ObjectAnimator.ofFloat(pelrovelImageView,View.SCALE_X,1f,0f);
        final ObjectAnimator a_Yscale_hidden = ObjectAnimator.ofFloat(pelrovelImageView,View.SCALE_Y,1f,0f);

        // The last stage shrinks the image to scale 0 in 100 ms. In all, the image stays on screen
        // about 130+130+800+100 = 1160 ms.
        final AnimatorSet animatorSet2 = new AnimatorSet();

        animatorSet2.setDuration(hiddenTime);
        animatorSet2.playTogether(a_Xscale_hidden,a_Yscale_hidden);

        animatorSet2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                viewGroup.removeView(pelrovelImageView);
            }
        });

        // The listeners chain the stages in this order: animatorSet, animatorSet1, a_alpha_buffer,
        // animatorSet2, then removal. Only the first stage is started directly.
        a_alpha_buffer.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet2.start();
            }
        });

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animatorSet1.start();
            }
        });

        animatorSet1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                a_alpha_buffer.start();
            }
        } );

        animatorSet.start();


    }

    private void doGiftAnimation(View view) {
    }

}

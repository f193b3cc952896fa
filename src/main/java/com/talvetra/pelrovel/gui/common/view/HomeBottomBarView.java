/*
 * Bottom navigation bar with home, publish and profile buttons plus a badge for the message count,
 * all inflated from one layout. Construction marks home as selected and may schedule a one-time
 * tip popup above the publish button. It also builds one scale animation that both animate methods
 * reuse. The host receives the button views and attaches its click listeners. setMsgNum turns a
 * count string into badge text or hides the badge.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.view.popupwindow.TipsPopupWindow;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;

public class HomeBottomBarView extends LinearLayout {

    View homeButton;
    View publishButton;
    View profileButton;
    TipsPopupWindow tipsPopup;
    AnimationSet animationSet;
    ScaleAnimation scaleAnimation;
    private TextView msgNumView;


    public HomeBottomBarView(Context context) {
        super(context);
        init(context);
    }

    public HomeBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeBottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public HomeBottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        initViews(context);
    }


    private void initViews(final Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.hani_view_home_bottom_bar, this, true);
        homeButton = findViewById(R.id.iv_home_page);
        publishButton = findViewById(R.id.iv_publish);
        profileButton = findViewById(R.id.iv_personal);
        msgNumView = (TextView) findViewById(R.id.tv_person_msg_num);
        // Home starts in the selected state; the other buttons are left as the layout defines
        // them.
        homeButton.setSelected(true);
        // The tip is scheduled only when this lookup for KEY_HAS_ENTER_HOME, with false as the
        // fallback, returns false. The same key is then passed with true before the tip shows.
        boolean isShown = PrivatePreference.b("KEY_HAS_ENTER_HOME", false);
        if (!isShown) {
            PrivatePreference.a("KEY_HAS_ENTER_HOME", true);
            // The popup is created inside the delayed task. getmTipsPopupWindpow therefore returns
            // null until the 800 ms delay has run, and stays null when no tip is scheduled.
            publishButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tipsPopup = new TipsPopupWindow(context);
                    tipsPopup.showAbove(publishButton, PelrovelKit.getStringById(R.string.tips_publish));
                }
            }, 800);
        }

        // Scales from 80% to full size around the view's centre, with both pivots at 0.5 of its
        // own size, bouncing for 400 ms.
        scaleAnimation = new ScaleAnimation(0.8f, 1.0f, 0.8f,
                1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setInterpolator(new BounceInterpolator());
        scaleAnimation.setDuration(400);


    }


    public void setmBtnHomePageClick(PelrovelOnClickListener l) {
        homeButton.setOnClickListener(l);
    }


    public void setmPublishBtnClick(PelrovelOnClickListener l) {
        publishButton.setOnClickListener(l);
    }


    public void setmSelfProfileBtnClick(PelrovelOnClickListener l) {
        profileButton.setOnClickListener(l);
    }

    public View getmBtnHomePage() {
        return homeButton;
    }

    public View getmBtnPublish() {
        return publishButton;
    }

    public View getmBtnSelfProfile() {
        return profileButton;
    }

    public TipsPopupWindow getmTipsPopupWindpow() {
        return tipsPopup;
    }

    public void animateHomeButton() {
        if (null != animationSet) {
            animationSet.cancel();
        }
        // The single shared scaleAnimation is restarted on this button each time.
        homeButton.startAnimation(scaleAnimation);
    }


    public void animateProfileButton() {
        if (null != animationSet) {
            animationSet.cancel();
        }

        profileButton.startAnimation(scaleAnimation);
    }

    public void setMsgNum(String count){
        // A null or empty string hides the badge.
        if(TextUtils.isEmpty(count)){
            msgNumView.setVisibility(GONE);
            return;
        }

        try{
            int num = Integer.parseInt(count);
            // Counts from 1 to 99 are shown as they are, 100 and above as 99+, and zero or
            // negative values hide the badge; for example, "150" shows 99+.
            if(num > 0 && num < 100){
                msgNumView.setText("" + num);
                msgNumView.setVisibility(VISIBLE);
            } else if (num > 99) {
                msgNumView.setText("99+");
                msgNumView.setVisibility(VISIBLE);
            } else {
                msgNumView.setVisibility(GONE);
            }
        }catch(NumberFormatException e){
            e.printStackTrace();
            // A string that does not parse is shown unchanged only if it contains a plus, such as
            // "99+". Anything else is hidden, whether "abc" or a number too large for an int, such
            // as "10000000000".
            if(count.contains("+")) {
                msgNumView.setText(count);
                msgNumView.setVisibility(VISIBLE);
            } else {
                msgNumView.setVisibility(GONE);
            }
        }
    }


}

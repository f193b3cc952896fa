/*
 * Shows a floating service card for a live-room model inside a container, replacing the
 * container's contents. show plays an enter animation. At its start, the card dispatches a
 * ServiceViewEvent and starts a progress bar with the model's times. When the bar finishes, hide
 * plays an exit animation, then hides the card and dispatches the event again with shown now
 * false. Tapping the card opens the model's action through GotoHelper when it is non-empty.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.eventcenter.event.ServiceViewEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.model.AccompanyIngModel;
import com.talvetra.pelrovel.gui.activities.live.plive.PhoneLiveViewHolder;
import com.talvetra.pelrovel.gui.view.RectProgressBar;
import com.talvetra.pelrovel.sdk.R;

public class ServiceViewManager {
    String tag = "ServiceViewManager";
    private Context context;
    private PhoneLiveViewHolder viewHolder;
    private PelrovelImageView headView;
    private TextView titleView;
    private TextView consView;
    private RelativeLayout serviceLayout;
    private RectProgressBar progressBar;
    /**
     * 动画
     */
    private Animation enterAnimation;
    private Animation exitAnimation;
    private ViewGroup container;
    private View serviceView;
    /**
     * Both are passed, narrowed to int, to the progress bar's animateProgress when the card
     * enters.
     */
    private long totalTime;
    private long duration;
    /**
     * True from the start of the enter animation until hide begins the exit, and guards both show
     * and hide.
     */
    private boolean shown = false;
    private String imgUrl;
    private String name;
    private String cons;
    private String action;

    /**
     * Order matters: bindModel fills the strings that initViews displays, and initListeners needs
     * the views that initViews looks up.
     */
    public ServiceViewManager(Context c, ViewGroup container, AccompanyIngModel model, PhoneLiveViewHolder viewHolder) {
        this.context = c;
        this.container = container;
        this.viewHolder = viewHolder;
        // Inflated without a parent, so the explicit layout params below decide its size and
        // margin.
        serviceView = LayoutInflater.from(c).inflate(R.layout.hani_layout_service_view,null);
        enterAnimation = AnimationUtils.loadAnimation(c, R.anim.hani_anim_accompany_enter_left_in);
        exitAnimation = AnimationUtils.loadAnimation(c, R.anim.hani_anim_accompany_enter_left_out);
        bindModel(model);
        initViews();
        initListeners();
    }

    /**
     * With a null model every bound field keeps its default, so null strings and zero times reach
     * the views and the progress bar.
     */
    private void bindModel(AccompanyIngModel model) {
        if (model == null) return;
        action = model.getAction();

        cons = model.getCons();
        duration = model.getDuration();
        imgUrl = model.getImgUrl();
        name = model.getName();
        totalTime = model.getTotalTime();
    }

    private void initViews() {
        headView = (PelrovelImageView) serviceView.findViewById(R.id.head);
        titleView = (TextView) serviceView.findViewById(R.id.title);
        consView = (TextView) serviceView.findViewById(R.id.cons);
        serviceLayout = (RelativeLayout) serviceView.findViewById(R.id.rl_service);
        progressBar = (RectProgressBar) serviceView.findViewById(R.id.rect_progress);

        headView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(imgUrl)));
        titleView.setText(name);
        consView.setText(cons);

        // The container holds at most this one card after construction.
        container.removeAllViews();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.LEFT;
        lp.leftMargin = PelrovelKit.getDimensionPixelSize(R.dimen.enter_margin_left);
        container.addView(serviceView, lp);
    }

    private void initListeners(){
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                shown = true;
                // The dispatched event carries true here. The exit handler sends the same flag
                // after hide has cleared it.
                NotifyDispatcher.dispatch(new ServiceViewEvent(shown));

                progressBar.animateProgress((int) totalTime, (int) duration);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished enter animation leaves the card at its final laid-out
                // position.
                serviceView.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        exitAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the exit animation completes, so the slide-out is visible before
                // the card disappears.
                PelrovelKit.hideView(serviceView);
                NotifyDispatcher.dispatch(new ServiceViewEvent(shown));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        serviceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing without an action string or a context.
                if (!PelrovelKit.isEmptyString(action) && context != null) {
                    GotoHelper.gotoPage(action,context);
                }
            }
        });

        progressBar.setProgressChangeListener(new RectProgressBar.ProgressChangeListener() {
            @Override
            public void onProgressStart() {

            }

            @Override
            public void onProgressFinish() {
                // A finished countdown is the only path in this class that dismisses the card.
                hide();
            }
        });
    }

    /**
     * The early return stops a second exit animation from restarting while one is already playing
     * or after the card is gone.
     */
    private void hide(){
        if (!shown)
            return;
        else {
            shown = false;
            serviceView.startAnimation(exitAnimation);
        }
    }

    public void show(){
        // shown becomes true only once the animation starts, so calls made before that can restart
        // the enter animation.
        if (!shown){
            serviceView.startAnimation(enterAnimation);
        }
    }
}

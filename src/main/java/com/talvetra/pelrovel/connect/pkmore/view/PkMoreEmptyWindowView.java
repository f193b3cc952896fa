/*
 * Shows a status text, two side lines and a fight-result badge in place of a video window. init
 * runs the base setup and then binds the inflated layout. setState picks the text and line
 * visibility, and setFightResult animates the badge the same way the connect window does.
 */
package com.talvetra.pelrovel.connect.pkmore.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.sdk.R;

public class PkMoreEmptyWindowView extends PkMoreBaseWindowView {

    private View contentView;
    private TextView timerText;
    private ImageView resultView;

    /**
     * Indexed by PkMoreConnectWindowView's RESULT_ constants, so it must keep their order.
     */
    private static final int[] FIGHT_RESULT_ICONS = new int[]{0, R.drawable.hani_pk_arena_fight_result_victory_icon, R.drawable.hani_pk_arena_fight_result_defeat_icon, R.drawable.hani_pk_arena_fight_result_draw_left_icon, R.drawable.hani_pk_arena_fight_result_draw_right_icon};
    private View leftLine;
    private View rightLine;


    public PkMoreEmptyWindowView(Context context) {
        super(context);
    }

    public PkMoreEmptyWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PkMoreEmptyWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PkMoreEmptyWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Reached through initListeners as well. It needs bindViews to have run, because timerText is
     * null before that.
     */
    @Override
    public void initViews() {
        timerText.setVisibility(View.VISIBLE);
        timerText.setText("");
    }

    @Override
    public int getWindowType() {
        return 41;
    }

    @Override
    public void initListeners() {
        initViews();
    }

    @Override
    protected void init() {
        super.init();
        bindViews();
    }

    private void bindViews() {
        contentView = inflate(getContext(), R.layout.hani_view_window_pk_more_empty_view, this);
        timerText = (TextView) contentView.findViewById(R.id.tv_pk_arena_timer);
        leftLine = findViewById(R.id.left_line);
        rightLine = findViewById(R.id.right_line);
        resultView = (ImageView) findViewById(R.id.pk_arena_result_view);
    }

    /**
     * Both lines are hidden first. States 1 and 2 hide the badge and show the waiting text, and
     * the lines appear only at window position 1. State 3 shows the leave text and leaves the
     * badge as it is. Any other state hides the badge and clears the text.
     */
    public void setState(int state) {
        leftLine.setVisibility(GONE);
        rightLine.setVisibility(GONE);
        switch (state) {
            case 1:
            case 2:
                resultView.setVisibility(GONE);
                if (getWindowPosition() == 1) {
                    leftLine.setVisibility(VISIBLE);
                    rightLine.setVisibility(VISIBLE);
                }
                timerText.setText("等待联屏");
                break;
            case 3:
                timerText.setText("离开");
                break;
            default:
                resultView.setVisibility(GONE);
                timerText.setText("");
        }


    }

    /**
     * RESULT_NONE, or position 1, hides the badge. Any other status pops the icon from scale and
     * alpha 0 to 0.7 scale and full alpha over 200 ms.
     */
    public void setFightResult(@PkMoreConnectWindowView.FightRrsult int status) {
        if (status == PkMoreConnectWindowView.RESULT_NONE || getWindowPosition() == 1) {
            resultView.setVisibility(GONE);
            return;
        }
        resultView.setVisibility(VISIBLE);
        resultView.setAlpha(0f);
        resultView.setScaleX(0f);
        resultView.setScaleY(0f);
        resultView.setImageResource(FIGHT_RESULT_ICONS[status]);
        resultView
                .animate()
                .alpha(1f)
                .scaleX(0.7f)
                .scaleY(0.7f)
                .setDuration(200)
                .start();
    }
}

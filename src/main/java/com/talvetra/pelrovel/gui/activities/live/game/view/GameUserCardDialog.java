/*
 * Builds a full-width action sheet for a user card that is anchored to the bottom of the screen,
 * slides in with a popup animation and closes on outside taps. The constructor inflates the layout
 * and binds every row and divider. Callers then reveal only the rows they need through the
 * setters: each one makes its row visible and sets its label, and all but one overload also attach
 * a click handler. The focus, mute and gift rows each show their own divider, while the finish row
 * has none.
 */
package com.talvetra.pelrovel.gui.activities.live.game.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talvetra.pelrovel.gui.common.view.dialog.LifeSafetyDialog;
import com.talvetra.pelrovel.sdk.R;

public class GameUserCardDialog extends LifeSafetyDialog {

    private Context mContext;
    private TextView mGameFocusBtn;
    private TextView mGameMuteBtn;
    private TextView mGameGiftBtn;
    private TextView mGameFinishUser;
    private View mLine1;
    private View mLine2;
    private View mLine3;

    public GameUserCardDialog(Context context) {
        super(context, R.style.GameUserCardDialog);
        setContentView(R.layout.hani_game_usercard_dialog);
        mContext = context;
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.TriviaPopupFromBottomAnimation);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    /**
     * Views are only looked up here and their visibility is not changed, so any row stays as the
     * layout defines it until one of the setters below shows it.
     */
    private void initViews() {
        mGameFocusBtn = (TextView) findViewById(R.id.game_focus_btn);
        mGameMuteBtn = (TextView) findViewById(R.id.game_mute_btn);
        mGameGiftBtn = (TextView) findViewById(R.id.game_gift_btn);
        mGameFinishUser = (TextView) findViewById(R.id.game_finish_user);

        mLine1 = findViewById(R.id.line1);
        mLine2 = findViewById(R.id.line2);
        mLine3 = findViewById(R.id.line3);
    }

    /**
     * This overload changes only the text and visibility, so any click listener set earlier on the
     * focus row is kept.
     */
    public void setGameFocusBtn(String txt) {
        mGameFocusBtn.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mGameFocusBtn.setText(txt);
    }

    public void setGameFocusBtn(String txt, View.OnClickListener clickListener) {
        mGameFocusBtn.setVisibility(View.VISIBLE);
        mLine1.setVisibility(View.VISIBLE);
        mGameFocusBtn.setText(txt);
        mGameFocusBtn.setOnClickListener(clickListener);
    }

    public void setGameMuteBtn(String txt, View.OnClickListener clickListener) {
        mGameMuteBtn.setVisibility(View.VISIBLE);
        mLine2.setVisibility(View.VISIBLE);
        mGameMuteBtn.setText(txt);
        mGameMuteBtn.setOnClickListener(clickListener);
    }

    public void setGameGiftBtn(String txt, View.OnClickListener clickListener) {
        mGameGiftBtn.setVisibility(View.VISIBLE);
        mLine3.setVisibility(View.VISIBLE);
        mGameGiftBtn.setText(txt);
        mGameGiftBtn.setOnClickListener(clickListener);
    }

    /**
     * Unlike the other three rows, no divider is made visible with this one.
     */
    public void setGameFinishUserBtn(String txt, View.OnClickListener clickListener) {
        mGameFinishUser.setVisibility(View.VISIBLE);
        mGameFinishUser.setText(txt);
        mGameFinishUser.setOnClickListener(clickListener);
    }

}

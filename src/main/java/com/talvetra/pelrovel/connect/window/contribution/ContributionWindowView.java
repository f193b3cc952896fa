/*
 * Draws the contribution window, which alternates between a normal and an enlarged style. The
 * bigMode flag drives it: updateStyle swaps the frame and tag drawables, the tag text size, the
 * info row's visibility and the frame's right margin according to it. refresh flips the flag,
 * setBigMode sets it and isLocked reports it. The replay button hides itself when tapped and
 * notifies the registered OnReplayListener, and showReplay or showReplayButton brings it back.
 */
package com.talvetra.pelrovel.connect.window.contribution;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.connect.bean.WindowViewInfo;
import com.talvetra.pelrovel.connect.window.BaseWindowView;
import com.talvetra.pelrovel.connect.window.WindowViewFactory;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

public class ContributionWindowView extends BaseWindowView {
    public interface OnReplayListener{
        public void onReplayClick();
    }


    private View contentView;
    private View replayView;

    private View rootInfoView;


    /**
     * True means the enlarged style is applied; isLocked returns it, so the window counts as
     * locked exactly while enlarged.
     */
    private boolean bigMode;

    private OnReplayListener replayListener;

    public ContributionWindowView(Context context) {
        super(context);
    }

    public ContributionWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContributionWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();

        contentView = View.inflate(getContext(), R.layout.hani_view_window_contribution_info, null);
        nickNameView = (TextView) contentView.findViewById(R.id.nick_window_contribution);
        avatorView = (ImageView) contentView.findViewById(R.id.avator_window_contribution);
        replayView=contentView.findViewById(R.id.replay_window_contribution);
        rootInfoView = contentView.findViewById(R.id.root_info_contribution);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM;
        container.addView(contentView, lp);

        // Starts every freshly initialised view in the normal style, which updateStyle applies at
        // the end of init.
        bigMode=false;

        // These defaults are the same drawables updateStyle sets for the normal style, so the
        // final updateStyle call in init leaves them in place.
        setFrameViewStyle(R.drawable.hani_window_view_frame_contribution);
        setTagViewStyle(R.drawable.hani_window_view_tag_contribution);
        replayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the listener runs, so the button disappears even when no listener
                // is set and stays hidden until showReplayButton is called.
                replayView.setVisibility(GONE);
                if (replayListener!=null) {
                    replayListener.onReplayClick();
                }
            }
        });

        updateStyle();
    }


    @Override
    public void refresh() {
        super.refresh();
        // Each refresh toggles the mode, so two refresh calls in a row return to the original
        // style.
        bigMode=!bigMode;
        updateStyle();
    }

    private void updateStyle(){
        if (bigMode) {
            setTagViewStyle(R.drawable.hani_window_view_tag_contribution_big);
            setFrameViewStyle(R.drawable.hani_window_view_frame_contribution_big);
            // The big tag size comes from 14 run through dpToPx and then pxToDp, while the normal
            // branch derives it from the f9 dimension; toggling switches between these two sizes.
            tagView.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.dpToPx(14.0F)));
            rootInfoView.setVisibility(GONE);
            FrameLayout.LayoutParams lp= (FrameLayout.LayoutParams) frameView.getLayoutParams();
            if (lp!=null) {
                // Widens the frame on the right by the enlarged-frame dimension; the normal branch
                // resets this margin to 0, so repeated toggling does not add up.
                lp.rightMargin = PelrovelKit.getDimensionPixelSize(R.dimen.hani_bigcontribution_frame_add_width);
                frameView.setLayoutParams(lp);
            }

        } else {
            setFrameViewStyle(R.drawable.hani_window_view_frame_contribution);
            setTagViewStyle(R.drawable.hani_window_view_tag_contribution);
            tagView.setTextSize(PelrovelKit.pxToDp((float) PelrovelKit.getDimensionPixelSize(R.dimen.f9)));
            rootInfoView.setVisibility(VISIBLE);
            ViewGroup.MarginLayoutParams lp= (ViewGroup.MarginLayoutParams) frameView.getLayoutParams();
            if (lp!=null) {
                lp.rightMargin = 0;
                frameView.setLayoutParams(lp);
            }
        }

    }

    public void showReplay() {
        showReplayButton();
    }

    public void showReplayButton() {
        // Skips setVisibility when the button is already visible; a null replayView before init
        // leaves nothing to show.
        if (replayView != null && replayView.getVisibility()!=VISIBLE) {
            replayView.setVisibility(VISIBLE);
        }
    }




    @Override
    public int getWindowPadding() {
        return super.getWindowPadding();
    }

    @Override
    public boolean isLocked() {
        return bigMode;
    }

    public void setBigMode(boolean bigMode){
        this.bigMode=bigMode;
        updateStyle();
    }

    @Override
    public void setAvator(String url) {
        super.setAvator(url);
        if (avatorView == null) {
            return;
        }
        // A non-empty url is parsed into a Uri for the avatar and makes the info row visible; an
        // empty or null url only hides the avatar image.
        if (!TextUtils.isEmpty(url)) {
            avatorView.setImageURI(Uri.parse(url));
            rootInfoView.setVisibility(VISIBLE);

        } else {
            avatorView.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void setNickName(String name) {
        super.setNickName(name);
        // A non-empty name makes the info row visible; an empty or null name leaves it unchanged.
        if (rootInfoView != null && !TextUtils.isEmpty(name)) {
            rootInfoView.setVisibility(VISIBLE);
        }
    }

    public void setOnReplayListener(OnReplayListener listener){
        this.replayListener=listener;
    }

    @Override
    public int getWindowType() {
        return WindowViewFactory.TYPE_CONTRIBUTION;
    }

    @Override
    public void setInfo(@NonNull WindowViewInfo info) {
    }


}

/*
 * Shows a full-screen, non-touchable overlay that hosts a ChangeRankView and passes that view's
 * callbacks to the caller. closePop dismisses the overlay and then calls StarAnim.onFinish.
 * startAnim calls StarAnim.onStart. showRankChange loads data into the view and then shows it at
 * the top of the anchor's window.
 */
package com.talvetra.pelrovel.gui.common.view.popupwindow;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.ChangeRankView;
import com.talvetra.pelrovel.sdk.R;

public class ChangeRankPopupwindow extends CommonPopupWindow {
    private final ChangeRankView changeRankView;
    private StarAnim starAnim;

    public interface StarAnim {
        void onStart();

        void onFinish();
    }


    public ChangeRankPopupwindow(Context context, final StarAnim starAnim) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.hani_change_rank_pop,
                null);
        setContentView(contentView);
        this.starAnim = starAnim;
        changeRankView = ((ChangeRankView) contentView.findViewById(R.id.hani_changerank));
        // The callbacks use the constructor argument. A null StarAnim only skips the
        // notifications, and closing still dismisses the window.
        changeRankView.setClosePop(new ChangeRankView.ChangeDo() {
            @Override
            public void closePop() {
                dismissIfShowing();
                if (starAnim != null)
                    starAnim.onFinish();
            }

            @Override
            public void startAnim() {
                if (starAnim != null)
                    starAnim.onStart();
            }
        });
        setWidth(PelrovelKit.getScreenWidth());
        setHeight(PelrovelKit.getScreenHeight());
        setType(TYPE_ONLIT_DISPLAY_VIEW);
    }

    public void showRankChange(ChangeRankView.RankChangeBean rankChangeBean, final View anchorView) {
        changeRankView.setData(rankChangeBean);
        // showAtLocation is skipped while the overlay is already showing, so a second call updates
        // the view's data without reopening it.
        showAtLocation(anchorView, Gravity.TOP, 0, 0);
    }

    public void dismissIfShowing() {
        if (this.isShowing()) {
            dismiss();
        }
    }

}

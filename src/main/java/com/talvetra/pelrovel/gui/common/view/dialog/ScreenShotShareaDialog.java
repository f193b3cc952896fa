/*
 * Shows a screenshot preview in a screen-sized dialog, with a share button that forwards clicks to
 * a listener supplied by the caller. The caller sets the image path and then calls show; show
 * decodes the file scaled to 80% of the screen, rounds its corners and displays it. Dismissing or
 * cancelling recycles the bitmap and clears the path, so the path must be set again before the
 * next show. Tapping the content area or dragging the elastic root layout down closes the dialog.
 */
package com.talvetra.pelrovel.gui.common.view.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.ImageUtil;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.ElasticDragLayout;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

import java.io.File;

public class ScreenShotShareaDialog extends LifeSafetyDialog {
    private RelativeLayout contentLayout;
    private PelrovelImageView imageView;

    private View.OnClickListener shareListener;
    private Button shareButton;

    private String imagePath;

    /**
     * The handler and the runnable below check that the activity is alive and the dialog is
     * showing before they dismiss it.
     */
    Handler handler = new Handler();
    private ElasticDragLayout dragLayout;

    Runnable autoDismissTask = new Runnable() {
        @Override
        public void run() {
            if (activity != null && !activity.isFinishing() && isShowing()) {
                dismiss();
            }
        }
    };

    private Bitmap shareBitmap;

    /**
     * The constructor's Activity is stored here so that autoDismissTask can check isFinishing
     * before dismissing.
     */
    private Activity activity;

    public ScreenShotShareaDialog(Activity context) {
        super(context, R.style.ScreenshotShareDialog);
        setContentView(R.layout.hani_view_screen_shot_share);
        activity = context;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window covers the whole screen, while the image and its frame are sized separately
        // in initViews.
        lp.width = PelrovelKit.getScreenWidth();
        lp.height = PelrovelKit.getScreenHeight();
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setWindowAnimations(R.style.PopupFromBottomAnimation);

        setCanceledOnTouchOutside(true);

        initViews();
        initListeners();
    }

    private void initViews() {
        dragLayout = (ElasticDragLayout) findViewById(R.id.layout_root);

        imageView = (PelrovelImageView) findViewById(R.id.img);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.width = getDialogWidth();
        lp.height = getDialogHeight();
        imageView.setLayoutParams(lp);

        contentLayout = (RelativeLayout) findViewById(R.id.layout_content);
        RelativeLayout.LayoutParams clp = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The frame is 8dp larger than the image in each dimension. For example, on a 1080 px wide
        // screen where 8dp is 24 px, the image is 864 px wide and the frame is 888 px wide.
        clp.width = getDialogWidth() + PelrovelKit.dpToPx(8.0f);
        clp.height = getDialogHeight() + PelrovelKit.dpToPx(8.0f);
        contentLayout.setLayoutParams(clp);

        shareButton = (Button) findViewById(R.id.btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareListener!=null){
                    shareListener.onClick(v);
                }
            }
        });

    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private void initListeners() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
            }
        });

        // Both the dismiss path and the cancel path free the bitmap, so a back-press close does
        // not leave it alive.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                releaseBitmap();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                releaseBitmap();
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Any downward drag closes the dialog at once; returning true reports that the drag is
        // allowed.
        dragLayout.setListener(new ElasticDragLayout.ElasticDragLayoutListener() {
            @Override
            public boolean canDragDown(View view) {
                dismiss();
                return true;
            }
        });

        // This listener replaces the one set in initViews and calls shareListener directly, so
        // setShareListener must be given a listener before the button can be clicked.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareListener.onClick(view);
            }
        });
    }

    public void setShareListener(View.OnClickListener l) {
        this.shareListener = l;
    }

    private int getDialogWidth() {
        // Uses the plain screen size rather than the real size, e.g. 80% of 1920 px gives a height
        // of 1536 px.
        return (int) (PelrovelKit.getScreenWidth() * 0.8);
    }

    private int getDialogHeight() {
        return (int) (PelrovelKit.getScreenHeight() * 0.8);
    }

    @Override
    public void show() {
        // The image is decoded after the window is shown. It is skipped entirely when no path is
        // set, which leaves any earlier image in the view.
        super.show();

        if (!TextUtils.isEmpty(imagePath)) {
            File file = new File(imagePath);

            // A bitmap from an earlier show that was never released is recycled here before it is
            // replaced.
            if (shareBitmap != null) {
                shareBitmap.recycle();
                shareBitmap = null;
            }

            // The file is decoded down to the image view's size, not at full resolution, and then
            // given 6dp rounded corners before it is set on the view.
            shareBitmap = ImageUtil.decodeScaledBitmap(file.getAbsolutePath(), getDialogWidth(), getDialogHeight());
            shareBitmap = ImageUtil.toRoundCorner(shareBitmap, PelrovelKit.dpToPx(6.0f));
            imageView.setImageBitmap(shareBitmap);
        }
    }

    private void releaseBitmap(){
        imagePath = null;
        // The view drops the bitmap before it is recycled, so the view never draws a recycled
        // bitmap.
        imageView.setImageBitmap(null);
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
    }

}

/*
 * The title bar of radio live mode, with back and close images and an emote-capable title. When
 * editing is enabled, tapping the title opens RadioLiveHeadTitleManager with the current text. A
 * confirmed non-empty title is then shown and sent together with the stored title.
 * setTitleEditable stores the flag and the title without changing what is shown; setData only
 * changes the shown text. The back and close images are exposed through getters and have no click
 * handling here.
 */
package com.talvetra.pelrovel.gui.activities.radiolive.roomheader.starviews.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.radiolive.RadioLiveHeadTitleManager;
import com.talvetra.pelrovel.gui.activities.radiolive.interfaces.IRadioliveHeaderView;
import com.talvetra.pelrovel.gui.common.view.EmoteTextView;
import com.talvetra.pelrovel.sdk.R;

/**
 * 电台直播模式HeaderView
 */
public class RadioliveHeaderView extends FrameLayout {
    String logTag = "RadioliveHeaderView";
    private EmoteTextView titleView;
    private ImageView backView;
    private ImageView closeView;
    private RadioLiveHeadTitleManager titleManager;
    private IRadioliveHeaderView listener;
    /**
     * False until setTitleEditable runs, and checked on every tap of the title.
     */
    private boolean editable = false;
    /**
     * Set only by setTitleEditable and passed as the first argument to sendTitle. It is not
     * updated when a new title is confirmed.
     */
    private String title;

    public RadioliveHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    public RadioliveHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RadioliveHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioliveHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.hani_view_radio_live_header, this);

        backView = (ImageView) findViewById(R.id.live_radio_back);
        closeView = (ImageView) findViewById(R.id.live_radio_close);
        titleView = (EmoteTextView) findViewById(R.id.live_radio_title);
        titleManager = new RadioLiveHeadTitleManager(context);
        initListeners();
    }

    private void initListeners() {
        titleManager.setCallback(new RadioLiveHeadTitleManager.IRadioHeadView() {
            @Override
            public void onTitleConfirmed(String s) {
                // An empty confirmation is ignored: the shown text stays and nothing is sent.
                if (!PelrovelKit.isEmpty(s)) {
                    titleView.setText(s);
                    // Sends the stored title together with the newly confirmed text s.
                    titleManager.sendTitle(title, s);
                }
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editable) {
                    // Opens the editor anchored to this header, prefilled with the title currently
                    // shown.
                    titleManager.show(RadioliveHeaderView.this, titleView.getText());
                }
            }
        });
    }


    public void setData(String title) {
        // A null or empty title clears the text.
        if (TextUtils.isEmpty(title)) {
            titleView.setText("");
        } else {
            titleView.setText(title);
        }

    }


    /**
     * Only stores the listener; no code in this view calls it.
     */
    public void setListener(IRadioliveHeaderView listener) {
        this.listener = listener;
    }

    public ImageView getIvBack() {
        return backView;
    }

    public ImageView getIvClose() {
        return closeView;
    }

    /**
     * Controls editing only; it does not update titleView, which setData does.
     */
    public void setTitleEditable(String mTitle, boolean mEditable) {
        editable = mEditable;
        title = mTitle;
    }
}

/*
 * Large avatar-and-caption view used by the audio window. Every constructor inflates the same
 * layout into this RelativeLayout, so the image and text views exist before any setter is called.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.sdk.R;

/**
 * 作为嘉宾时，显示其它的窗口
 */
public class BigAudioView extends RelativeLayout {
    private View rootView;
    private PelrovelImageView avatarImage;
    private TextView infoText;


    public BigAudioView(Context context) {
        super(context);
        initViews(context);
    }

    public BigAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BigAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    private void initViews(Context context) {
        rootView = View.inflate(context, R.layout.hani_view_audio_item_big, this);
        avatarImage = (PelrovelImageView) rootView.findViewById(R.id.avator_audio_item_big);
        infoText = (TextView) rootView.findViewById(R.id.info_audio_item_big);
    }


    /**
     * 设置头像和信息
     *
     * @param avatar
     * @param info
     */
    public void setAvatarAndInfo(String avatar, String info) {
        // An empty or null avatar leaves the previous image. A non-empty one goes through
        // getAlbumLargeImageUrl. The info text is always replaced, so passing "" clears it.
        if (!TextUtils.isEmpty(avatar)) {
            avatarImage.setImageURI(Uri.parse(PelrovelKit.getAlbumLargeImageUrl(avatar)));
        }
        infoText.setText(info);
    }
}

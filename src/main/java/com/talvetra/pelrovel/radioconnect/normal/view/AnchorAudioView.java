/*
 * Shows the anchor's avatar in an audio room item: every constructor inflates the item layout into
 * this view and looks up the avatar and info views, and setInfo then loads the large album image
 * and hides the info line.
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

public class AnchorAudioView extends RelativeLayout {
    private View rootView;

    private PelrovelImageView avatarView;
    private TextView infoView;

    public AnchorAudioView(Context context) {
        super(context);
        init(context);
    }

    public AnchorAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AnchorAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent attaches the layout directly, so the child lookups run
        // on the returned root.
        rootView = inflate(context, R.layout.hani_view_audio_item_anchor, this);

        avatarView = rootView.findViewById(R.id.avator_audio_item_anchor);
        infoView = rootView.findViewById(R.id.info_audio_item_anchor);
    }

    public void setInfo(String avatar) {
        // An empty avatar keeps the current image, but the info line is still hidden below.
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumLargeImageUrl(avatar)));
        }

        infoView.setVisibility(View.GONE);
    }

}

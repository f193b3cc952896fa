/*
 * A view inflates a layout with three avatar image views and keeps them in a list in first, second
 * and third order. setAvatars fills the slots in that order from a list of image strings, loading
 * each through PelrovelKit.getAlbumSmallImageUrl and hiding every slot without a usable entry.
 * Every constructor runs initViews, so the list always holds exactly those three views.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class OnlineThunbRankView extends FrameLayout {

    /**
     * Index 0 to 2 matches the first, second and third avatar views in the layout.
     */
    private List<PelrovelImageView> avatarViews;

    public OnlineThunbRankView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public OnlineThunbRankView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OnlineThunbRankView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * This constructor calls a FrameLayout constructor that needs API 21 or later.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OnlineThunbRankView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.hani_view_connect_thumb_rank, this);

        PelrovelImageView firstAvatarImageView = (PelrovelImageView) findViewById(R.id.avator_first_thumb_rank);
        PelrovelImageView secondAvatarImageView = (PelrovelImageView) findViewById(R.id.avator_second_thumb_rank);
        PelrovelImageView thirdAvatarImageView = (PelrovelImageView) findViewById(R.id.avator_third_thumb_rank);

        avatarViews = new ArrayList<>(3);
        avatarViews.add(firstAvatarImageView);
        avatarViews.add(secondAvatarImageView);
        avatarViews.add(thirdAvatarImageView);
    }


    /**
     * avatars must not be null. Missing or empty entries hide their slot, and entries past the
     * third are ignored: ["a", "", "c", "d"] shows the first and third slots, hides the second and
     * skips "d".
     */
    public void setAvatars(List<String> avatars) {
        for (int i = 0; i < avatarViews.size(); i++) {
            if (i < avatars.size() && !TextUtils.isEmpty(avatars.get(i))) {
                // Each string is mapped by getAlbumSmallImageUrl before it is parsed into a Uri. A
                // slot is shown again whenever it gets an entry, even if an earlier call hid it.
                avatarViews.get(i).setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(i))));
                avatarViews.get(i).setVisibility(VISIBLE);
            } else {
                avatarViews.get(i).setVisibility(GONE);
            }
        }

    }
}

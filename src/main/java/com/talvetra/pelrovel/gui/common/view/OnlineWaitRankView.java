/*
 * A compound view that shows up to three ranking avatars from a list of image keys and hides
 * itself when the list is null or empty. Every constructor calls initView, which inflates the
 * layout and looks up the three avatar views, so those fields are set before setRankData runs.
 */
package com.talvetra.pelrovel.gui.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.sdk.R;

import java.util.List;

public class OnlineWaitRankView extends RelativeLayout {

    private View rootView;
    private PelrovelImageView firstRankAvatar;
    private PelrovelImageView secondRankAvatar;
    private PelrovelImageView thirdRankAvatar;

    public OnlineWaitRankView(Context context) {
        super(context);
        initView(context);
    }

    public OnlineWaitRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OnlineWaitRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the inflated children to this layout, and
        // findViewById then searches them.
        rootView = View.inflate(context, R.layout.hani_connect_view_wait_rank, this);
        findViews();
        initListeners();
    }

    private void findViews() {
        firstRankAvatar = (PelrovelImageView) rootView.findViewById(R.id.avator_first_wait_rank);
        secondRankAvatar = (PelrovelImageView) rootView.findViewById(R.id.avator_second_wait_rank);
        thirdRankAvatar = (PelrovelImageView) rootView.findViewById(R.id.avator_third_wait_rank);
    }

    /**
     * Only the first three entries are used and any extra ones are ignored. Each key is converted
     * by PelrovelKit.getAlbumSmallImageUrl and then parsed into a Uri. For example, a list of five
     * shows entries 0, 1 and 2 in the first, second and third slots.
     */
    public void setRankData(int rankType, List<String> avatars) {
        if (avatars != null && avatars.size() > 0) {
            setVisibility(VISIBLE);

            if (avatars.size() == 1) {
                // With one entry, only the first slot stays visible.
                firstRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(0))));
                firstRankAvatar.setVisibility(View.VISIBLE);
                secondRankAvatar.setVisibility(GONE);
                thirdRankAvatar.setVisibility(GONE);
            } else if (avatars.size() == 2) {
                // With two entries, the third slot is hidden, and the first slot keeps whatever
                // visibility an earlier call gave it.
                secondRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(1))));
                firstRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(0))));
                secondRankAvatar.setVisibility(View.VISIBLE);
                thirdRankAvatar.setVisibility(GONE);
            } else if (avatars.size() > 2) {

                // With three or more entries, all three slots are filled.
                thirdRankAvatar.setVisibility(View.VISIBLE);
                secondRankAvatar.setVisibility(View.VISIBLE);

                firstRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(0))));
                secondRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(1))));
                thirdRankAvatar.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatars.get(2))));
            }

        } else {
            setVisibility(GONE);
        }
    }

    private void initListeners() {
    }
}

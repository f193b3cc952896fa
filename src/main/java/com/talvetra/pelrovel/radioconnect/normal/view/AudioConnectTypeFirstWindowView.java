/*
 * Displays a single audio-connect window: a circular avatar, a ripple, and mute, status, frame and
 * emotion views, all looked up from one inflated layout. The constructors only pass through to the
 * base view. init() assigns the base-class fields and only then calls super.init(), so the base
 * setup already finds them set. The avatar comes from two sources: setLiveData uses the room
 * profile or the selected star, and bindConference uses the conference entry. Whichever runs last
 * decides the image.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.emotion.EmotionImageView;
import com.talvetra.pelrovel.sdk.R;

public class AudioConnectTypeFirstWindowView extends AudioConnectBaseWindowView {
    private View contentView2;

    public AudioConnectTypeFirstWindowView(Context context) {
        super(context);
    }

    public AudioConnectTypeFirstWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioConnectTypeFirstWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioConnectTypeFirstWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        // Inflating with this as the parent attaches the layout under this view, and the call
        // returns this, so the lookups below search the new children.
        contentView2 = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_window_audio_connect_type_first_view, this);
        avatarView = (PelrovelImageView) contentView2.findViewById(R.id.audio_id_avator);
        rippleView = (RadioRippleView) contentView2.findViewById(R.id.hani_live_audio_ripple);
        muteView = (ImageView) contentView2.findViewById(R.id.hani_audio_connect_mute);
        statusView = (TextView) contentView2.findViewById(R.id.status_info_audio);
        frameView = contentView2.findViewById(R.id.hani_voice_head_mask);
        emotionView = (EmotionImageView) contentView2.findViewById(R.id.audio_emotion);

        // On every layout pass, the ripple is GONE while the emotion image is VISIBLE and VISIBLE
        // otherwise, so the two never show together; setVisibility is only called when the
        // ripple's state differs.
        emotionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visible = emotionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                if (rippleView.getVisibility() != visible) {
                    rippleView.setVisibility(visible);
                }
            }
        });
        // Runs after all the shared fields are assigned, and the wait-info padding below is
        // applied only after the base init has run.
        super.init();

        //调整文案距离顶部显示间距
        waitInfoView.setPadding(0, PelrovelKit.dpToPx(15.0F), 0, 0);
    }


    @Override
    public void setLiveData(LiveData liveData) {
        super.setLiveData(liveData);

        // The profile's master cover is used as-is and wins; otherwise the selected star's avatar
        // goes through getAlbumSmallImageUrl. For example, with an empty master cover and a star
        // avatar of "a", the small-album URL built from "a" is shown. Both checks read
        // this.liveData, the value after super.setLiveData, not the argument.
        if (this.liveData != null && this.liveData.getProfile() != null && !TextUtils.isEmpty(this.liveData.getProfile().getMaster_cover())) {
            String cover = this.liveData.getProfile().getMaster_cover();
            avatarView.setImageURI(Uri.parse(cover));
        } else if (this.liveData == null || this.liveData.getSelectedStar() == null) {
            return;
        } else {
            String avatar = this.liveData.getSelectedStar().getAvatar();
            if (!TextUtils.isEmpty(avatar)) {
                avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(avatar)));
            }
        }

    }

    @Override
    public void setConferenceItemEntity(RoomProfileLink.DataEntity.ConferenceItemEntity entity) {
        super.setConferenceItemEntity(entity);
        // Passes true for keepLastText, so setting an entity is the same as binding it while
        // keeping the last text.
        bindConference(entity, true);
    }

    @Override
    public void bindConference(RoomProfileLink.DataEntity.ConferenceItemEntity data, boolean keepLastText) {
        super.bindConference(data, keepLastText);
        if (data == null) {
            return;
        }


        // The cover URL is used unchanged; the avatar key is used only when the cover is empty,
        // and it goes through getAlbumSmallImageUrl. When both are empty, the previous image
        // stays.
        String avatar = data.getCover();
        if (!TextUtils.isEmpty(avatar)) {
            avatarView.setImageURI(Uri.parse(avatar));
        } else if (!TextUtils.isEmpty(data.getAvatar())) {
            String url = data.getAvatar();
            avatarView.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(url)));
        }
    }


    @Override
    public int getAudioWindowType() {
        return 3;
    }

    @Override
    public int getWindowType() {
        return 14;
    }
}

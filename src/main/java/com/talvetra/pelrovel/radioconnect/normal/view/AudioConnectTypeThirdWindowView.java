/*
 * Draws a numbered audio-connect seat: avatar, nickname, a seat-number badge coloured by gender, a
 * thumbs count, plus the ripple, mute, status, frame and emotion views it shares with the base
 * window. init() fills the base-class fields before it calls super.init(). setEncryptId switches
 * the seat between empty and occupied by changing visibility only. setLiveData and bindConference
 * fill in the name and avatar, and setWindowPosition writes the seat number. Whichever binding
 * method runs last decides the avatar and name shown.
 */
package com.talvetra.pelrovel.radioconnect.normal.view;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.api.beans.RoomProfileLink;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.base.LiveData;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.RadioRippleView;
import com.talvetra.pelrovel.gui.common.view.emotion.EmotionImageView;
import com.talvetra.pelrovel.sdk.R;

public class AudioConnectTypeThirdWindowView extends AudioConnectBaseWindowView {
    private View contentView3;
    private RelativeLayout audioRootLayout;
    private TextView nameText;

    private TextView idNumText;
    private LinearLayout msgContainer;

    public AudioConnectTypeThirdWindowView(Context context) {
        super(context);
    }

    public AudioConnectTypeThirdWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioConnectTypeThirdWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AudioConnectTypeThirdWindowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void init() {
        contentView3 = LayoutInflater.from(getContext()).inflate(R.layout.hani_view_window_audio_connect_type_third_view, this);
        audioRootLayout = (RelativeLayout) contentView3.findViewById(R.id.hani_audio_connect_rl);
        avatarView = (PelrovelImageView) contentView3.findViewById(R.id.audio_id_avator);
        nameText = (TextView) contentView3.findViewById(R.id.audio_id_name);
        rippleView = (RadioRippleView) contentView3.findViewById(R.id.hani_live_audio_ripple);
        muteView = (ImageView) contentView3.findViewById(R.id.hani_audio_connect_mute);
        statusView = (TextView) contentView3.findViewById(R.id.status_info_audio);
        frameView = contentView3.findViewById(R.id.hani_voice_head_mask);
        thumbsView = (TextView) contentView3.findViewById(R.id.tv_audio_window_thumb);
        emotionView = (EmotionImageView) contentView3.findViewById(R.id.audio_emotion);
        idNumText = (TextView) contentView3.findViewById(R.id.audio_id_num);
        msgContainer = (LinearLayout) contentView3.findViewById(R.id.audio_msg_container);

        // On every layout pass, the ripple is hidden while the emotion image is VISIBLE and shown
        // otherwise. This can undo the ripple visibility that setEncryptId sets.
        emotionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int visible = emotionView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                if (rippleView.getVisibility() != visible) {
                    rippleView.setVisibility(visible);
                }
            }
        });
        // Runs after every shared field is assigned, and the wait-info padding below is applied
        // only after it.
        super.init();
        //调整文案距离顶部显示间距
        waitInfoView.setPadding(0, PelrovelKit.dpToPx(15.0F), 0, 0);
    }

    /**
     * Sets the badge behind the seat number: only the exact string "F" picks the girl drawable.
     * Null, empty, "M" or a lowercase "f" all give the boy drawable.
     */
    public void setSexIcon(String gender) {
        //男用
        int resId = R.drawable.hani_audio_connect_oval_boy;
        if (!TextUtils.isEmpty(gender)) {
            //女用
            resId = "F".equals(gender) ? R.drawable.hani_audio_connect_oval_girl : R.drawable.hani_audio_connect_oval_boy;
        }

        idNumText.setBackgroundResource(resId);
    }

    @Override
    public void setEncryptId(String encryptId) {
        super.setEncryptId(encryptId);

        // An empty or null id marks the seat as empty. The avatar becomes INVISIBLE so it keeps
        // its space, while the name, number and message area are GONE and the name text is
        // cleared.
        if (TextUtils.isEmpty(encryptId)) {
            nameText.setText("");
            avatarView.setVisibility(INVISIBLE);
            nameText.setVisibility(GONE);
            idNumText.setVisibility(GONE);
            msgContainer.setVisibility(GONE);

        } else {
            avatarView.setVisibility(VISIBLE);
            nameText.setVisibility(VISIBLE);
            idNumText.setVisibility(VISIBLE);
            // Only the occupied branch touches the ripple; the empty branch leaves it as it was.
            rippleView.setVisibility(VISIBLE);
            msgContainer.setVisibility(VISIBLE);
        }

    }

    @Override
    public void setThumbs(long thumbs) {
        super.setThumbs(thumbs);
        // Four-digit counts get a smaller font: 1000 gives 6dip, and 999 or any negative value
        // gives 8dip. The text itself comes from PelrovelKit.formatCount.
        if (thumbs > 999) {
            thumbsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6.0f);
        } else {
            thumbsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
        }
        thumbsView.setText(PelrovelKit.formatCount(thumbs));

    }


    @Override
    public void setLiveData(LiveData liveData) {
        super.setLiveData(liveData);
        // Before any avatar is chosen, the name slot shows the fixed author-status string, so this
        // window labels the host seat.
        nameText.setText(R.string.hani_audio_connect_author_status);

        // The profile's master cover wins and is used as-is; otherwise the selected star's avatar
        // goes through getAlbumSmallImageUrl. With no live data or no star, the method returns and
        // leaves the current image, but the name has already been set.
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
    public void setWindowPosition(int index) {
        super.setWindowPosition(index);
        // The index is shown as plain decimal text, so 0 shows "0"; no offset is added.
        idNumText.setText(String.valueOf(index));
    }


    @Override
    public void setConferenceItemEntity(RoomProfileLink.DataEntity.ConferenceItemEntity entity) {
        super.setConferenceItemEntity(entity);
        // Passes true for keepLastText, so setting an entity also binds it while keeping the last
        // text.
        bindConference(entity, true);
    }

    @Override
    public void bindConference(RoomProfileLink.DataEntity.ConferenceItemEntity data, boolean keepLastText) {
        super.bindConference(data, keepLastText);
        if (data == null) {
            return;
        }


        // A null entity returns above, before the nickname is written, so the previous name stays.
        nameText.setText(data.getNickname());

        // The cover URL goes in unchanged; the avatar key is used only when the cover is empty,
        // and it goes through getAlbumSmallImageUrl. When both are empty, the avatar is left as it
        // was.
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
        // Returns 16 where the first-type window returns 14, while both return 3 for
        // getAudioWindowType.
        return 16;
    }
}

/*
 * Supplies the voice-change choices for the strip built by LiveSpcialBaseView: five titles and
 * icons, each paired by position with an AudioChangeEntity from a static list. The choice is saved
 * under key_audio_voice_index, and picking an item hands its entity to the registered
 * IAudioChangeInterface.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioChangeEntity;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LiveVoiceView extends LiveSpcialBaseView implements ISoundEffectView {

    /**
     * Static, so shared by every instance; packList attaches entry i to list item i.
     */
    public static List<AudioChangeEntity> audioChangeEntityList = new ArrayList<>();

    static {
        audioChangeEntityList.add(new AudioChangeEntity(0));
        audioChangeEntityList.add(new AudioChangeEntity(1));
        audioChangeEntityList.add(new AudioChangeEntity(2));
        audioChangeEntityList.add(new AudioChangeEntity(3));
        audioChangeEntityList.add(new AudioChangeEntity(4));
    }

    public LiveVoiceView(@NonNull Context context) {
        super(context);
    }

    public LiveVoiceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveVoiceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void packList() {
        // Only as many items as the shorter array are built, so a title without an icon, or an
        // icon without a title, is dropped.
        int size = Math.min(titleArray.length, imageSrcArray.length);
        for (int i = 0; i < size; i++) {
            mList.add(new AudioChangeViewBean(titleArray[i], imageSrcArray[i], false));
        }

        size = mList.size();
        int effectSize = audioChangeEntityList.size();
        // Items past the end of the entity list keep a null entity, and setToMedia then forwards
        // nothing for them. With the five titles, five icons and five entities here, item i gets
        // entity i for i from 0 to 4.
        for (int i = 0; i < size; i++) {
            if (i < effectSize) {
                ((AudioChangeViewBean) mList.get(i)).setAudioChangeEntity(audioChangeEntityList.get(i));
            }

        }

    }

    @Override
    protected String getPrivatePreferenceKey() {
        return "key_audio_voice_index";
    }

    @Override
    protected int getTitleResId() {
        return R.string.hani_live_voice;
    }

    @Override
    protected void setToMedia(LiveViewBean data) {
        // The cast relies on packList having filled mList with AudioChangeViewBean. The entity is
        // forwarded only when there is one and a receiver is set; otherwise the base class still
        // saves the choice but nothing is applied.
        AudioChangeViewBean audeoChangeDta = (AudioChangeViewBean) data;
        if (audeoChangeDta == null || audeoChangeDta.getAudioChangeEntity() == null) return;
        if (mIAudioChangeInterface != null) {
            mIAudioChangeInterface.setAudioChangeEntity(audeoChangeDta.getAudioChangeEntity());
        }


    }

    @Override
    protected void initAlldata() {
        // Runs during the base constructor, before packList; titles and icons must stay in the
        // same order, since index i pairs them with each other and with entity i.
        titleArray = new String[]{"原音", "怪兽", "papi", "变形金刚", "机器人"};
        imageSrcArray = new int[]{R.drawable.hani_icon_change_voice_yuan_yin,
                R.drawable.hani_icon_change_voice_guai_shou,
                R.drawable.hani_icon_change_voice_papi,
                R.drawable.hani_icon_change_voice_bxjg,
                R.drawable.hani_icon_change_voice_ji_qi_ren,};
    }

    /**
     * Registered after construction through setmIAudioChangeInterface, so taps before that forward
     * nothing.
     */
    IAudioChangeInterface mIAudioChangeInterface;

    public void setmIAudioChangeInterface(IAudioChangeInterface mIAudioChangeInterface) {
        this.mIAudioChangeInterface = mIAudioChangeInterface;
    }

    public interface IAudioChangeInterface {
        void setAudioChangeEntity(AudioChangeEntity audioChangeEntity);
    }


    /**
     * Adds the AudioChangeEntity that setToMedia forwards; packList attaches it after the bean is
     * created.
     */
    protected static class AudioChangeViewBean extends LiveViewBean {

        AudioChangeEntity audioChangeEntity;


        public AudioChangeViewBean(String title, int imgeResId, boolean selected) {
            super(title, imgeResId, selected);

        }

        public AudioChangeEntity getAudioChangeEntity() {
            return audioChangeEntity;
        }

        public void setAudioChangeEntity(AudioChangeEntity audioChangeEntity) {
            this.audioChangeEntity = audioChangeEntity;
        }
    }

}

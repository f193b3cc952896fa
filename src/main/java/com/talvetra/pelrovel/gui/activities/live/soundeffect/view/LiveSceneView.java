/*
 * Provides the scene presets of a sound-effect panel by overriding LiveSpcialBaseView's hooks.
 * initAlldata fills parallel title and icon arrays. packList turns each pair into a SceneViewBean
 * and attaches the preset at the same index of a static table, so initAlldata must run before
 * packList. setToMedia sends the chosen bean's preset to the ISceneInterface callback.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;
import com.talvetra.pelrovel.sdk.R;

import java.util.ArrayList;
import java.util.List;

public class LiveSceneView extends LiveSpcialBaseView implements ISoundEffectView{

    /**
     * Public, static and shared by all instances. Entries are matched to beans by their position
     * in the list, not by their first constructor argument, so reordering them changes which
     * preset each title gets.
     */
    public  static List<AudioSceneEntity> audioSceneEntityList = new ArrayList<>();
    static {
        audioSceneEntityList.add(new AudioSceneEntity(0, 0.1f, 0.5f, 0.5f, 0.05f, 0f, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        audioSceneEntityList.add(new AudioSceneEntity(6, 0.3f, 0.4f, 0f, 0.12f, 0f, 5, 5, 5, 10, 0, 0, 0, 0, 0));
        audioSceneEntityList.add(new AudioSceneEntity(5, 0.1f, 0.3f, 0.8f, 1f, 0.2f, 20, 20, 20, 0, 0, 0, 0, 0, 0));
        audioSceneEntityList.add(new AudioSceneEntity(4, 0.1f, 0.5f, 0.75f, 0f, 0f, 10, 10, 10, 0, 0, 0, 0, 0, 0));
        audioSceneEntityList.add(new AudioSceneEntity(1, 0.1f, 0.5f, 0.9f, 0.5f, 1f, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        audioSceneEntityList.add(new AudioSceneEntity(3, 0.2f, 0.5f, 0.3f, 0.3f, 0.1f, 10, 10, 10, 0, 0, 0, 10, 10, 10));
        audioSceneEntityList.add(new AudioSceneEntity(2, 0.2f, 0.7f, 0.8f, 0.5f, 0f, 10, 10, 10, 0, 0, 0, 0, 0, 0));
    }

    public LiveSceneView(@NonNull Context context) {
        super(context);
    }

    public LiveSceneView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveSceneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveSceneView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void packList() {
        // Taking the smaller length keeps mismatched arrays from indexing out of range; 7 titles
        // and 7 icons give 7 beans.
        int size = Math.min(titleArray.length,imageSrcArray.length);
        for (int i = 0; i < size; i++) {
            mList.add(new SceneViewBean(titleArray[i], imageSrcArray[i], false));
        }

        int listSize = mList.size();
        int effectListSize = audioSceneEntityList.size();
        // Beans past the end of the table keep a null preset, which setToMedia then skips.
        for (int i = 0; i < listSize; i++) {
            if (i<effectListSize) {
                ((SceneViewBean)mList.get(i)).setAudioSceneEntity(audioSceneEntityList.get(i));
            }
        }

    }

    @Override
    protected int getTitleResId() {
        return R.string.hani_live_scene;
    }

    @Override
    protected void setToMedia(LiveViewBean liveViewBean) {
        SceneViewBean sceneViewBean = (SceneViewBean) liveViewBean;
        // If the bean, its preset or the callback is missing, the selection is not applied.
        if (sceneViewBean != null && sceneViewBean.getAudioSceneEntity() != null && mISceneInterface != null){
            mISceneInterface.setAudioSceneEntity(sceneViewBean.getAudioSceneEntity());
        }
    }

    /**
     * The order of titles and icons must match the order of the preset table, since all three are
     * paired by index.
     */
    @Override
    protected void initAlldata() {
        titleArray = new String[]{"原音", "录音室", "KTV", "办公室", "剧院", "浴室", "地下室"};
        imageSrcArray = new int[]{R.drawable.hani_icon_yuan_yin,
                R.drawable.hani_icon_lu_yin_shi,
                R.drawable.hani_icon_ktv,
                R.drawable.hani_icon_ban_gong_shi,
                R.drawable.hani_icon_ju_yuan,
                R.drawable.hani_icon_yu_shi,
                R.drawable.hani_icon_di_xia_shi};
    }

    /**
     * 设置场景音效接口
     * @param ISceneInterface
     */
    public void setmISceneInterface(ISceneInterface ISceneInterface) {
        mISceneInterface = ISceneInterface;
    }
    ISceneInterface mISceneInterface;


    /**
     * A LiveViewBean that also carries the preset to apply when it is selected.
     */
    protected static class SceneViewBean extends LiveViewBean {
        AudioSceneEntity audioSceneEntity;

        public SceneViewBean(String title, int imageSrc, boolean isSelected) {
            super(title, imageSrc, isSelected);
        }

        public AudioSceneEntity getAudioSceneEntity() {
            return audioSceneEntity;
        }

        public void setAudioSceneEntity(AudioSceneEntity audioSceneEntity) {
            this.audioSceneEntity = audioSceneEntity;
        }
    }


    public interface ISceneInterface{
        /**
         * 设置音效类方法
         *
         * @param audioSceneEntity
         */
        void setAudioSceneEntity(AudioSceneEntity audioSceneEntity);
    }

    /**
     * The key under which the selected scene index is stored.
     */
    @Override
    protected String getPrivatePreferenceKey() {
        return "key_audio_scene_index";
    }


}

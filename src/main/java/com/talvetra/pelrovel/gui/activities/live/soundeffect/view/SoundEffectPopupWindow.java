/*
 * Builds a bottom popup whose tab strip and ViewPager hold sound-effect pages: tuning always, with
 * scene and voice change only when their IndexConfigs flags are above 0. Page callbacks pass each
 * choice to an ISoundEffectDelegate held through a WeakReference, and several nonzero choices also
 * dispatch SoundEffectOpenPhoneEarBackEvent(1). Scene and voice picks become labels in a stat map
 * that is tracked when the popup is dismissed. A live delegate must have been set through
 * setSoundSetting for any choice to take effect, since every callback does nothing otherwise.
 */
package com.talvetra.pelrovel.gui.activities.live.soundeffect.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.SoundEffectOpenPhoneEarBackEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectDelegate;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.ISoundEffectView;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioChangeEntity;
import com.talvetra.pelrovel.gui.activities.live.soundeffect.entities.AudioSceneEntity;
import com.talvetra.pelrovel.gui.common.adapter.SimpleViewPagerAdapter;
import com.talvetra.pelrovel.gui.common.view.PagerSlidingTabStrip;
import com.talvetra.pelrovel.gui.common.view.popupwindow.CommonPopupWindow;
import com.talvetra.pelrovel.preference.PrivatePreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.LiveStatManagerImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoundEffectPopupWindow extends CommonPopupWindow {
    /**
     * Holds the last scene label under Scenes and the last voice label under change_voice; it is
     * never cleared, so a reused popup reports earlier picks again.
     */
    private HashMap<String, String> mSceneStatHashMap = new HashMap<>();

    View mContentView;
    PagerSlidingTabStrip mTabs;
    ViewPager mViewPager;

    /**
     * Weak, so the popup alone does not keep the delegate reachable; callbacks check both the
     * reference and its get().
     */
    WeakReference<ISoundEffectDelegate> mSoundEffectDetegate;
    /**
     * Shared with the pager adapter: setTab refills this list in place and then notifies the
     * adapter.
     */
    List<View> mViews;

    LiveTuningView mTuningView;
    LiveSceneView mSceneView;
    LiveVoiceView mVoiceView;

    /**
     * The content view must be set before initView, which looks up the pager and tab strip inside
     * mContentView.
     */
    public SoundEffectPopupWindow(Context context) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.hani_popup_sound_effect, null);
        setContentView(mContentView);
        setType(2);
        setTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.LiveSlideNormalAnimation);
        initView();
        initEvent();
    }

    private void initView() {
        mViewPager = (ViewPager) mContentView.findViewById(R.id.sound_effct_viewpager);
        mTabs = (PagerSlidingTabStrip) mContentView.findViewById(R.id.sound_effct_tab);
        mViews = new ArrayList<>();
        // The adapter is built over the still-empty mViews list; setTab fills that same list and
        // then notifies the adapter.
        mViewPager.setAdapter(new SoundEffectPagerAdapter(mViews));
        mTabs.setViewPager(mViewPager);
        setTab();
    }

    /**
     * Pages go in fixed order: tuning, then scene, then voice change. Each page view is created
     * once and reused if setTab runs again.
     */
    private void setTab() {
        mViews.clear();
        if (mTuningView == null) {
            initTuningView();
        }
        mViews.add(mTuningView);
        if (IndexConfigs.getInstance().getDataEntity().getAudio_scene_on() > 0) {
            if (mSceneView == null) {
                initSceneView();
            }
            mViews.add(mSceneView);
        }
        if (IndexConfigs.getInstance().getDataEntity().getAudio_change_on() > 0) {
            if (mVoiceView == null) {
                initVoiceView();
            }
            mViews.add(mVoiceView);
        }
        // With only the tuning page there is a single tab, so its indicator is made transparent.
        if (mViews.size() == 1) {
            mTabs.setIndicatorColor(PelrovelKit.getColorById(R.color.transparent));
        }
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    private void initTuningView() {
        mTuningView = new LiveTuningView(getContext());
        mTuningView.setTunningChangeListener(new LiveTuningView.TunningChangeListener() {
            @Override
            public void onTimbreChange(int selected) {
                if (mSoundEffectDetegate != null && mSoundEffectDetegate.get() != null) {
                    // A nonzero key_audio_voice_index preference forces timbre strength to 0
                    // whatever was selected; for example index 2 with selection 3 sends 0 and no
                    // event. With index 0 the selection is applied, and a selection above 0 also
                    // dispatches the ear-back event.
                    if (PrivatePreference.getInt("key_audio_voice_index", 0) == 0) {
                        mSoundEffectDetegate.get().setTimbreStrength(selected);
                        if (selected > 0) {
                            NotifyDispatcher.dispatch(new SoundEffectOpenPhoneEarBackEvent(1));
                        }
                    } else {
                        mSoundEffectDetegate.get().setTimbreStrength(0);
                    }
                }
            }

            @Override
            public void onToneChange(int selected) {
                if (mSoundEffectDetegate != null && mSoundEffectDetegate.get() != null) {
                    // Same rule as timbre: the tone selection is applied only while the voice
                    // index preference is 0.
                    if (PrivatePreference.getInt("key_audio_voice_index", 0) == 0) {
                        mSoundEffectDetegate.get().setTonesStrength(selected);
                        if (selected > 0) {
                            NotifyDispatcher.dispatch(new SoundEffectOpenPhoneEarBackEvent(1));
                        }
                    } else {
                        mSoundEffectDetegate.get().setTonesStrength(0);
                    }
                }
            }
        });
    }

    private void initSceneView() {
        mSceneView = new LiveSceneView(getContext());
        mSceneView.setmISceneInterface(new LiveSceneView.ISceneInterface() {
            @Override
            public void setAudioSceneEntity(AudioSceneEntity audioSceneEntity) {
                // Any scene other than 0 also dispatches the ear-back event, and every choice is
                // recorded for the dismiss stat.
                if (mSoundEffectDetegate != null && mSoundEffectDetegate.get() != null) {
                    mSoundEffectDetegate.get().setAudioSence(audioSceneEntity);
                    if (audioSceneEntity.getmScene() != 0) {
                        NotifyDispatcher.dispatch(new SoundEffectOpenPhoneEarBackEvent(1));
                    }
                    statSceneUsing(audioSceneEntity);
                }
            }
        });
    }

    private void initVoiceView() {
        mVoiceView = new LiveVoiceView(getContext());
        mVoiceView.setmIAudioChangeInterface(new LiveVoiceView.IAudioChangeInterface() {
            @Override
            public void setAudioChangeEntity(AudioChangeEntity audioChangeEntity) {
                if (mSoundEffectDetegate != null && mSoundEffectDetegate.get() != null) {
                    // A nonzero voice change zeroes timbre and tone before applying the change;
                    // choosing 0 clears the change and then restores timbre and tone from the
                    // key_audio_timbre_level and key_audio_tone_level preferences, defaulting to
                    // 0.
                    if (audioChangeEntity.getmScene() != 0) {
                        mSoundEffectDetegate.get().setTimbreStrength(0);
                        mSoundEffectDetegate.get().setTonesStrength(0);
                        mSoundEffectDetegate.get().setAudioChange(audioChangeEntity.getmScene());
                        NotifyDispatcher.dispatch(new SoundEffectOpenPhoneEarBackEvent(1));
                    } else {
                        mSoundEffectDetegate.get().setAudioChange(audioChangeEntity.getmScene());
                        mSoundEffectDetegate.get().setTimbreStrength(PrivatePreference.getInt("key_audio_timbre_level", 0));
                        mSoundEffectDetegate.get().setTonesStrength(PrivatePreference.getInt("key_audio_tone_level", 0));
                    }
                    statAudioChangeUsing(audioChangeEntity);
                }
            }
        });
    }

    private void initEvent() {

    }

    /**
     * Anchored to the bottom of the parent's window with no offset.
     */
    public void show(View parent) {
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Null clears the delegate, after which every page callback does nothing.
     */
    public void setSoundSetting(ISoundEffectDelegate selectListener) {
        if (selectListener == null) {
            mSoundEffectDetegate = null;
        } else {
            mSoundEffectDetegate = new WeakReference<ISoundEffectDelegate>(selectListener);
        }
    }

    /**
     * The map is tracked on every dismissal, empty if no scene or voice change was ever picked.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        LiveStatManagerImpl.getInstance().trackEvent("honey_3_5_sound_effect_record", mSceneStatHashMap);
    }

    public class SoundEffectPagerAdapter extends SimpleViewPagerAdapter {

        public SoundEffectPagerAdapter(List<? extends View> list) {
            super(list);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page in mViews must implement ISoundEffectView, or this cast throws.
            return ((ISoundEffectView) getPositionView(position)).getTitle();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mViewLists.get(position);
            // The view is added only if the container does not already hold it, and the index is
            // clamped to the child count because addView rejects an index past the end; position 2
            // with one child inserts at index 1.
            int i = container.indexOfChild(mViewLists.get(position));
            if (i == -1) {
                if (position > container.getChildCount())
                    position = container.getChildCount();
                container.addView(view, position);
            }
            // Binding and recording in mHasNotifySet happen on every call, including when the view
            // was already attached.
            onBindView(view, position);
            mHasNotifySet.add(view);

            return view;
        }
    }

    /**
     * The checks are separate ifs on distinct codes, so at most one matches, and any code outside
     * 0 to 6 keeps the default yuan_yin. The label replaces the previous value under Scenes, so
     * only the last choice is reported.
     */
    private void statSceneUsing(AudioSceneEntity entity) {
        String scene = "yuan_yin";
        if (entity.getmScene() == 0) {
            scene = "yuan_yin";
        }
        if (entity.getmScene() == 1) {
            scene = "ju_yuan";
        }
        if (entity.getmScene() == 4) {
            scene = "ban_gong_shi";
        }
        if (entity.getmScene() == 2) {
            scene = "di_xia_shi";
        }
        if (entity.getmScene() == 5) {
            scene = "ktv";
        }
        if (entity.getmScene() == 6) {
            scene = "lu_yin_shi";
        }
        if (entity.getmScene() == 3) {
            scene = "yu_shi";
        }
        mSceneStatHashMap.put("Scenes", scene);
    }

    /**
     * Same scheme for voice codes 0 to 4, stored under change_voice in the same map; other codes
     * keep yuan_yin.
     */
    private void statAudioChangeUsing(AudioChangeEntity entity) {
        String voice = "yuan_yin";
        if (entity.getmScene() == 0) {
            voice = "yuan_yin";
        }
        if (entity.getmScene() == 1) {
            voice = "guai_shou";
        }
        if (entity.getmScene() == 2) {
            voice = "papi";
        }
        if (entity.getmScene() == 3) {
            voice = "bxjg";
        }
        if (entity.getmScene() == 4) {
            voice = "ji_qi_ren";
        }
        mSceneStatHashMap.put("change_voice", voice);
    }
}

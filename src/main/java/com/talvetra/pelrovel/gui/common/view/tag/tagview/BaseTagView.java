/*
 * Builds the setup screen shown before a live broadcast as a FrameLayout: it inflates a form with
 * a title field, cover or avatar, topic tag cloud, channel flow layout, share options, location
 * and school switches and a mission tab, then stacks a StartLiveCountDownView on top of it.
 * setData takes server TagEntity data, and bindTags fills the tag views for video or voice mode.
 * The user's choices collect in two id lists until the start button runs device checks, then
 * startPublish and publishLive, which hand the title, the joined tag ids, the share view and the
 * switch state to the generic listener. A TagViewPresenter attached at construction supplies tag
 * names and ids, guide text and pending actions. Cover picking and sharing leave the screen, so
 * the host must call handleActivityResult and resumePendingActions to finish them.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity;
import com.talvetra.pelrovel.bridge.BridgeManager;
import com.talvetra.pelrovel.bridge.MkDialogAnnounceBridger;
import com.talvetra.pelrovel.config.PelroVelConfigs;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.gui.activities.ActivityDispatcher;
import com.talvetra.pelrovel.gui.activities.live.CoverSettingActivity;
import com.talvetra.pelrovel.gui.common.PelrovelOnClickListener;
import com.talvetra.pelrovel.gui.common.adapter.TextWatcherAdapter;
import com.talvetra.pelrovel.gui.common.view.AutoSizeEditText;
import com.talvetra.pelrovel.gui.common.view.KeyBoardRelativeLayout;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.PelrovelMissionTipView;
import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.gui.common.view.dialog.PelrovelAlertDialog;
import com.talvetra.pelrovel.gui.common.view.tag.FlowTagAdapter;
import com.talvetra.pelrovel.gui.common.view.tag.FlowTagLayout;
import com.talvetra.pelrovel.gui.common.view.tag.LiveTagView;
import com.talvetra.pelrovel.gui.common.view.tag.OnAnimationEndListener;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareView;
import com.talvetra.pelrovel.gui.common.view.tag.StartPublishAnimation;
import com.talvetra.pelrovel.gui.common.view.tag.TagAnimation;
import com.talvetra.pelrovel.gui.common.view.tag.TagItemView;
import com.talvetra.pelrovel.gui.view.VerticalScrollView;
import com.talvetra.pelrovel.media.publish.PublishManager;
import com.talvetra.pelrovel.media.publish.PublishView;
import com.talvetra.pelrovel.preference.CommonPreference;
import com.talvetra.pelrovel.sdk.R;
import com.talvetra.pelrovel.statistic.StatManager;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * The type parameter lets subclasses take a richer click listener; most outward callbacks are
 * skipped while listener is still null.
 */
public class BaseTagView<T extends OnTagViewClickListener> extends FrameLayout implements View.OnClickListener, ITagView {

    /**
     * Holds the live title; the text watcher keeps it within 24 units, and startPublish and
     * publishLive read it when publishing.
     */
    private AutoSizeEditText titleEdit;
    protected View closeView;
    protected View cameraView;
    public PelrovelImageView avatarView;

    protected TextView changeCoverText;
    private LiveTagView tagCloudView;
    private FlowTagLayout channelFlowLayout;
    protected TextView startLiveButton;
    protected StartLiveShareView shareView;
    protected View beautyView;
    protected ViewGroup startViewGroup;
    protected TextView videoLiveTab;
    protected TextView voiceLiveTab;
    protected View dividerView;
    /**
     * Receives one hide() call at the end of playExitAnimation and is then dropped, so it fires at
     * most once per registration.
     */
    private OnHideEndListener hideListener;
    /**
     * A mutated copy of the start button background, handed to StartPublishAnimation so it can be
     * changed while the button morphs.
     */
    private GradientDrawable startButtonDrawable;
    /**
     * Set when the exit animation ends; in compact mode the keyboard listener uses it to report
     * onAnimationEnded once and then clears it.
     */
    private boolean hideAnimationDone;
    private VerticalScrollView scrollView;
    private View rootView;
    private FrameLayout shareContainer;

    private View toolBarView;
    private TagViewPresenter presenter;
    protected View videoTipLayout;
    protected View setVoiceView;
    private TextView videoTipText;
    private TextView locationText;
    private TextView schoolText;
    private View infoView;

    private RelativeLayout missionLayout;

    private TextView missionNumText;

    private PelrovelMissionTipView missionTipView;

    /**
     * Ids of the checked tag-cloud items in the order they were checked, capped by
     * chooseTopicCount (at least 1) and joined with "_" when publishing.
     */
    private LinkedList<String> selectedCloudTagIds = new LinkedList<>();
    /**
     * Rebuilt from scratch on every channel selection change and cleared on each mode switch,
     * because the channel list is then replaced.
     */
    protected LinkedList<String> selectedChannelTagIds = new LinkedList<>();

    protected View randomTopicView;
    /**
     * When true, the start animation keeps the keyboard up and computes an end margin, and a
     * keyboard close after the exit animation reports onAnimationEnded.
     */
    private boolean compactMode = false;
    private View locationLayout;
    /**
     * Its starting value is set at the end of initViews; it is also passed to onPublishClick as
     * the nearby setting.
     */
    private boolean locationOpen = true;
    private boolean schoolOpen = true;
    /**
     * Set when the share step must run before publishing; resumePendingActions consumes it and
     * calls publishLive.
     */
    private boolean pendingPublish = false;
    /**
     * True from pickCover until resumePendingActions, the span during which PublishManager stays
     * paused.
     */
    private boolean coverPicking = false;

    protected T listener;
    /**
     * The list the tag-cloud adapter reads from; bindTags replaces it only with a non-empty list.
     */
    private List<TagEntity.DataEntity.ListEntity> tagList = null;
    /**
     * Chooses which tag lists, title hint, avatar style and channel tag id are used.
     */
    protected boolean videoMode = true;

    /**
     * While true, voice mode refuses an empty title; triggerStartLive clears it.
     */
    private boolean checkTitle = true;

    InputMethodManager inputMethodManager;
    /**
     * Makes showContent a no-op and keeps the countdown invisible in showStartState.
     */
    protected boolean hideMode = false;

    /**
     * Channel selection compares each chosen item id with this value and reports the result to the
     * listener in voice mode.
     */
    public static final String twentyFourRadioTagId = "100037";
    protected TextView channelText;
    protected TagEntity.DataEntity tagData;
    protected Context context;

    /**
     * Switches only between VISIBLE and GONE and skips calls that would change nothing; an
     * INVISIBLE view asked to hide stays INVISIBLE, while asked to show it becomes VISIBLE.
     */
    protected void setViewVisible(View view, boolean visible) {
        if (view.getVisibility() == View.VISIBLE && !visible) {
            view.setVisibility(View.GONE);
        } else {
            if (view.getVisibility() != View.VISIBLE && visible) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }


    public BaseTagView(@NonNull Context context) {
        this(context, null);
    }

    public BaseTagView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initViews runs exactly once per instance however
     * the view is created.
     */
    public BaseTagView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The presenter is created and attached first so the listeners installed later in
        // initViews can call it.
        presenter = new TagViewPresenter();
        presenter.attachTagView(this);
        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // The countdown view is created before the form is inflated but added after it, so as the
        // later child it draws over the form; it is hidden again once setup is done.
        countDownView = new StartLiveCountDownView(getContext(), this);

        // Inflating without attaching and then calling addView keeps rootView pointing at the
        // inflated root, which initKeyboardListener checks for KeyBoardRelativeLayout.
        rootView = inflater.inflate(R.layout.hani_view_base_tag, this, false);
        addView(rootView);

        addView(countDownView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        infoView = rootView.findViewById(R.id.root_info);
        titleEdit = (AutoSizeEditText) rootView.findViewById(R.id.tag_title);
        titleEdit.setAnimateChanges(false);
        closeView = rootView.findViewById(R.id.tag_close);
        cameraView = rootView.findViewById(R.id.tag_camera);

        avatarView = (PelrovelImageView) rootView.findViewById(R.id.hani_voice_live_user_header);

        tagCloudView = (LiveTagView) rootView.findViewById(R.id.tag_cloud_view);
        channelFlowLayout = (FlowTagLayout) rootView.findViewById(R.id.flow_layout);

        changeCoverText = (TextView) rootView.findViewById(R.id.video_change_cover);

        channelFlowLayout.setTagCheckedMode(2);
        startLiveButton = (TextView) rootView.findViewById(R.id.tag_btn_live);
        videoTipText = (TextView) rootView.findViewById(R.id.video_tip);
        videoTipLayout = rootView.findViewById(R.id.video_tip_layout);
        locationText = (TextView) rootView.findViewById(R.id.open_location);
        schoolText = (TextView) rootView.findViewById(R.id.open_school);
        beautyView = rootView.findViewById(R.id.tv_open_beauty);
        startViewGroup = (ViewGroup) rootView.findViewById(R.id.rl_start_view);
        videoLiveTab = (TextView) rootView.findViewById(R.id.hani_video_live);
        voiceLiveTab = (TextView) rootView.findViewById(R.id.hani_voice_live);
        dividerView = rootView.findViewById(R.id.hani_middle_divider);
        scrollView = (VerticalScrollView) rootView.findViewById(R.id.tag_scrollview);
        shareView = (StartLiveShareView) rootView.findViewById(R.id.tag_view_start_live_share);
        shareContainer = shareView;
        toolBarView = rootView.findViewById(R.id.tool_bar_root_view_tag);
        setVoiceView = rootView.findViewById(R.id.tv_set_voice);
        locationLayout = rootView.findViewById(R.id.location_layout);
        randomTopicView = rootView.findViewById(R.id.random_topic);
        missionLayout = (RelativeLayout) rootView.findViewById(R.id.mission_layout);
        missionNumText = (TextView) rootView.findViewById(R.id.tv_mission_num);
        missionTipView = (PelrovelMissionTipView) rootView.findViewById(R.id.mission_tip_layout);
        channelText = (TextView) rootView.findViewById(R.id.live_title_channel);
        missionTipView.setMissionNum(missionNumText);

        // Posted so it runs after layout, when getLocationOnScreen gives a real position; if the
        // toolbar sits under the status bar its top margin becomes the status bar height plus 5dp,
        // e.g. y 0 with a 72px bar and 5dp = 15px gives a margin of 87px.
        toolBarView.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                toolBarView.getLocationOnScreen(location);
                int y = location[1];
                int statusHeight = PelrovelKit.getStatusBarHeight();
                if (y < statusHeight) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)toolBarView.getLayoutParams();
                    params.topMargin = statusHeight + PelrovelKit.dpToPx(5);
                    toolBarView.setLayoutParams(params);
                }
            }
        });

        // Listeners need the views found above, the drawables must exist before any start
        // animation, and the onInitialized hook runs once everything is wired.
        initListeners();
        initDrawables();
        onInitialized();
        countDownView.setVisibility(GONE);
        // The location switch starts off only when system location is disabled and isSwitchEnabled
        // is also false; either one alone keeps it on.
        if (!PelrovelKit.isLocationEnabled() && !isSwitchEnabled()) {
            locationOpen = false;
        } else {
            locationOpen = true;
        }
    }

    /**
     * Lets the host push a switch state in; extra becomes the label shown while that switch is
     * open, and an unknown type changes nothing because refreshSwitch ignores it too.
     */
    public void updateSwitch(int type, boolean isOpen, String extra) {
        switch (type) {
            case LOCATION_TYPE:
                this.locationOpen = isOpen;
                locationLabel = extra;
                break;
            case SCHOOL_TYPE:
                this.schoolOpen = isOpen;
                schoolLabel = extra;
                break;
            default:
                break;
        }
        refreshSwitch(type);
    }

    private void refreshSwitch(int type) {
        switch (type) {
            case LOCATION_TYPE:
                refreshLocation();

                break;
            case SCHOOL_TYPE:
                refreshSchool();
                break;
        }
    }

    private String locationLabel;
    public final static int LOCATION_TYPE = 1;
    public final static int SCHOOL_TYPE = 2;
    private String schoolLabel;

    private void refreshLocation() {
        // The location row is shown only when SimpleUser.isHideMode2() is true; open shows the
        // label (or the default open string when empty) at full opacity, closed shows the closed
        // string at half opacity.
        if (SimpleUser.isHideMode2()) {
            locationText.setVisibility(View.VISIBLE);
            locationText.setBackgroundResource(R.drawable.hani_bg_view_tag_top_checked);
            locationText.setTextColor(getResources().getColor(R.color.hani_c01));
            setTextDrawable(locationText, R.drawable.hani_icon_start_locat_h);

            if (locationOpen) {
                locationText.setText(TextUtils.isEmpty(locationLabel) ? getResources().getString(R.string.hani_location_open) : locationLabel);
                locationText.setAlpha(1f);
            } else {
                locationText.setText(R.string.hani_location_closed);
                locationText.setAlpha(.5f);
            }
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    private void setTextDrawable(TextView schoolText, @DrawableRes int icon) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; without them the icon would have zero size.
        Drawable mDrawable = getResources().getDrawable(icon);
        if (mDrawable != null) {
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            schoolText.setCompoundDrawables(mDrawable, null, null, null);
        }
    }

    private void refreshSchool() {
        if (SimpleUser.isHideMode2()) {
            schoolText.setVisibility(View.VISIBLE);
            schoolText.setBackgroundResource(R.drawable.hani_bg_view_tag_top_checked);
            schoolText.setTextColor(getResources().getColor(R.color.hani_c01));
            setTextDrawable(schoolText, R.drawable.hani_icon_school_open);

            if (schoolOpen) {
                // An empty schoolLabel falls back to a string resource instead of leaving the row
                // blank.
                schoolText.setText(TextUtils.isEmpty(schoolLabel) ? getResources().getString(R.string.hani_school_closed) : schoolLabel);
                schoolText.setAlpha(1f);
            } else {
                schoolText.setText(R.string.hani_school_closed);
                schoolText.setAlpha(.5f);
            }
            schoolText.setVisibility(View.GONE);
        } else {
            schoolText.setVisibility(View.GONE);
        }
    }

    private void initDrawables() {
        // mutate() gives this drawable its own state, so the start animation's colour and corner
        // changes do not reach other views that load the same resource.
        startButtonDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.hani_bg_btn_b3_normal).mutate();
        tagAnimation = new TagAnimation();
    }

    public void setHideMode() {
        hideMode = true;
    }

    /**
     * Runs the same path as tapping the start button but clears checkTitle first, so an empty
     * voice title does not block it; it does nothing before initListeners has created the click
     * listener.
     */
    public void triggerStartLive() {
        if (startLiveClickListener != null) {
            checkTitle = false;
            startLiveClickListener.onClick(startLiveButton);
        }
    }

    private PelrovelOnClickListener startLiveClickListener;
    private StartLiveCountDownView countDownView;

    public void initListeners() {
        // The string given to PelrovelOnClickListener is a statistics event name, and the hashMap
        // passed to doClick carries that event's extra fields.
        startLiveClickListener = new PelrovelOnClickListener("honey_tag_click_startlive") {

            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {

                // Uses the room id when data has arrived, otherwise an empty string.
                hashMap.put("roomid", tagData != null &&  tagData.getRoom() != null ? tagData.getRoom().getRoomid() : "");
                String msg = "";
                boolean showDialog = false;


                PublishView publishView = PublishManager.getInstance().getPublishView();
                // Checks run in order and the first hit wins: Android below API 18, then a camera
                // error, then an audio error on the current publish view; with no publish view
                // only the version check applies.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    msg = getContext().getString(R.string.publish_system_version_error);
                    showDialog = true;
                } else if (publishView != null && publishView.isCameraError()) {
                    msg = getContext().getString(R.string.publish_camera_error);
                    showDialog = true;
                } else if (publishView != null && publishView.isAudioError()) {
                    msg = getContext().getString(R.string.publish_audio_error);
                    showDialog = true;
                }

                if (showDialog) {
                    MAlertDialog dialog = MAlertDialog.createSingleButtonDialog(getContext(), msg, null);
                    dialog.show();
                } else {
                    // liveStarted is set before startPublish runs its title checks; from then on
                    // showContent returns without touching visibility.
                    liveStarted = true;
                    startPublish();
                }
            }
        };
        beautyView.setOnClickListener(new PelrovelOnClickListener("") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                if (listener != null) {
                    listener.onBeautyClick();
                }
            }
        });
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only in video mode with room data; with no cover on the server and none
                // picked it opens the picker, otherwise the preview shows the locally picked cover
                // first and the server cover second.
                if (videoMode) {
                    if (tagData == null || tagData.getRoom() == null) {
                        return;
                    }
                    if (tagData.getRoom().getCover() == null && coverUri == null) {
                        pickCover();
                    } else {
                        ActivityDispatcher.showImagePreview(getContext(), coverUri == null ? tagData.getRoom().getCover() : coverUri.toString());
                    }
                }
            }
        });
        changeCoverText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoMode) {
                    if (tagData == null || tagData.getRoom() == null) {
                        return;
                    }
                    pickCover();
                }
            }
        });
        startLiveButton.setOnClickListener(startLiveClickListener);
        closeView.setClickable(true);
        closeView.setOnClickListener(this);
        locationText.setOnClickListener(this);
        schoolText.setOnClickListener(this);
        // Mirrors the title into the share view; a title longer than 24 units by
        // StringUtils.getTextLength is cut and set back, which re-enters this watcher with the
        // shorter text and puts the cursor at the end. Exceptions are swallowed so typing is never
        // interrupted.
        titleEdit.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable != null && editable.length() > 0) {
                        shareView.setMessageTitle(editable.toString());
                        if (StringUtils.getTextLength(editable.toString()) > 24) {
                            String sub = StringUtils.cutText(editable.toString(), 24);
                            setTitleText(sub);
                        }
                    } else {
                        shareView.setMessageTitle("");
                    }
                } catch (Exception e) {

                }
            }
        });
        titleEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus does nothing; losing it hides the keyboard and sends the trimmed
                // title, while the typing path above sends it untrimmed.
                if (hasFocus) {

                } else {
                    hideKeyboard();
                    try {
                        Editable editable = titleEdit.getText();
                        if (editable != null && editable.toString().length() > 0) {
                            shareView.setMessageTitle(editable.toString().trim());
                        } else {
                            shareView.setMessageTitle("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        missionLayout.setOnClickListener(new PelrovelOnClickListener("honey_3_9_startlive_mission_tab") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                // Tapping the mission tab hides the tip and count badge and marks the tip as not
                // shown so the show and hide animations skip it, then opens the mission action
                // when one is present.
                missionTipView.setVisibility(View.GONE);
                missionTipView.shown = false;

                missionNumText.setVisibility(View.GONE);

                if (tagData != null && tagData.getMission() != null && !StringUtils.isEmpty((CharSequence) tagData.getMission().getAction())) {
                    GotoHelper.gotoPage(tagData.getMission().getAction(), getContext());
                }
                hashMap.put("action", "click");
            }
        });
        initKeyboardListener();
        cameraView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCameraClick();
                }
            }
        });
        videoLiveTab.setOnClickListener(this);
        voiceLiveTab.setOnClickListener(this);
        randomTopicView.setOnClickListener(new PelrovelOnClickListener("honey_3_9_random_topic_tab") {
            @Override
            public void doClick(View v, HashMap<String, String> hashMap) {
                // Takes the next suggested title from the presenter; an empty result keeps the
                // current title.
                String sub = presenter.nextTitle();
                if (!TextUtils.isEmpty(sub)) {
                    setTitleText(sub);
                }
                hashMap.put("action", "click");
            }
        });
        channelText.setOnClickListener(this);

    }

    /**
     * setText triggers the title watcher, and the selection is then moved to the end so typing
     * continues after the new text.
     */
    private void setTitleText(String sub) {
        titleEdit.setText(sub);
        titleEdit.setSelection(titleEdit.getText().length());
    }

    protected Uri coverUri;
    /**
     * The request code ties the cover screen's result to handleActivityResult, which reads the
     * picked path under coverUrlKey.
     */
    private int coverRequestCode = 0x457;
    public static final String coverUrlKey = "cover_url";
    /**
     * Pauses PublishManager and raises coverPicking so resumePendingActions resumes it when the
     * host returns; the TIPS field logs 1 or 0 for whether the cover tip was visible before it is
     * hidden at the end.
     */
    private void pickCover() {
        if (listener != null) {
            listener.onCoverClick();
        }

        coverPicking = true;
        PublishManager.getInstance().pause();
        launchCoverSetting();
        hideKeyboard();

        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "click");
        hashMap.put("TIPS", String.valueOf(videoTipText.getVisibility() == View.VISIBLE ? 1 : 0));
        StatManager.getInstance().logEvent("honey_3_9_change_cover", hashMap);
        videoTipText.setVisibility(View.GONE);
    }

    /**
     * The initial selection handed to the cover screen; setData sets it to 2 when the cover image
     * type is 1 and to 0 otherwise, but only when cover tips are present.
     */
    private int coverSelectIndex = 0;

    /**
     * Needs room data for the room id, and the context must be an Activity because the result
     * comes back through startActivityForResult.
     */
    private void launchCoverSetting() {
        if (tagData == null || tagData.getRoom() == null) {
            return;
        }
        if (listener != null) {
            listener.onCoverClick();
        }
        Intent intent = new Intent(getContext(), CoverSettingActivity.class);
        intent.putExtra("key_room_id", tagData.getRoom().getRoomid());
        intent.putExtra("key_select_index", coverSelectIndex);
        ((Activity) getContext()).startActivityForResult(intent, coverRequestCode);
    }

    /**
     * Shared by the show and hide animations so that starting one cancels whichever is running.
     */
    private AnimatorSet animatorSet;

    /**
     * Fades the form in over 150ms while the start area background goes from 0 to 0x26000000;
     * visibility is switched on in onAnimationStart so the views exist before the first frame.
     */
    public void showWithAnimation() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                titleEdit.setAlpha(value);
                shareContainer.setAlpha(value);
                infoView.setAlpha(value);
                avatarView.setAlpha(value);
                cameraView.setAlpha(value);
                closeView.setAlpha(value);
                changeCoverText.setAlpha(value);
                if (missionTipView.isTipShown()) {
                    missionTipView.setAlpha(value);
                }
            }
        });
        // ArgbEvaluator interpolates each colour channel on its own, instead of treating the two
        // colours as plain integers.
        ValueAnimator colorAnimator = ValueAnimator.ofInt(0, 0x26000000);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                startViewGroup.setBackgroundColor(value);
            }
        });

        // Cancelling a running hide fires its cancel and end callbacks synchronously, which set
        // the views INVISIBLE; this set's onAnimationStart then makes them visible again.
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            animatorSet = null;
        }

        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, colorAnimator);
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                titleEdit.setVisibility(View.VISIBLE);
                shareContainer.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.VISIBLE);
                startLiveButton.setVisibility(View.VISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                changeCoverText.setVisibility(View.VISIBLE);
                closeView.setVisibility(View.VISIBLE);
                cameraView.setVisibility(View.VISIBLE);
                videoTipLayout.setVisibility(View.VISIBLE);
                // The beauty button comes back only while the voice settings row is hidden, which
                // is the video layout.
                if (setVoiceView.getVisibility() != View.VISIBLE) {
                    beautyView.setVisibility(View.VISIBLE);
                }
                voiceLiveTab.setVisibility(View.VISIBLE);
                locationLayout.setVisibility(View.VISIBLE);
                // A GONE mission layout, meaning no mission data, stays GONE; one left INVISIBLE
                // by a hide becomes VISIBLE.
                if (missionLayout.getVisibility() != View.GONE) {
                    missionLayout.setVisibility(View.VISIBLE);
                }
                if (missionTipView.isTipShown()) {
                    missionTipView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                titleEdit.setAlpha(1);
                shareContainer.setAlpha(1);
                infoView.setAlpha(1);
                startViewGroup.setBackgroundColor(getResources().getColor(R.color.hani_c02with10alpha));
                startLiveButton.setAlpha(1);
                beautyView.setAlpha(1);
                missionLayout.setAlpha(1);
                avatarView.setAlpha(1);
                changeCoverText.setAlpha(1);
                cameraView.setAlpha(1);
                closeView.setAlpha(1);

            }
        });
        animatorSet.start();
    }

    /**
     * The reverse of showWithAnimation; both end and cancel call resetViewVisibility, so the views
     * end hidden even when a show interrupts the fade.
     */
    public void hideWithAnimation() {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                titleEdit.setAlpha(value);
                shareContainer.setAlpha(value);
                infoView.setAlpha(value);
                avatarView.setAlpha(value);
                cameraView.setAlpha(value);
                closeView.setAlpha(value);
                changeCoverText.setAlpha(value);
                if (missionTipView.isTipShown()) {
                    missionTipView.setAlpha(value);
                }
            }
        });
        ValueAnimator colorAnimator = ValueAnimator.ofInt(0x26000000, 0);
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                startViewGroup.setBackgroundColor(value);
            }
        });
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                animatorSet.cancel();
            }
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, colorAnimator);
        animatorSet.setDuration(150);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The share tip and cover tip are not part of the fade, so they are removed at
                // once.
                shareView.dismissTip();
                videoTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetViewVisibility();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetViewVisibility();
            }
        });
        animatorSet.start();
    }

    /**
     * Uses INVISIBLE so the layout keeps its size; the mission layout changes only when VISIBLE,
     * so a GONE one (no mission) stays GONE and showWithAnimation can still tell the two apart.
     */
    private void resetViewVisibility() {
        titleEdit.setVisibility(View.INVISIBLE);
        shareContainer.setVisibility(View.INVISIBLE);
        infoView.setVisibility(View.INVISIBLE);
        startViewGroup.setBackgroundColor(0);
        beautyView.setVisibility(View.INVISIBLE);
        voiceLiveTab.setVisibility(View.INVISIBLE);
        avatarView.setVisibility(View.INVISIBLE);
        startLiveButton.setVisibility(View.INVISIBLE);
        locationLayout.setVisibility(View.INVISIBLE);
        if (missionLayout.getVisibility() == View.VISIBLE) {
            missionLayout.setVisibility(INVISIBLE);
        }
        if (missionTipView.isTipShown()) {
            missionTipView.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void setData(TagEntity.DataEntity dataEntity) {
        if (dataEntity == null) {
            return;
        }
        tagData = dataEntity;
        if (dataEntity.getRoom() != null) {
            titleEdit.setEnabled(true);
            // The current videoMode decides which layout and image are loaded.
            if (videoMode) {
                switchToVideoMode();
                loadVideoCover();
            } else {
                switchToRadioMode();
                loadAudioAvatar();
            }

            // Cover tips and the cover select index are updated only when the server sends tip
            // text; otherwise the previous index stays.
            if (!TextUtils.isEmpty(dataEntity.getRoom().getCover_update_tips())) {
                videoTipText.setText(dataEntity.getRoom().getCover_update_tips());
                videoTipText.setVisibility(View.VISIBLE);
                reportCoverTipShow();
                if (dataEntity.getRoom().getCover_update_image_type() == 1) {
                    coverSelectIndex = 2;
                } else {
                    coverSelectIndex = 0;
                }
            }

            // A review state of 1 shows the checking text; other values leave the text unchanged.
            if (dataEntity.getRoom().getCover_review_state() == 1) {
                changeCoverText.setText(R.string.hani_checking);
            }

            shareView.setShareInfo(dataEntity.getRoom().getRoomid(), dataEntity.getShare(), videoMode);
        }
        if (dataEntity.getMission() != null) {
            if (missionLayout.getVisibility() != View.VISIBLE) {
                missionLayout.setVisibility(View.VISIBLE);
            }
            // The count badge appears only when warn_num is non-empty.
            if (!StringUtils.isEmpty((CharSequence) dataEntity.getMission().getWarn_num())) {
                missionNumText.setText(dataEntity.getMission().getWarn_num());
                missionNumText.setVisibility(View.VISIBLE);
            }

            // The tip is filled only while it is not already visible, so a later setData neither
            // replaces it nor logs the show again; the mission tab event logs "0" for video and
            // "1" for voice.
            if (dataEntity.getMission().getTips() != null && missionTipView.getVisibility() != View.VISIBLE) {
                missionTipView.setData(dataEntity.getMission());
                missionTipView.setVisibility(View.VISIBLE);
                missionTipView.shown = true;

                HashMap<String, String> hashMap = new HashMap<>();
                StatManager.getInstance().logEvent("honey_3_6_anchor_task_tips_show", hashMap);
                StatManager.showMissionTab(videoMode ? "0" : "1");
            }
        }

        showContent();
        bindTags(dataEntity, videoMode);

        refreshChannelText();


        if(videoMode){
            presenter.runPendingAction();
        }


        // In hide mode, spread data ends the countdown at once.
        if (hideMode && dataEntity.getSpread() != null) {
            countDownView.finish();
        }
    }

    /**
     * Shows the channel row with the presenter's tag name for the current mode.
     */
    private void refreshChannelText() {
        if(videoMode){
            showError(presenter.getVideoTagName());
        }else{
            showError(presenter.getAudioTagName());
        }
    }

    @Override
    public void setRandomTopicData(TagMoreTitleEntity tagMoreTitleEntity) {
        if(presenter.shouldShowKeyboard()){
            showTitleKeyboard();
        }else{
            hideKeyboard();
        }
        updateTitleHint();
    }

    /**
     * The videoMode parameter, not the field, picks the video or radio lists. An empty list hides
     * its view and leaves tagList as it was; the channel flow layout gets a new adapter on each
     * call, with the selection limit from chooseCategoryCount.
     */
    public void bindTags(TagEntity.DataEntity dataEntity, boolean videoMode) {
        if (dataEntity == null) {
            return;
        }
        titleEdit.setEnabled(true);
        if (videoMode) {
            if (dataEntity.getTags() != null && dataEntity.getTags().size() > 0) {
                tagCloudView.setVisibility(VISIBLE);
                tagCloudView.setTabAdapter(tagAdapter);
                tagCloudView.setTagClickListener(tagClickListener);
                tagList = dataEntity.getTags();
            } else {
                tagCloudView.setVisibility(GONE);
            }

            if (dataEntity.getTagsChannel() != null && dataEntity.getTagsChannel().size() > 0) {
                FlowTagAdapter flowTagAdapter = new FlowTagAdapter(getContext());
                channelFlowLayout.setVisibility(VISIBLE);
                channelFlowLayout.setAdapter(flowTagAdapter);
                channelFlowLayout.setLimitSelectCount(dataEntity.getChooseCategoryCount());
                channelFlowLayout.setOnTagSelectListener(channelSelectListener);
                flowTagAdapter.replaceItems(dataEntity.getTagsChannel());
            } else {
                channelFlowLayout.setVisibility(GONE);
            }
        } else {
            if (dataEntity.getRadioTags() != null && dataEntity.getRadioTags().size() > 0) {
                tagCloudView.setVisibility(VISIBLE);
                tagCloudView.setTabAdapter(tagAdapter);
                tagCloudView.setTagClickListener(tagClickListener);
                tagList = dataEntity.getRadioTags();
            } else {
                tagCloudView.setVisibility(GONE);
            }

            if (dataEntity.getRadioTagsChannel() != null && dataEntity.getRadioTagsChannel().size() > 0) {
                FlowTagAdapter flowTagAdapter = new FlowTagAdapter(getContext());
                channelFlowLayout.setVisibility(VISIBLE);
                channelFlowLayout.setAdapter(flowTagAdapter);
                channelFlowLayout.setLimitSelectCount(dataEntity.getChooseCategoryCount());
                channelFlowLayout.setOnTagSelectListener(channelSelectListener);
                flowTagAdapter.replaceItems(dataEntity.getRadioTagsChannel());
            } else {
                channelFlowLayout.setVisibility(GONE);
            }
        }
    }

    public TagEntity.DataEntity getData() {
        return tagData;
    }

    /**
     * A null listener is ignored, so an existing one cannot be cleared here; the countdown view
     * receives the same listener.
     */
    public void setListener(T listener) {
        if (listener != null) {
            this.listener = listener;
            countDownView.setListener(listener);
        }
    }


    @Override
    public void onWindowSystemUiVisibilityChanged(int visible) {
        super.onWindowSystemUiVisibilityChanged(visible);
        requestLayout();
    }

    private String avatarUrl;

    /**
     * The avatar is kept for loadAudioAvatar; the presenter gets the current listener, so
     * setListener should come first.
     */
    public void initPresenterData(String title, String nearbyRadioTagId, String avatar) {
        this.avatarUrl = avatar;
        presenter.loadTagData(listener, title, nearbyRadioTagId, avatar);
    }

    /**
     * Does nothing in hide mode or once the live start has begun, so a data refresh after start
     * does not bring the form back.
     */
    public void showContent() {
        if (hideMode || liveStarted) {
            return;
        }
        setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
        countDownView.setVisibility(GONE);
    }

    /**
     * In hide mode everything, including this view, goes invisible with no animation; otherwise
     * the countdown layer is shown and the button morph starts, and its end starts the countdown
     * through animationEndListener.
     */
    public void showStartState() {
        hideAllViews();
        if (hideMode) {
            countDownView.setVisibility(INVISIBLE);
            avatarView.setVisibility(INVISIBLE);
            startLiveButton.setVisibility(INVISIBLE);
            setVisibility(INVISIBLE);
        } else {
            countDownView.setVisibility(VISIBLE);
            avatarView.setVisibility(INVISIBLE);
            startPublishAnimation();
            shareView.dismissTip();
        }
    }

    public void hideAllViews() {
        missionTipView.setVisibility(View.INVISIBLE);
        infoView.setVisibility(INVISIBLE);
        shareView.setVisibility(INVISIBLE);
        beautyView.setVisibility(INVISIBLE);
        voiceLiveTab.setVisibility(INVISIBLE);
        videoTipLayout.setVisibility(INVISIBLE);
        changeCoverText.setVisibility(INVISIBLE);
        channelText.setVisibility(INVISIBLE);
        randomTopicView.setVisibility(INVISIBLE);
        titleEdit.setVisibility(INVISIBLE);
    }

    public void setHideEndListener(OnHideEndListener listener) {
        this.hideListener = listener;
    }


    /**
     * Every result goes to the share view first for its own requests; a cover result needs the
     * cover request code and a path, after which the new cover is shown and marked as checking.
     * Exceptions are swallowed.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            shareView.onShareActivityResult(requestCode, resultCode, data);
            if (requestCode == coverRequestCode && data != null) {
                String path = data.getStringExtra(coverUrlKey);
                if (path != null) {
                    coverUri = Uri.parse(path);
                    avatarView.setImageURI(coverUri);
                    changeCoverText.setText(R.string.hani_checking);
                }
            }
        } catch (Exception e) {

        }
    }


    @Override
    public void onClick(View v) {
        // Close hides this view only when a listener will receive onCancelClick; without a
        // listener the tap does nothing.
        if (v.getId() == closeView.getId()) {
            if (listener != null) {
                setVisibility(GONE);
                listener.onCancelClick();
            }
        } else if (v.getId() == locationText.getId()) {
            // turning a switch off asks for confirmation first
            applySwitch(LOCATION_TYPE, !locationOpen, locationOpen);
        } else if (v.getId() == schoolText.getId()) {
            applySwitch(SCHOOL_TYPE, !schoolOpen, schoolOpen);
        }else if(v.getId() == channelText.getId()){
            openTagDialog();
        }
    }

    /**
     * With needConfirm only the dialog opens and the state is unchanged; otherwise the flag is
     * set, the row redrawn, the presenter told and the row bounced. From onClick, an open location
     * switch calls applySwitch(1, false, true) and gets the dialog; a closed one calls
     * applySwitch(1, true, false) and turns on directly.
     */
    private void applySwitch(int type, boolean open, boolean needConfirm) {
        if (needConfirm) {
            showSwitchConfirmDialog(type);
            return;
        }
        switch (type) {
            case LOCATION_TYPE:
                this.locationOpen = open;
                refreshLocation();
                notifySwitchChanged(type);
                tagAnimation.playBounce(locationText);
                break;
            case SCHOOL_TYPE:
                this.schoolOpen = open;
                refreshSchool();
                notifySwitchChanged(type);
                tagAnimation.playBounce(schoolText);
                break;
            default:
                break;
        }
    }

    PelrovelAlertDialog confirmDialog;

    /**
     * The dialog is built once and reused; pendingType is written on each call and read when the
     * confirm button is pressed, so the most recent request wins. Confirming closes that switch,
     * and for location the school switch is also closed 200ms later. The message follows the type,
     * and an already showing dialog is not shown again.
     */
    private void showSwitchConfirmDialog(final int type) {
        pendingType = type;
        if (confirmDialog == null) {
            confirmDialog = new PelrovelAlertDialog(getContext());
            confirmDialog.setButton(0,
                    R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            confirmDialog.setButton(2,
                    R.string.dialog_btn_confim, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            applySwitch(pendingType, false, false);
                            postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (pendingType == LOCATION_TYPE) {
                                        applySwitch(SCHOOL_TYPE, false, false);
                                    }
                                }

                            }, 200);
                        }
                    });
        }
        switch (type) {
            case LOCATION_TYPE:
                confirmDialog.setMessage(R.string.hani_setting_hide_closetip);
                break;
            case SCHOOL_TYPE:
                confirmDialog.setMessage(R.string.hani_setting_school_closetip);
                break;
        }

        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private int pendingType;

    /**
     * Needs room data; a location change is sent to the presenter with the new open state.
     */
    private void notifySwitchChanged(int type) {
        if (tagData == null || tagData.getRoom() == null) {
            return;
        }
        switch (type) {
            case LOCATION_TYPE:
                presenter.setShowNearby(tagData, locationOpen);
                break;
            case SCHOOL_TYPE:
                ensureRoom();

                break;
        }
    }

    private void ensureRoom() {
        if (tagData == null || tagData.getRoom() == null) {
            return;
        }
    }

    /**
     * Synchronized so overlapping start taps run one at a time; with no listener nothing happens.
     */
    private synchronized void startPublish() {
        if (listener == null) {
            return;
        }
        // 校验 livetitle 是否输入
        boolean hasChannel = selectedCloudTagIds != null && selectedCloudTagIds.size() > 0;
        String title = titleEdit.getText().toString();
        // Voice mode with an empty title is refused unless checkTitle is false; with at least one
        // cloud tag selected, a title over 14 units by getTextLength is refused. Example: video
        // mode, two cloud tags and a 16-unit title gives the length toast and no publish.
        if (!videoMode && TextUtils.isEmpty(title) && checkTitle) {
            Toaster.showShortResId(R.string.hani_live_title_empty_error);
            return;
        } else if (hasChannel && StringUtils.getTextLength(title) > 14) {
            Toaster.showShortResId(R.string.error_text_length_publish);
            return;
        }

        // When shareView.shareToSelected() returns true the publish waits in pendingPublish until
        // resumePendingActions; otherwise it goes out now.
        if (!shareView.shareToSelected()) {
            publishLive();
        } else {
            pendingPublish = true;
        }
    }

    /**
     * Ids are joined with "_" in list order, e.g. ["12","34"] gives "12_34" and an empty list
     * gives ""; the title is sent as "" when empty, together with the nearby flag and the channel
     * tag id for the current mode.
     */
    private void publishLive() {

        boolean hasTag = selectedCloudTagIds != null && selectedCloudTagIds.size() > 0;
        StringBuilder cloudTags = new StringBuilder();
        for (int i = 0, length = selectedCloudTagIds.size(); i < length; i++) {
            if (i != 0) {
                cloudTags.append("_");
            }
            cloudTags.append(selectedCloudTagIds.get(i));

        }
        StringBuilder channelTags = new StringBuilder();
        for (int i = 0, length = selectedChannelTagIds.size(); i < length; i++) {
            if (i != 0) {
                channelTags.append("_");
            }
            channelTags.append(selectedChannelTagIds.get(i));
        }
        String title = (titleEdit.getText() != null ? (StringUtils.isEmpty((CharSequence) titleEdit.getText().toString()) ? "" : titleEdit
                .getText().toString()) : "");

        listener.onPublishClick(true,title,  hasTag, cloudTags.toString(), channelTags.toString(),shareView,
                locationOpen, videoMode ? presenter.getVideoTagId(): presenter.getAudioTagId());
    }

    /**
     * Runs when the button morph finishes: enlarges the button text and starts the countdown.
     */
    private OnAnimationEndListener animationEndListener = new OnAnimationEndListener() {
        @Override
        public void onAnimationEnd() {
            startLiveButton.setTextSize(50f);
            countDownView.start();
        }
    };

    /**
     * Clears the text, hides the toolbar, beauty, voice settings and mission views, and makes the
     * button unclickable so the start cannot fire twice. The button then morphs from its current
     * width to a circle of diameter end, with the corner radius going from 0 to end and the stroke
     * colour changing.
     */
    private void startPublishAnimation() {
        startLiveButton.setText("");
        toolBarView.setVisibility(View.GONE);
        beautyView.setVisibility(INVISIBLE);
        setVoiceView.setVisibility(GONE);
        missionLayout.setVisibility(GONE);
        startLiveButton.setClickable(false);
        if (!compactMode) {
            hideKeyboard();
        }
        int end = PelrovelKit.getDimensionPixelSize(R.dimen.live_start_publish_circle);
        StartPublishAnimation startPublishAnimation = new StartPublishAnimation(startLiveButton, startButtonDrawable,
                this);
        startPublishAnimation.setCornerRadiusStart(0f);
        startPublishAnimation.setCornerRadiusEnd((float) end);
        startPublishAnimation.setStartHeight(startLiveButton.getWidth());
        startPublishAnimation.setEndWidth(end);
        startPublishAnimation.setStrokeStartColor(PelrovelKit.getColorById(R.color.user_card_btn_bg_pressed));
        startPublishAnimation.setStrokeEndColor(PelrovelKit.getColorById(R.color.hani_c01with80alpha));
        startPublishAnimation.setOnAnimationEndListener(animationEndListener);
        if (compactMode) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) startLiveButton.getLayoutParams();
            int startMarginBottom = params.bottomMargin;
            // Example: bottom margin 40, button bottom 1800 and end 200 give 1640, so the end
            // margin is 820.
            int deltaMarginBottom = startMarginBottom + startLiveButton.getBottom() - end;

            startPublishAnimation.setEndMargin(deltaMarginBottom / 2);
        }
        startPublishAnimation.playPublishAnimation();
    }

    /**
     * When the circle has shrunk, the keyboard and this view are hidden, the hide listener fires
     * once and is cleared, and hideAnimationDone is raised for the compact keyboard path.
     */
    public void playExitAnimation() {
        StartPublishAnimation startPublishAnimation = new StartPublishAnimation();
        startPublishAnimation.playHideCircle(startLiveButton, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideKeyboard();
                startLiveButton.setVisibility(INVISIBLE);
                setVisibility(INVISIBLE);
                if (hideListener != null) {
                    hideListener.hide();
                    hideListener = null;
                }
                hideAnimationDone = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // The presenter is detached before the view leaves the window, and pending animations on
        // this view and the countdown are cleared.
        presenter.detachView(false);
        super.onDetachedFromWindow();
        clearAnimation();
        countDownView.clearAnimation();
    }


    /**
     * Each selection change clears and rebuilds the channel ids from the selected positions
     * through the adapter; a flag records whether any chosen id equals twentyFourRadioTagId, and
     * it is reported only in voice mode.
     */
    private FlowTagLayout.OnTagSelectListener channelSelectListener = new FlowTagLayout.OnTagSelectListener() {
        @Override
        public void onTagSelect(FlowTagLayout parent, List<Integer> positionList) {
            selectedChannelTagIds.clear();
            boolean twentyFour = false;
            if (positionList != null && positionList.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int index : positionList) {
                    TagEntity.DataEntity.ListEntity listEntity =
                            (TagEntity.DataEntity.ListEntity) parent.getAdapter().getItem(index);
                    sb.append(listEntity.getItemName());
                    sb.append(":");

                    selectedChannelTagIds.add(((TagEntity.DataEntity.ListEntity) parent.getAdapter().getItem(index))
                            .getItemId());
                    if ("100037".equals(listEntity.getItemId())) {
                        twentyFour = true;
                    }
                }
            }
            if (!videoMode && listener != null) {
                listener.onTwentyFourRadioTagCheckStatusUpdate(twentyFourRadioTagId, twentyFour);
            }
        }

        @Override
        public void onSelectCountExceeded(List<Integer> positionList) {
            // Only a toast is shown when the count limit would be passed; the layout handles the
            // selection itself.
            Toaster.showShortText(PelrovelKit.getStringById(R.string.hani_live_tag_choose_toomore));
        }
    };

    /**
     * Reads tagList on every call, so setting a new list before setTabAdapter shows it. Names get
     * a "#" prefix unless they already start with one: "music" becomes "#music", "#music" is kept
     * and an empty name stays empty.
     */
    private LiveTagView.TagAdapter tagAdapter = new LiveTagView.TagAdapter() {
        @Override
        public int getItemCount() {
            return tagList == null ? 0 : tagList.size();
        }

        @Override
        public View getItemView(int position) {
            TagItemView itemView = new TagItemView(getContext());
            TagEntity.DataEntity.ListEntity tag = tagList.get(position);
            if (tag != null) {
                itemView.setIconUrl(tag.getTagImg());
                String itemName = tag.getItemName();
                if (!TextUtils.isEmpty(itemName) && !itemName.startsWith("#")) {
                    itemName = "#" + itemName;
                }
                itemView.setText(itemName);
                itemView.setItemId(tag.getItemId());
            }
            return itemView;
        }

        @Override
        public View getDividerView() {
            // A new View has no layout params, so the else branch builds a 10dp wide, full-height
            // spacer.
            View tagLineDiv = new View(getContext());
            tagLineDiv.setClickable(false);
            ViewGroup.LayoutParams params = tagLineDiv.getLayoutParams();
            if (params != null) {
                params.width = PelrovelKit.dpToPx(10);
                params.height = (ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                params = new ViewGroup.LayoutParams(PelrovelKit.dpToPx(10), ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tagLineDiv.setLayoutParams(params);
            return tagLineDiv;
        }

        @Override
        public void updateItemView(int position, ViewGroup parent) {

        }

        @Override
        public void recycleItemView(int position, ViewGroup parent) {

        }
    };

    /**
     * Toggles the tapped item, then syncs the ids: unchecking removes the id, checking adds it
     * unless the limit is reached, in which case the item is unchecked again. chooseTopicCount of
     * 0 or less counts as 1; with a limit of 2 and two chosen, a third tap leaves the ids
     * unchanged.
     */
    private LiveTagView.TagClickListener tagClickListener = new LiveTagView.TagClickListener() {
        @Override
        public void onTagClick(View view, int position) {
            if (view instanceof Checkable) {
                Checkable checkableView = (Checkable) view;
                if (view instanceof TagItemView) {
                    ((TagItemView) view).setChecked(!checkableView.isChecked());
                }
                if (!checkableView.isChecked()) {
                    if (selectedCloudTagIds.contains(tagList.get(position).getItemId())) {
                        selectedCloudTagIds.remove(tagList.get(position).getItemId());
                    }

                } else {
                    if (tagData == null) {
                        return;
                    }
                    int maxCount = tagData.getChooseTopicCount();
                    maxCount = maxCount <= 0 ? 1 : maxCount;
                    if (selectedCloudTagIds.size() >= maxCount) {
                        checkableView.setChecked(false);
                    } else {
                        if (tagList.get(position) != null) {
                            selectedCloudTagIds.add(tagList.get(position).getItemId());
                        }
                    }

                }
            }
        }
    };

    /**
     * Called once from playExitAnimation when the exit circle has finished.
     */
    public interface OnHideEndListener {
        void hide();
    }

    /**
     * Hook for subclasses, called at the end of initViews after listeners and drawables are in
     * place but before the location switch's starting value is set.
     */
    public void onInitialized() {

    }

    /**
     * 显示键盘
     */
    private void showTitleKeyboard() {
        PelrovelKit.showSoftInput(getContext(), titleEdit);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        // Cleared at once instead of waiting for the layout to shrink, so dispatchTouchEvent stops
        // intercepting taps right away.
        keyboardVisible = false;
        inputMethodManager.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);
    }

    private void initKeyboardListener() {
        // Keyboard tracking works only when the root is a KeyBoardRelativeLayout; otherwise
        // keyboardVisible changes only through hideKeyboard. Size changes are ignored while this
        // view is not visible.
        if (rootView instanceof KeyBoardRelativeLayout) {
            ((KeyBoardRelativeLayout) rootView).setOnSizeChangedListener(new KeyBoardRelativeLayout.OnSizeChangedListener() {
                @Override
                public void onSizeChanged(int w, int h, int oldw, int oldh) {
                    if (BaseTagView.this.getVisibility() != VISIBLE) {
                        return;
                    }
                    // the layout growing back above 80% of the screen height means the keyboard closed,
                    // shrinking below it means the keyboard opened
                    int sh = PelrovelKit.getScreenHeight();
                    // Example with a 2000px screen, threshold 1600: 1100 to 2000 is growth across
                    // the line, so hidden; 2000 to 1100 is shown. The first layout (oldh 0) counts
                    // as shown when it is at or below 1600.
                    boolean grown = h >= oldh && oldh != 0;
                    boolean hide = grown && oldh <= 0.8f * sh && h >= 0.8f * sh;
                    boolean shown = !grown && h <= 0.8f * sh;
                    if (hide) {
                        onKeyboardHidden();
                        // In compact mode, the first keyboard close after the exit animation
                        // reports onAnimationEnded once.
                        if (compactMode && hideAnimationDone) {
                            if (listener != null) {
                                listener.onAnimationEnded();
                            }
                            hideAnimationDone = false;
                        }
                    } else if (shown) {
                        onKeyboardShown();
                    }
                }
            });
        }
    }


    private void onKeyboardShown() {
        keyboardVisible = true;
    }

    private void onKeyboardHidden() {
        keyboardVisible = false;
    }

    private boolean keyboardVisible;
    public boolean liveStarted;


    /**
     * Both stored preference values must be present and differ from "-1", compared
     * case-insensitively; a missing key defaults to "-1" and gives false.
     */
    public static boolean isSwitchEnabled() {
        String g = CommonPreference.getString("llll_lllg", "-1");
        String t = CommonPreference.getString("llll_aaat", "-1");
        return !"-1".equalsIgnoreCase(g) && !"-1".equalsIgnoreCase(t);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * Order matters: the cover pick is finished and PublishManager resumed first, so a deferred
     * publish runs in the same call; with both flags set the result is a resume followed by
     * publishLive.
     */
    public void resumePendingActions() {
        if (coverPicking) {
            PublishManager.getInstance().resume();
            coverPicking = false;
        }
        if (pendingPublish) {
            if (!coverPicking) {
                pendingPublish = false;
                publishLive();
            }
        }
    }

    public VerticalScrollView getVerticalScrollView() {
        return scrollView;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (keyboardVisible && isTouchOutside(getFocusedChild(), ev)) {
                hideKeyboard();
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);

    }

    private boolean isTouchOutside(View view, MotionEvent event) {
        // With no focused child the tap never counts as outside, so nothing is intercepted.
        if (view != null) {
            // 不点击话题编辑控件时，隐藏键盘
            if (startLiveButton != null && isTouchInView(startLiveButton, event)) {
                return false;
            }
            if (closeView != null && isTouchInView(closeView, event)) {
                return false;
            }
            if (isTouchInView(titleEdit, event)) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Compares raw screen coordinates with the view's on-screen rectangle using strict bounds, so
     * edges count as outside: a 50x40 view at (100,200) accepts x between 100 and 150 and y
     * between 200 and 240, ends excluded.
     */
    private boolean isTouchInView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int right = location[0] + view.getWidth();
        int bottom = location[1] + view.getHeight();
        if (ev.getRawX() > location[0] && ev.getRawX() < right && ev.getRawY() > location[1]
                && ev.getRawY() < bottom) {

            return true;
        }
        return false;
    }

    /**
     * Passes the mode change on to the listener; nothing happens while it is null.
     */
    protected void updateCurrentMode() {
        if (listener != null) {
            listener.updateCurrentMode();
        }
    }

    TagAnimation tagAnimation;

    /**
     * Dims the video tab, swaps beauty for the voice settings row, enables random topics, hides
     * the cover change and rebinds the radio lists; channel ids are cleared because the channel
     * adapter has been replaced, and the avatar falls back to the voice image.
     */
    protected void switchToRadioMode() {
        videoLiveTab.setAlpha(0.6f);
        voiceLiveTab.setAlpha(1f);
        beautyView.setVisibility(GONE);
        setVoiceView.setVisibility(View.VISIBLE);
        randomTopicView.setVisibility(View.VISIBLE);
        randomTopicView.setEnabled(true);
        changeCoverText.setVisibility(INVISIBLE);

        videoMode = false;
        bindTags(tagData, false);
        videoTipLayout.setVisibility(View.GONE);
        shareView.setFollowerData(false);
        if (selectedChannelTagIds != null) {
            selectedChannelTagIds.clear();
        }
        updateTitleHint();
        showError(presenter.getAudioTagName());
        avatarView.setImageResource(R.drawable.hani_audio_avator);
    }

    /**
     * The presenter's guide text is preferred; when it is empty the hint falls back to the default
     * radio hint.
     */
    private void updateTitleHint() {
        if (!TextUtils.isEmpty(presenter.getGuideText()))
            titleEdit.setHint(presenter.getGuideText());
        else
            titleEdit.setHint(R.string.hani_radio_hint_tag_title);
    }

    /**
     * Rebinds the video lists and runs pending presenter actions; the tip layout is made visible
     * before reportCoverTipShow, which logs only while that layout and the tip text are both
     * visible.
     */
    protected void switchToVideoMode() {
        videoLiveTab.setAlpha(1f);
        voiceLiveTab.setAlpha(0.6f);

        videoMode = true;

        bindTags(tagData, true);
        presenter.runPendingAction();
        videoTipLayout.setVisibility(View.VISIBLE);
        beautyView.setVisibility(View.VISIBLE);
        setVoiceView.setVisibility(View.GONE);
        randomTopicView.setEnabled(false);
        shareView.setFollowerData(true);
        changeCoverText.setVisibility(View.VISIBLE);
        titleEdit.setHint(R.string.hani_video_tag_hint_tag_title);
        if (selectedChannelTagIds != null) {
            selectedChannelTagIds.clear();
        }
        reportCoverTipShow();
        showError(presenter.getVideoTagName());
        avatarView.setImageResource(R.drawable.hani_video_avator);

    }

    /**
     * Uses a 4dp rounded rectangle; a locally picked cover wins over the server cover, and with
     * neither only the placeholder is set.
     */
    protected void loadVideoCover() {
        avatarView.setRoundedCornerRadius(PelrovelKit.dpToPx(4));
        avatarView.setRoundAsCircle(false);
        avatarView.setPlaceholderImage(R.drawable.hani_video_avator);
        if (coverUri != null) {
            avatarView.setImageURI(coverUri);
        } else if (tagData != null && tagData.getRoom() != null
                && !TextUtils.isEmpty(tagData.getRoom().getCover())) {
            avatarView.setImageURI(Uri.parse(tagData.getRoom().getCover()));
        }
    }


    /**
     * Uses a circle with a 41dp radius; an empty stored avatar URL clears any earlier image,
     * otherwise the URL is loaded.
     */
    protected void loadAudioAvatar() {


        avatarView.setPlaceholderImage(R.drawable.hani_audio_avator);
        avatarView.setRoundAsCircle(true);
        avatarView.setRoundedCornerRadius(PelrovelKit.dpToPx(41));

        if (TextUtils.isEmpty(avatarUrl)) {

            avatarView.setImageURI(null);

        } else {
            avatarView.setImageURI(Uri.parse(avatarUrl));
        }
    }

    /**
     * Logs the cover tip show event only while both the tip layout and its text are visible.
     */
    private void reportCoverTipShow() {
        if (videoTipLayout.getVisibility() == View.VISIBLE && videoTipText.getVisibility() == View.VISIBLE) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("action", "show");
            StatManager.getInstance().logEvent("honey_3_9_change_cover_tips", hashMap);
        }
    }

    /**
     * Needs room data. The URL is the tab tags URL plus "?id=" and the presenter's tag id, or the
     * server default id when the presenter has none, e.g. "u?id=7&roomid=r". Width and height fall
     * back to 100.0 and 0.552, no URL means no dialog, and the context must be an Activity.
     */
    public void openTagDialog() {
        if (tagData == null || tagData.getRoom() == null) {
            return;
        }
        String url = null;
        double width = 100.0;
        double height = 0.552;
        if (videoMode) {
            if (tagData.getVideoTabTags() != null) {
                if(presenter != null && !TextUtils.isEmpty(presenter.getVideoTagId())){
                    url = tagData.getVideoTabTags().getUrl() + "?id=" + presenter.getVideoTagId();
                }else {
                    url = tagData.getVideoTabTags().getUrl() + "?id=" + tagData.getVideoTabTags().getId();
                }
                width = valueOrDefault(100.0, tagData.getVideoTabTags().getPercent());
                height = valueOrDefault(0.552, tagData.getVideoTabTags().getRatio());
            }
        } else {
            if (tagData.getAudioTagTags() != null) {
                if(presenter != null && !TextUtils.isEmpty(presenter.getAudioTagId())){
                    url = tagData.getAudioTagTags().getUrl() + "?id=" + presenter.getAudioTagId();
                }else {
                    url = tagData.getAudioTagTags().getUrl() + "?id=" + tagData.getAudioTagTags().getId();
                }
                width = valueOrDefault(100.0, tagData.getAudioTagTags().getPercent());
                height = valueOrDefault(0.552, tagData.getAudioTagTags().getRatio());
            }
        }
        if (!TextUtils.isEmpty(url)) {
            BridgeManager.obtianBridger(MkDialogAnnounceBridger.class).show(url + "&roomid=" + tagData.getRoom().getRoomid(), (Activity) getContext(), false, PelroVelConfigs.computeFullLayoutParams(width, height));
        }

    }

    @Override
    public void showError(String tag) {
        // Hides the channel row when the current mode has no tab tags. With a tag name, the label
        // and the appended " tag" get two colour spans: 0 to the label length, and from there to
        // the end, so the space takes the tag colour.
        if (tagData == null ||
                (videoMode ? tagData.getVideoTabTags() == null: tagData.getAudioTagTags() == null)) {
            channelText.setVisibility(GONE);
        } else {
            channelText.setVisibility(VISIBLE);
            if (TextUtils.isEmpty(tag)) {
                channelText.setText(R.string.hani_live_channel);
            } else {
                String content = PelrovelKit.getStringById(R.string.hani_live_channel) + " " + tag;
                SpannableStringBuilder span = new SpannableStringBuilder(content);
                span.setSpan(new ForegroundColorSpan(0xffffffff), 0,
                        PelrovelKit.getStringById(R.string.hani_live_channel).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.setSpan(new ForegroundColorSpan(0xffff2d55), PelrovelKit.getStringById(R.string.hani_live_channel).length(),
                        content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                channelText.setText(span);
            }
        }
    }

    @Override
    public boolean isRandomTopicEnabled() {
        return videoMode;
    }

    /**
     * The second argument wins whenever it is positive, otherwise the first is returned:
     * valueOrDefault(100.0, 0) gives 100.0, while valueOrDefault(0.552, 0.6) gives 0.6.
     */
    private double valueOrDefault(double value, double def) {
        if (def <= 0) {
            return value;
        }
        return def;
    }


}

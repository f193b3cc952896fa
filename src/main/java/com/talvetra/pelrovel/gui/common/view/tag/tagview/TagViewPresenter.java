/*
 * Loads and holds the tag panel's data: paged random-topic titles, the tag's cover data and the
 * chosen video and audio channel tags. loadTagData requests titles from page "0" plus the tag data
 * and shows placeholder data straight away. Responses are pushed to the attached ITagView and the
 * listener. nextTitle walks the loaded page and requests the next page when it reaches the end.
 * Requests are tied to this presenter through holdBy and its LifeHolder, which is created in the
 * constructor and destroyed on detach. The channel-update subscriber lives from attach to detach.
 */
package com.talvetra.pelrovel.gui.common.view.tag.tagview;

import android.text.TextUtils;

import com.alimama.tunion.trade.TUnionTradeSDK;
import com.talvetra.pelrovel.api.LiveMoreTitlesRequest;
import com.talvetra.pelrovel.api.LiveTagRequest;
import com.talvetra.pelrovel.api.ResponseCallback;
import com.talvetra.pelrovel.api.SetShowNearbyRequest;
import com.talvetra.pelrovel.api.beans.SetShowNearbyEntity;
import com.talvetra.pelrovel.api.beans.TagEntity;
import com.talvetra.pelrovel.api.beans.TagMoreTitleEntity;
import com.talvetra.pelrovel.data.GlobalData;
import com.talvetra.pelrovel.foundation.eventcenter.event.UpdateTagChannelEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventsubscriber.UpdateTagChannelSubscriber;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.lifeholder.ILifeHoldable;
import com.talvetra.pelrovel.foundation.lifeholder.LifeHolder;
import com.talvetra.pelrovel.foundation.util.Toaster;
import com.talvetra.pelrovel.mvp.MvpBasePresenter;
import com.talvetra.pelrovel.mvp.MvpView;

import io.reactivex.annotations.Nullable;

public class TagViewPresenter extends MvpBasePresenter implements ILifeHoldable {

    /**
     * The latest page of titles. Each successful load replaces it whole.
     */
    private TagMoreTitleEntity moreTitles;
    /**
     * Position of the last title returned. It is set to -1 after the end of a page, so the next
     * call starts at 0.
     */
    private int titleIndex;
    private String tagId;
    /**
     * Set only when the tag data has a cover-check link. runPendingAction consumes it once.
     */
    private Runnable coverCheckAction;
    private LifeHolder lifeHolder = new LifeHolder();
    private String videoTagId;
    private String audioTagId;
    private String audioTagName;
    private String videoTagName;


    /**
     * Goes through attachTagView so the subscriber is registered. The view must implement ITagView
     * or the cast fails.
     */
    @Override
    public void attachView(MvpView view) {
        attachTagView((ITagView) view);
    }

    public TagViewPresenter() {
        lifeHolder.onCreate();
    }

    @Nullable
    String nextTitle() {
        // With no titles loaded, or an empty list, it shows a short toast and returns null.
        if (moreTitles == null || moreTitles.getData() == null || moreTitles.getData().lists == null || moreTitles.getData().lists.isEmpty()) {
            Toaster.showShortText("暂无数据");
            return null;
        }

        // Trace with 3 titles and titleIndex -1: calls return indices 0, 1 and 2. The next call
        // finds 2 is not below 2, requests nextIndex, resets to -1 and returns null.
        if (titleIndex < moreTitles.getData().lists.size() - 1) {
            titleIndex++;
        } else {
            Toaster.showShortText("正在加载更多数据");
            loadMoreTitles(moreTitles.getData().nextIndex);
            titleIndex = -1;
            return null;
        }

        return moreTitles.getData().lists.get(titleIndex);
    }

    private void loadMoreTitles(String index) {

        new LiveMoreTitlesRequest(tagId, index)
                .holdBy(this)
                .post(new ResponseCallback<TagMoreTitleEntity>() {
                    @Override
                    public void onSuccess(TagMoreTitleEntity tagMoreTitleEntity) {
                        super.onSuccess(tagMoreTitleEntity);

                        // Empty or failed responses leave the previous page in place.
                        if (tagMoreTitleEntity != null && tagMoreTitleEntity.getData() != null) {
                            moreTitles = tagMoreTitleEntity;
                            if (getView() != null) {
                                ((ITagView) getView()).setRandomTopicData(moreTitles);
                            }
                        }
                    }
                });
    }

    boolean shouldShowKeyboard() {
        // The keyboard flag counts only when it is exactly the string "1".
        return moreTitles != null && moreTitles.getShowKeyboard() != null && moreTitles.getShowKeyboard().equals("1");
    }

    @Nullable
    String getGuideText() {
        // Returns null when there are no titles or the guide text is empty.
        if (moreTitles != null && !TextUtils.isEmpty(moreTitles.getGuideText())) {
            return moreTitles.getGuideText();
        }
        return null;
    }


    public void loadTagData(OnTagViewClickListener listener, String tagId, String title, String s) {

        // tagId is updated even when the early return follows, so later page loads use the newest
        // tag.
        this.tagId = tagId;
        if (moreTitles != null) {
            return;
        }
        loadMoreTitles("0");

        new LiveTagRequest(tagId)
                .holdBy(this)
                .post(new ResponseCallback<TagEntity>() {
                    @Override
                    public void onSuccess(TagEntity tagCoverEntity) {
                        super.onSuccess(tagCoverEntity);
                        if (tagCoverEntity != null && tagCoverEntity.getData() != null) {
                            // The link is captured in a Runnable that runs later through
                            // runPendingAction instead of opening a page right away.
                            if (!TextUtils.isEmpty(tagCoverEntity.getData().getCover_check())) {
                                coverCheckAction = new Runnable() {
                                    @Override
                                    public void run() {
                                        GotoHelper.gotoPage(tagCoverEntity.getData().getCover_check(), TUnionTradeSDK.b());
                                    }
                                };
                            }
                            // The global flag is true only when the upload value equals 1.
                            GlobalData.getInstance().setReady(tagCoverEntity.getData().getUploadGestureRecognition() == 1);
                            TagEntity.TabTag videoTabTags = tagCoverEntity.getData().getVideoTabTags();
                            // Names are overwritten only when the matching tab tags are present,
                            // so a missing entry keeps the earlier name.
                            if(videoTabTags != null){
                                videoTagName = videoTabTags.getName();
                            }
                            TagEntity.TabTag audioTagTags = tagCoverEntity.getData().getAudioTagTags();
                            if(audioTagTags != null){
                                audioTagName = audioTagTags.getName();
                            }


                            // The view gets the data before the listener is notified.
                            if (getView() != null) {
                                ((ITagView) getView()).setData(tagCoverEntity.getData());
                            }
                            if (listener != null) {
                                listener.onDataLoad(tagCoverEntity);
                            }

                        }
                    }
                });
        // The placeholder built from title is pushed at the end of this call, so a real response
        // delivered later replaces it.
        if (getView() != null) {
            ((ITagView) getView()).setData(buildPlaceholderData(title));
        }
    }

    /**
     * Only the title and startype 1 are filled in; every other field keeps its default.
     */
    private TagEntity.DataEntity buildPlaceholderData(String title) {
        TagEntity.DataEntity dataEntity = new TagEntity.DataEntity();
        TagEntity.DataEntity.InfoEntity room = new TagEntity.DataEntity.InfoEntity();
        room.setTitle(title);
        room.setStartype(1);
        dataEntity.setRoom(room);
        return dataEntity;
    }

    /**
     * The stored action runs at most once, because it is cleared after running.
     */
    void runPendingAction() {
        if (coverCheckAction != null) {
            coverCheckAction.run();
            coverCheckAction = null;
        }
    }

    @Override
    public LifeHolder getLifeHolder() {
        return lifeHolder;
    }

    /**
     * A random-topic-enabled view updates the video tag; otherwise the audio tag is updated.
     * Both id and name are read before either is stored, so a failed read changes neither; the
     * exception is printed.
     */
    protected UpdateTagChannelSubscriber updateTagSubscriber = new UpdateTagChannelSubscriber() {
        @Override
        public void onEventMainThread(UpdateTagChannelEvent event) {
            try {
                if (event != null && event.getData() != null && getView() != null) {
                    String id = event.getData().getString("id");
                    String name = event.getData().getString("name");
                    if (((ITagView) getView()).isRandomTopicEnabled()) {
                        videoTagId = id;
                        videoTagName = name;
                        ((ITagView) getView()).showError(videoTagName);
                    } else {
                        audioTagId = id;
                        audioTagName = name;
                        ((ITagView) getView()).showError(audioTagName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void attachTagView(ITagView view) {
        // super.attachView comes first, so getView() is already set when the first channel event
        // is handled.
        super.attachView(view);
        updateTagSubscriber.register();
    }

    @Override
    public void detachView(boolean retainInstance) {
        // The LifeHolder is destroyed before the subscriber is unregistered and the view is
        // detached.
        lifeHolder.onDestroy();
        updateTagSubscriber.unregister();
        super.detachView(retainInstance);
    }

    /**
     * Sends 1 when checked and 0 when not, for the room in data. Nothing is sent when data or its
     * room is missing, and every callback only defers to super.
     */
    void setShowNearby(TagEntity.DataEntity data, boolean isChecked) {
        if(data != null && data.getRoom() != null){
            final String roomId = data.getRoom().getRoomid();
            new SetShowNearbyRequest(roomId,isChecked?1:0).holdBy(this).post(new ResponseCallback<SetShowNearbyEntity>() {
                @Override
                public void onSuccess(SetShowNearbyEntity respones) {
                    super.onSuccess(respones);
                }

                @Override
                public void onError(int errCode, String msg) {
                    super.onError(errCode, msg);
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            });
        }
    }

    /**
     * Tag ids are set only by channel update events. Names are also set from loaded tag data.
     */
    public String getVideoTagId() {
        return videoTagId;
    }

    public String getAudioTagId() {
        return audioTagId;
    }

    public String getAudioTagName() {
        return audioTagName;
    }

    public String getVideoTagName() {
        return videoTagName;
    }
}

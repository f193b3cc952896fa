/*
 * Renders one chat IMsgData in one of two layouts: compact, with badges inline in the message
 * text, or expanded, with a separate name and badge row plus an avatar. The constructors inflate
 * nothing; child views are found in onFinishInflate, so the row must come from an XML layout
 * before bindItem runs. setShowAvatar and setMystery store state that bindItem reads to decide how
 * the current user's own messages look. The click listener installed on inflate acts on whichever
 * message was bound last.
 */
package com.talvetra.pelrovel.gui.activities.live.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.config.IndexConfigs;
import com.talvetra.pelrovel.foundation.eventcenter.event.LiveEventGotoEvent;
import com.talvetra.pelrovel.foundation.eventcenter.event.ShowUserCardEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.NotifyDispatcher;
import com.talvetra.pelrovel.foundation.innergoto.GotoHelper;
import com.talvetra.pelrovel.foundation.util.JsonUtil;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;
import com.talvetra.pelrovel.gui.common.view.BiliTextView;
import com.talvetra.pelrovel.gui.common.view.PelrovelImageView;
import com.talvetra.pelrovel.gui.common.view.dialog.UserCardDialog;
import com.talvetra.pelrovel.sdk.R;

public class ItemViewChatText extends FrameLayout {

    Log4Android log = new Log4Android("ItemViewChatText");

    private IMsgData iMsgData;
    private BiliTextView biliTextView;
    private PelrovelImageView ivAvater;
    private BiliTextView biliNameTextView;
    private BiliTextView biliNameImg;
    private LinearLayout biliNameContainer;
    private LinearLayout bgView;

    /**
     * Set by setShowAvatar; it only takes effect when the IndexConfigs flag im_show_avatar is also
     * 1.
     */
    private boolean showAvatar = false;

    public ItemViewChatText(Context context) {
        super(context);
    }

    public ItemViewChatText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ItemViewChatText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ItemViewChatText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void bindItem(final IMsgData iMsgData) {
        if (iMsgData == null) {
            this.setVisibility(View.GONE);
            return;
        }
        this.setVisibility(View.VISIBLE);
        this.iMsgData = iMsgData;
        biliTextView.setTextColor(BiliTextView.getTextColor(iMsgData));
        boolean _showAvatar;
        boolean _showBg;
        // For a user message, the own avatar is shown only on the current user's own message, and
        // only when showAvatar is on, im_show_avatar is 1 and the user has a photo; such rows
        // always get a background.
        if (!iMsgData.getIs_sys_msg()) {
            _showAvatar = !TextUtils.isEmpty(iMsgData.getRemoteUserId())
                    && !TextUtils.isEmpty(SimpleUser.getUserId3())
                    && iMsgData.getRemoteUserId().equals(SimpleUser.getUserId3())
                    && showAvatar && IndexConfigs.getInstance().getDataEntity().getIm_show_avatar() == 1
                    && !TextUtils.isEmpty(SimpleUser.getUserPhoto2());
            _showBg = true;
        } else {
            // A system message never gets the own avatar; when avatar mode is on it drops the
            // bubble background, otherwise it keeps it.
            if (showAvatar && IndexConfigs.getInstance().getDataEntity().getIm_show_avatar() == 1) {
                _showBg = false;
                _showAvatar = false;
            } else {
                _showAvatar = false;
                _showBg = true;
            }
        }


        String name = "";

        // The mystery nickname is used only on the user's own messages, only while isMystery is
        // positive and only if the message nick still equals the current display nick; otherwise
        // name stays empty.
        if (!TextUtils.isEmpty(iMsgData.getRemoteUserId())
                && !TextUtils.isEmpty(SimpleUser.getUserId3())
                && iMsgData.getRemoteUserId().equals(SimpleUser.getUserId3())
                && isMystery > 0 && !TextUtils.isEmpty(iMsgData.getNick())
                && iMsgData.getNick().equals(SimpleUser.getDisplayNick())) {
            if (!TextUtils.isEmpty(mysteryNickName)) {
                name = mysteryNickName;
            }
        }
        // The compact layout is used when the message has no avatar URL and the own avatar is not
        // shown. For example, a system message with no avatar URL takes this path, and gets a
        // background unless avatar mode is on.
        if (TextUtils.isEmpty(iMsgData.getAvator()) && !_showAvatar) {
            biliTextView.setMessageWithBadges(iMsgData, iMsgData.getRoomId(), iMsgData.getProImage(), name);
            biliNameContainer.setVisibility(GONE);
            ivAvater.setVisibility(GONE);
            bgView.setPadding(0, 0, 0, 0);
            if (_showBg) {
                bgView.setBackgroundResource(R.drawable.hani_bg_bili_msg);
            } else {
                bgView.setBackgroundResource(0);
            }
        } else {
            biliNameContainer.setVisibility(VISIBLE);
            biliNameTextView.setText("");
            biliNameImg.setText("");
            // Texts and weights are reset on every bind so an earlier message leaves nothing
            // behind: the name takes the remaining width (weight 1), while the badges keep their
            // natural size (weight 0).
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) biliNameTextView.getLayoutParams();
            params.weight = 1;
            biliNameTextView.setLayoutParams(params);
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) biliNameImg.getLayoutParams();
            params2.weight = 0;
            biliNameImg.setLayoutParams(params2);
            biliNameTextView.setNickText(iMsgData, name);
            biliNameImg.setBadgesText(iMsgData, iMsgData.getRoomId(), isMystery > 0);
            biliTextView.setContentText(iMsgData, iMsgData.getProImage());
            bgView.setBackgroundResource(R.drawable.hani_bili_chat_bg_corner);
            bgView.setPadding(0, PelrovelKit.dpToPx(6), 0, PelrovelKit.dpToPx(6));
            ivAvater.setVisibility(VISIBLE);
            // Reaching the else branch with _showAvatar false means getAvator() was non-empty, so
            // the message's own avatar is loaded. For the own avatar in mystery mode, an empty
            // mysteryAvatar hides the image view even though the expanded layout stays.
            if (_showAvatar) {
                if (isMystery > 0) {
                    if (!TextUtils.isEmpty(mysteryAvatar)) {
                        ivAvater.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(mysteryAvatar)));
                    } else {
                        ivAvater.setVisibility(GONE);
                    }
                } else {
                    ivAvater.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(SimpleUser.getUserPhoto2())));
                }
            } else {
                ivAvater.setImageURI(Uri.parse(PelrovelKit.getAlbumSmallImageUrl(iMsgData.getAvator())));
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bgView = (LinearLayout) findViewById(R.id.pelrovel_chat_bili_content);
        biliTextView = (BiliTextView) findViewById(R.id.pelrovel_chat_bili_text);
        biliNameTextView = (BiliTextView) findViewById(R.id.pelrovel_chat_bili_name_text);
        biliNameImg = (BiliTextView) findViewById(R.id.pelrovel_chat_bili_img);
        biliNameContainer = (LinearLayout) findViewById(R.id.pelrovel_chat_bili_name_container);
        ivAvater = (PelrovelImageView) findViewById(R.id.pelrovel_chat_bili_avatar);
        setOnClickListener(new OnClickListener() {//点击回调
            @Override
            public void onClick(View view) {
                // Reads the field at click time, so the click acts on the message from the latest
                // bindItem.
                IMsgData data = iMsgData;
                if (data != null) {
                    // Goto navigation applies to system messages or messages without a sender. It
                    // is skipped when the goto is empty or is the literal text null; those cases
                    // fall through to actions or the user card.
                    if ((TextUtils.isEmpty(data.getRemoteUserId()) || data.getIs_sys_msg()) && !TextUtils.isEmpty(data.getGoto()) && !"null".equals(data.getGoto())) {
                        GotoHelper.gotoPage(data.getGoto(), getContext());
                    } else {
                        if (data.getApiActions() != null) {
                            // API actions take priority over the user card and are sent as a
                            // multi_action event that carries their JSON.
                            NotifyDispatcher.dispatch(new LiveEventGotoEvent("multi_action", JsonUtil.getGson().toJson(data.getApiActions())));
                        } else if (!TextUtils.isEmpty(data.getRemoteUserId())) {
                            // With no actions but a known sender, a follow-enabled user card for
                            // that sender is requested through the dispatcher.
                            UserCardDialog.UserCardInfo info = new UserCardDialog.UserCardInfo();
                            info.setUserId(data.getRemoteUserId());
                            info.setNick(data.getNick());
                            info.setFollowable(true);
                            info.setViewFrom("live_bili");
                            info.setSrc("src_follow_chat");
                            NotifyDispatcher.dispatch(new ShowUserCardEvent(info));
                        }
                    }
                }
            }
        });

    }

    public void setShowAvatar(boolean flag) {
        showAvatar = flag;
    }

    private int isMystery;
    private String mysteryAvatar;
    private String mysteryNickName;

    /**
     * A flag above 0 turns on mystery mode; smallPic and nickName take effect for the current
     * user's own rows on the next bindItem.
     */
    public void setMystery(int flag, String smallPic, String nickName) {
        isMystery = flag;
        mysteryAvatar = smallPic;
        mysteryNickName = nickName;
    }
}

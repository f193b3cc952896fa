/*
 * Updates a room's title, tags and sharing choices. Both constructors put the same keys, and the
 * second also adds itemidsHPChannel. When a share provider is given, its flags become "1" or "0"
 * values, and buildShareChannel joins the selected channels into one sharechannel value.
 */
package com.talvetra.pelrovel.api;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.UpdateTagEntity;
import com.talvetra.pelrovel.gui.common.view.tag.StartLiveShareProvider;

public class UpdateLiveRequest extends BaseApiRequeset<UpdateTagEntity> {


    public UpdateLiveRequest(String roomid, String title, String tagIds, String liveChannel, StartLiveShareProvider provider, boolean isLandscape, boolean pushModel) {
        super("/room/p/update_tag");
        mParams.put("roomid", roomid);
        mParams.put("title", title);
        mParams.put("itemids", tagIds);
        mParams.put("itemidsChannel", liveChannel);

        // With a null provider, none of the four share flags and no sharechannel is sent. roomid,
        // title, tags, isShow and push_mode are still sent.
        if (provider != null) {
            mParams.put("live_remind", provider.isSyncShareHani() ? "1" : "0");
            mParams.put("isactiveshare", provider.isSyncShareFeed() ? "1" : "0");
            mParams.put("isfollowershare", provider.isSyncShareMomoFans() ? "1" : "0");
            mParams.put("issharetoweibo", provider.isSyncShareWeibo() ? "1" : "0");

            String shareChannels = buildShareChannel(provider);
            if (!TextUtils.isEmpty(shareChannels)) {
                mParams.put("sharechannel", shareChannels);
            }
        }
        mParams.put("isShow", isLandscape ? "1" : "0");
        // push_mode is the inverse of pushModel: true sends "0" and false sends "1". isShow
        // follows isLandscape directly.
        mParams.put("push_mode", pushModel ? "0" : "1");
    }


    /**
     * Takes the same steps as the first constructor, then adds itemidsHPChannel, which is put even
     * when null.
     */
    public UpdateLiveRequest(String roomid, String title, String tagIds, String liveChannel, StartLiveShareProvider provider, boolean isLandscape, boolean pushModel, String itemIdsHpChannel) {
        super("/room/p/update_tag");
        mParams.put("roomid", roomid);
        mParams.put("title", title);
        mParams.put("itemids", tagIds);
        mParams.put("itemidsChannel", liveChannel);

        if (provider != null) {
            mParams.put("live_remind", provider.isSyncShareHani() ? "1" : "0");
            mParams.put("isactiveshare", provider.isSyncShareFeed() ? "1" : "0");
            mParams.put("isfollowershare", provider.isSyncShareMomoFans() ? "1" : "0");
            mParams.put("issharetoweibo", provider.isSyncShareWeibo() ? "1" : "0");

            String shareChannels = buildShareChannel(provider);
            if (!TextUtils.isEmpty(shareChannels)) {
                mParams.put("sharechannel", shareChannels);
            }
        }
        mParams.put("isShow", isLandscape ? "1" : "0");
        mParams.put("push_mode", pushModel ? "0" : "1");
        mParams.put("itemidsHPChannel", itemIdsHpChannel);
    }


    /**
     * Joins channel tokens with a pipe in a fixed order: isSyncShareWeChat,
     * isSyncShareWeChatFriend, isSyncShareQzone, isSyncShareWeibo. haveChannel decides whether a
     * separator goes before the next token. For example, with only the first and last flags set,
     * the result is the first token, a pipe, then the last token.
     */
    private String buildShareChannel(StartLiveShareProvider provider) {
        boolean haveChannel = false;
        StringBuilder sb = new StringBuilder();
        if (provider.isSyncShareWeChat()) {
            sb.append("weixin_feed");
            haveChannel = true;
        }
        if (provider.isSyncShareWeChatFriend()) {
            if (haveChannel) {
                sb.append("|");
            }
            haveChannel = true;
            sb.append("weixin_friend");
        }
        if (provider.isSyncShareQzone()) {
            if (haveChannel) {
                sb.append("|");
            }
            haveChannel = true;
            sb.append("qqzone");
        }
        // This is last in the order, so nothing follows it and haveChannel is not updated here.
        if (provider.isSyncShareWeibo()) {
            if (haveChannel) {
                sb.append("|");
            }
            sb.append("weibo");
        }
        String channels = sb.toString();
        // An empty builder means no channel was chosen, and the text "0" is returned in its place.
        if (TextUtils.isEmpty(channels)) {
            channels = "0";
        }
        return channels;
    }
}

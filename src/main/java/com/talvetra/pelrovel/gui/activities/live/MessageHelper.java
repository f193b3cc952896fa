/*
 * Builds outgoing live-room messages and a hit-count set entity, then routes messages either to
 * local listeners or to the network. The text overloads funnel into two core builders: one takes
 * the sender name and color from its arguments, the other takes them from SimpleUser. Both
 * purchase-aware createProductMessage overloads start from the item-only builder and then overlay
 * the purchase fields. onBeforeMessageSend addresses a message to a receiver, dispatchMessage
 * posts it locally as a RoomIMMsgEvent, and sendMessage queues a PbRoomTextMessageTask from a
 * background thread.
 */
package com.talvetra.pelrovel.gui.activities.live;

import android.text.TextUtils;

import com.talvetra.pelrovel.account.SimpleUser;
import com.talvetra.pelrovel.api.beans.BuyEmProduct;
import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductBuy;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.api.beans.RoomProductBuyspe;
import com.talvetra.pelrovel.data.LabelsDataManager;
import com.talvetra.pelrovel.foundation.eventcenter.event.RoomIMMsgEvent;
import com.talvetra.pelrovel.foundation.eventcenter.eventdispatcher.IMRoomDispatcher;
import com.talvetra.pelrovel.foundation.thread.PelrovelThreadPool;
import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.foundation.util.StringUtils;
import com.talvetra.pelrovel.im.packethandler.cmsg.IMRoomMessage;
import com.talvetra.pelrovel.im.packethandler.set.entity.RoomSetEntity;
import com.talvetra.pelrovel.impb.packet.PbSendTaskDispatcher;
import com.talvetra.pelrovel.impb.sendtask.PbRoomTextMessageTask;

import java.util.ArrayList;
import java.util.List;

public class MessageHelper {

    private static Log4Android log = new Log4Android(MessageHelper.class.getSimpleName());

    /**
     * Delegates to the ten-argument builder with message type 1, zero fortune and charm, an empty
     * targetid and no medals. A non-null badges list sets the badge flag there.
     */
    public static IMRoomMessage createTextMessage(String text, String color, String identify, List<String> badges) {
        return createTextMessage(1, text, "", color, 0, 0, "", null, identify, badges);
    }

    /**
     * Goes through the seven-argument overload, giving a type 1 message with empty color, zero
     * fortune and charm, and null targetid and medals.
     */
    public static IMRoomMessage createTextMessage(String name, String text) {
        return createTextMessage(name, "", text, 0, 0, null, null);
    }

    public static IMRoomMessage createTextMessage(String name, String color, String text, int fortune, int charm, String targetid, List<MedalEntity> list) {
        return createTextMessage(1, name, color, text, fortune, charm, targetid, list, "", null);
    }

    /**
     * Identical to the seven-argument createTextMessage except that the message type is 8.
     */
    public static IMRoomMessage createProductEffectMessage(String name, String color, String text, int fortune, int charm, String targetid, List<MedalEntity> list) {
        return createTextMessage(8, name, color, text, fortune, charm, targetid, list, "", null);
    }

    /**
     * Core builder for messages whose nickname comes from the caller. The sender's avatar and momo
     * id are always read from SimpleUser, eflag is forced to 0, receive is set to false and status
     * to 1.
     */
    public static IMRoomMessage createTextMessage(int msgType, String name, String color, String text, int fortune, int charm, String targetid, List<MedalEntity> list, String momoid, List<String> badges) {
        IMRoomMessage imRoomMessage = new IMRoomMessage();
        // init() runs before every setter, so any value it assigns to these fields is overwritten
        // below.
        imRoomMessage.init();
        imRoomMessage.setChatType(1);
        imRoomMessage.setMsgType(msgType);
        imRoomMessage.setReceive(false);
        imRoomMessage.setStatus(1);
        imRoomMessage.setText(text);
        imRoomMessage.setNickName(name);
        imRoomMessage.setIdentify(momoid);
        // A null badges list leaves the flag and badges as init() left them. An empty but non-null
        // list still sets the flag to 1.
        if (badges != null) {
            imRoomMessage.setBadgeFlag(1);
            imRoomMessage.setBadges(badges);
        }
        // The color argument is stored through setRemoteId, while the sender's own id goes into
        // momoId.
        imRoomMessage.setRemoteId(color);
        imRoomMessage.setMomoId(SimpleUser.getMomoId());
        imRoomMessage.setAvatar(SimpleUser.getAvatar());
        imRoomMessage.setFortune(fortune);
        imRoomMessage.setEflag(0);
        imRoomMessage.setCharm(charm);
        imRoomMessage.setTargetId(targetid);
        imRoomMessage.setMedals(list);
        return imRoomMessage;
    }

    public static IMRoomMessage createTextMessage(String text, int fortune, int shortFortune, int charm, String targetid, List<MedalEntity> list) {

        return createTextMessage(1, text, fortune, shortFortune, charm, targetid, list);
    }

    /**
     * Builds the message from the current user's nickname and id. momoImge is used as the message
     * type and shortFortune is stored as the rich level; no identify or badges are set.
     */
    public static IMRoomMessage createTextMessage(int momoImge, String text, int fortune, int shortFortune, int charm, String targetid, List<MedalEntity> list) {

        IMRoomMessage imRoomMessage = new IMRoomMessage();
        imRoomMessage.init();
        imRoomMessage.setChatType(1);
        imRoomMessage.setMsgType(momoImge);
        imRoomMessage.setReceive(false);
        imRoomMessage.setStatus(1);
        imRoomMessage.setText(text);
        imRoomMessage.setNickName(SimpleUser.getNickName());
        imRoomMessage.setRemoteId(SimpleUser.getMomoId());
        // momoId becomes "" whenever StringUtils.isEmpty reports the SimpleUser id as empty, while
        // the remote id above keeps the raw value.
        imRoomMessage.setMomoId(StringUtils.isEmpty((CharSequence) SimpleUser.getMomoId()) ? "" : SimpleUser.getMomoId());
        imRoomMessage.setAvatar(SimpleUser.getAvatar());
        imRoomMessage.setFortune(fortune);
        imRoomMessage.setRichLevel(shortFortune);
        imRoomMessage.setEflag(0);
        imRoomMessage.setCharm(charm);
        imRoomMessage.setTargetId(targetid);
        imRoomMessage.setMedals(list);
        return imRoomMessage;

    }

    /**
     * Returns null for a null item and sets no text, leaving that to the purchase-aware overloads.
     * The type follows the item group: group 1 gives type 3, and any other group, such as 0, gives
     * type 2.
     */
    public static IMRoomMessage createProductMessage(ProductListItem.ProductItem item, int fortune, int shortFortune, int charm, String targetid, List<MedalEntity> list) {

        if (item == null) {
            return null;
        }
        IMRoomMessage imRoomMessage = new IMRoomMessage();
        imRoomMessage.init();
        imRoomMessage.setChatType(1);
        imRoomMessage.setMsgType(item.getGroup() == 1 ? 3 : 2);
        imRoomMessage.setReceive(false);
        imRoomMessage.setStatus(1);

        imRoomMessage.setProductId(item.getProduct_id());
        imRoomMessage.setProductItem(item);
        imRoomMessage.setAvatar(SimpleUser.getAvatar());
        imRoomMessage.setNickName(SimpleUser.getNickName());

        imRoomMessage.setRemoteId(SimpleUser.getMomoId());
        imRoomMessage.setMomoId(StringUtils.isEmpty((CharSequence) SimpleUser.getMomoId()) ? "" : SimpleUser.getMomoId());

        imRoomMessage.setFortune(fortune);
        imRoomMessage.setRichLevel(shortFortune);
        imRoomMessage.setCharm(charm);
        imRoomMessage.setTargetId(targetid);
        imRoomMessage.setMedals(list);
        return imRoomMessage;
    }


    public static IMRoomMessage createProductMessage(ProductBuy.ProductBuyItem buy, ProductListItem.ProductItem item, int fortune, int shortFortune, int charm, String targetid, List<MedalEntity> list) {
        // Both arguments must be non-null, otherwise null is returned, so callers must check the
        // result.
        if (buy != null && item != null) {
            IMRoomMessage message = createProductMessage(item, fortune, shortFortune, charm, targetid, list);
            // The item-based message set no text, star fields, buy times, eflag or random index,
            // so these come only from the purchase.
            message.setText(buy.getText());
            message.setStarThumbs((long) ((int) buy.getStar_thumbs()));
            message.setStarId(buy.getStarid());
            message.setBuyTimes(buy.getBuy_times());
            message.setEflag(buy.getEflag());
            message.setRandomIndex(buy.getRandom_index());
            return message;
        } else {
            return null;
        }
    }

    public static IMRoomMessage createUserProductMessage(ProductBuy.ProductBuyItem buy, ProductListItem.ProductItem item) {
        return createProductMessage(buy, item, SimpleUser.getFortune(), SimpleUser.getRichLevel(), SimpleUser.getCharm(), "", null);
    }

    public static IMRoomMessage createProductMessage(RoomProductBuyspe.DataEntity buy, ProductListItem.ProductItem item, int fortune, int shortFortune, int charm, String targetid, List<MedalEntity> list) {
        if (buy != null && item != null) {
            IMRoomMessage message = createProductMessage(item, fortune, shortFortune, charm, targetid, list);
            message.setText(buy.getText());
            message.setStarThumbs((long) buy.getStar_thumbs());
            message.setStarId(buy.getStarid());
            message.setBuyTimes(buy.getBuy_times());
            // Replaces the group-based type, so this overload always yields type 3. It carries
            // background image, text color and stroke instead of eflag and random index.
            message.setMsgType(3);
            message.setBackgroundImg(buy.getBackground_img());
            message.setTextColor(buy.getText_color());
            message.setStroke(buy.is_stroke());
            return message;
        } else {
            return null;
        }
    }

    /**
     * targetid is used only to fetch medals from LabelsDataManager; the message's own targetid is
     * still "".
     */
    public static IMRoomMessage createUserProductMessage(RoomProductBuyspe.DataEntity buy, ProductListItem.ProductItem item, String targetid) {
        return createProductMessage(buy, item, SimpleUser.getFortune(), SimpleUser.getRichLevel(), SimpleUser.getCharm(), "", LabelsDataManager.getInstance().getMedals(targetid));
    }

    /**
     * hitNum is stored as hit_num and allHitNum as thumbs under the "hit" namespace; no sender or
     * room fields are set.
     */
    public static RoomSetEntity createHitSet(int hitNum, long allHitNum) {
        RoomSetEntity entity = new RoomSetEntity();
        entity.setNameSpace("hit");
        RoomSetEntity.SetBodyEntity body = new RoomSetEntity.SetBodyEntity();
        body.setHit_num(hitNum);
        body.setThumbs(allHitNum);
        entity.setBody(body);
        return entity;
    }

    /**
     * Requires both buy and its data, else returns null. Always type 6; fortune and rich level
     * come from the purchase response instead of the caller, and momoId is the raw SimpleUser id
     * with no "" fallback.
     */
    public static IMRoomMessage createEmProductMessage(BuyEmProduct buy, int charm, String targetid, List<MedalEntity> list) {
        if (buy != null && buy.getData() != null) {
            IMRoomMessage imRoomMessage = new IMRoomMessage();
            imRoomMessage.init();
            imRoomMessage.setChatType(1);
            imRoomMessage.setMsgType(6);
            imRoomMessage.setReceive(false);
            imRoomMessage.setStatus(1);

            imRoomMessage.setProductId(buy.getData().getProduct_id());
            imRoomMessage.setAvatar(SimpleUser.getAvatar());
            imRoomMessage.setNickName(SimpleUser.getNickName());

            imRoomMessage.setRemoteId(SimpleUser.getMomoId());
            imRoomMessage.setMomoId(SimpleUser.getMomoId());
            imRoomMessage.setText(buy.getData().getText());
            imRoomMessage.setStarThumbs((long) buy.getData().getStar_thumbs());
            imRoomMessage.setStarId(buy.getData().getStarid());
            imRoomMessage.setBuyTimes(buy.getData().getBuy_times());
            imRoomMessage.setEflag(buy.getData().getEflag());

            imRoomMessage.setFortune(buy.getData().getFortune());
            imRoomMessage.setRichLevel(buy.getData().getRichLevel());
            imRoomMessage.setCharm(charm);
            imRoomMessage.setTargetId(targetid);
            imRoomMessage.setMedals(list);
            return imRoomMessage;
        } else {
            return null;
        }
    }

    /**
     * Sets only type 11, url, text and remote id. Chat type is left to init(), so sendMessage
     * queues this message only if init() leaves chat type at 1.
     */
    public static IMRoomMessage createLiveSystemMessage(String url, String text) {
        IMRoomMessage msg = new IMRoomMessage();
        msg.init();
        msg.setMsgType(11);
        msg.setUrl(url);
        msg.setText(text);
        msg.setRemoteId(SimpleUser.getMomoId());
        return msg;
    }

    /**
     * Returns false and leaves msg unchanged when useId is null or empty. Otherwise it sets
     * receiver type 2 and the receiver id, and rewrites momoId with the raw current user id.
     */
    public static boolean onBeforeMessageSend(IMRoomMessage msg, String useId) {
        if (TextUtils.isEmpty(useId)) {
            return false;
        }
        msg.setReceiverType(2);
        msg.setReceiverId(useId);
        msg.setMomoId(SimpleUser.getMomoId());
        return true;
    }

    /**
     * A null message is ignored; a single message is wrapped in a one-element list because the
     * event carries a list.
     */
    public static void dispatchMessage(IMRoomMessage msg) {
        if (msg == null) {
            return;
        }
        List<IMRoomMessage> msgs = new ArrayList<>();
        msgs.add(msg);
        RoomIMMsgEvent event = new RoomIMMsgEvent(msgs);
        IMRoomDispatcher.dispatchEvent(event);
    }

    /**
     * Returns at once while the work runs on a PelrovelThreadPool thread, so a null msg fails
     * there rather than in the caller.
     */
    public static void sendMessage(final IMRoomMessage msg) {

        PelrovelThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only chat type 1 becomes a PbRoomTextMessageTask; any other chat type is dropped
                // without notice.
                if (msg.getChatType() == 1) {
                    PbRoomTextMessageTask task = new PbRoomTextMessageTask(msg);
                    PbSendTaskDispatcher.getInstance().addTask(task);
                }

            }
        });
    }

}

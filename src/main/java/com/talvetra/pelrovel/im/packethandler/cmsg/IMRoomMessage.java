/*
 * Mutable holder for one chat-room message, filled through setters and read through the IMsgData
 * getters. Its identity rests only on msgId: equals and hashCode compare nothing else, so init()
 * or generateMsgId() should set it before messages go into hashed collections, and it must not
 * change while they are there. Several getters derive their values from productItem when it is
 * set, and eflags packs options that are tested bit by bit. A group of alias setters write into
 * the same fields as the main setters, and a number of IMsgData methods return fixed values
 * without reading any field.
 */
package com.talvetra.pelrovel.im.packethandler.cmsg;

import android.text.TextUtils;

import com.talvetra.pelrovel.api.beans.MedalEntity;
import com.talvetra.pelrovel.api.beans.ProductListItem;
import com.talvetra.pelrovel.foundation.imjson.client.util.UniqueIDentity;
import com.talvetra.pelrovel.foundation.util.PelrovelKit;
import com.talvetra.pelrovel.gui.activities.live.interfaces.IMsgData;

import java.util.Date;
import java.util.List;

public class IMRoomMessage implements IMsgData {

    private boolean showFlag;
    /**
     * Source for getRocket, getPricelvl and getProductName, and the fallback image for
     * getProImage; while it is null those return 0, 0 and "".
     */
    private ProductListItem.ProductItem productItem;
    private String extra;
    private String body;
    private int charm;
    private List<MedalEntity> medals;
    private String avatar;
    private boolean hidden;
    private String proImageUrl;
    /**
     * Exposed twice, through isPbFlag and through the IMsgData method isPbMsg, so both always
     * agree.
     */
    private boolean pbFlag;
    private String remoteUserId;
    private int fortune;
    private int sFortune;
    /**
     * Only one of the two inputs to shouldPinTop; bit 16 of eflags can pin a message even while
     * this stays false.
     */
    private boolean pinned = false;
    /**
     * Only the value 1 makes getIs_sys_msg true, and the default of 0 reads as not a system
     * message.
     */
    private int sysMsgType;
    /**
     * Show colon flag
     */
    private int showColon = 1;
    private String actionLabel;
    private String actionUrl;
    private String actionTag;
    /**
     * Hightlight msg
     */
    private boolean highlight = false;
    private boolean mine = false;
    private String sender;
    private int level;

    /**
     * Leaves msgId null and the times unset; call init() for a fresh id and the current time.
     */
    public IMRoomMessage() {

    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean isShowFlag() {
        return showFlag;
    }

    public void setShowFlag(boolean showFlag) {
        this.showFlag = showFlag;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Defaults to -1 until set; getProductPosition reads the same value.
     */
    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getProImageUrl() {
        return proImageUrl;
    }

    public void setProImageUrl(String proImageUrl) {
        this.proImageUrl = proImageUrl;
    }

    public boolean isPbFlag() {
        return pbFlag;
    }

    public void setPbFlag(boolean pbFlag) {
        this.pbFlag = pbFlag;
    }

    /**
     * Defaults to -1 until set.
     */
    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int getCharm() {
        return this.charm;
    }

    public void setCharm(int charm) {
        this.charm = charm;
    }

    @Override
    public List<MedalEntity> getMedals() {
        return this.medals;
    }

    public void setMedals(List<MedalEntity> medals) {
        this.medals = medals;
    }

    @Override
    public int getFortune() {
        return this.fortune;
    }

    @Override
    public int getSFortune() {
        return this.sFortune;
    }

    public void setSFortune(int sFortune) {
        this.sFortune = sFortune;
    }

    /**
     * Never returns null despite the boxed type: 1 gives true and every other value, including the
     * default 0, gives false.
     */
    @Override
    public Boolean getIs_sys_msg() {
        return this.sysMsgType == 1;
    }

    public void setSysMsgType(int sysMsgType) {
        this.sysMsgType = sysMsgType;
    }

    @Override
    public int getIs_show_colon() {
        return this.showColon;
    }

    public void setShowColon(int showColon) {
        this.showColon = showColon;
    }

    public String getActionLabel() {
        return this.actionLabel;
    }

    public void setActionLabel(String actionLabel) {
        this.actionLabel = actionLabel;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionTag() {
        return this.actionTag;
    }

    public void setActionTag(String actionTag) {
        this.actionTag = actionTag;
    }

    @Override
    public void decorate() {
    }

    /**
     * Always null here, as is getRoomId.
     */
    @Override
    public MultiActions getApiActions() {
        return null;
    }

    /**
     * Returns a fixed empty string; the avatar field is read only through getAvatar.
     */
    @Override
    public String getAvator() {
        return "";
    }

    /**
     * Returns a fixed 0 for every message.
     */
    @Override
    public int getFansLv() {
        return 0;
    }

    @Override
    public String getNickColor() {
        return "";
    }

    @Override
    public String getRoomId() {
        return null;
    }

    /**
     * Returns a fixed 0 for every message.
     */
    @Override
    public long getShowTime() {
        return 0;
    }

    /**
     * Backed by a field that defaults to "", so it returns an empty string rather than null until
     * setTextColor is called.
     */
    @Override
    public String getTextColor() {
        return textColor;
    }

    @Override
    public int getViewStyle() {
        return 0;
    }

    @Override
    public boolean isDisappear() {
        return false;
    }

    /**
     * Delegates to productItem and falls back to 0 when no product is attached.
     */
    @Override
    public int getRocket() {
        if (productItem != null) {
            return productItem.getRocket();
        }
        return 0;
    }

    public void setFortune(int fortune) {
        this.fortune = fortune;
    }

    @Override
    public ProductListItem.ProductItem getProductItem() {
        return this.productItem;
    }

    @Override
    public boolean isPbMsg() {
        return this.pbFlag;
    }

    public void setProductItem(ProductListItem.ProductItem productItem) {
        this.productItem = productItem;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    /**
     * MODE_SECOND below is derived from MODE_DEFAULT and evaluates to 2.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;

    public static final int LEVEL_NONE = 0;

    public static final int MAX_COUNT = Integer.MAX_VALUE;

    public static final int MODE_DEFAULT = 1;
    public static final int MODE_SECOND = MODE_DEFAULT + 1;

    /**
     * 文本消息
     */
    public static final int MSG_TYPE_TEXT = 1;

    /**
     * 图片消息
     */
    public static final int MSG_TYPE_IMAGE = 2;

    /**
     * 地址信息
     */
    public static final int MSG_TYPE_LOCATION = 3;

    /**
     * 语音
     */
    public static final int MSG_TYPE_VOICE = 4;

    /**
     * 视频
     */
    public static final int MSG_TYPE_VIDEO = 5;

    /**
     * 礼物
     */
    public static final int MSG_TYPE_GIFT = 6;

    /**
     * 超链接
     */
    public static final int MSG_TYPE_LINK = 7;

    /**
     * 名片
     */
    public static final int MSG_TYPE_CARD = 8;

    /**
     * 通告
     */
    public static final int MSG_TYPE_NOTICE = 9;

    public static final int STATE_ON = 1;
    public static final int STATE_OFF = 2;

    public static final int STATUS_ONE = 1;
    public static final int STATUS_TWO = 2;
    public static final int STATUS_THREE = 3;
    public static final int STATUS_FOUR = 4;


    /**
     * The field defaults mean a new message is a text message in STATUS_ONE, with kind 2, the same
     * value as KIND_TWO.
     */
    private int msgType = MSG_TYPE_TEXT;
    private int status = STATUS_ONE;
    private int kind = 2;

    /**
     * Each KIND constant is one more than the previous, so they evaluate to 1, 2, 3 and 4.
     */
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = KIND_ONE + 1;
    public static final int KIND_THREE = KIND_TWO + 1;
    public static final int KIND_FOUR = KIND_THREE + 1;


    private String msgId;

    /**
     * Also written by setReceiverId.
     */
    private String targetId = null;


    /**
     * 文本消息内容 type=1
     */
    private String textContent;

    private String subTitle;

    private List<String> tags;


    /**
     * 创建时间
     */
    private Date createTime = null;

    /**
     * 是否已读标志
     */
    private boolean read = false;

    /**
     * 进度
     */
    private float progress = -1;

    /**
     * 过期时间
     */
    private Date expireDate = null;


    public static final int CODE_SIX = 6;
    public static final int CODE_EIGHT = 8;
    public static final int CODE_NINE = 9;
    public static final int CODE_TEN = 10;
    public static final int CODE_ELEVEN = 11;
    public static final int CODE_TWELVE = 12;
    public static final int CODE_1111 = 1111;
    public static final int CODE_1112 = 1112;

    /**
     * The string fields default to "" rather than null, so their getters give empty text until
     * set; position and sortOrder start at -1.
     */
    private String description = "";
    private int contentStyle = -1;
    private int position = -1;
    private long timeStamp = 0;
    private int buyTimes = 0;
    private String img = "";
    private String detailUrl = "";
    private String linkUrl = "";
    private String linkText = "";
    private String nick = "";
    private String gotoUrl = "";
    public static final int FLAG_ONE = 1;
    private int sortOrder = -1;

    public boolean isPinned() {
        return pinned;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public String getRemoteUserId() {
        return this.remoteUserId;
    }

    public void setRemoteUserId(String remoteUserId) {
        this.remoteUserId = remoteUserId;
    }

    @Override
    public String getProImage() {
        if (!TextUtils.isEmpty(this.proImageUrl)) {
            if (!this.proImageUrl.startsWith("http")) {
                return PelrovelKit.getLiveSmallImageUrl(this.proImageUrl);
            }
            return this.proImageUrl;
        }
        if (this.productItem != null) {
            return this.productItem.getImage();
        }
        return "";
    }

    /**
     * Delegates to productItem, or returns 0 without one.
     */
    @Override
    public int getPricelvl() {
        if (this.productItem != null) {
            return this.productItem.getPricelvl();
        }
        return 0;
    }

    /**
     * 获取文本消息
     *
     * @return
     */
    @Override
    public String getTextContent() {
        return textContent;
    }

    /**
     * 设置文本消息
     *
     * @param textContent
     */
    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    /**
     * 获取创建时间
     *
     * @return
     */
    public Date getCreateTime() {
        return createTime;
    }

    /**
     * Stores into gotoUrl, which getGoto returns; setUrl writes the same field.
     */
    public void setGoto(String url) {
        this.gotoUrl = url;
    }

    @Override
    public String getGoto() {
        return this.gotoUrl;
    }


    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * 是否已读判断
     *
     * @return
     */
    public boolean isRead() {
        return read;
    }

    /**
     * 设置是否已读
     *
     * @param flag
     */
    public void setRead(boolean flag) {
        this.read = flag;
    }


    /**
     * Returns -1 until setProgress is called.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /**
     * 过期时间
     *
     * @return the expire date
     */
    public Date getExpireDate() {
        return expireDate;
    }

    /**
     * 设置过期时间
     *
     * @param expireDate 时间
     */
    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    @Override
    public int getContentStyle() {
        return contentStyle;
    }

    public void setContentStyle(int contentStyle) {
        this.contentStyle = contentStyle;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int getBuyTimes() {
        return buyTimes;
    }

    public void setBuyTimes(int buyTimes) {
        this.buyTimes = buyTimes;
    }

    @Override
    public String getImg() {
        return img;
    }

    /**
     * Reads through getProductItem, so it sees the same product as getRocket and getPricelvl;
     * returns "" without one.
     */
    @Override
    public String getProductName() {
        if (getProductItem() != null) {
            return getProductItem().getName();
        }
        return "";
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    public void setLinkText(String linkText) {
        this.linkText = linkText;
    }

    @Override
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getSender() {
        return this.sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setSubTitle(String sub_title) {
        this.subTitle = sub_title;
    }

    public String getSubTitle() {
        return this.subTitle;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    /**
     * Replaces any existing id, which also changes hashCode and equals, so a message held in a
     * HashSet or HashMap key must not be given a new id while it is stored there.
     */
    public void generateMsgId() {
        msgId = UniqueIDentity.nextId();
    }

    /**
     * Bit flags tested by the methods below: bit 1, bit 2 for showing buy times, bit 4, and bit 16
     * for pinning.
     */
    private int eflags;


    public int getEflags() {
        return eflags;
    }

    public void setEflags(int eflags) {
        this.eflags = eflags;
    }

    public boolean hasEflagValue1() {
        return (eflags & 1) != 0;
    }

    /**
     * Tests bit 2 alone. For example, eflags 6 (2 plus 4) gives true here and in hasEflagValue4,
     * but false in hasEflagValue1.
     */
    @Override
    public boolean isEflagShowBuyTimes() {
        return (eflags & 2) != 0;
    }

    public boolean hasEflagValue4() {
        return (eflags & 4) != 0;
    }


    /**
     * True when pinned is set or bit 16 of eflags is on. For example, eflags 16 with pinned false
     * still gives true, while eflags 8 gives false.
     */
    public boolean shouldPinTop() {
        if (this.pinned) {
            return true;
        }
        return ((eflags & 16) != 0);
    }

    @Override
    public String getBody() {
        return this.body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Hashes only msgId, matching equals; a null id hashes to 31 (31 * 1 + 0).
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((msgId == null) ? 0 : msgId.hashCode());
        return result;
    }

    /**
     * Compares only msgId, so two messages with different text but the same id are equal, and two
     * messages whose ids are both null are equal too. The getClass check makes an instance never
     * equal to one of a subclass.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IMRoomMessage other = (IMRoomMessage) obj;
        if (msgId == null) {
            if (other.msgId != null)
                return false;
        } else if (!msgId.equals(other.msgId))
            return false;
        return true;
    }

    /**
     * Values of 0 or below leave the current expireDate as it is instead of clearing it; a
     * positive value is read as epoch milliseconds.
     */
    public void setExpireDate(long expireTime) {
        if (expireTime > 0) {
            expireDate = new Date(expireTime);
        }
    }


    /**
     * Text and voice messages return textContent, which may be null; image and location give fixed
     * placeholders, and every other type, such as gift or video, gives "".
     */
    public String getDisplayText() {
        String text = "";
        if (msgType == IMRoomMessage.MSG_TYPE_TEXT || msgType == IMRoomMessage.MSG_TYPE_VOICE) {
            text = textContent;
        } else if (msgType == IMRoomMessage.MSG_TYPE_IMAGE) {
            text = "[image]";
        } else if (msgType == IMRoomMessage.MSG_TYPE_LOCATION) {
            text = "[location]";
        }
        return text;
    }

    @Override
    public String toString() {
        return "Message [status=" + status + ", msgId=" + msgId + ", textContent=" + textContent + "]";
    }


    /**
     * Matches the default of the status field.
     */
    public static int getDefaultStatus() {
        return IMRoomMessage.STATUS_ONE;
    }
    private int channel;
    private int chatType;
    private int badgeFlag;
    private List<String> badges;
    private String momoId;
    private long starThumbs;
    private String starId;
    private int randomIndex;
    private String backgroundImg;
    /**
     * Starts as "" so getTextColor never returns null unless null is set explicitly.
     */
    private String textColor = "";
    private boolean stroke;
    private int messageSource;

    /**
     * Prepares a new outgoing message: a fresh id and the current time.
     */
    public void init() {
        // Order matters only in that the id is replaced first; createTime and timeStamp come from
        // two separate clock reads and can differ by a millisecond.
        generateMsgId();
        setCreateTime(new Date());
        setTimeStamp(System.currentTimeMillis());
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    /**
     * This and the following setters are aliases that write into existing fields: receiver type
     * into channel, receiver id into targetId, text into textContent, nick name into nick,
     * identify into sender, remote id into remoteUserId and eflag into eflags.
     */
    public void setReceiverType(int receiverType) {
        setChannel(receiverType);
    }

    public void setReceiverId(String receiverId) {
        setTargetId(receiverId);
    }

    /**
     * Inverts the flag, so setReceive(true) marks the message as not mine and setReceive(false)
     * marks it as mine.
     */
    public void setReceive(boolean receive) {
        setMine(!receive);
    }

    public void setText(String text) {
        setTextContent(text);
    }

    public void setNickName(String nickName) {
        setNick(nickName);
    }

    public void setIdentify(String identify) {
        setSender(identify);
    }

    public void setRemoteId(String remoteId) {
        setRemoteUserId(remoteId);
    }

    public void setEflag(int eflag) {
        setEflags(eflag);
    }

    /**
     * Writes sFortune, not fortune, so getSFortune returns the rich level.
     */
    public void setRichLevel(int richLevel) {
        setSFortune(richLevel);
    }

    /**
     * Stores the product id in linkUrl, so getLinkUrl returns it afterwards.
     */
    public void setProductId(String productId) {
        setLinkUrl(productId);
    }

    /**
     * Same value as getPosition, -1 until set.
     */
    public int getProductPosition() {
        return getPosition();
    }

    public void setUrl(String url) {
        setGoto(url);
    }

    public int getBadgeFlag() {
        return badgeFlag;
    }

    public void setBadgeFlag(int badgeFlag) {
        this.badgeFlag = badgeFlag;
    }

    public List<String> getBadges() {
        return badges;
    }

    public void setBadges(List<String> badges) {
        this.badges = badges;
    }

    public String getMomoId() {
        return momoId;
    }

    public void setMomoId(String momoId) {
        this.momoId = momoId;
    }

    public long getStarThumbs() {
        return starThumbs;
    }

    public void setStarThumbs(long starThumbs) {
        this.starThumbs = starThumbs;
    }

    public String getStarId() {
        return starId;
    }

    public void setStarId(String starId) {
        this.starId = starId;
    }

    public int getRandomIndex() {
        return randomIndex;
    }

    public void setRandomIndex(int randomIndex) {
        this.randomIndex = randomIndex;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public boolean isStroke() {
        return stroke;
    }

    public void setStroke(boolean stroke) {
        this.stroke = stroke;
    }

    public int getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(int messageSource) {
        this.messageSource = messageSource;
    }
}

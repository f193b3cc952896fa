/*
 * Carries the data for one gift tray entry: sender, recipient, product, images, text, counts,
 * ordering and flags for smash, combo and effects. clone builds a new instance field by field and
 * gives it its own boomCounts set, while strings and tag are shared references. toString prints
 * only a subset of fields, useful for logs.
 */
package com.talvetra.pelrovel.gui.activities.live.gifttray.entity;

import java.util.HashSet;

public class GiftTrayInfo {
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	public static final int TYPE_8 = 8;
	public static final int TYPE_9 = 9;
	public static final int TYPE_10 = 10;
	/**
	 * gift tray id
	 */
	public String giftTrayId;

	/**
	 * Compared against TYPE_3 in isHighGift; the presenter fills it from the product's newEffect,
	 * or with 5 for cannon entries.
	 */
	public int type;
	/**
	 * 用于托盘中查找的key
	 */
	public String key;
	/**
	 * 送礼人id
	 */
	public String userId;

	/**
	 * 给谁送礼
	 */
	public String toUserId;
	/**
	 * 礼物id
	 */
	public String productId;
	/**
	 * 发礼物主播头像
	 */
	public String avatarUrl;
	/**
	 * 送礼主播头像边框
	 */
	public String avatarBgUrl;
	/**
	 * 礼物url
	 */
	public String giftUrl;

	/**
	 * 昵称
	 */
	public String nick;
	/**
	 * 消息内容
	 */
	public String msg;
	/**
	 * 本次礼物的赠送数量
	 */
	public int count;
	/**
	 * 礼物单价
	 */
	public int price;

	/**
	 * 送礼总数量
	 */
	public int totalCount;
	/**
	 * 连击间隔
	 */
	public int buyinterval;
	/**
	 * 引爆礼物的组合数
	 */
	public HashSet<Integer> boomCounts = new HashSet<Integer>();
	/**
	 * 礼物内容，一般为PbGift
	 */
	public Object tag;
	/**
	 * 礼物加入队列的时间，用于排序
	 */
	public long joinQueueOrder;
	/**
	 * 是否为砸蛋礼物
	 */
	public boolean isSmash;
	/**
	 * 是否为重量级的砸蛋礼物
	 */
	public boolean specialSmash;
	/**
	 * 是否可以连击
	 */
	public boolean comboGift = true;

	/**
	 * 拥有特殊特效的的小礼物
	 */
	public boolean hasEnhanceEffect;

	public boolean isGone;

	/**
	 * Builds the copy with new instead of super.clone, so it never actually throws the declared
	 * exception; every field, including key, joinQueueOrder and isGone, is carried over.
	 */
	@Override
	public GiftTrayInfo clone() throws CloneNotSupportedException {
		GiftTrayInfo newInfo = new GiftTrayInfo();
		newInfo.giftTrayId = giftTrayId;
		newInfo.type = type;
		newInfo.key = key;
		newInfo.userId = userId;
		newInfo.toUserId = toUserId;
		newInfo.productId = productId;
		newInfo.avatarUrl = avatarUrl;
		newInfo.giftUrl = giftUrl;
		newInfo.nick = nick;
		newInfo.msg = msg;
		newInfo.count = count;
		newInfo.price = price;
		newInfo.totalCount = totalCount;
		newInfo.buyinterval = buyinterval;
		// A new set, so adding bomb counts to the copy leaves the original's set unchanged.
		newInfo.boomCounts = new HashSet<Integer>(boomCounts);
		newInfo.tag = tag;
		newInfo.isSmash = isSmash;
		newInfo.specialSmash = specialSmash;
		newInfo.joinQueueOrder = joinQueueOrder;
		newInfo.comboGift = comboGift;
		newInfo.avatarBgUrl = avatarBgUrl;
		newInfo.hasEnhanceEffect = hasEnhanceEffect;
		newInfo.isGone = isGone;
		return newInfo;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("type:").append(type).append(", ");
		sb.append("userId:").append(userId).append(", ");
		sb.append("productId:").append(productId).append(", ");
		sb.append("giftUrl:").append(giftUrl).append(", ");
		sb.append("nick:").append(nick).append(", ");
		sb.append("msg:").append(msg).append(", ");
		sb.append("count:").append(count).append(", ");
		sb.append("totalCount:").append(totalCount).append(", ");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 判断某个礼物是否为高仿。
	 */
	public boolean isHighGift() {
		// Any type of 3 or more counts as high: type 2 gives false, types 3 and 10 give true.
		return type >= TYPE_3;
	}

	/**
	 * 判断某个礼物是否为砸蛋礼物。
	 */
	public boolean isSmashGift() {
		return isSmash;
	}

	/**
	 * 当前是否为重量级砸蛋
	 */
	public boolean isSpecialSmashGift() {
		return this.specialSmash;
	}
}

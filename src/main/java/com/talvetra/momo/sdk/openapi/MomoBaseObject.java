/*
 * Abstract parcelable payload holding the title, description, action link and thumbnail bytes
 * shared by every media type. Subclasses supply getType, may override checkArgs, and append their
 * own fields after these four in the parcel.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 陌陌消息基类，封装所有包含的消息。
 */
public abstract class MomoBaseObject implements Parcelable
{
	/**
	 * 构造一个MomoBaseObject对应的Type
	 */
	/** 文本 Type */
	public static final int	TYPE_TEXT		= 0;

	/** 图片 Type */
	public static final int	TYPE_IMAGE		= 1;
	/** 网页 Type */
	public static final int	TYPE_WEBPAGE	= 2;

	/** 标题 */
	protected String		title		= "";

	/** 描述 */
	protected String		description	= "";

	/** 点击跳转链接 */
	protected String		actionUrl	= "";

	/** 小图数据 */
	protected byte[]		thumbData	= new byte[0];


	/**
	 * 初始化对象。
	 */
	public MomoBaseObject()
	{}


	/**
	 * 验证参数自身是否安全有效。
	 *
	 * @return 验证成功返回true，否则false。
	 */
	protected boolean checkArgs()
	{
		return true;
	}


	public abstract int getType();


	@Override
	public int describeContents()
	{
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(actionUrl);
		dest.writeByteArray(thumbData);
	}


	public MomoBaseObject(Parcel in)
	{
		title = in.readString();
		description = in.readString();
		actionUrl = in.readString();
		// Reads must follow writeToParcel's order exactly, because Parcel values carry no names;
		// subclass Parcel constructors call this first and then read their extra fields.
		thumbData = in.createByteArray();
	}
}

/*
 * Plain-text payload whose only extra field is the text, appended after the base fields in the
 * parcel; checkArgs requires the text to be non-empty.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;

import com.talvetra.momo.util.StringUtils2;
import com.talvetra.momo.sdk.utils.MLog;

/**
 * 文本消息。
 *
 */
public class MomoTextObject extends MomoBaseObject
{
	/**
	 * Android reads this static CREATOR field to rebuild the object from a parcel.
	 */
	public static final Creator	CREATOR	= new MomoTextObjectCreator();

	/** 文本消息内容，不能为空 */
	private String				text	= "";


	/**
	 * 初始化对象。
	 */
	public MomoTextObject()
	{}


	/**
	 * 设置文本消息内容。
	 * 
	 * @param text 消息内容。
	 */
	public void setText(String text)
	{
		this.text = text;
	}


	@Override
	protected final boolean checkArgs()
	{
		if (StringUtils2.isEmpty(this.text))
		{
			MLog.f("TextObject-checkArgs fail, text is invalid");
			return false;
		}

		return true;
	}


	@Override
	public int getType()
	{
		return TYPE_TEXT;
	}


	/**
	 * 获取文本消息
	 * 
	 * @return 文本内容。
	 */
	public String getText()
	{
		return text;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		super.writeToParcel(dest, flags);
		dest.writeString(text);
	}

	public MomoTextObject(Parcel parcel)
	{
		super(parcel);
		// Read after the base fields, matching the order in writeToParcel.
		text = parcel.readString();
	}
}

/*
 * Web-page payload that adds no fields of its own. It sets and reads the base title, description,
 * link and thumbnail, and its parcel form is exactly the base layout. checkArgs demands a link, a
 * title and a description, plus a thumbnail of at most 32 KB.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Parcel;

import com.talvetra.momo.util.StringUtils2;
import com.talvetra.momo.sdk.utils.MLog;

/**
 * 网页消息。
 *
 */
public class MomoWebpageObject extends MomoBaseObject
{
	/**
	 * The static creator Android uses to unparcel this type.
	 */
	public static final Creator	CREATOR	= new MomoWebpageObjectCreator();


	/**
	 * 初始化对象。
	 */
	public MomoWebpageObject()
	{}


	/**
	 * 设置网站链接。
	 * 
	 * @param actionUrl 网站链接。
	 */
	public void setActionUrl(String actionUrl)
	{
		this.actionUrl = actionUrl;
	}


	/**
	 * 设置网站标题。
	 * 
	 * @param title 网站标题。
	 */
	public void setTitle(String title)
	{
		this.title = title;
	}


	/**
	 * 设置网页的缩略图字节流。大小不能大于32kb。
	 * 
	 * @param data 图片数据。大小不能大于32kb。
	 */
	public void setThumbData(byte[] data)
	{
		this.thumbData = data;
	}


	/**
	 * 设置网页的描述。
	 * 
	 * @param description 网页的描述。
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}


	@Override
	protected final boolean checkArgs()
	{
		// Checks stop at the first failure, in the order link, thumbnail, title, description.
		if (StringUtils2.isEmpty(actionUrl))
		{
			MLog.f("MomoWebpageObject-checkArgs fail, actionUrl is invalid");
			return false;
		}

		// 32 * 1024 is 32768 bytes, so 32768 passes and 32769 fails; the default empty array
		// passes, null does not.
		if (thumbData == null || thumbData.length > 32 * 1024)
		{
			MLog.f("MomoWebpageObject-checkArgs fail, thumbData is invalid,size is " + (thumbData
					!= null ? thumbData.length : -1) + "! more then 32768.");
			return false;
		}

		if (StringUtils2.isEmpty(title))
		{
			MLog.f("MomoWebpageObject-checkArgs fail, title is invalid");
			return false;
		}

		if (StringUtils2.isEmpty(description))
		{
			MLog.f("MomoWebpageObject-checkArgs fail, description is invalid");
			return false;
		}

		return true;
	}


	/**
	 * 获取网页网站链接。
	 * 
	 * @return 网站链接。
	 */
	public String getActionUrl()
	{
		return actionUrl;
	}


	/**
	 * 获取网页的标题。
	 * 
	 * @return 网页标题。
	 */
	public String getTitle()
	{
		return title;
	}


	/**
	 * 获取网页的缩略图字节流。大小不能大于32kb。
	 * 
	 * @return 图片数据。大小不能大于32kb。
	 */
	public byte[] getThumbData()
	{
		return thumbData;
	}


	/**
	 * 获取网页的描述。
	 * 
	 * @return 网页的描述。
	 */
	public String getDescription()
	{
		return description;
	}


	@Override
	public int getType()
	{
		return TYPE_WEBPAGE;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// There are no extra fields, so the parcel holds only the four base values.
		super.writeToParcel(dest, flags);
	}


	public MomoWebpageObject(Parcel parcel)
	{
		// Reads only the base fields, matching writeToParcel.
		super(parcel);
	}


}

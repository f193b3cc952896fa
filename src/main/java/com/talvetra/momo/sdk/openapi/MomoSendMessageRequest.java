/*
 * Share request pairing a message with a target scene, written to and read from a Bundle on top of
 * the base transaction fields. checkArgs rejects a missing message and text sent to the timeline
 * scene, then checks the message itself.
 */
package com.talvetra.momo.sdk.openapi;

import android.os.Bundle;

import com.talvetra.momo.sdk.utils.MLog;

/**
 * 第三方应用发送消息到陌陌。
 *
 *
 */
public class MomoSendMessageRequest extends BaseRequest
{

	/*
	 * 分享的目标场景
	 */

	/** 分享到会话 */
	public static final int SCENE_SESSION = 0;

	/** 分享到朋友圈 */
	public static final int SCENE_TIMELINE = 1;

	private MomoMessage message;

	/**
	 * Defaults to the timeline scene, which refuses text payloads in checkArgs.
	 */
	private int scene = SCENE_TIMELINE;

	/**
	 * 初始化一个空的 MomoSendMessageRequest 对象。
	 */
	public MomoSendMessageRequest()
	{
		super();
	}


	/**
	 * 通过 <code>Bundle</code> 转换成 <code>MomoSendMessageRequest</code> 对象。
	 * 
	 * @param bundle 包含 MomoSendMessageRequest 对象的 Bundle 数据。
	 */
	public MomoSendMessageRequest(Bundle bundle)
	{
		super();
		// Fills message and scene from the bundle; a bundle without req_scene keeps the timeline
		// default.
		readFromBundle(bundle);
	}


	@Override
	public boolean checkArgs()
	{
		if (message == null)
		{
			MLog.f("MomoSendMessageRequest-checkArgs fail, message is null");
			return false;
		}

		if (scene == SCENE_TIMELINE && message.getMediaType() == MomoBaseObject.TYPE_TEXT)
		{
			MLog.f("MomoSendMessageRequest-checkArgs fail, does not support sharing text to timeline");
			return false;
		}

		return message.checkArgs();
	}


	@Override
	public int getCommandType()
	{
		return TYPE_REQUEST;
	}


	@Override
	public void writeToBundle(Bundle bundle)
	{
		super.writeToBundle(bundle);

		// message must be set here because toBundle is called on it; sendRequest first runs
		// checkArgs, which rejects a null message.
		message.toBundle(bundle);
		bundle.putInt("req_scene", scene);
	}


	@Override
	public void readFromBundle(Bundle bundle)
	{
		super.readFromBundle(bundle);
		// A new MomoMessage is built on each read, replacing any earlier one.
		message = new MomoMessage().fromBundle(bundle);
		scene = bundle.getInt("req_scene", scene);
	}


	/**
	 * 获取 <code>MomoMessage</code>。
	 * 
	 * @return <code>MomoMessage</code>。
	 */
	public MomoMessage getMessage()
	{
		return message;
	}


	/**
	 * 设置 <code>MomoMessage</code>。
	 *
	 * @param message 需要设置的 <code>MomoMessage</code>。
	 */
	public void setMessage(MomoMessage message)
	{
		this.message = message;
	}

	public int getScene()
	{
		return scene;
	}

	public void setScene(int scene)
	{
		this.scene = scene;
	}
}

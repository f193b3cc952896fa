/*
 * Contract for a share backend; AppShareImpl forwards each of its static calls to the one instance
 * it holds. For each tap the board calls initCurrentSceneShare with its callback, then
 * setCurrentShareType, then isThirdAppInstalled and canShare. Only when both return true does it
 * call shareImage or shareLocalImage.
 */
package com.talvetra.pelrovel.sdkAdapters.shares;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.share.ShareType;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * 调用api分享给社交应用的方法
 * 
 */
public interface IShareInit {
	
	/**
	 * 根据播控自己的分享类型初始化对应分享
	 */
	void initCurrentSceneShare(Activity activity,final IShareCallback shareCallback) ;

	/**
	 * 设置分享渠道
	 * @param type
     */
	void setCurrentShareType(ShareType type);

	/**
	 * 当前渠道是否安装
	 * @return
	 */
	boolean isThirdAppInstalled();

	/**
	 * 当前是否分享
	 * @return
      */
	boolean canShare();

	/**
	 * 取消分享
	 */
	void cancelShare();

	/**
	 * Receives the host activity's result values exactly as AppShareImpl got them.
	 */
	void onActivityResult(int requestCode, int resultCode, Intent data) ;

	void setShareExtraParams(HashMap<String, String> params) ;

	void setCurrentActivityIntent(Intent intent);

	void shareWebpage(String openURL,String language,String title,String description,String extra, File localImgFile);

	void release();

	void shareWebpageWithUrl(String openURL,String language,String title,String description,String extra,String previewImageUrl);

	void shareText(String text);

	void shareImage(File imgFile,String extra);

	/**
	 * In the room scene's QZONE share the board passes its image path, a fixed title, the fetched
	 * url as desc and the fetched description as topic.
	 */
	void shareLocalImage(@NonNull String localFilePath, String title, String desc, String topic, ShareType shareType);

	void shareImageWithUrl(String imgUrl,String extra);

	void shareVideo(String link,String title,String description,String targetUrl,String extra,String previewImageUrl);

	void shareMusic(String link, String title, String description, String targetUrl, String extra, String previewImageUrl);
}

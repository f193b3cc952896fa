/*
 * Static facade the app calls to share: each method logs, then hands its arguments unchanged to
 * the IShareInit in shareInit. A tap on the board runs initCurrentSceneShare, setCurrentShareType,
 * isThirdAppInstalled and canShare before any share call. Both boolean queries return false when
 * no backend is set. showShareBoard builds the room-share board itself and keeps the last one so
 * that a repeat call can replace it.
 */
package com.talvetra.pelrovel.sdkAdapters.shares;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.talvetra.pelrovel.foundation.util.Log4Android;
import com.talvetra.pelrovel.gui.common.BaseActivity;
import com.talvetra.pelrovel.share.ShareType;

import java.io.File;
import java.util.HashMap;

/**
 * 
 * 分享的外部调用入口,调用转发给设置的IShareInit
 * 
 */
public class AppShareImpl {

	/**
	 * Single process-wide implementation, the lib_share channels until the host sets another. Every
	 * static call below forwards to it and does nothing while it is null.
	 */
	private static IShareInit shareInit = new LibShareInit();
	/**
	 * Last board built by showShareBoard, held only so that the next call can dismiss it if it is
	 * still showing.
	 */
	private static PelrovelCommonShareBoardDialog shareBoardDialog;

	static Log4Android log=new Log4Android("AppShareImpl");

	/**
	 * 配置分享实现
	 * @param shareInit
	 */
	public static void setShareInit(IShareInit shareInit) {
		log.debug("setIShareInit");
		// Takes effect for every later static call, including taps on boards already open, because
		// each call reads this field anew.
		AppShareImpl.shareInit = shareInit;
	}
	
	/**
	 * PelrovelShareBoardDialogContent calls this before setCurrentShareType on every tap. It passes
	 * the callback that reports the outcome.
	 */
	public static void initCurrentSceneShare(final Activity activity, final IShareCallback appShareCallback)throws Exception{
		// Declares throws Exception although the IShareInit method declares none, so callers such
		// as dispatchShare must catch or rethrow it.
		log.debug("initCurrentSceneShare mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.initCurrentSceneShare(activity, appShareCallback);
		}
	}
	
	public static void setCurrentShareType(ShareType shareType){
		log.debug("setCurrentShareType mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.setCurrentShareType(shareType);
		}
	}
	
	/**
	 * With no backend this returns false, which dispatchShare treats like a missing app: it then
	 * warns only for the WX_PYQ and WX_PY types.
	 */
	public static boolean isThirdAppInstalled(){
		log.debug("isThirdAppInstalled mIShareInit:"+shareInit);
		if(shareInit != null){
			return shareInit.isThirdAppInstalled();
		}
		return false;
	}

	public static void cancelShare(){
		log.debug("isThirdAppInstalled mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.cancelShare();
		}
	}
	
	public static boolean canShare() throws Exception{
		// Returns false with no backend; dispatchShare asks this only after isThirdAppInstalled
		// has returned true.
		log.debug("canShare mIShareInit:"+shareInit);
		if(shareInit != null){
			return shareInit.canShare();
		}
		return false;
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) throws Exception{
		// Passes the three activity result values to the backend unchanged; nothing happens
		// without one.
		log.debug("onActivityResult mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void setCurrentActivityIntent(Intent intent) {
		log.debug("setCurrentActivityIntent mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.setCurrentActivityIntent(intent);
		}
	}
	
	//setShareExtraParams
	public static void setShareExtraParams(HashMap<String, String> params) throws Exception{
		log.debug("setShareExtraParams mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.setShareExtraParams(params);
		}
		
	}
	
	public static void release(){
		// Calls the backend's release but leaves shareInit set here, so later calls still reach
		// the same instance.
		log.debug("release:"+shareInit);
		if(shareInit != null){
			shareInit.release();
		}
	}
	
	/**
	 * 分享网页
	 */
	public static void shareWebpage(String openURL, String language, String title, String description, String extra, File filepath){
		log.debug("shareWebpage mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareWebpage(openURL, language, title, description, extra, filepath);
		}
	}

	/**
	 * 分享网页,带图片链接
	 */
	public static void shareWebpageWithUrl(String openURL, String language, String title, String description,String extra, String picUrl){
		log.debug("shareWebpageWithUrl mIShareInit:"+shareInit);
		log.debug("shareWebpageWithUrl url:"+openURL);
		log.debug("shareWebpageWithUrl title:"+language);
		log.debug("shareWebpageWithUrl desc:"+title);
		log.debug("shareWebpageWithUrl topic:"+description);
		log.debug("shareWebpageWithUrl content:"+extra);
		log.debug("shareWebpageWithUrl picUrl:"+picUrl);

		if(shareInit != null){
			shareInit.shareWebpageWithUrl(openURL, language, title, description, extra, picUrl);
		}
	}

	
	/**
	 * 分享文字
	 * @param text
	 */
	public static void shareText(String text){
		log.debug("shareText mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareText(text);
		}
	}

	/**
	 * 分享图片
	 * @param imgFile
	 * @param extra
	 */
	public static void shareImage(File imgFile,String extra){
		log.debug("shareImage mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareImage(imgFile, extra);
		}
	}

	public static void shareLocalImage(@NonNull String localFilePath, String title, String desc, String topic, ShareType shareType) {

		// The @NonNull mark is only an annotation; the path is forwarded as given.
		log.debug("shareLocalImage mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareLocalImage(localFilePath, title, desc, topic, shareType);
		}
	}

	/**
	 * 网址分享图片
	 * @param imgUrl
	 */
	public static void shareImageWithUrl(String imgUrl, String extra){
		log.debug("shareImageWithUrl mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareImageWithUrl(imgUrl, extra);
		}
	}

	/**
	 * 分享视频
	 */
	public static void shareVideo(String link, String title, String description, String targetUrl, String extra, String previewImageUrl){
		log.debug("shareVideo mIShareInit:"+shareInit);
		log.debug("shareVideo url:"+link);
		log.debug("shareVideo title:"+title);
		log.debug("shareVideo desc:"+description);
		log.debug("shareVideo topic:"+targetUrl);
		log.debug("shareVideo content:"+extra);
		log.debug("shareVideo picUrl:"+previewImageUrl);

		if(shareInit != null){
			shareInit.shareVideo(link, title, description, targetUrl, extra, previewImageUrl);
		}
	}


	public static void shareMusic(String link, String title, String description, String targetUrl, String extra, String previewImageUrl){
		log.debug("shareMusic mIShareInit:"+shareInit);
		if(shareInit != null){
			shareInit.shareMusic(link, title, description, targetUrl, extra, previewImageUrl);
		}
	}
	
	/**
	 * 显示分享面板
	 */
	public static void showShareBoard(Context context, String session_id, String filePath,String content){
		log.debug("PelrovelCommonShareBoardDialog mIShareInit:"+shareInit);
		// Closes an earlier board from this method that is still on screen before building the new
		// one, so repeat calls do not stack boards.
		if(shareBoardDialog != null&&shareBoardDialog.isShowing()) {
			shareBoardDialog.dismiss();
		}

		// context is cast to Activity here and to BaseActivity below, so passing any other Context
		// throws ClassCastException. The scene is fixed to SCENE_ROOM_SHARE, and session_id serves
		// as the dialog tag.
		shareBoardDialog=new PelrovelCommonShareBoardDialog((Activity)context, PelrovelShareBoardDialogContent.SCENE_ROOM_SHARE,session_id);
		// Argument order matters: content becomes the image path that every share path reads,
		// while filePath is stored as extra info beside session_id, which becomes the room id.
		shareBoardDialog.setShareImagePath(content);
		shareBoardDialog.setShareParams(session_id,filePath);
		((BaseActivity)context).showDialog(shareBoardDialog);

	}
	
}

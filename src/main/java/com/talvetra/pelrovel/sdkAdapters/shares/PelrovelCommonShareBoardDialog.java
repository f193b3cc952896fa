/*
 * Builds the share dialog by inflating activity_common_shareboard and placing a
 * PelrovelShareBoardDialogContent for the given scene and tag inside its dialog_layout_content
 * scroll view. Both setters forward to that content, so they work only after the constructor has
 * created it.
 */
package com.talvetra.pelrovel.sdkAdapters.shares;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;

import com.talvetra.pelrovel.gui.common.view.dialog.MAlertDialog;
import com.talvetra.pelrovel.sdk.R;

public class PelrovelCommonShareBoardDialog extends MAlertDialog implements View.OnClickListener {

	private View rootView;
	private Activity activity;
	private String shareTag;
	private String shareTitle;

	private int shareScene = -1;

	private PelrovelShareBoardDialogContent contentView;

	/**
	 * @param activity
	 * @param type 分享场景
	 */
	public PelrovelCommonShareBoardDialog(Activity activity, int type, String tag) {
		super(activity);
		rootView= LayoutInflater.from(activity).inflate(R.layout.activity_common_shareboard,null);
		setContentView(rootView);
		this.activity = activity;
		shareTag=tag;
		shareScene = type;
		// Must follow the activity, tag and scene assignments, because initContent reads all three
		// when it builds the content.
		initContent();
		setTitle("分享");

	}


	public void setShareImagePath(String imagePath) {
		contentView.setShareImgFilePath(imagePath);
	}


	public void setShareParams(String sessionId,String exInfo) {
		contentView.setShareParams(sessionId,exInfo);
	}

	private void initContent() {
		ScrollView scrollView= (ScrollView) rootView.findViewById(R.id.dialog_layout_content);
		contentView=new PelrovelShareBoardDialogContent(activity,this, shareScene,shareTag);
		// The content gets this dialog so that it can dismiss it after a tap.
		scrollView.addView(contentView);
	}

}

/*
 * A toaster that centers its toast and chooses the display length from the text. Short requests
 * for longer text are stretched to Toast.LENGTH_LONG, and a click handler cancels the current
 * toast.
 */
package com.talvetra.pelrovel.gui.activities.decorate.toast;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class Matoaster extends TipToaster implements View.OnClickListener
{
	@Override
	protected void createToast(){
		super.createToast();
		// Runs on every creation, including a recreate request in show, so recreated toasts are
		// also centered.
		toast.setGravity(Gravity.CENTER, -1, 0);
	}
	
	public static Matoaster create(){
		Matoaster toaster = new Matoaster();
		// The TipToaster constructor has already called this override once, so create builds the
		// centered toast a second time.
		toaster.createToast();
		return toaster;
	}
	
	public static Matoaster createWithGravity(int gravity, int xOffset, int yOffset){
		Matoaster toaster = create();
		toaster.setGravity(gravity, xOffset, yOffset);
		return toaster;
	}

	@Override
	public void show(String text, boolean recreate, int duration){
		if(android.os.Build.VERSION.SDK_INT < 14){
			toast.cancel(); //force to cancel if sdk < 4.0 
		}
		
		if(recreate){
			//重新创建Toast
			createToast();
		}

		toast.setText(text);

		// Example: a 10-character text with duration 0 shows long, a 9-character text stays short,
		// and duration 1 is used as given.
		if(text != null && text.length() > 9 && duration == 0){
			//自动根据字数来设置是显示短的还是长的
			toast.setDuration(Toast.LENGTH_LONG);
		}
		else{
			//use a specify time, 0 or 1, '0' is indicate that shows short.
			toast.setDuration(duration);
		}
		
		toast.show();
	}

	@Override
	public void onClick(View v)
	{
		toast.cancel();
	}
}

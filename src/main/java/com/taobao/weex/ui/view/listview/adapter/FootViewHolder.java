/*
 * List view holder that keeps its view, returns it from a(), binds nothing and always returns true
 * from T_().
 */
package com.taobao.weex.ui.view.listview.adapter;

import android.view.View;

import com.taobao.weex.ui.component.WXComponent;

public class FootViewHolder extends ListBaseViewHolder {
	private View a;
	
	public FootViewHolder(View view) {
		super(view,Integer.MIN_VALUE);
		this.a = view;
	}
	
	public View a() {
		return a;
	}
	
	@Override
	public void a(WXComponent bindComponent) {
	}

	@Override
	public boolean T_() {
		return true;
	}

}

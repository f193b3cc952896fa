/*
 * One-method listener interface whose method takes an int state value.
 */
package com.taobao.weex.ui.component.list;

public interface IListScrollStateChangeListener {
	void a(int state);
}

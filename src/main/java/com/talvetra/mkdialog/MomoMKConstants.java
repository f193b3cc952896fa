/*
 * Holds shared string keys: a page callback name, a publish-finish event name, and two broadcast
 * actions for login verification and decoration setting.
 */
package com.talvetra.mkdialog;

public class MomoMKConstants {

	public static final String CALLBACK_DECORATION_PREVIEW = "window.decoration_preview_callback";

	public static final String MK_PUBLISHFINISH = "mk.publish.finish";

	public static final String BROADCAST_VERIFY_LOGIN_SUCCESS = "momo.mk.verify_login_success";
	public static final String BROADCAST_SET_DECORATION = "momo.mk.set_decoration_ok";

}

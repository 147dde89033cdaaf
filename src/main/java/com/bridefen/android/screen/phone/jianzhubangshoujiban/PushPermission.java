/*
 * Holds the permission string constant used by the push service for this package.
 */
package com.bridefen.android.screen.phone.jianzhubangshoujiban;

/**
 * 申明组件权限
 */
public final class PushPermission {

	public static final class GetuiPermission {
		public static final String GETUI_PERMISSION = "getui.permission.GetuiService.com.bridefen.android.screen.phone.jianzhubangshoujiban";
	}
}

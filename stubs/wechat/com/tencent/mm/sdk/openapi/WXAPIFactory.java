// Stand-in for the WeChat SDK's WXAPIFactory: its api records the app id it registers.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口。
 */
public class WXAPIFactory {

	/**
	 * 最近一次注册的应用id，未注册时为null
	 */
	public static String registeredAppId;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				registeredAppId = appId;
				return true;
			}
		};
	}
}

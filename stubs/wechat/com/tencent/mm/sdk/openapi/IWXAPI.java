// Stand-in for the WeChat SDK's IWXAPI, with only the member the app calls.
package com.tencent.mm.sdk.openapi;

/**
 * 微信接口：只有注册应用。
 */
public interface IWXAPI {

	/**
	 * 向微信注册应用id，成功返回true
	 */
	boolean registerApp(String appId);
}

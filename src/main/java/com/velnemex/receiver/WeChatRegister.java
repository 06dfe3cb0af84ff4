/*
 * For each broadcast it receives, creates a WeChat API object for the given context and registers
 * the application ID with it.
 */
package com.velnemex.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册广播接收器
 */
public class WeChatRegister extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		final IWXAPI api = WXAPIFactory.createWXAPI(context, null);
	    api.registerApp("WECHAT_APP_ID");
	}
}

/*
 * Exercises the background parts named in the manifest. MsgService stores followed shops' messages
 * in the local msg table. The connectivity receiver records network state and fetches a member id.
 * A third receiver registers the WeChat app id. State is seeded through ServerUtil, the "cache"
 * preferences, Constants and the telephony shadow, and results are read back from the database,
 * the preferences and static fields.
 */
package com.velnemex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.velnemex.AppCase;
import com.velnemex.entity.Constants;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/** The service and receivers that the manifest names. */
public class BackgroundPartsTest extends AppCase {

	private SharedPreferences cache() {
		return app.getSharedPreferences("cache", Context.MODE_PRIVATE);
	}

	/** Counted on a connection of its own: the app's DBHelper closes its shared one after each call. */
	private static long messages() {
		// Opened read-only on the app's database path, so counting never changes the data under
		// test.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB, null, SQLiteDatabase.OPEN_READONLY);
		try {
			return DatabaseUtils.queryNumEntries(db, "msg");
		} finally {
			db.close();
		}
	}

	@Test
	public void theServiceStoresTheFollowedShopsMessagesOnce() {
		returningUser();
		ServerUtil.followShop(301);
		// The member's ids go into the same "cache" keys that the network receiver test reads
		// back.
		cache().edit().putString("userID", Constants.USER_ID).putLong("requestID", Constants.REQUEST_ID).commit();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");

		DBHelper.checkMsg(); // the database as the app's first screen leaves it
		ServiceController<MsgService> service = Robolectric.buildService(MsgService.class).create().startCommand(0, 1);
		// Shop 301 has two messages on the backend, the same two ServerUtilTest fetches.
		waitFor(() -> messages() == 2);

		ServerUtil.followShop(203);
		service.startCommand(0, 2);
		// Following 203 adds a single message. The total reaching 3 and not 4 shows that 301's two
		// messages were not stored again.
		waitFor(() -> messages() == 3);
		assertEquals(1, DBHelper.findByID("msg", "msgId", 3011005));
		assertEquals(1, DBHelper.findByID("msg", "msgId", 2031003));
	}

	@Test
	public void aNetworkBroadcastFetchesAMemberIdOnce() {
		// Cleared so the assertNotNull below proves that the broadcast set it.
		Constants.helper = null;
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> cache().getString("userID", null) != null);
		assertTrue(Constants.netAvailable);
		assertNotNull(Constants.helper);
		// The request id held in Constants is also saved under "requestID".
		assertEquals(Constants.REQUEST_ID, cache().getLong("requestID", 0));

		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Removing the active network makes the next broadcast set netAvailable back to false.
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		waitFor(() -> !Constants.netAvailable);
	}

	@Test
	public void weChatIsToldTheAppId() {
		// Reset so the wait reads a value set by this broadcast.
		WXAPIFactory.registeredAppId = null;
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		waitFor(() -> "WECHAT_APP_ID".equals(WXAPIFactory.registeredAppId));
	}
}

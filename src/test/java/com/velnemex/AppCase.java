package com.velnemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.velnemex.adapter.CareCompAdapter;
import com.velnemex.adapter.CollCoupAdapter;
import com.velnemex.cate.CompDetailActivity;
import com.velnemex.cate.R;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.util.DatabaseHelper;
import com.velnemex.util.DateUtil;
import com.velnemex.util.ServerUtil;

import java.io.File;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.StubServer;

/** A phone with the stub backend running: the app's data folder exists, its database is new. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	protected static final String DB = "/data/data/com.velnemex.cate/velnemex.db";
	protected static StubServer server;
	protected Application app;

	@BeforeClass
	public static void startServer() {
		server = StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void newPhone() {
		app = RuntimeEnvironment.getApplication();
		new File(DB).getParentFile().mkdirs();
		new File(DB).delete();
		new File(DB + "-journal").delete();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Constants.USER_ID = null;
		Constants.REQUEST_ID = 0;
		Constants.IMEI = null;
		Constants.AREA_ID = null;
		Constants.CITY_NAME = null;
		Constants.LIMITTAG = 1;
		Constants.netAvailable = true;
		Constants.APP_VERSION = "1.0";
		Constants.helper = new DatabaseHelper(app, DB, null, 1);
		CareCompAdapter.visible = false;
		CollCoupAdapter.visible = false;
	}

	/** A member of the stub backend who has chosen Shenzhen. */
	protected void returningUser() {
		Constants.USER_ID = ServerUtil.getMembersID();
		Constants.AREA_ID = "440300";
		Constants.CITY_NAME = "深圳市";
	}

	/** A coupon of branch 101, valid from today for daysLeft days. */
	protected static Coupon coupon(long id, int daysLeft) {
		Coupon coupon = new Coupon();
		coupon.setCouponId(id);
		coupon.setCouponName("券" + id);
		coupon.setSubbranchId(101);
		coupon.setStartTime(DateUtil.formatDateToStr(new Date()));
		coupon.setEndTime(DateUtil.formatDateToStr(DateUtil.calculateEndDate(new Date(), daysLeft)));
		return coupon;
	}

	/** Runs the main looper and the app's threads until done, at most 15 s. */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The next screen the app started, which must be of this class, started as a phone would. */
	protected <T extends Activity> T open(Class<T> type) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits for the app to start a screen, then opens it. */
	protected <T extends Activity> T waitForScreen(Class<T> type) {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return open(type);
	}

	/** The screen has finished: its result goes back to the activity that asked for it. */
	protected static void returnResult(Activity caller, Activity screen) {
		assertTrue(screen.isFinishing());
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A view of the screen, or of the tab it shows: a tab's views are not found from its parent. */
	protected static View view(Activity activity, int id) {
		View view = activity.findViewById(id);
		if (view == null && activity instanceof ActivityGroup) {
			view = ((ActivityGroup) activity).getCurrentActivity().findViewById(id);
		}
		assertNotNull(view);
		return view;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** A shop's detail screen, loaded. */
	protected CompDetailActivity shop(long subbranchId) {
		Intent intent = new Intent(app, CompDetailActivity.class).putExtra("subbranchId", subbranchId);
		CompDetailActivity shop = Robolectric.buildActivity(CompDetailActivity.class, intent).setup().get();
		waitFor(() -> view(shop, R.id.ll_load).getVisibility() == View.GONE);
		return shop;
	}

	protected static void click(Activity activity, int id) {
		view(activity, id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}

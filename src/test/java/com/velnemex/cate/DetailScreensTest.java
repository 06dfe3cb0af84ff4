/*
 * Drives the detail screens end to end under Robolectric against the stub server that AppCase
 * starts. It covers a shop's coupon rows, collecting a coupon and reopening it from the favourites
 * tab, the coupon's image and shop list, the map opened from a shop's address, and the metro map's
 * line check boxes and station taps. Each test builds its starting activity directly and waits for
 * asynchronous loading with waitFor. It then follows the Intent the app started into the next
 * screen with open, which also checks the screen's class.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.velnemex.AppCase;
import com.velnemex.entity.Constants;
import com.velnemex.util.DBHelper;
import com.velnemex.widget.MetroMapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Coupon detail, the shop's map and the metro map, as the screens that open them join them. */
public class DetailScreensTest extends AppCase {

	/**
	 * Opens a coupon detail screen straight from an Intent that carries couponId, subbranchId and
	 * the local flag. It returns only after ll_load is GONE, which these tests treat as the end of
	 * loading.
	 */
	private CoupDetailActivity coupon(long couponId, long subbranchId, boolean local) {
		Intent intent = new Intent(app, CoupDetailActivity.class).putExtra("couponId", couponId)
				.putExtra("subbranchId", subbranchId).putExtra("local", local);
		CoupDetailActivity coupon = Robolectric.buildActivity(CoupDetailActivity.class, intent).setup().get();
		waitFor(() -> view(coupon, R.id.ll_load).getVisibility() == View.GONE);
		return coupon;
	}

	@Test
	public void aShopsCouponRowOpensTheCoupon() {
		returningUser();
		CompDetailActivity shop = shop(301);
		LinearLayout rows = (LinearLayout) view(shop, R.id.ll_comp_detail);
		// The first child of ll_comp_detail is the shop's first coupon row; clicking its more area
		// must start CoupDetailActivity, which open then checks by class name.
		rows.getChildAt(0).findViewById(R.id.rl_coup_list_item_more).performClick();
		CoupDetailActivity coupon = open(CoupDetailActivity.class);
		waitFor(() -> text(coupon, R.id.tv_coup_detail_name).equals("汉堡套餐立减5元"));
		assertEquals("点餐时出示优惠码", text(coupon, R.id.tv_coup_detail_content));
		assertEquals("有效期：2026-01-01至2027-12-31", text(coupon, R.id.tv_coup_detail_limitTime));
		// Three source rows must be laid out under the coupon once its details have loaded.
		assertEquals(3, ((LinearLayout) view(coupon, R.id.ll_coup_detail_source)).getChildCount());
	}

	@Test
	public void aCollectedCouponOpensAgainFromFavourites() {
		returningUser();
		CoupDetailActivity coupon = coupon(1005, 301, false);
		click(coupon, R.id.btn_coup_detail_collection);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(view(coupon, R.id.btn_coup_detail_collection).isEnabled());
		// Collecting must confirm with a toast and disable the button so it cannot be pressed
		// twice, and DBHelper.findByID must then report 1 for couponId 1005 in the coupon table.
		assertEquals(1, DBHelper.findByID("coupon", "couponId", 1005));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.rb_main_collection);
		click(main, R.id.rb_subtab_coup);
		ListView list = (ListView) view(main, R.id.lv_collcoup);
		waitFor(() -> list.getAdapter() != null);
		// Drops any screens started while MainActivity set up, so the open below reads the Intent
		// from the row click rather than an earlier one.
		shadowOf(app).clearNextStartedActivities();
		list.performItemClick(null, 0, 0);
		CoupDetailActivity again = open(CoupDetailActivity.class);
		// A coupon opened from favourites must carry local=true, and its collect button stays
		// disabled because the coupon is already stored.
		assertEquals(true, again.getIntent().getBooleanExtra("local", false));
		waitFor(() -> text(again, R.id.tv_coup_detail_name).equals("汉堡套餐立减5元"));
		assertFalse(view(again, R.id.btn_coup_detail_collection).isEnabled());
	}

	@Test
	public void theCouponsImageAndShopsOpen() {
		returningUser();
		CoupDetailActivity coupon = coupon(1005, 301, false);
		click(coupon, R.id.btn_coup_detail_img);
		Intent image = shadowOf(app).getNextStartedActivity();
		assertEquals(CoupImgActivity.class.getName(), image.getComponent().getClassName());
		assertEquals("http://server.example:8080/files/coupon.png", image.getStringExtra("coupImg"));
		// The image screen receives the coupon's image URL and Constants.DOWNLOADPATH as its
		// dirName.
		assertEquals(Constants.DOWNLOADPATH, image.getStringExtra("dirName"));

		click(coupon, R.id.rl_coup_detail_ayylyshop);
		ShopListActivity shops = open(ShopListActivity.class);
		assertEquals("适用店铺", text(shops, R.id.tv_title2));
		ListView list = (ListView) view(shops, R.id.lv_shop);
		// The shop list fills asynchronously; the wait ends once its adapter holds four rows.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
	}

	@Test
	public void theAddressOpensTheMapAtTheShop() {
		returningUser();
		CompDetailActivity shop = shop(301);
		click(shop, R.id.rl_comp_detail_addr);
		BaiduMapActivity map = open(BaiduMapActivity.class);
		BaiduMap baiduMap = ((MapView) view(map, R.id.bmapView)).getMap();
		// The map must be centred on the shop's coordinates, and its single marker must sit at the
		// same latitude; the 1e-9 tolerance allows only floating-point rounding.
		assertEquals(22.5326, baiduMap.getMapStatus().target.latitude, 1e-9);
		assertEquals(114.1175, baiduMap.getMapStatus().target.longitude, 1e-9);
		assertEquals(1, baiduMap.getMarkers().size());
		assertEquals(22.5326, baiduMap.getMarkers().get(0).getPosition().latitude, 1e-9);
	}

	@Test
	public void checkedLinesChooseTheirStationsForTheHomeList() {
		returningUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) view(main, R.id.lv_comp);
		waitFor(() -> list.getAdapter() != null);
		// btn_left3 on the home tab opens the metro map, whose result comes back to MainActivity.
		click(main, R.id.btn_left3);
		MetroMapActivity metro = open(MetroMapActivity.class);
		((CheckBox) view(metro, R.id.checkBox1)).setChecked(true);
		((CheckBox) view(metro, R.id.checkBox2)).setChecked(true);
		((CheckBox) view(metro, R.id.checkBox1)).setChecked(false);
		click(metro, R.id.btn_right2);
		assertArrayEquals(Constants.LINE2_STATIONS, shadowOf(metro).getResultIntent().getStringArrayExtra("metroIds"));
		// Feeding the result back to MainActivity must reload the home list filtered to those
		// stations.
		returnResult(main, metro);
		// 华强北, 福田 and 世界之窗 are on line 2; 罗湖 and 国贸 on line 1 only
		waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 4);
	}

	@Test
	public void tappedStationsAreChosen() {
		MetroMapActivity metro = Robolectric.buildActivity(MetroMapActivity.class).setup().get();
		MetroMapView map = (MetroMapView) view(metro, R.id.mapview);
		assertEquals(Constants.lpdata2.length / 2, MetroMapView.lineMap.get(2).size()); // each line its own stations
		// Tap positions are the lpdata values times 800 for x and 600 for y, then times this
		// scale. On a screen 1200 px high, scale is 2, so a pair 0.5, 0.5 is tapped at 800, 600.
		float scale = metro.getWindowManager().getDefaultDisplay().getHeight() / 600f;
		tap(map, Constants.lpdata1[0] * 800 * scale, Constants.lpdata1[1] * 600 * scale); // 罗湖
		tap(map, Constants.lpdata1[2] * 800 * scale, Constants.lpdata1[3] * 600 * scale); // 国贸
		// A second tap on the same station unselects it, so only the first station remains in
		// metroIds.
		tap(map, Constants.lpdata1[2] * 800 * scale, Constants.lpdata1[3] * 600 * scale);
		click(metro, R.id.btn_right2);
		assertArrayEquals(new String[] { "罗湖" }, shadowOf(metro).getResultIntent().getStringArrayExtra("metroIds"));
	}

	/**
	 * Sends a down and an up at one point and time, as a tap does, then runs the main looper so
	 * posted work finishes before the next tap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void aRowWithAnExtraTipShowsItsMarker() {
		returningUser();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) view(main, R.id.lv_comp);
		waitFor(() -> list.getAdapter() != null);
		// The first home row has no extra tip and hides iv_comp_list_item_more, while the second
		// row has one and shows it.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.iv_comp_list_item_more).getVisibility());
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.iv_comp_list_item_more).getVisibility());
	}
}

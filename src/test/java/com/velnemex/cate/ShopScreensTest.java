/*
 * Drives the shop detail, branch list and coupon image screens under Robolectric. The detail tests
 * open a shop by branch id, then read its fields and coupon rows and follow it. They also move
 * from the detail to the dialler, to the branch list and to another branch's detail. The image
 * tests start CoupImgActivity with an image URL and a download folder and wait for the progress
 * panel to hide. They then check the percentage, the shown image and the saved file, first with a
 * response that states its length and then with one from a local server that sends chunks.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;

import com.velnemex.AppCase;
import com.velnemex.entity.Constants;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A shop's detail, its branch list and a coupon's image. */
public class ShopScreensTest extends AppCase {

	@Test
	public void theShopShowsItsDetailsAndCouponRows() {
		returningUser();
		CompDetailActivity shop = shop(301);
		assertEquals("Sunny汉堡（罗湖店）", text(shop, R.id.tv_comp_detail_name));
		assertEquals(4f, ((RatingBar) view(shop, R.id.rb_comp_detail_grade)).getRating(), 0); // grade 7
		assertEquals("人均：￥30", text(shop, R.id.tv_comp_detail_preCapita));
		assertEquals("罗湖区建设路2016号", text(shop, R.id.tv_comp_detail_addrcontent));
		assertEquals("罗湖", text(shop, R.id.tv_comp_detail_metro));
		assertEquals("0755-82330301", text(shop, R.id.tv_comp_detail_telcontent));
		assertEquals("现做汉堡与炸鸡", text(shop, R.id.tv_comp_detail_introduce));
		assertEquals("06:30-23:30", text(shop, R.id.tv_comp_detail_openTime));

		LinearLayout rows = (LinearLayout) view(shop, R.id.ll_comp_detail);
		assertEquals(2, rows.getChildCount());
		// Only the first coupon row starts with its extra part visible. Clicking the row header
		// toggles that part, so a second click shows it again.
		View first = rows.getChildAt(0).findViewById(R.id.rl_coup_list_item_more);
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.rl_coup_list_item_more).getVisibility());
		rows.getChildAt(0).findViewById(R.id.rl_coup_list_item).performClick();
		assertEquals(View.GONE, first.getVisibility());
		rows.getChildAt(0).findViewById(R.id.rl_coup_list_item).performClick();
		assertEquals(View.VISIBLE, first.getVisibility());
	}

	@Test
	public void followingIsKeptAndTheRowsOpenWhatTheyName() {
		returningUser();
		CompDetailActivity shop = shop(203);
		click(shop, R.id.btn_comp_detail_care);
		// The follow button is disabled once following completes. The test waits for that before
		// it reads the local company table and the server's follow list.
		waitFor(() -> !view(shop, R.id.btn_comp_detail_care).isEnabled());
		assertEquals(1, DBHelper.findByID("company", "subbranchId", 203));
		assertEquals(203, ServerUtil.getFollowList().get(0).getSubbranchId());
		// A second detail opened for branch 203 also shows the button disabled, so the followed
		// state comes from stored data and is not held only by the first activity.
		assertFalse(view(shop(203), R.id.btn_comp_detail_care).isEnabled());

		click(shop, R.id.rl_comp_detail_tel);
		// The phone row starts ACTION_DIAL with a tel: URI built from the shop's number. The
		// dialler opens, and no call is placed directly.
		Intent dial = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0755-86220203", dial.getDataString());

		click(shop, R.id.rl_comp_detail_allShop);
		ShopListActivity branches = open(ShopListActivity.class);
		assertEquals("所有分店", text(branches, R.id.tv_title2));
		ListView list = (ListView) view(branches, R.id.lv_shop);
		// The branch list fills after loading. The item click below needs the adapter to hold all
		// four branches first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		// Position 0 is branch 201, which opens in a new CompDetailActivity carrying that id in
		// the "subbranchId" extra.
		list.performItemClick(null, 0, 0);
		CompDetailActivity other = open(CompDetailActivity.class);
		assertEquals(201, other.getIntent().getLongExtra("subbranchId", -1));

		click(other, R.id.btn_right2);
		// btn_right2 ends the whole chain: the second detail, the branch list and the first detail
		// all finish.
		assertTrue(other.isFinishing() && branches.isFinishing() && shop.isFinishing());
	}

	@Test
	public void aCouponImageIsDownloadedShownAndDeletedOnLeaving() {
		Intent intent = new Intent(app, CoupImgActivity.class)
				.putExtra("coupImg", "http://server.example:8080/files/coupon.png")
				.putExtra("dirName", Constants.DOWNLOADPATH);
		CoupImgActivity image = Robolectric.buildActivity(CoupImgActivity.class, intent).setup().get();
		// The percentage panel goes GONE when the download ends, so its state marks completion.
		waitFor(() -> view(image, R.id.ll_coup_img_percent).getVisibility() == View.GONE);
		assertEquals("100%", text(image, R.id.tv_coup_img_percent));
		assertNotNull(((ImageView) view(image, R.id.iv_coup_img)).getDrawable());
		File file = new File(Constants.DOWNLOADPATH, "coupon.png");
		assertTrue(file.exists());
		// The back key is what removes the downloaded file; the file existed just before this
		// call.
		image.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(file.exists());
	}

	@Test
	public void aCouponImageSentWithoutItsLengthIsShownToo() throws IOException {
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		HttpServer chunked = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		chunked.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 0); // no length: the body comes in chunks
			try (OutputStream out = ex.getResponseBody()) {
				Files.copy(Paths.get("stubs/server/files/coupon.png"), out);
			}
		});
		chunked.start();
		try {
			Intent intent = new Intent(app, CoupImgActivity.class)
					.putExtra("coupImg", "http://localhost:" + chunked.getAddress().getPort() + "/coupon.png")
					.putExtra("dirName", Constants.DOWNLOADPATH);
			CoupImgActivity image = Robolectric.buildActivity(CoupImgActivity.class, intent).setup().get();
			waitFor(() -> view(image, R.id.ll_coup_img_percent).getVisibility() == View.GONE);
			assertEquals("0%", text(image, R.id.tv_coup_img_percent)); // no share of an unknown length
			assertNotNull(((ImageView) view(image, R.id.iv_coup_img)).getDrawable());
		} finally {
			// The server is stopped in finally, so a failed assertion does not leave it bound.
			chunked.stop(0);
		}
	}
}

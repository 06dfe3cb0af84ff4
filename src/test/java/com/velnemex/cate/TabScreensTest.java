/*
 * Exercises the reminders and favourites tabs of MainActivity. Each test first seeds the local
 * database, and for follows the backend too, and only then opens MainActivity and switches tab, so
 * the lists are read from that stored data. The helpers wait for a list's adapter to reach a given
 * row count, build one row to inspect its views, pick an entry from the title-bar popup, and
 * confirm a delete dialog. The tests cover the unread badge, the expiry range kept in the "cache"
 * preferences, scrolling while a list reloads, opening a reminder's coupon or shop, and deleting
 * followed shops and collected coupons.
 */
package com.velnemex.cate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velnemex.AppCase;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Msg;
import com.velnemex.util.DBHelper;
import com.velnemex.util.ServerUtil;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The reminders and favourites tabs inside the main screen. */
public class TabScreensTest extends AppCase {

	private MainActivity tab(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Activities started during setup are cleared, so a later getNextStartedActivity returns
		// only what the tab's own actions start.
		shadowOf(app).clearNextStartedActivities();
		click(main, button);
		return main;
	}

	private static ListView list(MainActivity main, int id, int rows) {
		ListView list = (ListView) view(main, id);
		// The adapter may arrive or change after loading. The helper returns only when the count
		// matches exactly, so a count of 0 waits for the list to be emptied.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	private static View row(ListView list, int position, int id) {
		// A fresh row view is built from the adapter with no view to reuse, so rows can be
		// inspected even before they are laid out on screen.
		return list.getAdapter().getView(position, null, list).findViewById(id);
	}

	private static void popup(MainActivity main, int item) {
		click(main, R.id.btn_right);
		// The entry is clicked in the latest popup window. Idling the main looper then runs any
		// work that the click posted, before the caller asserts.
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void msg(long id, long dataId, long subbranchId, int readed) {
		Msg msg = new Msg();
		msg.setMsgId(id);
		msg.setDataId(dataId);
		msg.setSubbranchId(subbranchId);
		msg.setReaded(readed);
		// A validity of 3 is what appears in the row's expiry text checked in the reminders test.
		msg.setValidate(3);
		DBHelper.savaMsg(msg);
	}

	private static void confirmDelete(View deleteButton) {
		deleteButton.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void remindersShowUnreadMarksAndCanAllBeMarkedUnread() {
		msg(1, 1005, 301, 0);
		msg(2, 1006, 301, 1);
		MainActivity main = tab(R.id.rb_main_news);
		TextView badge = (TextView) view(main, R.id.tv_main_news);
		// One of the two messages has readed 0, so the badge counts 1.
		assertEquals("1", badge.getText().toString());
		ListView list = list(main, R.id.lv_compmsg, 2);
		assertEquals(View.VISIBLE, row(list, 0, R.id.iv_compmsg_list_item_unread).getVisibility());
		assertEquals(View.GONE, row(list, 1, R.id.iv_compmsg_list_item_unread).getVisibility());
		assertEquals("有效期：还有3天", ((TextView) row(list, 1, R.id.tv_compmsg_list_item_text3)).getText().toString());

		popup(main, R.id.tv_pop_select_unreaded);
		// Marking all as unread from the popup raises the badge to 2 and puts the unread mark on
		// the second row too.
		assertEquals("2", badge.getText().toString());
		assertEquals(View.VISIBLE, row(list, 1, R.id.iv_compmsg_list_item_unread).getVisibility());
	}

	@Test
	public void theExpiringTabKeepsTheChosenRange() {
		// The three coupons differ only in their second argument. As DBHelperTest also shows,
		// range tag 1 keeps the first two and tag 2 keeps only the first.
		DBHelper.savaCoupon(coupon(1, 10));
		DBHelper.savaCoupon(coupon(2, 20));
		DBHelper.savaCoupon(coupon(3, 40));
		MainActivity main = tab(R.id.rb_main_news);
		click(main, R.id.rb_subtab_oldmsg);
		// Before any range is chosen, the expiring list shows the same two coupons as the month
		// range.
		list(main, R.id.lv_oldcoup, 2);
		popup(main, R.id.tv_pop_select2_halfmonth);
		list(main, R.id.lv_oldcoup, 1);
		// The choice is kept as "limitTag" in the "cache" preferences: 2 for half a month and -1
		// after cancelling all. The month choice also sets Constants.LIMITTAG to 1.
		assertEquals(2, main.getSharedPreferences("cache", 0).getInt("limitTag", 0));
		popup(main, R.id.tv_pop_select2_allcancel);
		list(main, R.id.lv_oldcoup, 0);
		assertEquals(-1, main.getSharedPreferences("cache", 0).getInt("limitTag", 0));
		popup(main, R.id.tv_pop_select2_month);
		list(main, R.id.lv_oldcoup, 2);
		assertEquals(1, Constants.LIMITTAG);
	}

	/** Shows the sub-tab again and scrolls its list at once, before the list read anew arrives. */
	private static void scrollAtOnce(MainActivity main, int subtab, int list) {
		view(main, subtab).performClick();
		ListView shown = (ListView) view(main, list);
		// The list is scrolled by its full height while its reread is still pending. The following
		// list call then checks that all five rows still arrive.
		shown.scrollListBy(shown.getHeight());
	}

	@Test
	public void listsScrolledWhileReadAgainKeepWorking() {
		// Five read messages and five coupons give both sub-tabs rows to scroll.
		for (int i = 1; i <= 5; i++) {
			msg(i, 1005, 301, 1);
			DBHelper.savaCoupon(coupon(i, 10));
		}
		MainActivity main = tab(R.id.rb_main_news);
		list(main, R.id.lv_compmsg, 5);
		click(main, R.id.rb_subtab_oldmsg);
		list(main, R.id.lv_oldcoup, 5);
		scrollAtOnce(main, R.id.rb_subtab_compmsg, R.id.lv_compmsg);
		list(main, R.id.lv_compmsg, 5);
		scrollAtOnce(main, R.id.rb_subtab_oldmsg, R.id.lv_oldcoup);
		list(main, R.id.lv_oldcoup, 5);
	}

	@Test
	public void aReminderOpensItsCouponOrShopOnceACityIsChosen() {
		msg(1, 1005, 301, 0);
		msg(2, 0, 203, 0);
		MainActivity main = tab(R.id.rb_main_news);
		ListView list = list(main, R.id.lv_compmsg, 2);
		list.performItemClick(null, 0, 0);
		// Before an area id is set, clicking a reminder only gives this toast and opens no screen.
		assertEquals("定位失败，请先选择城市", ShadowToast.getTextOfLatestToast());

		// This is the area id that the backend's Shenzhen shops answer to in the search tests.
		Constants.AREA_ID = "440300";
		list.performItemClick(null, 0, 0);
		// Message 1 has dataId 1005 and opens that coupon's detail. Message 2 has dataId 0 and
		// opens its shop's detail instead.
		Intent coupon = shadowOf(app).getNextStartedActivity();
		assertEquals(CoupDetailActivity.class.getName(), coupon.getComponent().getClassName());
		assertEquals(1005, coupon.getLongExtra("couponId", -1));
		list.performItemClick(null, 1, 0);
		Intent shop = shadowOf(app).getNextStartedActivity();
		assertEquals(CompDetailActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(203, shop.getLongExtra("subbranchId", -1));
		// Opening a reminder marks it read in the local msg table; index 1 is message 2.
		assertEquals(1, DBHelper.checkMsg().get(1).getReaded());
	}

	@Test
	public void aFollowedShopOpensAndIsUnfollowedOnDelete() {
		returningUser();
		// The follow is made on the backend and saved as a local company, so the delete below can
		// be checked on both sides.
		ServerUtil.followShop(203);
		Company company = new Company();
		company.setSubbranchId(203);
		company.setName("川味小馆（世界之窗店）");
		DBHelper.savaCompany(company);
		MainActivity main = tab(R.id.rb_main_collection);
		ListView list = list(main, R.id.lv_collcomp, 1);
		list.performItemClick(null, 0, 0);
		assertEquals(203, shadowOf(app).getNextStartedActivity().getLongExtra("subbranchId", -1));

		// Delete buttons stay invisible until btn_right puts the list into edit mode.
		assertEquals(View.INVISIBLE, row(list, 0, R.id.btn_simple_list_item_delete).getVisibility());
		click(main, R.id.btn_right);
		View delete = row(list, 0, R.id.btn_simple_list_item_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		confirmDelete(delete);
		list(main, R.id.lv_collcomp, 0);
		// Deleting a followed shop removes its local row and also its entry in the server's follow
		// list.
		assertEquals(0, DBHelper.findByID("company", "subbranchId", 203));
		assertEquals(0, ServerUtil.getFollowList().size());
	}

	@Test
	public void aCollectedCouponIsDeletedLocally() {
		DBHelper.savaCoupon(coupon(1005, 30));
		MainActivity main = tab(R.id.rb_main_collection);
		click(main, R.id.rb_subtab_coup);
		ListView list = list(main, R.id.lv_collcoup, 1);
		click(main, R.id.btn_right);
		confirmDelete(row(list, 0, R.id.btn_collcoup_list_item_delete));
		list(main, R.id.lv_collcoup, 0);
		// Only the local coupon row is checked, since the collected coupon exists only in the
		// database.
		assertEquals(0, DBHelper.findByID("coupon", "couponId", 1005));
	}
}

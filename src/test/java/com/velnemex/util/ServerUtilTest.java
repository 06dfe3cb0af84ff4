/*
 * Calls ServerUtil and HttpUtil directly against the stub backend and checks what each call
 * returns for the data it serves. The tests cover member ids and coupon searches by station,
 * keyword, area, bank and distance, with paging. They also cover shop detail with its coupons'
 * dates, following, collecting a coupon with its code, push messages and their read state, bound
 * cards, version and feedback. They end with HttpUtil's null for a non-200 answer. The ids and
 * find helpers turn results into id lists or single coupons, so assertions compare short values.
 */
package com.velnemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnemex.AppCase;
import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Msg;
import com.velnemex.entity.Shop;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.junit.Test;

/** The app's server calls, through ServerUtil and the hosts setting, against the stub backend. */
public class ServerUtilTest extends AppCase {

	private static List<Long> ids(List<Company> list) {
		List<Long> ids = new ArrayList<Long>();
		for (Company company : list) {
			ids.add(company.getSubbranchId());
		}
		return ids;
	}

	private static Coupon find(List<Coupon> list, long couponId) {
		for (Coupon coupon : list) {
			if (coupon.getCouponId() == couponId) {
				return coupon;
			}
		}
		// An absent coupon fails the test at once instead of returning null.
		throw new AssertionError("no coupon " + couponId);
	}

	@Test
	public void aMemberIdIsKeptForItsRequestAndPhone() {
		Constants.IMEI = "860000000000001";
		// The first call sets Constants.REQUEST_ID. A repeat with it set returns the same id, and
		// after it is zeroed a different id comes back.
		String first = ServerUtil.getMembersID();
		assertTrue(Constants.REQUEST_ID > 0);
		assertEquals(first, ServerUtil.getMembersID());
		Constants.REQUEST_ID = 0;
		assertNotEquals(first, ServerUtil.getMembersID());
	}

	@Test
	public void searchesFilterAndPage() {
		// Page 1 of size 10 is full and page 2 holds the other 2, so the area has 12 matching
		// branches.
		List<Company> page1 = ServerUtil.searchCouponByMetro(null, 0, "440300", null, null, -1, 2, 1, 10);
		assertEquals(10, page1.size());
		assertEquals(2, ServerUtil.searchCouponByMetro(null, 0, "440300", null, null, -1, 2, 2, 10).size());
		assertEquals("[101, 301]",
				ids(ServerUtil.searchCouponByMetro(new String[] { "罗湖" }, 0, "440300", null, null, -1, 2, 1, 10)).toString());
		assertEquals("[301, 302, 303, 304]",
				ids(ServerUtil.searchCouponByMetro(null, 0, "440300", "Sunny", null, -1, 2, 1, 10)).toString());
		// a keyword with a space is sent encoded: the search is answered, with no match
		assertEquals(0, ServerUtil.searchCouponByMetro(null, 0, "440300", "Sunny 汉堡", null, -1, 2, 1, 10).size());
		// A second argument of 2 narrows the area to the same four branches that the keyword
		// gives.
		assertEquals("[301, 302, 303, 304]", ids(ServerUtil.searchCouponByMetro(null, 2, "440300", null, null, -1, 2, 1, 10)).toString());
		// An area id with no shops gives an empty list, not null.
		assertEquals(0, ServerUtil.searchCouponByMetro(null, 0, "110100", null, null, -1, 2, 1, 10).size());
		// a weekday coupon is the branch's offer on Monday, another one on Sunday
		assertEquals(1001, ServerUtil.searchCouponByMetro(new String[] { "罗湖" }, 0, "440300", null, null, -1, 2, 1, 10).get(0).getCouponId());
		// The argument just before the page number is the day: 2 gives coupon 1001 and 1 gives
		// coupon 1002.
		assertEquals(1002, ServerUtil.searchCouponByMetro(new String[] { "罗湖" }, 0, "440300", null, null, -1, 1, 1, 10).get(0).getCouponId());
		assertEquals("[102, 103]",
				ids(ServerUtil.searchCouponByBank(new long[] { 2 }, null, null, "440300", null, null, -1, 2, 1, 10)).toString());
		assertEquals("[101, 102, 301, 304]",
				ids(ServerUtil.searchCouponByBank(null, null, null, "440300", null, "22.536,114.118", 800, 2, 1, 10)).toString());
	}

	@Test
	public void shopDetailTurnsBothValidityFormsIntoDates() {
		returningUser();
		Company shop = ServerUtil.getShopDetail(101, "440300");
		assertEquals("老街茶餐厅（罗湖店）", shop.getName());
		assertEquals("罗湖", shop.getAddressForStation());
		assertEquals(0, shop.getFollowShopExist());
		Coupon days = find(shop.getList(), 1001);
		// Coupon 1001's validity is a day count, so it runs from today to 30 days on. Coupon 1002
		// carries fixed dates that are returned as they are.
		assertEquals(DateUtil.formatDateToStr(new Date()), days.getStartTime());
		assertEquals(DateUtil.formatDateToStr(DateUtil.calculateEndDate(new Date(), 30)), days.getEndTime());
		Coupon dated = find(shop.getList(), 1002);
		assertEquals("2026-01-01", dated.getStartTime());
		assertEquals("2027-12-31", dated.getEndTime());

		List<Shop> branches = ServerUtil.getShopList(101, true, "440300");
		assertEquals(4, branches.size());
		assertEquals("0755-82110101", branches.get(0).getTel());
		// Looking up by coupon 1005 with the flag false lists the same four branches.
		assertEquals(4, ServerUtil.getShopList(1005, false, "440300").size());
		assertEquals("川味小馆", ServerUtil.getCompanyList("川味").get(0).getName());
	}

	@Test
	public void followingIsKeptPerMember() {
		returningUser();
		// followShop returns 0 for a new follow, 1 for a repeated one and 2 for an unknown shop
		// id.
		assertEquals(0, ServerUtil.followShop(203));
		assertEquals(1, ServerUtil.followShop(203));
		assertEquals(2, ServerUtil.followShop(999));
		assertEquals(1, ServerUtil.getShopDetail(203, "440300").getFollowShopExist());
		assertEquals("[203]", ids(ServerUtil.getFollowList()).toString());
		// cancelFollowShop takes the id as a string and returns 0 on success.
		assertEquals(0, ServerUtil.cancelFollowShop("203"));
		assertEquals(0, ServerUtil.getFollowList().size());
	}

	@Test
	public void aCollectedCouponGoesIntoThePackageWithItsCode() {
		returningUser();
		Coupon detail = ServerUtil.getCouponDetail(1005, 301);
		assertEquals("汉堡套餐立减5元", detail.getCouponName());
		assertEquals(3, detail.getSourceList().size());
		// An unknown coupon id gives null.
		assertNull(ServerUtil.getCouponDetail(999, 301));

		Coupon got = ServerUtil.getCoupon(detail);
		assertEquals(0, got.getStatusCode());
		// Collecting returns status 0 and a coupon number. The package then lists 1005, and its
		// code matches the one getVelnemexCode returns.
		assertNotNull(got.getCouponNumber());
		assertEquals(1005, ServerUtil.getCouponPackage().get(0).getCouponId());
		assertEquals(got.getVelneMexCode(), ServerUtil.getVelnemexCode(1005).getVelneMexCode());
		// A coupon not collected has no code.
		assertNull(ServerUtil.getVelnemexCode(1006));
		assertEquals(0, ServerUtil.uploadCode(got.getVelneMexCode(), "好吃"));
		// An unknown code is refused with a non-zero status.
		assertNotEquals(0, ServerUtil.uploadCode("00000000", null));
	}

	@Test
	public void followedShopsSendMessagesUntilRead() {
		returningUser();
		ServerUtil.followShop(301);
		List<Msg> messages = ServerUtil.getShopPushMessage();
		assertEquals(2, messages.size());
		Msg first = messages.get(0);
		assertEquals(301, first.getSubbranchId());
		assertEquals(1005, first.getDataId());
		// A repeated fetch returns the same first message. Marking it read drops the shop count
		// from 2 to 1.
		assertEquals(first.getMsgId(), ServerUtil.getShopPushMessage().get(0).getMsgId());
		assertEquals(2, ServerUtil.getPushMsg().getShopCount());
		assertEquals(0, ServerUtil.updateCompMessage(first.getMsgId() + ""));
		assertEquals(1, ServerUtil.getPushMsg().getShopCount());
	}

	@Test
	public void boundCardsListTheirShopsAndCoupons() {
		returningUser();
		// Card id 99 is refused. Id 2 is accepted and produces one member message.
		assertNotEquals(0, ServerUtil.enteringShop(99, "440300"));
		assertEquals(0, ServerUtil.enteringShop(2, "440300"));
		assertEquals(1, ServerUtil.getMemberPushMsg().size());
		assertEquals(1, ServerUtil.getPushMsg().getMemberCount());
		assertEquals(0, ServerUtil.updateMemberMessage("21"));
		assertEquals(0, ServerUtil.getPushMsg().getMemberCount());
		assertEquals(3, ServerUtil.getCardShopList(21, "440300", 1, 10).size());
		// Page 2 of size 2 holds the third of three shops.
		assertEquals(1, ServerUtil.getCardShopList(21, "440300", 2, 2).size());
		assertTrue(ServerUtil.getCardCouponList(21, "440300", 1, 10).size() > 0);
		assertEquals(0, ServerUtil.cancelCard("21"));
		// Cancelling card 21 also removes its member message.
		assertEquals(0, ServerUtil.getMemberPushMsg().size());
	}

	@Test
	public void versionAndFeedback() {
		Map<String, String> version = ServerUtil.getAppVersion();
		assertEquals("1", version.get("name"));
		// The stub offers version name "1" with its apk on the stub host.
		assertEquals("http://server.example:8080/files/velnemex-1.apk", version.get("url"));
		assertEquals(0, ServerUtil.updateRecovery("很好用", 1));
		// Empty feedback is refused with a non-zero status.
		assertNotEquals(0, ServerUtil.updateRecovery("", 1));
	}

	@Test
	public void anAnswerOtherThan200IsNull() throws Exception {
		// An unknown path gives null for both GET and POST, while a known path answered by POST
		// gives a body.
		assertNull(HttpUtil.doHttpGet("http://server.example:8080/ws/none"));
		assertNull(HttpUtil.doHttpPost("http://server.example:8080/ws/none", new StringEntity("x")));
		assertNotNull(HttpUtil.doHttpPost("http://server.example:8080/ws/mobile/json/searchAreaVersion?type=android",
				new StringEntity("x")));
	}
}

/*
 * Runs DBHelper's static save, find, list, update and delete calls on the app's real database
 * path. Coupons, companies and messages are each stored and read back. findByID returns a row
 * count, which is 1 for a stored id and 0 after deletion. checkCoupon takes a range tag: 0
 * returned the one saved coupon, 1 and 2 narrow by the second argument given to coupon, and -1
 * returns null.
 */
package com.velnemex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velnemex.AppCase;
import com.velnemex.entity.Company;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Msg;

import java.util.List;

import org.junit.Test;

/** The local store on the app's real database path. */
public class DBHelperTest extends AppCase {

	@Test
	public void couponsAreSavedFoundAndDeleted() {
		assertTrue(DBHelper.savaCoupon(coupon(1002, 100)));
		assertEquals(1, DBHelper.checkCoupon(0).size());
		Coupon found = DBHelper.findCouponByID("couponId", 1002);
		assertEquals("券1002", found.getCouponName());
		// Branch id 101 is not set here; it comes with AppCase's coupon builder.
		assertEquals(101, found.getSubbranchId());
		assertEquals(1, DBHelper.findByID("coupon", "couponId", 1002));
		assertTrue(DBHelper.deleteByID("coupon", "couponId", 1002));
		assertNull(DBHelper.findCouponByID("couponId", 1002));
	}

	@Test
	public void expiringCouponsFollowTheChosenRange() {
		DBHelper.savaCoupon(coupon(1, 10));
		DBHelper.savaCoupon(coupon(2, 20));
		DBHelper.savaCoupon(coupon(3, 40));
		// Of the three coupons, range 1 keeps two and range 2 only coupon 1.
		assertEquals(2, DBHelper.checkCoupon(1).size());
		List<Coupon> halfMonth = DBHelper.checkCoupon(2);
		assertEquals(1, halfMonth.size());
		assertEquals(1, halfMonth.get(0).getCouponId());
		// Tag -1 gives null, not an empty list.
		assertNull(DBHelper.checkCoupon(-1));
	}

	@Test
	public void companiesAreSavedListedAndDeleted() {
		Company company = new Company();
		company.setSubbranchId(203);
		company.setName("川味小馆（世界之窗店）");
		company.setLocation("113.973,22.538");
		assertTrue(DBHelper.savaCompany(company));
		List<Company> list = DBHelper.checkCompany();
		assertEquals(1, list.size());
		assertEquals("113.973,22.538", list.get(0).getLocation());
		assertEquals(1, DBHelper.findByID("company", "subbranchId", 203));
		DBHelper.deleteByID("company", "subbranchId", 203);
		assertEquals(0, DBHelper.checkCompany().size());
	}

	@Test
	public void messagesAreMarkedReadOneOrAll() {
		for (long id = 1; id <= 2; id++) {
			Msg msg = new Msg();
			msg.setMsgId(id);
			msg.setMsgName("消息" + id);
			assertTrue(DBHelper.savaMsg(msg));
		}
		assertEquals(1, DBHelper.findByID("msg", "msgId", 2));
		assertTrue(DBHelper.updateMsgByID(2, "readed", 1));
		List<Msg> list = DBHelper.checkMsg();
		// Only message 2 was updated, so index 0 stays unread and index 1 is read.
		assertEquals(0, list.get(0).getReaded());
		assertEquals(1, list.get(1).getReaded());
		// Id -1 updates every message, so message 1 is read afterwards too.
		DBHelper.updateMsgByID(-1, "readed", 1);
		assertEquals(1, DBHelper.checkMsg().get(0).getReaded());
	}
}

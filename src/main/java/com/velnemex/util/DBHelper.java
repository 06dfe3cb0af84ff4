/*
 * Stores coupons, shops and messages in three SQLite tables and reads them back as Coupon, Company
 * and Msg objects. Each public method except createTable gets the database from Constants.helper
 * into the shared static db field, runs its statements, and closes the database before returning
 * on success. Most readers and writers first run the matching create-if-not-exists statement, so
 * they work on a fresh database; checkTable, findCouponByID, updateMsgByID and deleteByID do not.
 * Reads map columns by position, so each getter index must follow the column order in the create
 * statements. Errors are printed and turned into a false, null, zero or empty-list result.
 */
package com.velnemex.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Msg;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
	/**
	 * Reassigned at the start of each method, which closes it again before returning; createTable
	 * uses its own db parameter instead.
	 */
	private static SQLiteDatabase db;
	// 优惠券表
	private static final String createCoupSQL = "create table if not exists coupon("
			+ "_id integer primary key autoincrement,"
			+ "couponId integer," // 优惠券ID
			+ "appContent text," // 使用说明
			+ "applySubbranchCount integer," // 使用店铺数
			+ "couponImg text," // 优惠券图片
			+ "couponName text," // 优惠券名称
			+ "couponNumber text," // 优惠券号
			+ "thumbImg text," // 优惠券缩略图
			+ "startTime text," // 起始时间
			+ "endTime text," // 终止时间
			+ "tips text," // 优惠券提示
			+ "couponType integer," // 优惠券类型(1-代金券、团购券、2-电影购票、3-买赠、4-体验券、5-优惠券)
			+ "agio real," // 折扣
			+ "newPrice real," // 现价
			+ "oldPrice real," // 原价
			+ "remainDate integer," // 剩余天数(过期为-1,当天23:59到期为0,其他为相隔天数)
			+ "sellCount integer," // 售出量
			+ "getTime text," // 领取时间
			+ "velneMexCode text," // 优惠码
			+ "velneMexCodeLimitTime text," // 优惠券过期时间
			+ "velneMexCodeTip text," // 优惠券领取提示
			+ "_name text," // 用户名
			+ "subbranchId integer," // 店铺ID
			+ "subbranchName text" // 店铺名
			+ ") ";

	// 所有优惠券
	private static final String findAllCoupSQL = "select * from coupon ";
	// 删除所有优惠券
	private static final String deleteCoupSQL = "delete from coupon ";

	// 店铺表
	private static final String createCompSQL = "create table if not exists company("
			+ "_id integer primary key autoincrement,"
			+ "subbranchId integer," // 店铺ID
			+ "companyId integer," // 公司ID
			+ "name text," // 店铺名称
			+ "introduce text," // 店铺介绍
			+ "thumbImg text," // 缩略图
			+ "addr text," // 店铺地址
			+ "tel text," // 店铺电话
			+ "openTime text," // 营业时间
			+ "location text," // 店铺地理位置
			+ "otherSubbranchCount integer," // 其他分店
			+ "membershipCardId text" // 会员卡
			+ ") ";

	// 所有店铺
	private static final String findAllCompSQL = "select * from company ";
	// 删除所有店铺
	private static final String deleteCompSQL = "delete from company ";

	// 消息表
	private static final String createMsgSQL = "create table if not exists msg("
			+ "_id integer primary key autoincrement,"
			+ "msgId integer," // 消息ID
			+ "msgName text," // 消息名称
			+ "msgContent text," // 消息内容
			+ "msgStatus text," // 消息状态
			+ "shopImg text," // 店铺照片
			+ "validate integer," // 是否有效
			+ "dataId integer," // 订单ID
			+ "subbranchId integer," // 店铺ID
			+ "readed integer" // 是否已读
			+ ") ";

	// 所有消息
	private static final String findAllMsgSQL = "select * from msg ";
	// 删除所有消息
	private static final String deleteMsgSQL = "delete from msg ";

	/**
	 * 检查表是否已经存在
	 * 
	 * @param table
	 */
	public static boolean checkTable(String table) {
		boolean status = false;
		try {
			// A writable handle is opened even though the query only reads, and it is closed again
			// below, so the caller gets back only the boolean.
			db = Constants.helper.getWritableDatabase();
			// 查询语句
			String checkSQL = "select count(*) as c from sqlite_master where type='table' and name=? ";

			// trim() lets a padded name such as " coupon " still match; a null table throws here,
			// and the catch leaves status false.
			Cursor cursor = db.rawQuery(checkSQL, new String[] { table.trim() });
			// count(*) returns exactly one row, so moveToFirst succeeds whenever the query runs;
			// the count is above zero only when sqlite_master lists a table with exactly that
			// name.
			if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
				status = true;
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 创建表
	 * 
	 * @param db
	 * @param table
	 */
	public static void createTable(SQLiteDatabase db, String table) {
		// Only these three names create a table; any other name does nothing. The caller's db is
		// left open, because closing it is the caller's job.
		if (table.equals("coupon")) { // 优惠券表
			db.execSQL(createCoupSQL);
		} else if (table.equals("company")) { // 店铺表
			db.execSQL(createCompSQL);
		} else if (table.equals("msg")) { // 消息表
			db.execSQL(createMsgSQL);
		}
	}

	/**
	 * 查询所有优惠券
	 * 
	 * @param remainTypeArrId
	 */
	public static List<Coupon> checkCoupon(int remainTypeArrId) {
		// Stays null when remainTypeArrId is -1, so that value skips the query and returns null
		// rather than an empty list.
		List<Coupon> list = null;
		try {
			db = Constants.helper.getWritableDatabase();
			// 创建优惠券表(如果不存在)
			db.execSQL(createCoupSQL);
			
			// 查询优惠券所有数据
			String findSQL = findAllCoupSQL;
			// 查询优惠券数据(剩余天数)
			if (remainTypeArrId != -1) {
				list = new ArrayList<Coupon>();
				// Values other than -1, 1 and 2 add no where clause, so every stored coupon is
				// returned.
				if (remainTypeArrId == 1) {
					// date('now','+1 month') yields a YYYY-MM-DD string, and SQLite compares it
					// with endTime as text. This keeps coupons whose endTime sorts before the date
					// one month from today. The match follows real date order only if endTime is
					// stored with that same leading year-month-day form.
					findSQL += "where date('now','+1 month') > endTime ";
				} else if (remainTypeArrId == 2) {
					findSQL += "where date('now','+15 day') > endTime ";
				}
				Cursor cursor = db.rawQuery(findSQL, null);
				// On an empty result moveToFirst fails and isAfterLast is already true, so the
				// loop is skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// Index 0 is the autoincrement _id, so the getters start at 1 and follow the
					// create statement's column order, from couponId at 1 to subbranchName at 23.
					Coupon coup = new Coupon();
					// 优惠券Id
					coup.setCouponId(cursor.getLong(1));
					// 使用说明
					coup.setAppContent(cursor.getString(2));
					// 使用店铺数
					coup.setApplySubbranchCount(cursor.getInt(3));
					// 优惠券图片
					coup.setCouponImg(cursor.getString(4));
					// 优惠券名称
					coup.setCouponName(cursor.getString(5));
					// 优惠券号
					coup.setCouponNumber(cursor.getString(6));
					// 优惠券缩略图
					coup.setThumbImg(cursor.getString(7));
					// 起始时间
					coup.setStartTime(cursor.getString(8));
					// 终止时间
					coup.setEndTime(cursor.getString(9));
					// 优惠券提示
					coup.setTips(cursor.getString(10));
					// 优惠券类型
					coup.setCouponType(cursor.getInt(11));
					// 折扣
					coup.setAgio(cursor.getDouble(12));
					// 现价
					coup.setNewPrice(cursor.getDouble(13));
					// 原价
					coup.setOldPrice(cursor.getDouble(14));
					// 剩余天数
					coup.setRemainDate(cursor.getInt(15));
					// 售出量
					coup.setSellCount(cursor.getInt(16));
					// 领取时间
					coup.setGetTime(cursor.getString(17));
					// 优惠码
					coup.setVelneMexCode(cursor.getString(18));
					// 优惠券过期时间
					coup.setVelneMexCodeLimitTime(cursor.getString(19));
					// 优惠券领取提示
					coup.setVelneMexCodeTip(cursor.getString(20));
					// 用户名
					coup.setName(cursor.getString(21));
					// 店铺Id
					coup.setSubbranchId(cursor.getInt(22));
					// 店铺
					coup.setSubbranchName(cursor.getString(23));
					list.add(coup);
					cursor.moveToNext();
				}
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 通过指定字段查询优惠券
	 */
	public static Coupon findCouponByID(String primaryKey, long value) {
		Coupon coup = null;
		try {
			db = Constants.helper.getWritableDatabase();
			// 查询条件
			String selection = primaryKey + "=?";
			// 查询条件
			String[] selectionArgs = { String.valueOf(value) };

			// The first argument is used as the column name, and value is the bound value.
			Cursor cursor = db.query("coupon", null, selection, selectionArgs,
					null, null, null);
			if (cursor.moveToFirst()) {
				// A single Coupon is refilled for each matching row, so when several rows match,
				// the object holds the values of the last row.
				coup = new Coupon();
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					// 优惠券Id
					coup.setCouponId(cursor.getLong(1));
					// 使用说明
					coup.setAppContent(cursor.getString(2));
					// 使用店铺数
					coup.setApplySubbranchCount(cursor.getInt(3));
					// 优惠券图片
					coup.setCouponImg(cursor.getString(4));
					// 优惠券名称
					coup.setCouponName(cursor.getString(5));
					// 优惠券号
					coup.setCouponNumber(cursor.getString(6));
					// 优惠券缩略图
					coup.setThumbImg(cursor.getString(7));
					// 起始时间
					coup.setStartTime(cursor.getString(8));
					// 终止时间
					coup.setEndTime(cursor.getString(9));
					// 优惠券提示
					coup.setTips(cursor.getString(10));
					// 优惠券类型
					coup.setCouponType(cursor.getInt(11));
					// 折扣
					coup.setAgio(cursor.getDouble(12));
					// 现价
					coup.setNewPrice(cursor.getDouble(13));
					// 原价
					coup.setOldPrice(cursor.getDouble(14));
					// 剩余天数
					coup.setRemainDate(cursor.getInt(15));
					// 售出量
					coup.setSellCount(cursor.getInt(16));
					// 领取时间
					coup.setGetTime(cursor.getString(17));
					// 优惠码
					coup.setVelneMexCode(cursor.getString(18));
					// 优惠券过期时间
					coup.setVelneMexCodeLimitTime(cursor.getString(19));
					// 优惠券领取提示
					coup.setVelneMexCodeTip(cursor.getString(20));
					// 用户名
					coup.setName(cursor.getString(21));
					// 店铺Id
					coup.setSubbranchId(cursor.getInt(22));
					// 店铺
					coup.setSubbranchName(cursor.getString(23));
				}
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			// This method does not create the coupon table, so on a database without it the query
			// throws and the result is null, the same as when no row matches.
			coup = null;
		}
		return coup;
	}

	/**
	 * 存储优惠券
	 * 
	 * @param coup
	 */
	public static boolean savaCoupon(Coupon coup) {
		if (coup == null || coup.equals("")) {
			return false;
		}

		try {
			db = Constants.helper.getWritableDatabase();
			// 创建优惠券表(如果不存在)
			db.execSQL(createCoupSQL);

			ContentValues values = new ContentValues();
			// 优惠券Id
			values.put("couponId", coup.getCouponId());
			// 使用说明
			values.put("appContent", coup.getAppContent());
			// 使用店铺数
			values.put("applySubbranchCount", coup.getApplySubbranchCount());
			// 优惠券图片
			values.put("couponImg", coup.getCouponImg());
			// 优惠券名称
			values.put("couponName", coup.getCouponName());
			// 优惠券号
			values.put("couponNumber", coup.getCouponNumber());
			// 优惠券缩略图(只保存网络图片对应的本地路径)
			String couponThumbImgURL = coup.getThumbImg();
			if (couponThumbImgURL != null && couponThumbImgURL.length() >= 7
					&& couponThumbImgURL.substring(0, 7).equals("http://")) {
				// Keeps only the text after the last '/'. For example, a URL ending in
				// "/img/b.png" is stored as CHANNELPATH followed by "b.png".
				String localCouponThumbImg = Constants.CHANNELPATH
						+ couponThumbImgURL.substring(couponThumbImgURL
								.lastIndexOf("/") + 1);
				values.put("thumbImg", localCouponThumbImg);
			}
			// 起始时间
			values.put("startTime", coup.getStartTime());
			// 终止时间
			values.put("endTime", coup.getEndTime());
			// 优惠券提示
			values.put("tips", coup.getTips());
			// 优惠券类型
			values.put("couponType", coup.getCouponType());
			// 折扣
			values.put("agio", coup.getAgio());
			// 现价
			values.put("newPrice", coup.getNewPrice());
			// 原价
			values.put("oldPrice", coup.getOldPrice());
			// 剩余天数
			values.put("remainDate", coup.getRemainDate());
			// 售出量
			values.put("sellCount", coup.getSellCount());
			// 领取时间
			values.put("getTime", coup.getGetTime());
			// 优惠券优惠码
			values.put("velneMexCode", coup.getVelneMexCode());
			// 优惠券过期时间
			values.put("velneMexCodeLimitTime", coup.getVelneMexCodeLimitTime());
			// 优惠券优惠码提示文字
			values.put("velneMexCodeTip", coup.getVelneMexCodeTip());
			// 用户名
			values.put("_name", coup.getName());
			// 店铺Id
			values.put("subbranchId", coup.getSubbranchId());
			// 店铺
			values.put("subbranchName", coup.getSubbranchName());

			// couponId has no unique constraint, so saving the same coupon twice stores two rows;
			// findByID can count the existing rows beforehand.
			db.insert("coupon", null, values);
			values.clear();
			db.close();
			// Returns true once insert has been issued without an exception; the row id that
			// insert returns is not checked.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查询所有店铺
	 */
	public static List<Company> checkCompany() {
		// Created up front, so callers get an empty list rather than null when the table is empty
		// or a step fails.
		List<Company> list = new ArrayList<Company>();
		try {
			db = Constants.helper.getWritableDatabase();
			// 创建店铺表(如果不存在)
			db.execSQL(createCompSQL);

			Cursor cursor = db.rawQuery(findAllCompSQL, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Company comp = new Company();
				// 店铺Id
				comp.setSubbranchId(cursor.getLong(1));
				// 公司ID
				comp.setCompanyId(cursor.getLong(2));
				// 店铺名称
				comp.setName(cursor.getString(3));
				// 店铺介绍
				comp.setIntroduce(cursor.getString(4));
				// 店铺缩略图
				comp.setThumbImg(cursor.getString(5));
				// 店铺地址
				comp.setAddr(cursor.getString(6));
				// 店铺电话
				comp.setTel(cursor.getString(7));
				// 营业时间
				comp.setOpenTime(cursor.getString(8));

				// 店铺地理位置
				comp.setLocation(cursor.getString(9));
				// 其他分店
				comp.setOtherSubbranchCount(cursor.getInt(10));
				// 会员卡Id
				comp.setMembershipCardId(cursor.getString(11));

				list.add(comp);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 存储店铺
	 * 
	 * @param comp
	 */
	public static boolean savaCompany(Company comp) {
		if (comp == null || comp.equals("")) {
			return false;
		}

		try {
			db = Constants.helper.getWritableDatabase();
			// 创建店铺表(如果不存在)
			db.execSQL(createCompSQL);

			ContentValues values = new ContentValues();
			// 店铺Id
			values.put("subbranchId", comp.getSubbranchId());
			// 公司ID
			values.put("companyId", comp.getCompanyId());
			// 店铺名称
			values.put("name", comp.getName());
			// 店铺介绍
			values.put("introduce", comp.getIntroduce());
			// 店铺缩略图
			values.put("thumbImg", comp.getThumbImg());
			// 店铺地址
			values.put("addr", comp.getAddr());
			// 店铺电话
			values.put("tel", comp.getTel());
			// 营业时间
			values.put("openTime", comp.getOpenTime());
			// 店铺地理位置
			values.put("location", comp.getLocation());
			// 其他分店
			values.put("otherSubbranchCount", comp.getOtherSubbranchCount());
			// 会员卡Id
			values.put("membershipCardId", comp.getMembershipCardId());

			// No uniqueness is enforced on subbranchId, so each call appends a new row even for a
			// shop that is already stored.
			db.insert("company", null, values);
			values.clear();
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 查询所有消息
	 */
	public static List<Msg> checkMsg() {
		// As in checkCompany, an empty table or a failure yields an empty list, never null.
		List<Msg> list = new ArrayList<Msg>();
		try {
			db = Constants.helper.getWritableDatabase();
			// 创建消息表(如果不存在)
			db.execSQL(createMsgSQL);

			Cursor cursor = db.rawQuery(findAllMsgSQL, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Msg msg = new Msg();
				// 消息ID
				msg.setMsgId(cursor.getLong(1));
				// 消息名称
				msg.setMsgName(cursor.getString(2));
				// 消息内容
				msg.setMsgContent(cursor.getString(3));
				// 消息状态
				msg.setMsgStatus(cursor.getString(4));
				// 店铺照片
				msg.setShopImg(cursor.getString(5));
				// 是否有效
				msg.setValidate(cursor.getInt(6));
				// 订单ID
				msg.setDataId(cursor.getLong(7));
				// 店铺ID
				msg.setSubbranchId(cursor.getLong(8));
				// 是否已读
				msg.setReaded(cursor.getInt(9));

				list.add(msg);

				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 存储消息
	 * 
	 * @param msg
	 */
	public static boolean savaMsg(Msg msg) {
		if (msg == null || msg.equals("")) {
			return false;
		}

		try {
			db = Constants.helper.getWritableDatabase();
			// 创建消息表(如果不存在)
			db.execSQL(createMsgSQL);

			ContentValues values = new ContentValues();
			// 消息ID
			values.put("msgId", msg.getMsgId());
			// 消息名称
			values.put("msgName", msg.getMsgName());
			// 消息内容
			values.put("msgContent", msg.getMsgContent());
			// 消息状态
			values.put("msgStatus", msg.getMsgStatus());
			// 店铺照片
			values.put("shopImg", msg.getShopImg());
			// 是否有效
			values.put("validate", msg.getValidate());
			// 订单ID
			values.put("dataId", msg.getDataId());
			// 店铺ID
			values.put("subbranchId", msg.getSubbranchId());
			// 是否已读
			values.put("readed", msg.getReaded());

			// Each call appends a row, so the same msgId saved twice appears twice in checkMsg
			// results.
			db.insert("msg", null, values);
			values.clear();
			db.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 通过id查询表中记录数
	 */
	public static int findByID(String table, String primaryKey, long value) {
		// Stays 0 on failure, so a zero result covers both "no match" and "error".
		int count = 0;
		try {
			db = Constants.helper.getWritableDatabase();
			// 创建表(如果不存在)
			createTable(db, table);

			// 查询条件
			String selection = primaryKey + "=?";
			// 查询条件
			String[] selectionArgs = { String.valueOf(value) };
			Cursor cursor = db.query(table, null, selection, selectionArgs,
					null, null, null);
			// The number of rows whose primaryKey column equals value; for example, two saved
			// copies of one couponId give 2.
			count = cursor.getCount();
			cursor.close();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * 修改消息信息(通过Id)
	 * 
	 * @param id
	 * @param msgKey
	 * @param msgValue
	 */
	public static boolean updateMsgByID(long id, String msgKey,
			Integer msgValue) {
		try {
			// The msg table is not created here, so on a database without it the update throws and
			// the method returns false.
			db = Constants.helper.getWritableDatabase();

			// 修改内容
			ContentValues values = new ContentValues();
			// msgKey is used as the column name, so it must name a msg column. A null msgValue
			// writes SQL NULL into that column.
			values.put(msgKey, msgValue);

			// 全部修改
			if (id == -1) {
				// A null where clause makes update change every row of msg.
				db.update("msg", values, null, null);
			} else {
				// 修改语句
				String whereClause = "msgId=?";
				// 修改条件
				String[] whereArgs = { String.valueOf(id) };
				// Matches on msgId, not on _id; when several rows share that msgId, all of them
				// are updated.
				db.update("msg", values, whereClause, whereArgs);
			}
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 删除记录(通过id)
	 * 
	 * @param table
	 * @param primaryKey
	 * @param value
	 */
	public static boolean deleteByID(String table, String primaryKey, long value) {
		boolean status = false;
		try {
			db = Constants.helper.getWritableDatabase();

			// 删除语句
			String whereClause = primaryKey + "=?";
			// 删除条件
			String[] whereArgs = { String.valueOf(value) };
			db.delete(table, whereClause, whereArgs);
			db.close();
			// Set to true once delete runs without an exception, even when no row matched.
			status = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	/**
	 * 清空表(0-优惠券、1-店铺、3-消息)
	 * 
	 * @param tableArrId
	 */
	public static boolean delete(int tableArrId) {
		try {
			db = Constants.helper.getWritableDatabase();
			switch (tableArrId) {
			// Each case runs the create statement before deleting, so clearing a table that was
			// never made succeeds instead of throwing.
			case 0:
				// 创建表(如果不存在)
				db.execSQL(createCoupSQL);
				db.execSQL(deleteCoupSQL);
				break;
			case 1:
				// 创建表(如果不存在)
				db.execSQL(createCompSQL);
				db.execSQL(deleteCompSQL);
				break;
			case 3:
				// 创建表(如果不存在)
				db.execSQL(createMsgSQL);
				db.execSQL(deleteMsgSQL);
				break;
			// 2 and any other unlisted code fall through to this branch, change nothing, and still
			// return true.
			default:
				break;
			}

			db.close();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}

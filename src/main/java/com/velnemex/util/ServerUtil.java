/*
 * Static helpers that call the server's JSON web services with HTTP GET and turn the replies into
 * app entity objects. Each method builds a query string from its arguments plus shared static
 * values in Constants (user ID, request ID, app version, and IMEI sent as appId). It passes the
 * string to HttpUtil.doHttpGet, prints the URL and the raw reply, then reads the reply's
 * "response" object with org.json. Query methods copy a named array or object field by field into
 * Company, Shop, Coupon, Msg or Result objects, while action methods return the reply's
 * statusCode. Failure yields null, -1, or an object only partly filled, and JSON parse errors are
 * printed and swallowed. getMembersID is the only method here that assigns Constants.REQUEST_ID.
 */
package com.velnemex.util;

import com.velnemex.entity.Company;
import com.velnemex.entity.Constants;
import com.velnemex.entity.Coupon;
import com.velnemex.entity.Msg;
import com.velnemex.entity.Result;
import com.velnemex.entity.Shop;
import com.velnemex.entity.Source;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器数据获取工具类
 * 
 * @ClassName: ServerUtil
 */
public class ServerUtil {
	/**
	 * 用手机号申请唯一会员ID
	 * @Title: getMembersID
	 * @return 唯一会员id，失败时为null
	 */
	public static String getMembersID(){
		// REQUEST_ID is seeded from the clock only while it is zero or negative, so once set it is
		// reused by every later call in this class. For example, 0 becomes the current epoch
		// milliseconds, while an existing 42 stays 42.
		if (Constants.REQUEST_ID <= 0) {
			Constants.REQUEST_ID = System.currentTimeMillis();
		}
		// The mobile number, request ID, app version and IMEI are concatenated as given, with no
		// URL encoding. A null Constants field appears as the text "null", because Java string
		// concatenation renders null references that way.
		String url = "http://server.example:8080/ws/member/json/getMembersID?"
				 + "mobile=" + Constants.MOBILE_NUMBER
				 + "&requestId=" + Constants.REQUEST_ID
				 + "&appVersion=" + Constants.APP_VERSION
				 + "&appId=" + Constants.IMEI;
		System.out.println("申请快易帐号-->" + url);
		// A null or empty reply skips all parsing and falls through to the null return at the end.
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				// JSONObject.isNull is true both when the key is missing and when it holds JSON
				// null. Either case means the reply has no usable response object, and the method
				// returns null.
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					// getJSONObject throws JSONException if "response" holds a non-object value.
					// That exception lands in the catch below, which also ends in null.
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("userId")) {
						// The userId field is the whole result. Every other field of the response
						// is ignored.
						return jsonObject.getString("userId");
					}
				}
			} catch (JSONException e) {
				// A JSONException is only printed. Control then falls through to return null, so
				// callers see a parse failure exactly like a missing userId.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * <b>主动获取动态更新消息和次数</b>
	 * 
	 * @Title: getPushMsg
	 * @return Result
	 */
	public static Result getPushMsg() {
		// Identifies the user by Constants.USER_ID, not by the mobile number used in getMembersID.
		// The ID obtained there therefore has to be stored in USER_ID by the caller before this
		// request means anything.
		String url = "http://server.example:8080/ws/mobile/json/getPushMsg?"
				+"UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("主动获取提示信息-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null && !jsonObject.toString().equals("")) {
						// A Result is built as soon as a response object exists, even if none of
						// the five keys is present. In that case the fields keep Result's
						// defaults, so a non-null return does not by itself show success.
						Result result = new Result();
						if (!jsonObject.isNull("requestId")) {
							result.setRequestId(jsonObject.getLong("requestId"));
						}
						if (!jsonObject.isNull("statusCode")) {
							result.setStatusCode(jsonObject.getInt("statusCode"));
						}
						if (!jsonObject.isNull("statusText")) {
							result.setStatusText(jsonObject.getString("statusText"));
						}
						if (!jsonObject.isNull("memberCount")) {
							result.setMemberCount(jsonObject.getInt("memberCount"));
						}
						if (!jsonObject.isNull("shopCount")) {
							result.setShopCount(jsonObject.getInt("shopCount"));
						}
						// Fields are copied only when present and non-null. For example, a reply
						// holding only statusCode leaves memberCount and shopCount at their
						// defaults.
						return result;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached on an empty reply, a missing response, or a JSONException.
		return null;
	}

	/**
	 * 商店搜索
	 * 
	 * @Title: searchCouponByBank
	 * @Description: 通过银行ID搜索商户
	 * @param bankIds 银行id列表：可以为空，比如当用地铁站id搜索时；不为空时优先使用银行id来查找
	 * @param metroIds 地铁站id列表，银行id为空时使用
	 * @param dayTag 一周七天，周日至周六为1-7
	 * @param index 商户页号
	 * @param size 商户页大小
	 * @return List<Company>
	 */
	public static List<Company> searchCouponByBank(long[] bankIds, String[] metroIds, String channelId, String areaId,
			String keyword, String location, int range, int dayTag, int index, int size) {
		// url and list start null. list is only replaced once the reply contains a non-null "list"
		// array.
		String url = null;
		List<Company> list = null;
		// Picks one query mode in a fixed priority: non-empty bankIds first, then non-empty
		// metroIds, then a non-empty location. Only the first matching branch contributes its
		// parameters, so passing both bankIds and metroIds ignores the metro IDs.
		if (bankIds != null && bankIds.length > 0) {
			url = "http://server.example:8080/ws/mobile/json/searchCouponByBank?"
					+ "UID=" + Constants.USER_ID
					+"&bankIds=";
			// Joins the IDs with commas and no trailing comma: the last element gets no separator.
			// For example, {3, 7, 9} produces "bankIds=3,7,9".
			for (int i=0; i<bankIds.length; i++) {
				if (i + 1 == bankIds.length) {
					url += bankIds[i];
				} else  {
					url += bankIds[i] + ",";
				}
			}
		} else if (metroIds != null && metroIds.length > 0) {
			// Despite the method's name, this branch targets the metro search endpoint and sends
			// metroStationIds. It joins the IDs the same way as the bank loop.
			url = "http://server.example:8080/ws/mobile/json/searchCouponByMetro?"
					+ "UID=" + Constants.USER_ID
					+"&metroStationIds=";
					for (int i=0; i<metroIds.length; i++) {
						if (i + 1 == metroIds.length) {
							url += metroIds[i];
						} else  {
							url += metroIds[i] + ",";
						}
					}
		} else if (location != null && !location.equals("")) {
			// Location-only search reuses the bank endpoint with an empty bankIds value and sends
			// the location as areaCenterLocation.
			url = "http://server.example:8080/ws/mobile/json/searchCouponByBank?"
					+ "UID=" + Constants.USER_ID
					+ "&bankIds="
					+ "&areaCenterLocation=" + location;
			// A negative range leaves out areaRange entirely. For example, range -1 sends no
			// radius, while range 0 sends "areaRange=0".
			if (range >= 0) {
				url += "&areaRange=" + range;
			}									
		}
		
		// Paging, the day of week and the client identity are appended after the mode-specific
		// part, so they go out in every mode.
		url += "&dayTag=" + dayTag + "&index=" + index +"&size=" + size
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		// channelId, areaId and keyword are optional filters. Each is sent only when it is
		// non-null and non-empty.
		if (channelId != null && !channelId.equals("")) {
			url += "&channelId=" + channelId;
		}
		if (areaId != null && !areaId.equals("")) {
			url += "&areaId=" + areaId;
		}
		if (keyword != null && !keyword.equals("")) {
			// Only the keyword is URL-encoded, because it may contain spaces or Chinese text. The
			// one-argument URLEncoder.encode uses the platform default charset.
			url += "&keyword=" + URLEncoder.encode(keyword);
		}
		System.out.println("银行卡搜索-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					// A missing or null "list" leaves list as null. A present but empty array
					// yields an empty ArrayList, so callers can tell "no data key" from "no
					// results".
					if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("list")) {
						list = new ArrayList<Company>();
						JSONArray array = jsonObject.getJSONArray("list");
						
						
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								// Each array item becomes one Company, and only keys present and
								// non-null are copied. This search does not read couponId, grade
								// or preCapita, unlike searchCouponByMetro.
								Company comp = new Company();
								if (!object.isNull("subbranchId")) {
									comp.setSubbranchId(object.getLong("subbranchId"));
								}
								if (!object.isNull("companyId")) {
									comp.setCompanyId(object.getLong("companyId"));
								}
								if (!object.isNull("thumbImg")) {
									comp.setThumbImg(object.getString("thumbImg"));
								}
								if (!object.isNull("titleText")) {
									comp.setTitleText(object.getString("titleText"));
								}
								if (!object.isNull("subText")) {
									comp.setSubText(object.getString("subText"));
								}
								if (!object.isNull("thirdTextLeft")) {
									comp.setThirdTextLeft(object.getString("thirdTextLeft"));
								}
								if (!object.isNull("thirdTextRight")) {
									comp.setThirdTextRight(object.getString("thirdTextRight"));
								}
								if (!object.isNull("extraTip")) {
									comp.setExtraTip(object.getString("extraTip"));
								}
								list.add(comp);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				// list is assigned before the items are parsed. If a JSONException hits partway
				// through the array, the catch falls through and the items added so far are still
				// returned.
				e.printStackTrace();
			}
		}
		// Returns null for an empty reply or a missing response or list. After a mid-array
		// JSONException, it returns the partial list.
		return list;
	}

	/**
	 * 地铁站优惠搜索
	 * 
	 * @Title: searchCouponByMetro
	 * @Description: 通过地铁站ID搜索商户
	 * @param metroIds 地铁站id列表，可空
	 * @param channelId 商户类型id
	 * @param areaId 商圈id，可空
	 * @param keyword 关键字，可空
	 * @param location 未使用
	 * @param range 未使用
	 * @param dayTag 一周七天，周日至周六为1-7
	 * @param index 商户页号
	 * @param size 商户页大小
	 * @return List<Company>
	 */
	public static List<Company> searchCouponByMetro(String[] metroIds, int channelId, String areaId,	String keyword, String location,
			int range, int dayTag, int index, int size) {
		// Always uses the metro endpoint. Unlike searchCouponByBank, this method has no bank or
		// location mode.
		String url = "http://server.example:8080/ws/mobile/json/searchCouponByMetro?"
				+ "UID=" + Constants.USER_ID;
				List<Company> list = null;
				// metroIds is optional here. Null or empty omits metroStationIds, so the search is
				// then limited only by channelId, areaId, keyword, day and paging.
				if (metroIds != null && metroIds.length > 0) {
					url += "&metroStationIds=";
					for (int i=0; i<metroIds.length; i++) {
						if (i + 1 == metroIds.length) {
							url += metroIds[i];
						} else  {
							url += metroIds[i] + ",";
						}
					}
				}
		url += "&dayTag=" + dayTag + "&index=" + index +"&size=" + size
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		// channelId is a primitive int and is always sent, even when it is 0. There is no way to
		// omit it, unlike the String channelId of searchCouponByBank.
		url += "&channelId=" + channelId;
		if (areaId != null && !areaId.equals("")) {
			url += "&areaId=" + areaId;
		}
		if (keyword != null && !keyword.equals("")) {
			// The keyword is encoded with the platform default charset, as in searchCouponByBank.
			url += "&keyword=" + URLEncoder.encode(keyword);
		}
		System.out.println("地铁站搜索-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("list")) {
						// As in the bank search, a missing "list" gives null and an empty array
						// gives an empty list.
						list = new ArrayList<Company>();
						JSONArray array = jsonObject.getJSONArray("list");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								// Besides the bank-search fields, each Company here also gets
								// couponId, grade and preCapita when the item carries them.
								Company comp = new Company();
								if (!object.isNull("subbranchId")) {
									comp.setSubbranchId(object.getLong("subbranchId"));
								}
								if (!object.isNull("companyId")) {
									comp.setCompanyId(object.getLong("companyId"));
								}
								if (!object.isNull("couponId")) {
									comp.setCouponId(object.getLong("couponId"));
								}
								if (!object.isNull("thumbImg")) {
									comp.setThumbImg(object.getString("thumbImg"));
								}
								if (!object.isNull("titleText")) {
									comp.setTitleText(object.getString("titleText"));
								}
								if (!object.isNull("subText")) {
									comp.setSubText(object.getString("subText"));
								}
								if (!object.isNull("thirdTextLeft")) {
									comp.setThirdTextLeft(object.getString("thirdTextLeft"));
								}
								if (!object.isNull("thirdTextRight")) {
									comp.setThirdTextRight(object.getString("thirdTextRight"));
								}
								if (!object.isNull("extraTip")) {
									comp.setExtraTip(object.getString("extraTip"));
								}
								if (!object.isNull("grade")) {
									comp.setGrade(object.getInt("grade"));
								}
								if (!object.isNull("preCapita")) {
									comp.setPreCapita(object.getInt("preCapita"));
								}
								list.add(comp);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// After a JSONException partway through the array, the items already parsed are returned,
		// because list was assigned before the loop.
		return list;
	}


	/**
	 * 查看商户详情
	 * 
	 * @Title: getShopDetail
	 * @param shopId
	 * @param areaId 当前区域id
	 * @return Company
	 */
	public static Company getShopDetail(long shopId, String areaId) {
		// comp stays null unless the reply has a response object. A null return therefore means no
		// usable detail at all.
		Company comp = null;
		// areaId is appended as given. A null areaId becomes the text "null" through string
		// concatenation.
		String url ="http://server.example:8080/ws/shop/json/getShopDetail?"
				 + "subbranchId=" + shopId
				 + "&UID=" + Constants.USER_ID
				 + "&areaId=" + areaId
				 + "&requestId=" + Constants.REQUEST_ID
				 + "&appVersion=" + Constants.APP_VERSION
				 + "&appId=" + Constants.IMEI;
		System.out.println("获取分店详情-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null && !jsonObject.toString().equals("")) {
						// The Company is created once a response object exists, whatever keys it
						// carries. A detail reply without the list key still returns this partly
						// filled object through the final return.
						comp = new Company();
						if (!jsonObject.isNull("subbranchId")) {
							comp.setSubbranchId(jsonObject.getLong("subbranchId"));
						}
						if (!jsonObject.isNull("companyId")) {
							comp.setCompanyId(jsonObject.getLong("companyId"));
						}
						if (!jsonObject.isNull("name")) {
							comp.setName(jsonObject.getString("name"));
						}
						if (!jsonObject.isNull("introduce")) {
							comp.setIntroduce(jsonObject.getString("introduce"));
						}
						if (!jsonObject.isNull("thumbImg")) {
							comp.setThumbImg(jsonObject.getString("thumbImg"));
						}
						if (!jsonObject.isNull("addr")) {
							comp.setAddr(jsonObject.getString("addr"));
						}
						if (!jsonObject.isNull("addressForStation")) {
							comp.setAddressForStation(jsonObject.getString("addressForStation"));
						}
						if (!jsonObject.isNull("tel")) {
							comp.setTel(jsonObject.getString("tel"));
						}
						if (!jsonObject.isNull("openTime")) {
							comp.setOpenTime(jsonObject.getString("openTime"));
						}
						if (!jsonObject.isNull("location")) {
							comp.setLocation(jsonObject.getString("location"));
						}
						if (!jsonObject.isNull("otherSubbranchCount")) {
							comp.setOtherSubbranchCount(jsonObject.getInt("otherSubbranchCount"));
						}
						if (!jsonObject.isNull("membershipCardId")) {
							comp.setMembershipCardId(jsonObject.getString("membershipCardId"));
						}
						if (!jsonObject.isNull("followShopExist")) {
							comp.setFollowShopExist(jsonObject.getInt("followShopExist"));
						}
						if (!jsonObject.isNull("grade")) {
							comp.setGrade(jsonObject.getInt("grade"));
						}
						if (!jsonObject.isNull("preCapita")) {
							comp.setPreCapita(jsonObject.getInt("preCapita"));
						}
						// The nested coupon array is read from the key "list". Each item becomes a
						// Coupon, and the finished list is attached to the Company with setList.
						if (!jsonObject.isNull("list")) {
							List<Coupon> list = new ArrayList<Coupon>();
							JSONArray array = jsonObject.getJSONArray("list");
							for (int i = 0; i < array.length() - 1; i++) {
								JSONObject object = array.getJSONObject(i);
								if (object != null && !object.toString().equals("")) {
									Coupon coupon = new Coupon();
									if (!object.isNull("couponId")) {
										coupon.setCouponId(object.getLong("couponId"));
									}
									if (!object.isNull("couponType")) {
										coupon.setCouponType(object.getInt("couponType"));
									}
									if (!object.isNull("couponName")) {
										coupon.setCouponName(object.getString("couponName"));
									}
									if (!object.isNull("couponContent")) {
										coupon.setCouponContent(object.getString("couponContent"));
									}
									if (!object.isNull("couponExist")) {
										coupon.setCouponExist(object.getInt("couponExist"));
									}
									if (!object.isNull("couponLimitTime")) {
										// couponLimitTime is trimmed and then tried against two
										// text formats. Whichever matches sets startTime and
										// endTime, and when both markers are present the later "至"
										// format wins.
										String limitTime = object.getString("couponLimitTime").trim();
										//有效天数：20天
										int mark = limitTime.indexOf("：");
										// mark > 0 requires the colon not to be the first
										// character. end > mark requires a "天" after it. Otherwise
										// the day-count format is skipped.
										if (mark > 0) {
											int end = limitTime.indexOf("天", mark);
											if (end > mark) {
												// Integer.parseInt throws NumberFormatException on
												// non-digits, for example a space after the colon.
												// That exception is not a JSONException, so the
												// catch below does not handle it and it reaches the
												// caller.
												int day = Integer.parseInt(limitTime.substring(mark + 1, end));
												Date date = new Date();
												coupon.setStartTime(DateUtil.formatDateToStr(date));
												coupon.setEndTime(DateUtil.formatDateToStr(DateUtil.calculateEndDate(date, day)));
											}
										}
										//2014.01.01至 2014.12.31
										mark = limitTime.indexOf("至");
										if (mark > 0) {
											coupon.setStartTime(DateUtil.formatStrToStr(limitTime.substring(0, mark)));
											coupon.setEndTime(DateUtil.formatStrToStr(limitTime.substring(mark + 1)));
										}
									}
									if (!object.isNull("useType")) {
										coupon.setUseType(object.getString("useType"));
									}
									list.add(coupon);
								}
							}
							// The coupon list is attached only inside the list branch.
							comp.setList(list);
							return comp;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Reached with null when there was no response object, or with comp when the reply had a
		// response but no "list".
		return comp;
	}

	/**
	 * 获取某一个优惠的详细信息
	 * 
	 * @Title: getCouponDetail
	 * @param couponId
	 * @param subbranchId
	 * @return Coupon
	 */
	public static Coupon getCouponDetail(long couponId, long subbranchId) {
		// couponId and subbranchId are sent together, so the server can answer for one coupon at
		// one branch.
		String url = "http://server.example:8080/ws/mobile/json/getCouponDetail?"
				+ "couponId=" + couponId
				+ "&subbranchId=" + subbranchId
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获取优惠详情-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					JSONObject object = jsonObject.getJSONObject("response");
					// Unlike most methods here, this requires statusCode to be present and equal
					// to 0. Any other code, or a missing code, falls through to the null return.
					if (object != null
							&& !object.toString().equals("")
							&& !object.isNull("statusCode")
							&& object.getInt("statusCode") == 0) {
						// Reply keys do not always match the setters: "id" becomes couponId and
						// "type" becomes couponType.
						Coupon coupon = new Coupon();
						if (!object.isNull("id")) {
							coupon.setCouponId(object.getLong("id"));
						}
						if (!object.isNull("couponNumber")) {
							coupon.setCouponNumber(object.getString("couponNumber"));
						}
						if (!object.isNull("couponName")) {
							coupon.setCouponName(object.getString("couponName"));
						}
						if (!object.isNull("thumbImg")) {
							coupon.setThumbImg(object.getString("thumbImg"));
						}
						if (!object.isNull("couponImg")) {
							coupon.setCouponImg(object.getString("couponImg"));
						}
						if (!object.isNull("subbranchId")) {
							coupon.setSubbranchId(object.getLong("subbranchId"));
						}
						if (!object.isNull("type")) {
							coupon.setCouponType(object.getInt("type"));
						}
						if (!object.isNull("appContent")) {
							coupon.setAppContent(object.getString("appContent"));
						}
						if (!object.isNull("useType")) {
							coupon.setUseType(object.getString("useType"));
						}
						if (!object.isNull("tips")) {
							coupon.setTips(object.getString("tips"));
						}
						// Parses the same two validity formats as getShopDetail. Here the raw
						// string is not trimmed first, so leading spaces stay part of the text
						// before "至".
						if (!object.isNull("timeLimit")) {
							String limitTime = object.getString("timeLimit");
							//有效天数：20天
							int mark = limitTime.indexOf("：");
							if (mark > 0) {
								int end = limitTime.indexOf("天", mark);
								if (end > mark) {
									// A day count that is not a number throws
									// NumberFormatException. That exception is outside the
									// JSONException catch and propagates to the caller.
									int day = Integer.parseInt(limitTime.substring(mark + 1, end));
									Date date = new Date();
									coupon.setStartTime(DateUtil.formatDateToStr(date));
									coupon.setEndTime(DateUtil.formatDateToStr(DateUtil.calculateEndDate(date, day)));
								}
							}
							//2014.01.01至 2014.12.31
							mark = limitTime.indexOf("至");
							if (mark > 0) {
								coupon.setStartTime(DateUtil.formatStrToStr(limitTime.substring(0, mark)));
								coupon.setEndTime(DateUtil.formatStrToStr(limitTime.substring(mark + 1)));
							}
						}
						if (!object.isNull("applySubbranchCount")) {
							coupon.setApplySubbranchCount(object.getInt("applySubbranchCount"));
						}
						if (!object.isNull("couponExist")) {
							coupon.setCouponExist(object.getInt("couponExist"));
						}
						
						if (!object.isNull("oldPrice")) {
							// oldPrice, agio and newPrice are read as doubles. getDouble also
							// accepts numeric strings that parse as numbers.
							coupon.setOldPrice(object.getDouble("oldPrice"));
						}
						
						if (!object.isNull("agio")) {
							coupon.setAgio(object.getDouble("agio"));
						}
						
						if (!object.isNull("newPrice")) {
							coupon.setNewPrice(object.getDouble("newPrice"));
						}
						
						if (!object.isNull("remainDate")) {
							coupon.setRemainDate(object.getInt("remainDate"));
						}
						
						if (!object.isNull("sellCount")) {
							coupon.setSellCount(object.getInt("sellCount"));
						}
						
						if (!object.isNull("subbranchName")) {
							coupon.setSubbranchName(object.getString("subbranchName"));
						}
						// sourceArray is optional. Without it the coupon is returned with no
						// source list set, and the return at 609 yields the same object as the one
						// at 607.
						if (!object.isNull("sourceArray")) {
							JSONArray array = object.getJSONArray("sourceArray");
							List<Source> list = new ArrayList<Source>();
							for (int i = 0; i < array.length() - 1; i++) {
								JSONObject sourceObject = array.getJSONObject(i);
								if (sourceObject != null && !sourceObject.toString().equals("")) {
									Source source = new Source();
									if (!sourceObject.isNull("couponSourceId")) {
										// The source ID arrives under the key couponSourceId and
										// is stored through setId.
										source.setId(sourceObject.getLong("couponSourceId"));
									}
									if (!sourceObject.isNull("name")) {
										source.setName(sourceObject.getString("name"));
									}
									if (!sourceObject.isNull("type")) {
										source.setType(sourceObject.getInt("type"));
									}
									if (!sourceObject.isNull("tel")) {
										source.setTel(sourceObject.getString("tel"));
									}
									if (!sourceObject.isNull("grade")) {
										source.setGrade(sourceObject.getInt("grade"));
									}
									if (!sourceObject.isNull("thumbImg")) {
										source.setThumbImg(sourceObject.getString("thumbImg"));
									}
									list.add(source);
								}
							}
							coupon.setSourceList(list);
							return coupon;
						}
						return coupon;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null covers an empty reply, a missing response, a non-zero or missing statusCode, and a
		// JSONException.
		return null;
	}

	/**
	 * 获取优惠码和最终的优惠信息
	 * 
	 * @Title: getCoupon
	 * @param coupon 要收藏的优惠券，结果写回此对象
	 * @return Coupon
	 */
	public static Coupon getCoupon(Coupon coupon) {
		// coupon must be non-null, because its ID is read while the URL is built. The reply is
		// written back into this same object rather than into a new one.
		String url = "http://server.example:8080/ws/mobile/json/getCoupon?" 
				+ "couponId="+ coupon.getCouponId()
				+ "&UID="+ Constants.USER_ID
				+ "&requestId="+ Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("收藏优惠券-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					// Only keys present in the reply overwrite the coupon's fields. Any field
					// absent from the reply keeps the value the caller passed in.
					if (jsonObject != null && !jsonObject.toString().equals("")) {
						if (!jsonObject.isNull("statusCode")) {
							// statusCode is copied onto the coupon, and this is the only way the
							// caller learns the outcome. The method itself returns the coupon
							// whether or not the request worked.
							coupon.setStatusCode(jsonObject.getInt("statusCode"));
						}
						if (!jsonObject.isNull("couponNumber")) {
							coupon.setCouponNumber(jsonObject.getString("couponNumber"));
						}
						if (!jsonObject.isNull("getTime")) {
							coupon.setGetTime(jsonObject.getString("getTime"));
						}
						if (!jsonObject.isNull("velneMexCode")) {
							coupon.setVelneMexCode(jsonObject.getString("velneMexCode"));
						}
						if (!jsonObject.isNull("velneMexCodeLimitTime")) {
							coupon.setVelneMexCodeLimitTime(jsonObject.getString("velneMexCodeLimitTime"));
						}
						if (!jsonObject.isNull("velneMexCodeTip")) {
							coupon.setVelneMexCodeTip(jsonObject.getString("velneMexCodeTip"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Always returns the argument. On an empty reply or a parse error it comes back unchanged,
		// so a statusCode already set on it by the caller survives.
		return coupon;
	}

	/**
	 * 获取商家或优惠所有分店列表
	 * 
	 * @Title: getShopList
	 * @param id 商店id或优惠id
	 * @param allShop true表示商家所有的分店，false表示该优惠券适用的分店
	 * @param areaId 当前区域id
	 * @return List<Shop>
	 */
	public static List<Shop> getShopList(long id, boolean allShop, String areaId) {
		List<Shop> list = null;
		String url;
		// allShop picks both the endpoint and the meaning of id. true sends id as subbranchId to
		// list every branch of the merchant. false sends it as couponId to list the branches where
		// that coupon applies.
		if (allShop) {
			url = "http://server.example:8080/ws/shop/json/getShopList?"
					+ "subbranchId=" + id
					+ "&areaId=" + areaId
					+ "&UID=" + Constants.USER_ID
					+ "&requestId=" + Constants.REQUEST_ID
					+ "&appVersion=" + Constants.APP_VERSION
					+ "&appId=" + Constants.IMEI;
			System.out.println("获取所有分店列表-->" + url);
		} else {
			url = "http://server.example:8080/ws/shop/json/getCouponShopList?"
					+ "couponId=" + id
					+ "&areaId=" + areaId
					+ "&UID=" + Constants.USER_ID
					+ "&requestId=" + Constants.REQUEST_ID
					+ "&appVersion=" + Constants.APP_VERSION
					+ "&appId=" + Constants.IMEI;
			System.out.println("获取优惠适用分店列表-->" + url);
		}
		
		// Both endpoints share one parser that reads "subbranchArray".
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null && !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null && !jsonObject.toString().equals("") && !jsonObject.isNull("subbranchArray")) {
						// A missing subbranchArray gives null, and an empty one gives an empty
						// list.
						list = new ArrayList<Shop>();
						JSONArray array = jsonObject.getJSONArray("subbranchArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Shop shop = new Shop();
								if (!object.isNull("subbranchId")) {
									shop.setSubbranchId(object.getLong("subbranchId"));
								}
								if (!object.isNull("name")) {
									shop.setName(object.getString("name"));
								}
								if (!object.isNull("location")) {
									// location is a "latitude,longitude" pair split at the first
									// comma. For example, "31.2,121.4" gives latitude 31.2 and
									// longitude 121.4. A string with no comma, or one starting
									// with a comma, leaves both coordinates unset.
									String location = object.getString("location");
									if (location != null && !location.equals("")) {
										int index = location.indexOf(",");
										if (index > 0) {
											// Double.parseDouble throws NumberFormatException on
											// non-numeric text. That exception is not caught here,
											// unlike JSONException.
											shop.setLatitude(Double.parseDouble(location.substring(0, index)));
											shop.setLongitude(Double.parseDouble(location.substring(index + 1)));
										}
									}
								}
								if (!object.isNull("address")) {
									shop.setAddr(object.getString("address"));
								}
								if (!object.isNull("telNumber")) {
									shop.setTel(object.getString("telNumber"));
								}
								list.add(shop);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// After a JSONException partway through the array, the branches already parsed are
		// returned.
		return list;
	}

	/**
	 * 获得指定会员卡可用门店列表
	 * 
	 * @Title: getCardShopList
	 * @param memberCardId 会员卡ID
	 * @param areaId 当前区域id
	 * @param index 当前页
	 * @param size 每页数量
	 * @return List<Shop>
	 */
	public static List<Shop> getCardShopList(long memberCardId, String areaId, int index, int size) {
		List<Shop> list = null;
		// Paged by index and size, scoped to one membership card and one area.
		String url = "http://server.example:8080/ws/member/json/getCardShopList?"
				+ "memberCardId=" + memberCardId
				+ "&areaId=" + areaId
				+ "&UID=" + Constants.USER_ID
				+ "&index=" + index
				+ "&size=" + size
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获得指定会员卡可用门店列表-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("subbranchArray")) {
						list = new ArrayList<Shop>();
						JSONArray array = jsonObject.getJSONArray("subbranchArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Shop shop = new Shop();
								if (!object.isNull("address")) {
									shop.setAddr(object.getString("address"));
								}
								if (!object.isNull("location")) {
									String location = object.getString("location");
									if (location != null && !location.equals("")) {
										// Splits "latitude,longitude" at the first comma, the same
										// way as getShopList. For example, "22.5,114.1" sets
										// latitude 22.5 and longitude 114.1.
										int in = location.indexOf(",");
										if (in > 0) {
											shop.setLatitude(Double.parseDouble(location.substring(0, in)));
											shop.setLongitude(Double.parseDouble(location.substring(in + 1)));
										}
									}
								}
								if (!object.isNull("name")) {
									shop.setName(object.getString("name"));
								}
								if (!object.isNull("subbranchId")) {
									shop.setSubbranchId(object.getLong("subbranchId"));
								}
								if (!object.isNull("telNumber")) {
									shop.setTel(object.getString("telNumber"));
								}
								// Each Shop is added even when none of its keys is present.
								list.add(shop);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获得指定会员卡的优惠列表
	 * 
	 * @Title: getCardCouponList
	 * @param memberCardId 会员卡ID
	 * @param areaId 当前区域id
	 * @param index 当前页
	 * @param size 每页数量
	 * @return List<Coupon>
	 */
	public static List<Coupon> getCardCouponList(long memberCardId, String areaId, int index, int size) {
		List<Coupon> list = null;
		// Same paging and card scoping as getCardShopList, but the reply is read from
		// "couponArray".
		String url = "http://server.example:8080/ws/member/json/getCardCouponList?"
				+ "memberCardId=" + memberCardId
				+ "&areaId=" + areaId
				+ "&UID=" + Constants.USER_ID
				+ "&index=" + index
				+ "&size=" + size
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获得指定会员卡的优惠列表-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("couponArray")) {
						list = new ArrayList<Coupon>();
						JSONArray array = jsonObject.getJSONArray("couponArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Coupon coupon = new Coupon();
								if (!object.isNull("couponId")) {
									coupon.setCouponId(object.getLong("couponId"));
								}
								if (!object.isNull("couponName")) {
									coupon.setCouponName(object.getString("couponName"));
								}
								if (!object.isNull("subbranchId")) {
									coupon.setSubbranchId(object.getLong("subbranchId"));
								}
								// The branch name is stored through setName, and the branch
								// address under the key subbranchAddress goes to setSubbranchAddr.
								if (!object.isNull("subbranchName")) {
									coupon.setName(object.getString("subbranchName"));
								}
								if (!object.isNull("subbranchAddress")) {
									coupon.setSubbranchAddr(object.getString("subbranchAddress"));
								}
								list.add(coupon);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null unless couponArray was present. After a mid-array JSONException, the coupons parsed
		// so far are returned.
		return list;
	}

	/**
	 * 获得商家推送消息
	 * 
	 * @Title: getShopPushMessage
	 * @return List<Msg>
	 */
	public static List<Msg> getShopPushMessage() {
		List<Msg> list = null;
		// Takes no arguments. The user is identified only by the Constants values in the query.
		String url = "http://server.example:8080/ws/shop/json/getShopPushMessage?"
				+ "UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获得商家推送消息-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("shopPushMessageArray")) {
						list = new ArrayList<Msg>();
						JSONArray array = jsonObject.getJSONArray("shopPushMessageArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Msg msg = new Msg();
								if (!object.isNull("msgId")) {
									msg.setMsgId(object.getLong("msgId"));
								}
								if (!object.isNull("msgName")) {
									msg.setMsgName(object.getString("msgName"));
								}
								if (!object.isNull("msgContent")) {
									msg.setMsgContent(object.getString("msgContent"));
								}
								if (!object.isNull("msgStatus")) {
									msg.setMsgStatus(object.getString("msgStatus"));
								}
								// The key "img" fills shopImg, and "validdate" is read as an int
								// into setValidate.
								if (!object.isNull("img")) {
									msg.setShopImg(object.getString("img"));
								}
								if (!object.isNull("validdate")) {
									msg.setValidate(object.getInt("validdate"));
								}
								// dataId and subbranchId are copied as longs.
								if (!object.isNull("dataId")) {
									msg.setDataId(object.getLong("dataId"));
								}
								if (!object.isNull("subbranchId")) {
									msg.setSubbranchId(object.getLong("subbranchId"));
								}
								list.add(msg);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	


	/**
	 * 关注商户
	 * 
	 * @Title: followShop
	 * @return int
	 */
	public static int followShop(long shopId) {
		// shopId is sent as subbranchId, so following is per branch, matching what getShopDetail
		// and getShopList use as a shop's ID.
		String url = "http://server.example:8080/ws/shop/json/followShop?"
				+ "subbranchId=" + shopId
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("关注商户-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						// Returns the server's statusCode as it stands. This class uses 0 as
						// success in getCouponDetail and getVelnemexCode.
						return jsonObject.getInt("statusCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 is the local failure value for an empty reply, a missing statusCode or a
		// JSONException. A server statusCode of -1 would look the same.
		return -1;
	}

	/**
	 * 获得会员卡状态更新消息
	 * 
	 * @Title: getMemberPushMsg
	 * @return List<Msg>
	 */
	public static List<Msg> getMemberPushMsg() {
		// Parses cardMessageArray like getShopPushMessage. Only the list of empty Msg objects
		// comes back.
		List<Msg> list = null;
		String url = "http://server.example:8080/ws/member/json/getMemberPushMsg?"
				+ "UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获得会员卡状态更新消息-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("cardMessageArray")) {
						list = new ArrayList<Msg>();
						JSONArray array = jsonObject.getJSONArray("cardMessageArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Msg msg = new Msg();
								// no fields are read from the message yet
								list.add(msg);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
	
	
	/**
	 * 上传已读的商家状态更新消息
	 * 
	 * @Title: updateCompMessage
	 * @param msgArray 已读ID数组，usestatus
	 * @return int
	 */
	public static int updateCompMessage(String msgArray) {
		// msgArray is inserted as given as the shopPushMessageArray value. Formatting the IDs and
		// any URL encoding is up to the caller.
		String url = "http://server.example:8080/ws/shop/json/updatePushMessage?"
				+ "shopPushMessageArray=" + msgArray
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("上传已读的会员状态更新消息-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 marks any local failure, as in followShop.
		return -1;
	}
	
	/**
	 * 提交用户反馈，有手机号时一并提交
	 * 
	 * @Title: updateRecovery
	 * @param content 反馈内容
	 * @param type 反馈类型
	 * @return int
	 */
	public static int updateRecovery(String content, int type) {
		// The feedback text and type go into the query as given, with no encoding applied here.
		String url = "http://server.example:8080/ws/mobile/json/updateRecovery?"
				+"content=" + content
				+"&type=" + type
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		// The mobile number is added only when one is known. A null or empty MOBILE_NUMBER sends
		// feedback tied just to USER_ID.
		if (Constants.MOBILE_NUMBER != null && !Constants.MOBILE_NUMBER.equals("")) {
			url += "&mobile=" + Constants.MOBILE_NUMBER;
		}
		System.out.println("提交用户反馈-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 获取快易码
	 * 
	 * @Title: getVelnemexCode
	 * @param couponId
	 * @return Coupon
	 */
	public static Coupon getVelnemexCode(long couponId) {
		// Requests a code for one coupon. The reply fields copied are the same ones getCoupon
		// writes back.
		String url = "http://server.example:8080/ws/mobile/json/getVelnemexCode?"
				+"couponId=" + couponId
				+"&UID="+ Constants.USER_ID
				+"&requestId="+ Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("获取快易码-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						int statusCode = jsonObject.getInt("statusCode"); 
						// Only statusCode 0 yields a Coupon. Any other code returns null, as does
						// an empty reply, a missing statusCode or a parse error, so null alone
						// does not say which happened.
						if (statusCode == 0) {
							// A fresh Coupon is built here, unlike getCoupon, which fills the
							// caller's object.
							Coupon coupon = new Coupon();
							if (!jsonObject.isNull("couponId")) {
								coupon.setCouponId(jsonObject.getLong("couponId"));
							}
							if (!jsonObject.isNull("couponNumber")) {
								coupon.setCouponNumber(jsonObject.getString("couponNumber"));
							}
							if (!jsonObject.isNull("getTime")) {
								coupon.setGetTime(jsonObject.getString("getTime"));
							}
							if (!jsonObject.isNull("velneMexCode")) {
								coupon.setVelneMexCode(jsonObject.getString("velneMexCode"));
							}
							if (!jsonObject.isNull("velneMexCodeLimitTime")) {
								coupon.setVelneMexCodeLimitTime(jsonObject.getString("velneMexCodeLimitTime"));
							}
							if (!jsonObject.isNull("velneMexCodeTip")) {
								coupon.setVelneMexCodeTip(jsonObject.getString("velneMexCodeTip"));
							}
							return coupon;
						} else {
							return null;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 上传已读的会员卡状态更新消息
	 * 
	 * @Title: updateMemberMessage
	 * @return int
	 */
	public static int updateMemberMessage(String msgArray) {
		// Works like updateCompMessage but sends to the member endpoint under the parameter
		// memberPushMessageArray.
		String url = "http://server.example:8080/ws/member/json/updatePushMessage?"
				+ "memberPushMessageArray=" + msgArray
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("上传已读的会员状态更新消息-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 marks an empty reply, a missing statusCode or a parse error.
		return -1;
	}

	/**
	 * 通过商家名称搜索商家
	 * 
	 * @Title: getCompanyList
	 * @param compName 商家名称
	 * @return List<Company>
	 */
	public static List<Company> getCompanyList(String compName) {
		List<Company> list = null;
		// compName must be non-null, because URLEncoder.encode throws NullPointerException on
		// null. It is encoded with the platform default charset so that spaces and Chinese
		// characters survive in the query.
		String url = "http://server.example:8080/ws/shop/json/getCompanyList?"
				+ "companyName=" + URLEncoder.encode(compName)
				+ "&UID="+ Constants.USER_ID
				+ "&requestId="+ Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("绑卡-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("companyDataArray")) {
						list = new ArrayList<Company>();
						JSONArray array = jsonObject.getJSONArray("companyDataArray");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Company company = new Company();
								// Keys differ from the other Company parsers: companyName fills
								// name and companyImg fills thumbImg.
								if (!object.isNull("companyId")) {
									company.setCompanyId(object.getLong("companyId"));
								}
								if (!object.isNull("companyName")) {
									company.setName(object.getString("companyName"));
								}
								if (!object.isNull("companyImg")) {
									company.setThumbImg(object.getString("companyImg"));
								}
								list.add(company);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Null when companyDataArray is missing. After a mid-array JSONException, the companies
		// parsed so far are returned.
		return list;
	}

	/**
	 * 查询关注商户列表
	 * 
	 * @Title: getFollowList
	 * @return List<Company>
	 */
	public static List<Company> getFollowList() {
		List<Company> list = null;
		// Lists the branches the current USER_ID follows, the counterpart of followShop and
		// cancelFollowShop.
		String url = "http://server.example:8080/ws/shop/json/getFollowList?"
				+ "UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		
		System.out.println("查看关注商户-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("followList")) {
						list = new ArrayList<Company>();
						JSONArray array = jsonObject.getJSONArray("followList");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Company comp = new Company();
								if (!object.isNull("subbranchId")) {
									comp.setSubbranchId(object.getLong("subbranchId"));
								}
								if (!object.isNull("name")) {
									comp.setName(object.getString("name"));
								}
								// The "tag" value is stored through setIntroduce, so on these
								// entries introduce holds the tag text.
								if (!object.isNull("tag")) {
									comp.setIntroduce(object.getString("tag"));
								}
								if (!object.isNull("thumbImg")) {
									comp.setThumbImg(object.getString("thumbImg"));
								}
								if (!object.isNull("extraTip")) {
									comp.setExtraTip(object.getString("extraTip"));
								}
								list.add(comp);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 获取收藏的优惠券列表
	 * 
	 * @Title: getCouponPackage
	 * @return List<Coupon>
	 */
	public static List<Coupon> getCouponPackage() {
		List<Coupon> list = null;
		// Lists the coupons saved through getCoupon for the current USER_ID.
		String url = "http://server.example:8080/ws/mobile/json/getCouponPackage?"
				+ "UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("查看收藏列表-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("couponPackageList")) {
						list = new ArrayList<Coupon>();
						JSONArray array = jsonObject.getJSONArray("couponPackageList");
						for (int i = 0; i < array.length() - 1; i++) {
							JSONObject object = array.getJSONObject(i);
							if (object != null && !object.toString().equals("")) {
								Coupon coupon = new Coupon();
								if (!object.isNull("couponId")) {
									coupon.setCouponId(object.getLong("couponId"));
								}
								if (!object.isNull("couponName")) {
									coupon.setCouponName(object.getString("couponName"));
								}
								// The "name" key fills the coupon's name.
								if (!object.isNull("name")) {
									coupon.setName(object.getString("name"));
								}
								// The thumbnail is read from the key "thrumbImg", spelled as it
								// stands, into setThumbImg.
								if (!object.isNull("thrumbImg")) {
									coupon.setThumbImg(object.getString("thrumbImg"));
								}
								list.add(coupon);
							}
						}
						return list;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * 退订商户。可设为多个
	 * 
	 * @Title: cancelFollowShop
	 * @Description: 退订商户
	 * @param subbranchIds 分店id数组
	 * @return int 返回类型
	 */
	public static int cancelFollowShop(String subbranchIds) {
		// subbranchIds is one caller-built string sent as given, so several branches can be
		// cancelled in one request. Joining the IDs is left to the caller.
		String url = "http://server.example:8080/ws/shop/json/cancelFollowShop?"
				+ "subbranchIds=" + subbranchIds
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("取消关注商户-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode"); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 marks a local failure. Otherwise the server's statusCode is returned unchanged.
		return -1;
	}
	
	/**
	 * 退订会员卡。可设为多个
	 * 
	 * @Title: cancelCard
	 * @param cardIds 会员卡id数组
	 * @return int 返回类型
	 */
	public static int cancelCard(String cardIds) {
		// cardIds is one caller-built string. Several cards go in one request, and the joining is
		// left to the caller.
		String url = "http://server.example:8080/ws/member/json/cancelCard?"
				+ "cardIds=" + cardIds
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("取消关注商户-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null 
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null 
							&& !jsonObject.toString().equals("") 
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode"); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 通知后台录入会员绑定的商户
	 * 
	 * @Title: enteringShop
	 * @param companyId 商户ID
	 * @param areaId 当前区域id
	 * @return int
	 */
	public static int enteringShop(long companyId, String areaId) {
		// Sends the company ID and area for the current user and returns only the status.
		String url ="http://server.example:8080/ws/shop/json/enteringShop?"
				+ "companyId=" + companyId
				+ "&areaId=" + areaId
				+ "&UID=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("录入会员绑定商户-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null
							&& !jsonObject.toString().equals("")
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 marks an empty reply, a missing statusCode or a parse error.
		return -1;
	}

	/**
	 * 查看APP版本号
	 * 
	 * @Title: getAppVersion
	 * @Description: 获取android版APP的最新版本信息
	 * @return Map，含statusCode、name、url、statusText
	 */
	public static Map<String, String> getAppVersion() {
		Map<String, String> map = null;
		// The only request here without a UID. It always asks about the android type.
		String url = "http://server.example:8080/ws/mobile/json/searchAreaVersion?"
				+"type=android"
				+"&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		System.out.println("查看APP版本号-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					// The map is created as soon as a response object exists, before its keys are
					// checked. A response with none of the four keys therefore gives an empty map,
					// while a missing response or empty reply gives null.
					map = new HashMap<String, String>();
					if (jsonObject != null
							&& !jsonObject.toString().equals("")) {
						if (!jsonObject.isNull("statusCode")) {
							// The integer statusCode is stored as text. For example, 0 becomes
							// "0", so callers compare it against strings.
							map.put("statusCode", jsonObject.getInt("statusCode")+"");
						}
						if (!jsonObject.isNull("name")) {
							map.put("name", jsonObject.getString("name"));
						}
						if (!jsonObject.isNull("url")) {
							map.put("url", jsonObject.getString("url"));
						}
						if (!jsonObject.isNull("statusText")) {
							map.put("statusText", jsonObject.getString("statusText"));
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	/**
	 * 上传评价码
	 * 
	 * @Title: uploadCode
	 * @param code 评价码
	 * @param content 商店评论，可空
	 * @return int
	 */
	public static int uploadCode(String code, String content) {
		// The code and the optional content are appended as given, with no encoding applied here.
		String url = "http://server.example:8080/ws/mobile/json/uploadCode?"
				+"code=" + code
				+"&UId=" + Constants.USER_ID
				+ "&requestId=" + Constants.REQUEST_ID
				+ "&appVersion=" + Constants.APP_VERSION
				+ "&appId=" + Constants.IMEI;
		// The review text is sent only when it is non-null and non-empty.
		if (content != null && !content.equals("")) {
			url += "&content=" + content;
		}
		System.out.println("上传评价码-->" + url);
		String resultStr = HttpUtil.doHttpGet(url);
		if (resultStr != null 
				&& !resultStr.equals("")) {
			System.out.println(resultStr);
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(resultStr);
				if (jsonObject != null
						&& !jsonObject.toString().equals("")
						&& !jsonObject.isNull("response")) {
					jsonObject = jsonObject.getJSONObject("response");
					if (jsonObject != null 
							&& !jsonObject.toString().equals("") 
							&& !jsonObject.isNull("statusCode")) {
						return jsonObject.getInt("statusCode"); 
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// -1 marks an empty reply, a missing statusCode or a parse error, as in the other
		// status-returning methods.
		return -1;
	}
}

/*
 * Plain serializable holder for one shop branch. It is filled field by field through setters and
 * read by the list and detail screens. Nothing is validated, so numeric ids stay 0 and strings
 * stay null until set.
 */
package com.velnemex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 商户(分店)信息。列表接口只填标题类字段，详情接口和本地表填其余字段。
 */
public class Company implements Serializable{

	/**
	 * Kept fixed so that adding fields does not, by itself, make earlier serialized forms
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Branch id; a list row passes it as the subbranchId extra when it opens the detail screen.
	 */
	private long subbranchId;
	private long companyId;
	private long couponId;
	private String name;
	private String introduce;
	private String thumbImg;
	private String addr;
	private String addressForStation;
	private String tel;
	private String openTime;
	/**
	 * 地理位置，原样保存服务器给出的字符串。
	 */
	private String location;
	private int otherSubbranchCount;
	private String membershipCardId;
	private int followShopExist;
	private int grade;
	private int preCapita;
	private String titleText;
	private String subText;
	private String thirdTextLeft;
	private String thirdTextRight;
	private String extraTip;
	/**
	 * 该店的优惠列表，Coupon 也须可序列化。
	 */
	private List<Coupon> list;

	public long getSubbranchId() {
		return subbranchId;
	}
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
	}
	public long getCompanyId() {
		return companyId;
	}
	public void setCompanyId(long companyId) {
		this.companyId = companyId;
	}
	public long getCouponId() {
		return couponId;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getAddressForStation() {
		return addressForStation;
	}
	public void setAddressForStation(String addressForStation) {
		this.addressForStation = addressForStation;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getOpenTime() {
		return openTime;
	}
	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getOtherSubbranchCount() {
		return otherSubbranchCount;
	}
	public void setOtherSubbranchCount(int otherSubbranchCount) {
		this.otherSubbranchCount = otherSubbranchCount;
	}
	public String getMembershipCardId() {
		return membershipCardId;
	}
	public void setMembershipCardId(String membershipCardId) {
		this.membershipCardId = membershipCardId;
	}
	public int getFollowShopExist() {
		return followShopExist;
	}
	public void setFollowShopExist(int followShopExist) {
		this.followShopExist = followShopExist;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public int getPreCapita() {
		return preCapita;
	}
	public void setPreCapita(int preCapita) {
		this.preCapita = preCapita;
	}
	public String getTitleText() {
		return titleText;
	}
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	public String getSubText() {
		return subText;
	}
	public void setSubText(String subText) {
		this.subText = subText;
	}
	public String getThirdTextLeft() {
		return thirdTextLeft;
	}
	public void setThirdTextLeft(String thirdTextLeft) {
		this.thirdTextLeft = thirdTextLeft;
	}
	public void setThirdTextRight(String thirdTextRight) {
		this.thirdTextRight = thirdTextRight;
	}
	public String getExtraTip() {
		return extraTip;
	}
	public void setExtraTip(String extraTip) {
		this.extraTip = extraTip;
	}
	/**
	 * Returns the stored list itself, so changes made by a caller alter this company.
	 */
	public List<Coupon> getList() {
		return list;
	}
	/**
	 * Keeps the caller's list rather than a copy.
	 */
	public void setList(List<Coupon> list) {
		this.list = list;
	}
}

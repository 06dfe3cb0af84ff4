/*
 * Serializable bean carrying one coupon's texts, images, times, prices, counts and branch details,
 * plus a list of Source items. Each private field has a plain getter and setter; no setter
 * validates or converts, so whatever the caller passes, including null or negative numbers, is
 * stored as is and read back unchanged. Numeric fields start at zero and object fields at null
 * until set.
 */
package com.velnemex.entity;

import java.io.Serializable;
import java.util.List;

public class Coupon implements Serializable{
	/**
	 * Held at 1 so that older serialized coupons still load after fields are added or removed, as
	 * long as kept fields keep their types; dropped fields are ignored on read and new ones take
	 * their default values.
	 */
	private static final long serialVersionUID = 1L;	
	private String name;
	private String tips;
	/**
	 * Some fields start with a capital letter, but their accessors use normal bean names such as
	 * getGetTime and getVelneMexCode. Renaming a field changes the serialized form even though the
	 * accessor names stay the same.
	 */
	private String GetTime;
	/**
	 * Start and end times stay raw strings; nothing here parses or compares them, so their format
	 * is whatever the producer wrote.
	 */
	private String startTime;
	private String endTime;
	private String VelneMexCode;
	private String VelneMexCodeLimitTime;
	private String VelneMexCodeTip;
	private String couponName;
	private long couponId;
	private String couponNumber;
	private String thumbImg;
	private String couponImg;
	private String couponApplyDay;
	private String couponContent;
	private long  subbranchId;
	private String subbranchName;
	private String subbranchAddr;
	/**
	 * Serializing a coupon also serializes this list and its Source elements, so a non-null list
	 * and everything in it must be serializable or writing the coupon fails.
	 */
	private List<Source>   sourceList;
	/**
	 * The three prices are independent doubles; no method here derives newPrice from oldPrice and
	 * agio, so a caller that changes one must set the others itself.
	 */
	private double  oldPrice;
	private double  agio;
	private double  newPrice;
	private int  remainDate;
	private int  sellCount;
	/**
	 * Status, existence and type are bare int codes with no constants or range checks in this
	 * class; their meaning is set by whoever fills them.
	 */
	private int  statusCode;
	private int  couponExist;
	private String useType;
	private int  couponType;
	private String  appContent;
	private int  applySubbranchCount;
	
	public String getSubbranchName() {
		return subbranchName;
	}
	public void setSubbranchName(String subbranchName) {
		this.subbranchName = subbranchName;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getAppContent() {
		return appContent;
	}
	public void setAppContent(String appContent) {
		this.appContent = appContent;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public String getCouponApplyDay() {
		return couponApplyDay;
	}
	public void setCouponApplyDay(String couponApplyDay) {
		this.couponApplyDay = couponApplyDay;
	}
	public String getCouponContent() {
		return couponContent;
	}
	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}
	/**
	 * Returns the stored list itself, not a copy, so changes made through the result show up in
	 * this coupon.
	 */
	public List<Source> getSourceList() {
		return sourceList;
	}
	/**
	 * Keeps the caller's list by reference; later changes to that list also change this coupon.
	 */
	public void setSourceList(List<Source> sourceList) {
		this.sourceList = sourceList;
	}
	public String getSubbranchAddr() {
		return subbranchAddr;
	}
	public void setSubbranchAddr(String subbranchAddr) {
		this.subbranchAddr = subbranchAddr;
	}
	public double getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}
	public double getAgio() {
		return agio;
	}
	public void setAgio(double agio) {
		this.agio = agio;
	}
	public double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}
	public int getRemainDate() {
		return remainDate;
	}
	public void setRemainDate(int remainDate) {
		this.remainDate = remainDate;
	}
	public int getSellCount() {
		return sellCount;
	}
	public void setSellCount(int sellCount) {
		this.sellCount = sellCount;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public int getCouponExist() {
		return couponExist;
	}
	public void setCouponExist(int couponExist) {
		this.couponExist = couponExist;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getGetTime() {
		return GetTime;
	}
	/**
	 * The parameter differs from the field only in letter case, so the plain assignment reaches
	 * the field without this.
	 */
	public void setGetTime(String getTime) {
		GetTime = getTime;
	}
	public String getVelneMexCode() {
		return VelneMexCode;
	}
	public void setVelneMexCode(String velneMexCode) {
		VelneMexCode = velneMexCode;
	}
	public String getVelneMexCodeLimitTime() {
		return VelneMexCodeLimitTime;
	}
	public void setVelneMexCodeLimitTime(String velneMexCodeLimitTime) {
		VelneMexCodeLimitTime = velneMexCodeLimitTime;
	}
	public String getVelneMexCodeTip() {
		return VelneMexCodeTip;
	}
	public void setVelneMexCodeTip(String velneMexCodeTip) {
		VelneMexCodeTip = velneMexCodeTip;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public long getCouponId() {
		return couponId;
	}
	public void setCouponId(long couponId) {
		this.couponId = couponId;
	}
	public String getCouponNumber() {
		return couponNumber;
	}
	public void setCouponNumber(String couponNumber) {
		this.couponNumber = couponNumber;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
	public String getCouponImg() {
		return couponImg;
	}
	public void setCouponImg(String couponImg) {
		this.couponImg = couponImg;
	}
	public long getSubbranchId() {
		return subbranchId;
	}
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
	}
	public String getUseType() {
		return useType;
	}
	public void setUseType(String useType) {
		this.useType = useType;
	}
	public String getTips() {
		return tips;
	}
	public void setTips(String tips) {
		this.tips = tips;
	}
	public int getApplySubbranchCount() {
		return applySubbranchCount;
	}
	public void setApplySubbranchCount(int applySubbranchCount) {
		this.applySubbranchCount = applySubbranchCount;
	}
}

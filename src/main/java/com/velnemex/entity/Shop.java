/*
 * Describes one branch in a shop list: its subbranch id, name, latitude and longitude as doubles,
 * address and phone number. It has no logic beyond field access, and it is Serializable with a
 * fixed serialVersionUID.
 */
package com.velnemex.entity;

import java.io.Serializable;

/**
 * 分店列表中的一家店。
 */
public class Shop implements Serializable{

	private static final long serialVersionUID = 1L;
	private long subbranchId;
	private String name;
	private double latitude;
	private double longitude;
	private String addr;
	private String tel;

	public long getSubbranchId() {
		return subbranchId;
	}
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public String getAddr() {
		return addr;
	}
	public void setAddr(String addr) {
		this.addr = addr;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
}

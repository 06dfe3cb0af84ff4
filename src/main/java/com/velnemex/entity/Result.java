/*
 * Holds one status reply: a request id, a status code with its text, and two update counters, one
 * for members and one for shops. It has no logic, only setters and getters, and its fixed
 * serialVersionUID keeps the serialized form tied to that id rather than a computed one.
 */
package com.velnemex.entity;

import java.io.Serializable;

/**
 * 主动获取的提示信息：状态和动态更新次数。
 */
public class Result implements Serializable{

	private static final long serialVersionUID = 1L;
	private long requestId;
	private int statusCode;
	private String statusText;
	private int memberCount;
	private int shopCount;

	public void setRequestId(long requestId) {
		this.requestId = requestId;
	}
	public int getStatusCode() {
		return statusCode;
	}
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public int getShopCount() {
		return shopCount;
	}
	public void setShopCount(int shopCount) {
		this.shopCount = shopCount;
	}
}

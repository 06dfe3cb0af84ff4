/*
 * A plain holder for one pushed shop message, with a getter and setter per field and no logic of
 * its own. The read flag and remaining days are plain ints, and nothing here checks their range.
 * The tests save Msg objects through DBHelper.savaMsg with only msgId set, and two such unread
 * messages show as a badge of 2 on the main screen.
 */
package com.velnemex.entity;

import java.io.Serializable;

/**
 * 商家推送消息，字段与本地msg表的列一一对应。
 */
public class Msg implements Serializable{

	private static final long serialVersionUID = 1L;
	private long msgId;
	private String msgName;
	private String msgContent;
	private String msgStatus;
	private String shopImg;
	/**
	 * 剩余有效天数，服务器字段名为 validdate。
	 */
	private int validate;
	/**
	 * 关联的优惠券ID，0表示消息只关联店铺。
	 */
	private long dataId;
	/**
	 * Kept as a long like msgId and dataId, so ids beyond the int range are carried without
	 * truncation.
	 */
	private long subbranchId;
	/**
	 * 0-未读，1-已读。
	 */
	private int readed;

	public long getMsgId() {
		return msgId;
	}
	public void setMsgId(long msgId) {
		this.msgId = msgId;
	}
	public String getMsgName() {
		return msgName;
	}
	public void setMsgName(String msgName) {
		this.msgName = msgName;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgStatus() {
		return msgStatus;
	}
	public void setMsgStatus(String msgStatus) {
		this.msgStatus = msgStatus;
	}
	public String getShopImg() {
		return shopImg;
	}
	public void setShopImg(String shopImg) {
		this.shopImg = shopImg;
	}
	public int getValidate() {
		return validate;
	}
	public void setValidate(int validate) {
		this.validate = validate;
	}
	public long getDataId() {
		return dataId;
	}
	public void setDataId(long dataId) {
		this.dataId = dataId;
	}
	public long getSubbranchId() {
		return subbranchId;
	}
	public void setSubbranchId(long subbranchId) {
		this.subbranchId = subbranchId;
	}
	public int getReaded() {
		return readed;
	}
	public void setReaded(int readed) {
		this.readed = readed;
	}
}

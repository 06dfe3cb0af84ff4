/*
 * Describes one source of a deal: id, name, a numeric type, phone, a numeric grade and a thumbnail
 * image string. It is a plain field holder; type and grade are ints whose allowed values are not
 * checked here.
 */
package com.velnemex.entity;

import java.io.Serializable;

/**
 * 优惠来源。Coupon 序列化时连同其中的来源列表一起写出，所以须可序列化。
 */
public class Source implements Serializable{

	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private int type;
	private String tel;
	private int grade;
	private String thumbImg;

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getThumbImg() {
		return thumbImg;
	}
	public void setThumbImg(String thumbImg) {
		this.thumbImg = thumbImg;
	}
}

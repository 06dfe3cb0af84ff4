/*
 * Holds one station of a metro line: its id, display name and a checked flag, with plain getters
 * and setters, and it is Serializable so it can travel inside a serialized MetroLine.
 */
package com.velnemex.entity;

import java.io.Serializable;

/**
 * 地铁站。id 是站点在本线路中的序号，从0开始。
 */
public class MetroStation implements Serializable{

	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private boolean checked;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

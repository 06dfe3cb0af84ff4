/*
 * Holds one metro line as the ordered list of its MetroStation objects plus a checked flag; being
 * Serializable, it can be written out together with its stations, which are Serializable too.
 */
package com.velnemex.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 一条地铁线路：按顺序的站点列表和是否选中。
 */
public class MetroLine implements Serializable{

	private static final long serialVersionUID = 1L;
	private List<MetroStation> list;
	private boolean checked;

	public List<MetroStation> getList() {
		return list;
	}
	public void setList(List<MetroStation> list) {
		this.list = list;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}

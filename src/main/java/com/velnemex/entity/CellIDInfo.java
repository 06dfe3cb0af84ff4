/*
 * Serializable record with public fields for mobile country and network codes, a cell ID, a
 * location area code and a radio type.
 */
package com.velnemex.entity;

import java.io.Serializable;

public class CellIDInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String mobileCountryCode;
	public String mobileNetworkCode;
	public int cellId;
	public int locationAreaCode;
	public String radioType;
}

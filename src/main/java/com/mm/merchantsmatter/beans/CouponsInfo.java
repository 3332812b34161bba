/*
 * Serializable holder for three strings, c_price, c_ctime and guize, with plain getters and
 * setters and no logic.
 */
package com.mm.merchantsmatter.beans;

import java.io.Serializable;

public class CouponsInfo implements Serializable {

	String c_price;
	String c_ctime;
	String guize;
	public String getC_price() {
		return c_price;
	}
	public void setC_price(String c_price) {
		this.c_price = c_price;
	}
	public String getC_ctime() {
		return c_ctime;
	}
	public void setC_ctime(String c_ctime) {
		this.c_ctime = c_ctime;
	}
	public String getGuize() {
		return guize;
	}
	public void setGuize(String guize) {
		this.guize = guize;
	}

}

/*
 * Serializable holder for one order line, storing order_sn, product name, price and pic as
 * strings, with a getter and a setter for each field.
 */
package com.mm.merchantsmatter.beans;

import java.io.Serializable;

/**
 * 订单的一条商品，字段与后台返回的 key 相同
 */
public class OrderInfo implements Serializable {

	String order_sn;
	String productname;
	/**
	 * Kept as a String, so any arithmetic has to parse it first.
	 */
	String price;
	String pic;
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}

}

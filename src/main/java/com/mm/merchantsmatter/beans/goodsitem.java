/*
 * Serializable product record that GoodsActivity builds from each entry of the server's info array
 * through JsonDealTool.json2Bean. Every field, including price, stock and discount, is a String,
 * so any numeric use has to parse it first.
 */
package com.mm.merchantsmatter.beans;

import java.io.Serializable;

/**
 * 商品，字段与后台返回的 key 相同
 */
public class goodsitem implements Serializable {

	String id;
	String productname;
	String pdesc;
	/**
	 * Category id of the product; GoodsActivity asks for products by this category through the
	 * catid parameter.
	 */
	String catid;
	String price;
	String stock;
	String discount;
	/**
	 * pic holds a single picture value, and piclist1 to piclist5 hold five more as separate fields
	 * rather than a list, each with its own accessor.
	 */
	String pic;
	String piclist1;
	String piclist2;
	String piclist3;
	String piclist4;
	String piclist5;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProductname() {
		return productname;
	}
	public void setProductname(String productname) {
		this.productname = productname;
	}
	public String getPdesc() {
		return pdesc;
	}
	public void setPdesc(String pdesc) {
		this.pdesc = pdesc;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getPiclist1() {
		return piclist1;
	}
	public void setPiclist1(String piclist1) {
		this.piclist1 = piclist1;
	}
	public String getPiclist2() {
		return piclist2;
	}
	public void setPiclist2(String piclist2) {
		this.piclist2 = piclist2;
	}
	public String getPiclist3() {
		return piclist3;
	}
	public void setPiclist3(String piclist3) {
		this.piclist3 = piclist3;
	}
	public String getPiclist4() {
		return piclist4;
	}
	public void setPiclist4(String piclist4) {
		this.piclist4 = piclist4;
	}
	public String getPiclist5() {
		return piclist5;
	}
	public void setPiclist5(String piclist5) {
		this.piclist5 = piclist5;
	}

}

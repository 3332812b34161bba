/*
 * Serializable category record holding id, userid and catname, with one accessor pair per field.
 */
package com.mm.merchantsmatter.beans;

import java.io.Serializable;

/**
 * 商品分类，字段与后台返回的 key 相同
 */
public class goodsflitem implements Serializable {

	String id;
	String userid;
	/**
	 * The text FenleiAdapter shows for each row.
	 */
	String catname;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getCatname() {
		return catname;
	}
	public void setCatname(String catname) {
		this.catname = catname;
	}

}

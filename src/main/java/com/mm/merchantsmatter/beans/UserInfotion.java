/*
 * Serializable bean holding pic, cardcode and three picture fields as strings. Unlike UserInfo,
 * every field getter here returns the raw stored value. The get helper, which prefixes
 * UrlConstants.UPLOAD onto input that is not blank, is left for callers to apply.
 */
package com.mm.merchantsmatter.beans;

import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.tools.StringUtil;

import java.io.Serializable;

/**
 * 用户实体里面有多个字段可封装
 * 
 */
public class UserInfotion implements Serializable {

	private static final long serialVersionUID = 1L;

    String pic;


	 String cardcode;


	 String cardpic;


	 String cardpic1;


	 String licensepic;



	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public String getCardpic() {
		return cardpic;
	}

	public void setCardpic(String cardpic) {
		this.cardpic = cardpic;
	}

	public String getCardpic1() {
		return cardpic1;
	}

	public void setCardpic1(String cardpic1) {
		this.cardpic1 = cardpic1;
	}

	public String getLicensepic() {
		return licensepic;
	}

	public void setLicensepic(String licensepic) {
		this.licensepic = licensepic;
	}

	/**
	 * Static accessor for the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Serialized with the object like any non-transient field, so a restored copy keeps this
	 * prefix.
	 */
	String	url = UrlConstants.UPLOAD;

	public String get(String pic) {

		if (StringUtil.isNotBlank(pic)) {
			pic = url + pic;
		}
		return pic;
	}

}

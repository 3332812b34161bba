/*
 * Serializable bean carrying one record's goods and user fields as strings, filled and read
 * through plain getters and setters. Six picture getters (licensepic, workpic, cardpic, logo,
 * userpic and cardpic1) pass the stored value through get, which prefixes UrlConstants.UPLOAD when
 * the value is not blank. Every other getter, pic and the piclist fields included, returns exactly
 * what was set. Setters always store the raw value, so a set followed by a get on one of those six
 * fields does not return the same string.
 */
package com.mm.merchantsmatter.beans;

import com.mm.merchantsmatter.constants.UrlConstants;
import com.mm.merchantsmatter.tools.StringUtil;

import java.io.Serializable;

/**
 * 用户实体里面有多个字段可封装
 * 
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed serialization version. Changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	String productname;
	String pdesc;
	/**
	 * getPic returns this unchanged, unlike the fields handled by get, so any caller building a
	 * URL from it must add UrlConstants.UPLOAD itself.
	 */
	String pic;
	String catid;
	/**
	 * The five piclist fields are also returned raw, without the upload prefix.
	 */
	String piclist1;
	String piclist2;
	String piclist3;
	String piclist4;
	String piclist5;
	String price;
	String stock;
	String discount;
	String ctime;
	String pastatus;
	String shopname;
	String shoptimebof;
	String shoptimeeof;
	String licensecode;
	String cardcode;
	String userage;
	String usercity;
	String usercertified;
	String userid;
	String usercountry;
	String worknum;
	 String licensepic;
	 String username;
	 String workpic;
	 String servicetype;
	 String scoordx;
	 String usermobi;
	 String weixin;
	 String recnum;
	 String scoordy;
	 String workage;
	 String userflag;
	 String coordinatey;
	 String coordinatex;
	 String cardpic;
	 String userdate;
	 String qq;
	 String logo;
	 String onlinestate;
	 String userpause;
	 String userregdate;
	 String servicenums;
	 String usertype;
	 String useraccount;
	 String userintro;
	 String userpic;
	 String company_contact;
	 String usersex;
	 String cardpic1;
	 String useremail;
	 String userstate;
	 String useraddr;
	
	 String userprovince;
	 
	 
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

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCatid() {
		return catid;
	}

	public void setCatid(String catid) {
		this.catid = catid;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getPastatus() {
		return pastatus;
	}

	public void setPastatus(String pastatus) {
		this.pastatus = pastatus;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getShoptimebof() {
		return shoptimebof;
	}

	public void setShoptimebof(String shoptimebof) {
		this.shoptimebof = shoptimebof;
	}

	public String getShoptimeeof() {
		return shoptimeeof;
	}

	public void setShoptimeeof(String shoptimeeof) {
		this.shoptimeeof = shoptimeeof;
	}

	public String getLicensecode() {
		return licensecode;
	}

	public void setLicensecode(String licensecode) {
		this.licensecode = licensecode;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public String getUserage() {
		return userage;
	}

	public void setUserage(String userage) {
		this.userage = userage;
	}

	public String getUsercity() {
		return usercity;
	}

	public void setUsercity(String usercity) {
		this.usercity = usercity;
	}

	public String getUsercertified() {
		return usercertified;
	}

	public void setUsercertified(String usercertified) {
		this.usercertified = usercertified;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsercountry() {
		return usercountry;
	}

	public void setUsercountry(String usercountry) {
		this.usercountry = usercountry;
	}

	public String getWorknum() {
		return worknum;
	}

	public void setWorknum(String worknum) {
		this.worknum = worknum;
	}

	/**
	 * Goes through get. For a stored value "l.jpg" this returns UrlConstants.UPLOAD + "l.jpg",
	 * while a value that StringUtil.isNotBlank rejects comes back as stored.
	 */
	public String getLicensepic() {
		return get(licensepic);
	}

	/**
	 * Expects a bare path, because getLicensepic adds the prefix on every read and would put it in
	 * front of an already prefixed URL too.
	 */
	public void setLicensepic(String licensepic) {
		this.licensepic = licensepic;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Prefixed on read in the same way as getLicensepic.
	 */
	public String getWorkpic() {
		return get(workpic);
	}

	public void setWorkpic(String workpic) {
		this.workpic = workpic;
	}

	public String getServicetype() {
		return servicetype;
	}

	public void setServicetype(String servicetype) {
		this.servicetype = servicetype;
	}

	public String getScoordx() {
		return scoordx;
	}

	public void setScoordx(String scoordx) {
		this.scoordx = scoordx;
	}

	public String getUsermobi() {
		return usermobi;
	}

	public void setUsermobi(String usermobi) {
		this.usermobi = usermobi;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getRecnum() {
		return recnum;
	}

	public void setRecnum(String recnum) {
		this.recnum = recnum;
	}

	public String getScoordy() {
		return scoordy;
	}

	public void setScoordy(String scoordy) {
		this.scoordy = scoordy;
	}

	public String getWorkage() {
		return workage;
	}

	public void setWorkage(String workage) {
		this.workage = workage;
	}

	public String getUserflag() {
		return userflag;
	}

	public void setUserflag(String userflag) {
		this.userflag = userflag;
	}

	public String getCoordinatey() {
		return coordinatey;
	}

	public void setCoordinatey(String coordinatey) {
		this.coordinatey = coordinatey;
	}

	public String getCoordinatex() {
		return coordinatex;
	}

	public void setCoordinatex(String coordinatex) {
		this.coordinatex = coordinatex;
	}

	/**
	 * cardpic and cardpic1 are both prefixed on read; the cardcode string is not.
	 */
	public String getCardpic() {
		return get(cardpic);
	}

	public void setCardpic(String cardpic) {
		this.cardpic = cardpic;
	}

	public String getUserdate() {
		return userdate;
	}

	public void setUserdate(String userdate) {
		this.userdate = userdate;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * Prefixed like the other picture fields. A blank logo is returned as stored rather than as a
	 * bare prefix.
	 */
	public String getLogo() {
		return get(logo);
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getOnlinestate() {
		return onlinestate;
	}

	public void setOnlinestate(String onlinestate) {
		this.onlinestate = onlinestate;
	}

	public String getUserpause() {
		return userpause;
	}

	public void setUserpause(String userpause) {
		this.userpause = userpause;
	}

	public String getUserregdate() {
		return userregdate;
	}

	public void setUserregdate(String userregdate) {
		this.userregdate = userregdate;
	}

	public String getServicenums() {
		return servicenums;
	}

	public void setServicenums(String servicenums) {
		this.servicenums = servicenums;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getUserintro() {
		return userintro;
	}

	public void setUserintro(String userintro) {
		this.userintro = userintro;
	}

	/**
	 * userpic gets the upload prefix, whereas pic does not.
	 */
	public String getUserpic() {
		return get(userpic);
	}

	public void setUserpic(String userpic) {
		this.userpic = userpic;
	}

	public String getCompany_contact() {
		return company_contact;
	}

	public void setCompany_contact(String company_contact) {
		this.company_contact = company_contact;
	}

	public String getUsersex() {
		return usersex;
	}

	public void setUsersex(String usersex) {
		this.usersex = usersex;
	}

	/**
	 * The second card picture follows the same rule as getCardpic.
	 */
	public String getCardpic1() {
		return get(cardpic1);
	}

	public void setCardpic1(String cardpic1) {
		this.cardpic1 = cardpic1;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
	}

	public String getUserstate() {
		return userstate;
	}

	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}

	public String getUseraddr() {
		return useraddr;
	}

	public void setUseraddr(String useraddr) {
		this.useraddr = useraddr;
	}

	public String getUserprovince() {
		return userprovince;
	}

	public void setUserprovince(String userprovince) {
		this.userprovince = userprovince;
	}



	/**
	 * Instance field initialised from UrlConstants.UPLOAD when the object is created. It is
	 * neither static nor transient, so it is serialized with the object, and a deserialized copy
	 * keeps the prefix it was built with instead of reading the constant again.
	 */
	String url = UrlConstants.UPLOAD;

	/**
	 * Public helper behind the six picture getters. It prefixes only when StringUtil.isNotBlank
	 * accepts the value, so "w.png" becomes url + "w.png", while null or blank input is returned
	 * as given.
	 */
	public String get(String pic) {

		if (StringUtil.isNotBlank(pic)) {
			pic = url + pic;
		}
		return pic;
	}

}

/*
 * Builds every request and upload address from one host value. Endpoint paths below are relative
 * and are joined to IP, as in UrlConstants.IP + UrlConstants.catselect, while stored image names
 * are joined to UPLOAD. The host is read once when the class initializes, so changing the system
 * property later has no effect.
 */
package com.mm.merchantsmatter.constants;

/**
 * 
 * @description URL utils
 *
 */

public class UrlConstants {

	/**
	 * The one host setting: the JVM system property "merchants.host", with its trailing slash.
	 */
	public static final String HOST = System.getProperty("merchants.host", "https://app1.merchant-api.example/");

	/**
	 * For a host H/, this is H/merchants.php/, and catselect resolves to
	 * H/merchants.php/commodity/cat/catselect. Most paths below are written without a leading
	 * slash because this value already ends in one.
	 */
	public static final String IP = HOST + "merchants.php/";

	/** 上传图片的目录 */
	public static final String UPLOAD = HOST + "public/upload/";

	public static final String regist = "user/login/reg";//  注册
	public static final String login = "user/login/login";//登陆
	public static final String code = "user/login/sendsms";//   手机验证码
	public static final String forgetpwd = "user/login/forgetpwd";//  忘记密码
	public static final String getaboutus = "user/aboutus/getaboutus";//     关于我们
	public static final String authentication = "/user/usercenter/authentication";//     实名认证
	public static final String upduserxy = "user/usercenter/upduserxy";//   用户协议
	public static final String getauthentication = "/user/usercenter/getauthentication";//  查看实名认证
	public static final String shopsetting = "shop/index/shopsetting";//     商家设置
	public static final String bannermod = "shop/index/bannermod";//     修改banner
	public static final String productlist = "commodity/product/productlist";//     商品列表
	/**
	 * FragmentHomeOne posts userid to this endpoint to fill its category list.
	 */
	public static final String catselect = "commodity/cat/catselect";//     商品分类查询
	public static final String mod = "commodity/cat/mod";//     商品分类修改
	public static final String add = "commodity/cat/add";//     商品分类增加
	public static final String catproduct = "commodity/product/catproduct";//     商品查询条件列表
	public static final String addproduct = "commodity/product/add";//     商品选择添加




	public static final String order_list_wwc = "shoporder/order/order_list_wwc";//     待配送 
	public static final String order_list_ywc = "shoporder/order/order_list_ywc";//    已配送 
	public static final String order_list_efh = "shoporder/order/order_list_efh";//   二次点餐 
	public static final String fahuo = "shoporder/order/fahuo";//    配送。

	public static final String addcoupon = "coupon/index/add";//    添加优惠券
	public static final String couponselect = "coupon/index/couponselect";//    查询优惠券

	public static final String noticemod = "notice/index/noticemod";//    公告修改
	public static final String noticeselect = "notice/index/noticeselect";//    公告查询

	public static final String getproduct = "commodity/product/getproduct";//    选择团购商品。


	public static final String addtjgoods = "commodity/recommended/add";//    添加推荐商品。
	public static final String del = "commodity/recommended/del";//   推荐商品删除

	public static final String recselect = "commodity/recommended/recselect";//    首页展示分类商品排序查询
	public static final String modorder = "commodity/recommended/modorder";//   首页展示分类商品排序修改

	/**
	 * FragmentHomeOne posts userid here on every resume. The reply's info.banner is a file name
	 * that it joins to UPLOAD.
	 */
	public static final String getshopsettinginfo = "shop/index/getshopsettinginfo";//     店铺设置信息（含banner）




}

/*
 * Holds mutable static settings shared across the game: the active and default login channel, an
 * OBB check flag, whether payment is allowed and the latest purchase state, the server base
 * address, and the file names of four payment-config properties files.
 */
package com.velvolix.game.common;

/**
 * 程序中常量放在该类
 *
 */
public final class Const {
	
	//当前使用的登录渠道
	public static String CURRONT_REGACCOUNTTYPE = "";

	public static boolean isCheckObb = false;//是否使用obb标识符

	public static boolean isCanPay = true;//是否可以充值

	/**
	 * Starts as Other, and any code may overwrite it, since it is a plain public static field.
	 */
	public static PayState payState = PayState.Other;//充值状态
	//登录渠道标识
	public static String REGACCOUNTTYPE = "360";
	//应用服务器的ip地址,请注意：第三方应用开发时，请将此地址改为第三方应用服务器的公网访问地址。
	public static String SERVER_ADDRESS = "http://203.0.113.10";


    public static String payCofig_Id_NamePropertiesPath = "payCofig_Id_Name.properties";

    public static String payCofig_Id_PayIDPropertiesPath = "payCofig_Id_PayID.properties";
    
	public static String payCofig_Id_NumPropertiesPath = "payCofig_Id_Num.properties";

	public static String payCofig_Id_PricePropertiesPath = "payCofig_Id_Price.properties";
	/**
	 * 关卡道具购买
	 */
	public static enum PayState{
		Faild, // 购买失败
		Success, // 购买成功
		Waiting, // 购买等待
		Other,//其他
	};
	/**
	 * 关卡道具购买
	 */
	public static enum ItemType{
		Level4, // 第四关
		Bom, // 炸弹道具
		Timer, // 时间道具
	};
	
	
}

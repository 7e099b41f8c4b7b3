/*
 * Plain holder of version information, every field a string.
 */
package com.ixvovan.game.bean;

public class LastVersion
{
	public String versionCode;
	public String versionName;
	public String obbVersionCode;
	public String comment;
	public String url;
	public String result;
}

/*
 * Plain holder of a result string and a present id.
 */
package com.ixvovan.game.bean;

public class ResultBean
{
	public String result;
	public String presentId;
}

/*
 * Plain holder of an item's type, id and count, as strings.
 */
package com.ixvovan.game.bean;

public class PresentItemBean
{
	public String itemType;
	public String itemId;
	public String itemCount;
}

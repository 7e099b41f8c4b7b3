/*
 * Public fields for an order's id, its user's id and the result.
 */
package com.velvolix.game.payment;

public class PaymentBean
{
	public String orderId;
	public String userId;
	public String result;
}

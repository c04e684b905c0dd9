/*
 * Holds the game's order id; order o42 prints as "PayOrder o42".
 */
package com.s.plugin.platform.model;

public class PayOrder {

	public final String orderId;

	public PayOrder(String orderId) {
		this.orderId = orderId;
	}

	@Override
	public String toString() {
		return "PayOrder " + orderId;
	}
}

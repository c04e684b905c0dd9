/*
 * Payment details that doPay parses from the game's map.
 */
package com.s.plugin.platform.model;

public class PayInfo {

	public int amount;
	public String productId;
	public String productName;
}

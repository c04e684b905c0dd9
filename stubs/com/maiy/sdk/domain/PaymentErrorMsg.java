// Stand-in for the channel SDK (see MaiySDKManager).
package com.maiy.sdk.domain;

public class PaymentErrorMsg {

	public final String msg;

	public PaymentErrorMsg(String msg) {
		this.msg = msg;
	}
}

// Stand-in for the channel SDK (see MaiySDKManager).
package com.maiy.sdk.domain;

public class LoginErrorMsg {

	public final String msg;

	public LoginErrorMsg(String msg) {
		this.msg = msg;
	}
}

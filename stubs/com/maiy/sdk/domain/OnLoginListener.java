// Stand-in for the channel SDK (see MaiySDKManager).
package com.maiy.sdk.domain;

public interface OnLoginListener {

	void loginSuccess(LogincallBack callBack);

	void loginError(LoginErrorMsg errorMsg);
}

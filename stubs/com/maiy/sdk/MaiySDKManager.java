// Stand-in for the channel's sign-in and billing SDK, which no registry serves. The login takes the
// account in the system property maiy.account; billing answers unpaid unless a test sets it paid.
// Calls are logged under the tag MaiySDK.
package com.maiy.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;

public class MaiySDKManager {

	private static final String TAG = "MaiySDK";
	private static MaiySDKManager instance;
	private static boolean paid;

	private int stateType;

	public static synchronized MaiySDKManager getInstance(Context context) {
		if (instance == null) {
			instance = new MaiySDKManager();
		}
		return instance;
	}

	public static void init(Context context) {
		Log.i(TAG, "init");
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public void showLogin(Activity activity, boolean autoLogin, OnLoginListener listener) {
		String account = System.getProperty("maiy.account", "");
		long now = System.currentTimeMillis() / 1000;
		if (account.isEmpty()) {
			listener.loginError(new LoginErrorMsg("no account was entered"));
		} else {
			listener.loginSuccess(new LogincallBack(account, now, Integer.toHexString((account + now).hashCode())));
		}
	}

	public void showPay(Activity activity, String serverId, String amount, String userId,
			String productId, String productName, String orderId, OnPaymentListener listener) {
		Log.i(TAG, "showPay " + String.join(" ", serverId, amount, userId, productId, productName, orderId));
		if (paid) {
			listener.paymentSuccess(new PaymentCallbackInfo());
		} else {
			listener.paymentError(new PaymentErrorMsg("unpaid"));
		}
	}

	public void setRoleDate(Context context, String serverId, String roleName, String roleLevel,
			String userId, String roleId, String extra) {
		Log.i(TAG, "setRoleDate " + String.join(" ", serverId, roleName, roleLevel, userId, roleId));
	}

	public void showFloatView() {
		stateType = 1;
		Log.i(TAG, "showFloatView");
	}

	public void removeFloatView(int type) {
		stateType = 0;
		Log.i(TAG, "removeFloatView " + type);
	}

	public int getStateType() {
		Log.i(TAG, "getStateType " + stateType);
		return stateType;
	}

	public void recycle() {
		instance = null;
		Log.i(TAG, "recycle");
	}
}

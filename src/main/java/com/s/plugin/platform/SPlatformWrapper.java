/*
 * Adapts the platform base class to an external login and payment SDK, and posts every SDK call
 * onto the UI thread with runOnUiThread. While the SDK is not ready, doLogin sets loginRequested
 * and starts the one-time init, which ends with onSdkReady. Once the SDK is ready, doLogin shows
 * the SDK login. A successful login hands the username, logintime and sign to submitLogin, and a
 * failure goes through notifyLoginFailed. Payment and role reporting read roleInfo and payInfo
 * from the base class. onResume and onStop show and remove the floating view.
 */
package com.s.plugin.platform;

import com.maiy.sdk.MaiySDKManager;
import com.maiy.sdk.domain.LoginErrorMsg;
import com.maiy.sdk.domain.LogincallBack;
import com.maiy.sdk.domain.OnLoginListener;
import com.maiy.sdk.domain.OnPaymentListener;
import com.maiy.sdk.domain.PaymentCallbackInfo;
import com.maiy.sdk.domain.PaymentErrorMsg;
import com.s.plugin.platform.base.PlatformBase;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformErrors;

import java.util.HashMap;
import java.util.Map;

public final class SPlatformWrapper extends PlatformBase {

	/**
	 * Milliseconds of the last accepted login call; the value 0 means none, so the first check
	 * always passes.
	 */
	protected long mLastTimeOfCallDoLoginMethod = 0;

	@Override
	public String getPlatformId() {
		return "9917";
	}

	@Override
	public String getPlatformSDKVersion() {
		return "2.0.4";
	}

	@Override
	protected void initSdk() {
		// The flag is set before posting, so repeated calls queue only one init.
		if (!sdkInitRequested) {
			sdkInitRequested = true;

			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					MaiySDKManager.getInstance(getActivity());
					MaiySDKManager.init(getActivity());
					onSdkReady();
				}
			});
		}
	}

	@Override
	public void doLogin() {
		super.doLogin();

		loginRequested = true;
		if (!sdkReady) {
			initSdk();

		} else {
			// ignore repeated login calls within 2 seconds
			if (System.currentTimeMillis() - mLastTimeOfCallDoLoginMethod > 2000) {
				// The timestamp is taken before the login is shown, so calls that arrive while the
				// dialog is opening still fall inside the window.
				mLastTimeOfCallDoLoginMethod = System.currentTimeMillis();

				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						MaiySDKManager.getInstance(getActivity()).showLogin(
								getActivity(), true, new OnLoginListener() {

									@Override
									public void loginSuccess(LogincallBack callBack) {
										Map<String, String> data = new HashMap<String, String>();
										data.put("username", callBack.username);
										// The login time is turned into a string because the map
										// holds only strings.
										data.put("logintime", callBack.logintime + "");
										data.put("sign", callBack.sign);
										submitLogin(data);

										MaiySDKManager.getInstance(getActivity()).showFloatView();
									}

									@Override
									public void loginError(LoginErrorMsg errorMsg) {
										notifyLoginFailed(
												PlatformErrors.loginError(errorMsg.msg));
									}
								});
					}
				});
			}
		}
	}

	@Override
	public void doAccountSwitch() {
		super.doAccountSwitch();

		// Login state is cleared and the 2-second window reset, so that the switch always shows
		// the login, even right after another login.
		clearLoginState();
		mLastTimeOfCallDoLoginMethod = 0;
		doLogin();
	}

	@Override
	protected void pay(final PayOrder payOrder) {

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The server and user ids come from roleInfo, so setRoleInfo must have filled it
				// in before a payment. The amount is sent as a string.
				MaiySDKManager.getInstance(getActivity()).showPay(getActivity(),
						roleInfo.serverId, payInfo.amount + "",
						roleInfo.userId, payInfo.productId, payInfo.productName,
						payOrder.orderId, new OnPaymentListener() {
							
							@Override
							public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
								onPaySuccess();
							}
							
							@Override
							public void paymentError(PaymentErrorMsg errorMsg) {
								notifyPayFailed(PlatformErrors.payError(errorMsg.msg));
							}
						});
			}
		});
	}

	@Override
	public void setRoleInfo(Map<String, String> roleData) {
		// super runs first so that the roleInfo fields are filled in before the posted runnable
		// reads them.
		super.setRoleInfo(roleData);

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				MaiySDKManager.getInstance(getActivity())
						.setRoleDate(getActivity(), roleInfo.serverId,
								roleInfo.roleName, roleInfo.roleLevel + "",
								roleInfo.userId, roleInfo.roleId,null);
			}
		});
	}

	@Override
	public void doExit() {
		super.doExit();
		// SDK resources are released only after the base exit handling has run.
		releaseSdk();
	}

	@Override
	protected void setSessionState() {
		setState(2);
	}

	@Override
	protected void onStop() {
		super.onStop();

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The floating view is removed using the state type that the same manager reports.
				MaiySDKManager
						.getInstance(getActivity())
						.removeFloatView(
								MaiySDKManager.getInstance(getActivity())
										.getStateType());
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unlike the other SDK calls, recycle runs directly on the calling thread instead of being
		// posted.
		MaiySDKManager.getInstance(getActivity()).recycle();
	}

	@Override
	protected void onResume() {
		super.onResume();

		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// This shows the floating view again after onStop removed it.
				MaiySDKManager.getInstance(getActivity()).showFloatView();
			}
		});
	}
}

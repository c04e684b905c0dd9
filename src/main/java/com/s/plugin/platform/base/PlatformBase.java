/*
 * Connects the game to a channel SDK. init stores the activity and listener, registers lifecycle
 * callbacks on that activity so its resume, stop and destroy reach the onResume, onStop and
 * onDestroy hooks, and then calls the subclass's initSdk. Subclasses implement initSdk, pay and
 * setSessionState, and report back through onSdkReady, submitLogin, notifyLoginFailed,
 * onPaySuccess and notifyPayFailed, which update the shared flags and pass results to the
 * listener. init must run first, because the listener and activity are used without null checks.
 */
package com.s.plugin.platform.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.s.plugin.platform.model.PayInfo;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformErrors;
import com.s.plugin.platform.model.RoleInfo;

import java.util.Map;

/**
 * Base of a channel plug-in: follows the game's activity and hands the results to the game.
 */
public abstract class PlatformBase {

	protected boolean sdkInitRequested;
	protected boolean sdkReady;
	/**
	 * Set by subclasses while a login waits on the SDK; onSdkReady replays the login, and either
	 * login outcome clears the flag.
	 */
	protected boolean loginRequested;

	protected final RoleInfo roleInfo = new RoleInfo();
	protected final PayInfo payInfo = new PayInfo();

	private Activity mActivity;
	private PlatformListener mListener;
	private PayOrder mPayOrder;
	/**
	 * Starts at 0, and clearLoginState (reached from doExit) sets it back to 0; other values come
	 * from subclasses.
	 */
	private int mState;

	private final Application.ActivityLifecycleCallbacks mLifecycle = new Application.ActivityLifecycleCallbacks() {

		@Override
		public void onActivityResumed(Activity activity) {
			onResume();
		}

		@Override
		public void onActivityStopped(Activity activity) {
			onStop();
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			onDestroy();
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityPaused(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	};

	public abstract String getPlatformId();

	public abstract String getPlatformSDKVersion();

	protected abstract void initSdk();

	protected abstract void pay(PayOrder payOrder);

	protected abstract void setSessionState();

	public void init(Activity activity, PlatformListener listener) {
		mActivity = activity;
		mListener = listener;
		activity.registerActivityLifecycleCallbacks(mLifecycle);
		initSdk();
	}

	public Activity getActivity() {
		return mActivity;
	}

	public int getState() {
		return mState;
	}

	protected void setState(int state) {
		mState = state;
	}

	protected void onSdkReady() {
		sdkReady = true;
		// Runs a login that was asked for before the SDK was ready; doLogin is empty here, so the
		// replay does work only in a subclass that overrides it.
		if (loginRequested) {
			doLogin();
		}
	}

	protected void releaseSdk() {
		sdkReady = false;
		sdkInitRequested = false;
	}

	public void doLogin() {
	}

	public void doAccountSwitch() {
	}

	protected void clearLoginState() {
		setState(0);
	}

	protected void submitLogin(Map<String, String> data) {
		loginRequested = false;
		setSessionState();
		mListener.onLoginSuccess(data);
	}

	protected void notifyLoginFailed(PlatformErrors error) {
		loginRequested = false;
		mListener.onLoginFailed(error);
	}

	public void setRoleInfo(Map<String, String> roleData) {
		roleInfo.serverId = roleData.get("serverId");
		roleInfo.roleName = roleData.get("roleName");
		// parseInt throws NumberFormatException on a missing or non-numeric level, after serverId
		// and roleName are already set; "07" gives 7.
		roleInfo.roleLevel = Integer.parseInt(roleData.get("roleLevel"));
		roleInfo.userId = roleData.get("userId");
		roleInfo.roleId = roleData.get("roleId");
	}

	public void doPay(Map<String, String> payData) {
		payInfo.amount = Integer.parseInt(payData.get("amount"));
		payInfo.productId = payData.get("productId");
		payInfo.productName = payData.get("productName");
		// Each call replaces the order, so onPaySuccess reports the order from the latest doPay.
		mPayOrder = new PayOrder(payData.get("orderId"));
		pay(mPayOrder);
	}

	protected void onPaySuccess() {
		mListener.onPaySuccess(mPayOrder);
	}

	protected void notifyPayFailed(PlatformErrors error) {
		mListener.onPayFailed(error);
	}

	public void doExit() {
		clearLoginState();
	}

	protected void onResume() {
	}

	protected void onStop() {
	}

	protected void onDestroy() {
		// Overrides must call super, or the callbacks stay registered on the activity.
		mActivity.unregisterActivityLifecycleCallbacks(mLifecycle);
	}
}

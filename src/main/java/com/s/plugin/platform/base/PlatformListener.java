package com.s.plugin.platform.base;

import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformErrors;

import java.util.Map;

/**
 * Implemented by the game: where the plug-in's results go.
 */
public interface PlatformListener {

	void onLoginSuccess(Map<String, String> data);

	void onLoginFailed(PlatformErrors error);

	void onPaySuccess(PayOrder order);

	void onPayFailed(PlatformErrors error);
}

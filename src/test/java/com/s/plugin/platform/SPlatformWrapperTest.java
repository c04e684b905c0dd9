/*
 * Tests SPlatformWrapper under Robolectric against MaiySDKManager from stubs, whose login reads
 * the maiy.account property and whose billing depends on a static paid flag. Each test gets a new
 * created and started activity and a new wrapper. Listener results are kept as strings in results,
 * and SDK calls are read back from the log lines tagged MaiySDK. setUp picks the account alice and
 * resets the paid flag, which would otherwise carry over between tests.
 */
package com.s.plugin.platform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.maiy.sdk.MaiySDKManager;
import com.s.plugin.platform.base.PlatformListener;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformErrors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SPlatformWrapperTest implements PlatformListener {

	/**
	 * Not resumed, so the lifecycle test's resume is the first one the plug-in sees.
	 */
	private final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create().start();
	private final SPlatformWrapper platform = new SPlatformWrapper();
	private final List<String> results = new ArrayList<String>();

	@Before
	public void setUp() {
		System.setProperty("maiy.account", "alice");
		MaiySDKManager.setPaid(false);
	}

	private void init() {
		platform.init(game.get(), this);
	}

	private static List<String> sdkLog() {
		return ShadowLog.getLogsForTag("MaiySDK").stream().map(item -> item.msg).collect(Collectors.toList());
	}

	private static String lastSdkCall() {
		return sdkLog().get(sdkLog().size() - 1);
	}

	@Test
	public void identityInitOnceThenLoginHandsDataToGameAndShowsFloatView() {
		assertEquals("9917 2.0.4", platform.getPlatformId() + " " + platform.getPlatformSDKVersion());
		init();
		platform.doLogin();
		// Username, then a ten-digit epoch-seconds time starting with 1, then a hex sign.
		assertTrue(results.get(0).matches("alice 1\\d{9} -?[0-9a-f]+"));
		assertEquals(2, platform.getState());
		assertEquals(List.of("init", "showFloatView"), sdkLog());
	}

	@Test
	public void loginErrorReachesGame() {
		System.clearProperty("maiy.account");
		init();
		platform.doLogin();
		assertEquals(List.of("login error: no account was entered"), results);
	}

	@Test
	public void loginAskedBeforeSdkReadyGoesOnWhenReadyAndRepeatsWithin2sAreIgnored() throws Exception {
		// Calling init off the main thread leaves the SDK's readiness pending until the main
		// looper is idled.
		Thread engine = new Thread(this::init);
		engine.start();
		engine.join();
		platform.doLogin();
		assertTrue(results.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		// This call comes within 2 seconds of the last doLogin, so no new result is added.
		platform.doLogin();
		assertEquals(1, results.size());
		// Moves the last call time back past the 2-second window instead of sleeping.
		platform.mLastTimeOfCallDoLoginMethod -= 2001;
		platform.doLogin();
		assertEquals(2, results.size());
	}

	@Test
	public void accountSwitchRightAfterLoginLogsInAgain() {
		init();
		platform.doLogin();
		System.setProperty("maiy.account", "bob");
		platform.doAccountSwitch();
		assertTrue(results.get(1).startsWith("bob "));
	}

	@Test
	public void roleAndPayGoToSdkAndPayReportsUnpaidAndPaid() {
		init();
		// The level "07" is parsed, so the SDK receives 7.
		platform.setRoleInfo(Map.of("serverId", "s1", "roleName", "Hero", "roleLevel", "07", "userId", "u9", "roleId", "r3"));
		assertEquals("setRoleDate s1 Hero 7 u9 r3", lastSdkCall());
		Map<String, String> pay = Map.of("amount", "600", "productId", "gems", "productName", "Gems", "orderId", "o42");
		platform.doPay(pay);
		// The server and user ids come from the role set above; the rest come from the pay map.
		assertEquals("showPay s1 600 u9 gems Gems o42", lastSdkCall());
		MaiySDKManager.setPaid(true);
		platform.doPay(pay);
		assertEquals(List.of("pay error: unpaid", "PayOrder o42"), results);
	}

	@Test
	public void exitReleasesSdkAndNextLoginInitialisesAgain() {
		init();
		platform.doLogin();
		platform.doExit();
		assertEquals(0, platform.getState());
		platform.mLastTimeOfCallDoLoginMethod -= 2001;
		platform.doLogin();
		// doExit released the SDK, so the second login calls init again.
		assertEquals(List.of("init", "showFloatView", "init", "showFloatView"), sdkLog());
	}

	@Test
	public void followsGameActivityLifecycle() {
		init();
		game.resume();
		assertEquals("showFloatView", lastSdkCall());
		game.pause().stop();
		// Pausing logs nothing; stopping removes the float view.
		assertEquals("removeFloatView 1", lastSdkCall());
		game.destroy();
		assertEquals("recycle", lastSdkCall());
	}

	public void onLoginSuccess(Map<String, String> data) {
		results.add(data.get("username") + " " + data.get("logintime") + " " + data.get("sign"));
	}

	public void onLoginFailed(PlatformErrors error) {
		results.add(error.toString());
	}

	public void onPaySuccess(PayOrder order) {
		results.add(order.toString());
	}

	public void onPayFailed(PlatformErrors error) {
		results.add(error.toString());
	}
}

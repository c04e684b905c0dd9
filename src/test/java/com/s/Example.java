/*
 * Runs under Robolectric and plays the game's part: it sets up an activity, drives
 * SPlatformWrapper through init, login, role, payment, account switch and exit, and prints each
 * listener result. It then runs one TaskRunner task on a one-thread pool and drains both the pool
 * and the main looper so that the task's callbacks print.
 */
package com.s;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.s.async.TaskRunner;
import com.s.plugin.platform.SPlatformWrapper;
import com.s.plugin.platform.base.PlatformListener;
import com.s.plugin.platform.model.PayOrder;
import com.s.plugin.platform.model.PlatformErrors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The start: does the game's part for the plug-in, then runs one TaskRunner task. Not a test. */
@RunWith(RobolectricTestRunner.class)
public class Example implements PlatformListener {

	@Test
	public void run() throws Exception {
		// Sends android.util.Log output, such as the SDK's MaiySDK lines, to standard out.
		ShadowLog.stream = System.out;
		// setup() already resumes the activity, so the lifecycle callbacks that init registers
		// miss that first resume.
		ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
		SPlatformWrapper platform = new SPlatformWrapper();
		platform.init(game.get(), this);
		platform.doLogin();
		platform.setRoleInfo(Map.of("serverId", "1", "roleName", "Hero", "roleLevel", "10", "userId", "u1", "roleId", "r1"));
		platform.doPay(Map.of("amount", "6", "productId", "gems60", "productName", "60gems", "orderId", "o1"));
		platform.doAccountSwitch();
		platform.doExit();
		// Stopping and destroying the activity reach the plug-in's onStop and onDestroy hooks.
		game.pause().stop().destroy();

		ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
		new TaskRunner<Integer, Integer, String>() {
			protected void onPreExecute() {
				System.out.println("task: pre-execute");
			}

			protected String doInBackground(Integer... steps) {
				// With execute(3), this publishes 1, 2 and 3 and returns "done 3 steps".
				for (int i = 1; i <= steps[0]; i++) {
					publishProgress(i);
				}
				return "done " + steps[0] + " steps";
			}

			protected void onProgressUpdate(Integer... values) {
				System.out.println("task: progress " + values[0]);
			}

			protected void onPostExecute(String result) {
				System.out.println("task: " + result);
			}

			protected ThreadPoolExecutor getExecutor() {
				return pool;
			}
		}.execute(3);
		// Waiting for the pool and then idling the main looper lets the progress and result
		// callbacks posted there run before the method returns.
		pool.shutdown();
		pool.awaitTermination(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void onLoginSuccess(Map<String, String> data) {
		System.out.println("game: logged in " + data);
	}

	public void onLoginFailed(PlatformErrors error) {
		System.out.println("game: " + error);
	}

	public void onPaySuccess(PayOrder order) {
		System.out.println("game: paid " + order);
	}

	public void onPayFailed(PlatformErrors error) {
		System.out.println("game: " + error);
	}
}

/*
 * Tests TaskRunner under Robolectric: which thread each callback runs on and in what order,
 * cancellation, one-shot execute, a null result when there is no pool, and failing work. Each task
 * records its callbacks into calls, together with the thread they ran on. Its work blocks on the
 * release latch until a test counts it down. The pool is a one-thread executor that keeps the
 * throwable its last job ended with; drain shuts the pool down, waits for it, then idles the main
 * looper so the callbacks posted there run.
 */
package com.s.async;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

	/**
	 * Written from both the pool thread and the main thread.
	 */
	private final List<String> calls = new CopyOnWriteArrayList<String>();
	private final CountDownLatch release = new CountDownLatch(1);
	private Throwable poolError;
	/**
	 * Not final, so a test can set it to null; getExecutor reads the field each time it is called.
	 */
	private ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>()) {
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			poolError = t;
		}
	};

	/** Records each callback and its thread; the work waits for release. */
	private TaskRunner<String, Integer, String> task() {
		return new TaskRunner<String, Integer, String>() {
			protected String doInBackground(String... params) {
				// For execute("a", "b") this publishes 2, which is recorded as "progress [2]
				// main".
				publishProgress(params.length);
				calls.add("work " + params[0] + main());
				try {
					release.await();
				} catch (InterruptedException e) {
					return null;
				}
				// A null first parameter throws NullPointerException here, which the failing-work
				// test depends on.
				return params[0].toUpperCase();
			}

			protected void onPreExecute() {
				calls.add("pre" + main());
			}

			protected void onProgressUpdate(Integer... values) {
				calls.add("progress " + Arrays.toString(values) + main());
			}

			protected void onPostExecute(String result) {
				calls.add("post " + result + main());
			}

			protected void onCancelled() {
				calls.add("cancelled" + main());
			}

			protected ThreadPoolExecutor getExecutor() {
				return pool;
			}
		};
	}

	private static String main() {
		return Looper.myLooper() == Looper.getMainLooper() ? " main" : " pool";
	}

	private void drain() throws InterruptedException {
		pool.shutdown();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void runsPreOnCallerWorkOnPoolProgressAndResultOnMain() throws Exception {
		release.countDown();
		TaskRunner<String, Integer, String> task = task();
		assertSame(task, task.execute("a", "b"));
		drain();
		assertEquals(List.of("pre main", "work a pool", "progress [2] main", "post A main"), calls);
	}

	@Test
	public void cancelCallsOnCancelledInsteadOfOnPostExecute() throws Exception {
		TaskRunner<String, Integer, String> task = task();
		task.execute("x");
		// The work is still blocked on release, which this test never counts down.
		assertTrue(task.cancel(true));
		assertTrue(task.isCancelled());
		drain();
		assertTrue(calls.contains("cancelled main"));
		assertFalse(calls.toString().contains("post"));
	}

	@Test
	public void runsOnlyOnceAndGivesNullWithoutPool() throws Exception {
		TaskRunner<String, Integer, String> task = task();
		task.execute("x");
		assertThrows(IllegalStateException.class, () -> task.execute("x"));
		release.countDown();
		drain();
		assertThrows(IllegalStateException.class, () -> task.execute("x"));
		pool = null;
		assertNull(task().execute("x"));
	}

	@Test
	public void failingWorkSkipsOnPostExecuteAndSurfacesOnPool() throws Exception {
		release.countDown();
		// The cast passes an array holding one null element rather than a null array.
		task().execute((String) null);
		drain();
		assertFalse(calls.toString().contains("post"));
		assertTrue(poolError.getCause() instanceof NullPointerException);
	}
}

/*
 * Runs one background computation on a thread pool that the subclass supplies, and sends progress,
 * the result and cancellation back through one static Handler shared by all instances. A call to
 * execute moves the status from PENDING to RUNNING, calls onPreExecute on the calling thread,
 * stores the params in the worker and submits the FutureTask, whose callable calls doInBackground.
 * When the future completes, done() posts a message, and InternalHandler sends it on to finish,
 * onProgressUpdate or onCancelled. The status never goes back to PENDING, so each instance can be
 * executed only once.
 */
package com.s.async;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 异步任务
 * 
 * !!务用于单次任务，任务执行完毕后不能再次启动!!
 */
public abstract class TaskRunner<Params, Progress, Result> {

	/**
	 * 执行任务
	 */
	protected abstract Result doInBackground(Params... params);

	/**
	 * 任务开始执行前的回调
	 */
	protected void onPreExecute() {
	}

	/**
	 * 任务执行结束后的回调
	 */
	protected void onPostExecute(Result result) {
	}

	/**
	 * 当publishProgress方法被调用时的回调
	 * 
	 * @see #publishProgress(Object...)
	 */
	protected void onProgressUpdate(Progress... values) {
	}

	/**
	 * 获取运行时的线程池
	 * 
	 * 请返回继承自ThreadPoolExecutor类的实例
	 * 
	 * @return
	 *            ThreadPoolExecutor
	 */
	protected abstract ThreadPoolExecutor getExecutor();

	/**
	 * @return True if this task was cancelled before it completed normally
	 * @see #cancel(boolean)
	 */
	public final boolean isCancelled() {
		// Delegates to the FutureTask, so this becomes true only after cancel succeeds.
		return future.isCancelled();
	}

	/**
	 * 任务取消时的回调
	 * 
	 * @see #cancel(boolean)
	 */
	protected void onCancelled() {
	}

	/**
	 * 取消任务
	 * 
	 * @param interrupt
	 *           true if the thread executing this task should be interrupted;otherwise,
	 *           in-progress tasks are allowed to complete
	 * 
	 * @return false if the task cannot be cancelled, typically because it has already
	 *         completed normally; true otherwise
	 */
	public final boolean cancel(boolean interrupt) {
		// A successful cancel completes the future, and its done() then posts the message that
		// leads to onCancelled.
		return future.cancel(interrupt);
	}

	/**
	 * 开始执行任务
	 * 
	 * @param params
	 *           用于传递给<em>doInBackground()</em>方法的参数
	 * 
	 * @return 运行后的当前任务对象，线程池为空时返回null
	 */
	public final TaskRunner<Params, Progress, Result> execute(Params... params) {
		// Any status other than PENDING throws, so a second execute fails even after a normal
		// finish.
		if (status != Status.PENDING) {
			switch (status) {
			case RUNNING:
				throw new IllegalStateException(
						"Cannot execute task: the task is already running.");
			case FINISHED:
				throw new IllegalStateException("Cannot execute task: the task has already been executed "
						+ "(a task can be executed only once)");
			}
		}

		status = Status.RUNNING;
		onPreExecute();
		// The params are stored before the future is handed to the executor, so the worker's
		// call() reads them when it runs.
		worker.params = params;
		ThreadPoolExecutor executor = getExecutor();
		// With a null executor the status stays RUNNING, so the task can never be executed
		// afterwards.
		if (executor != null) {
			executor.execute(future);
			return this;
		}

		return null;
	}

	/**
	 * 更新进度，必须由doInBackground方法内调用
	 * 
	 * @param values
	 *           The progress values to update the UI with.
	 *           
	 * @see #onProgressUpdate(Object...)
	 * @see #doInBackground(Object...)
	 */
	protected final void publishProgress(Progress... values) {
		// The values array is carried in the message, and onProgressUpdate runs on the Handler's
		// thread, not on the pool thread.
		messageHandler.obtainMessage(MESSAGE_POST_PROGRESS,
				new TaskMessage<Progress>(this, values)).sendToTarget();
	}

	/**
	 * 结束任务时的回调方法
	 */
	protected void finish(Result rst) {
		// A cancelled task hands null to onPostExecute instead of its result.
		onPostExecute(isCancelled() ? null : rst);
		status = Status.FINISHED;
	}

	/**
	 * 任务状态
	 */
	public enum Status {
		/**
		 * 等候被执行
		 */
		PENDING,

		/**
		 * 正在执行
		 */
		RUNNING,
		
		/**
		 * 任务执行完毕
		 */
		FINISHED
	}

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_FINISH = 0x3;

	/**
	 * A Handler built without a Looper binds to the Looper of the thread that first loads this
	 * class, so every callback runs on that thread.
	 */
	private static final InternalHandler messageHandler = new InternalHandler();

	private volatile Status status = Status.PENDING;

	private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		@Override
		public Result call() throws Exception {
			return doInBackground(params);
		}
	};

	private final FutureTask<Result> future = new FutureTask<Result>(worker) {
		@Override
		protected void done() {
			Result rst = null;

			try {
				// get() does not block here, because done() runs only after the computation has
				// ended.
				rst = get();

			} catch (InterruptedException e) {
				// After an interrupt, rst stays null and that null is still posted as the result.
				Log.w(getClass().getSimpleName(), e);

			} catch (ExecutionException e) {
				// An exception thrown by doInBackground is rethrown on the pool thread, wrapped
				// with the original cause.
				throw new RuntimeException(
						"An error occured while executing doInBackground()",
						e.getCause());

			} catch (CancellationException cx) {
				messageHandler.obtainMessage(MESSAGE_POST_FINISH,
						new TaskMessage(TaskRunner.this, (Object[]) null)).sendToTarget();
				return;

			} catch (Throwable t) {
				throw new RuntimeException(
						"An error occured while executing doInBackground()", t);
			}

			// Varargs wrap rst in a one-element array, which the handler reads back as data[0].
			messageHandler.obtainMessage(MESSAGE_POST_RESULT,
					new TaskMessage(TaskRunner.this, rst)).sendToTarget();
		}
	};

	private static abstract class WorkerCallable<Params, Result> implements
			Callable<Result> {
		Params[] params;
	}

	private static class TaskMessage<Data> {
		final TaskRunner task;
		final Data[] data;

		TaskMessage(TaskRunner task, Data... args) {
			this.task = task;
			this.data = args;
		}
	}

	private static class InternalHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			TaskMessage taskMessage = (TaskMessage) msg.obj;
			switch (msg.what) {
			case MESSAGE_POST_RESULT:
				taskMessage.task.finish(taskMessage.data[0]);
				break;
			case MESSAGE_POST_PROGRESS:
				taskMessage.task.onProgressUpdate(taskMessage.data);
				break;
			case MESSAGE_POST_FINISH:
				// The message named FINISH is posted only on cancellation, so it leads to
				// onCancelled and not to finish.
				taskMessage.task.onCancelled();
				break;
			}
		}
	}
}

/*
 * Runs tasks on one shared cached pool, which reuses idle threads and creates new ones on demand.
 */
package com.gt.common.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CachedThreadPool {
	private static final ExecutorService executorService = Executors.newCachedThreadPool();

	public static void addTask(Runnable task) {
		executorService.execute(task);
	}
}

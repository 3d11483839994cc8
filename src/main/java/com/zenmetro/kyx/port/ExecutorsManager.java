/*
 * Lazily made singleton around one cached thread pool, which starts threads as tasks arrive and
 * reuses idle ones. execute hands the runnable on without waiting for it.
 */
package com.zenmetro.kyx.port;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One background pool shared by the response parsers.
 */
public class ExecutorsManager {
	private static ExecutorsManager instance = null;
	private ExecutorService pool = Executors.newCachedThreadPool();

	public static synchronized ExecutorsManager getInstance() {
		if (instance == null) {
			instance = new ExecutorsManager();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}

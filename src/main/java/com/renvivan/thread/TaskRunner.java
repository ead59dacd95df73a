/*
 * Runs submitted tasks one at a time, in order, on a single shared background thread.
 */
package com.renvivan.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskRunner {
	private static ExecutorService executor=Executors.newSingleThreadExecutor();
	
	public static void execute(Runnable task){
		executor.execute(task);
	}
}

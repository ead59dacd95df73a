/*
 * Eagerly created singleton with its own single-thread executor, so its tasks run one at a time,
 * in submission order, apart from TaskRunner's thread.
 */
package com.renvivan.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WorkExecutor {
	private static WorkExecutor instance=new WorkExecutor();
	private ExecutorService executor;
	private WorkExecutor(){
		executor=Executors.newSingleThreadExecutor();
	}
	public static WorkExecutor getInstance(){
		return instance;
	}
	
	public void execute(Runnable task){
		executor.execute(task);
	}
}

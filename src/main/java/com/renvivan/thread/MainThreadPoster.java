/*
 * Lazily created singleton holding a Handler on the main looper; post queues a Runnable to run on
 * the main thread in posting order.
 */
package com.renvivan.thread;

import android.os.Handler;
import android.os.Looper;

public class MainThreadPoster {
	private Handler handler;
	
	private MainThreadPoster(){
		handler=new Handler(Looper.getMainLooper());
	}
	
	public static MainThreadPoster getInstance(){
		return InstanceHolder.instance;
	}
	
	public void post(Runnable task){
		handler.post(task);
	}

	private static class InstanceHolder{
		private static MainThreadPoster instance=new MainThreadPoster();
	}
}

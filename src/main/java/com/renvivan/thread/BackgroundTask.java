/*
 * Runs doInBackground on the thread that calls run, then posts onPostExecute with its result to
 * the main thread.
 */
package com.renvivan.thread;

public abstract class BackgroundTask<T> implements Runnable{
	public BackgroundTask(){
		
	}
	
	public abstract T doInBackground();
	
	@Override
	public void run() {
		final T result=doInBackground();
		MainThreadPoster.getInstance().post(new Runnable(){
			@Override
			public void run() {
				onPostExecute(result);
			}});
		
	}
	
	public abstract void onPostExecute(T result);
}

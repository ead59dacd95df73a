/*
 * Routes integer-coded messages to callbacks registered per activity. Each send copies the message
 * and queues a Runnable on a Handler bound to a private HandlerThread. When that Runnable runs,
 * dispatchMessage hands each background callback for the code to a four-thread pool and each UI
 * callback to its activity's runOnUiThread, skipping finishing activities. Registrations are keyed
 * by code, then by activity, and are read and changed only under the static lock. release clears
 * them, stops both threads and drops the singleton.
 */
package com.renvivan.thread;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageDispatcher {
    private final static String TAG="d";
    public static interface UiCallback {
        public void onMessage(Message msg);
    }
    public static interface BackgroundCallback {
        public void onMessage(Message msg);
    } 

	private static MessageDispatcher instance;
	private ExecutorService executor;
	/**
	 * Static so release can synchronize on it while instance is being torn down.
	 */
	private final static Object lock=new Object();
	private HandlerThread handlerThread;
	/**
	 * Created on first send from the HandlerThread's looper and reset by shutdown, so a new
	 * instance after release binds to its own thread.
	 */
	private static Handler sendHandler;
	private static final int THREAD_POOL_SIZE=4;
	//per message what: activity -> [background callback, ui callback]
	private SparseArray<Map<Activity, List<Object>>> callbacks;
	private MessageDispatcher() {
		executor=Executors.newFixedThreadPool(THREAD_POOL_SIZE);
		callbacks=new SparseArray<Map<Activity,List<Object>>>();
		handlerThread=new HandlerThread("Handler Thread");
		handlerThread.start();
	}
	
	private void dispatchMessage(final Message msg){
		synchronized (lock) {
			if(callbacks==null)return;
			if(callbacks.size()==0)return;
			
			Map<Activity,List<Object>> actiCallbacks=callbacks.get(msg.what);
			if(actiCallbacks!=null){
				Set<Activity> keySet=actiCallbacks.keySet();	
				for(final Activity acti:keySet){
					List<Object> boundCallbacks=actiCallbacks.get(acti);
					// Registration always stores exactly two slots, so both get calls are in
					// range; either slot may be null.
					final BackgroundCallback backgroundCallback=(BackgroundCallback)boundCallbacks.get(0);
					final UiCallback uiCallback=(UiCallback)boundCallbacks.get(1);
					//background
					if(backgroundCallback!=null){
						// A null activity key, as left by addCallback(what, bgCallback), still
						// gets its background callback; a finishing activity does not.
						if(acti==null || (acti!=null && !acti.isFinishing())){
							executor.submit(new Runnable(){
								@Override
								public void run() {
									backgroundCallback.onMessage(msg);
								}
							});
						}
					}
					//ui
					if(uiCallback!=null && acti!=null && !acti.isFinishing()){
						acti.runOnUiThread(new Runnable() {	
							@Override
							public void run() {
								uiCallback.onMessage(msg);
							}
						});
					}
				}
			}		
		}
	}

    /**
     * executor.shutdown lets already submitted callbacks finish but accepts no new ones; quitting
     * the HandlerThread discards messages still queued, and a null handlerThread makes later sends
     * on this instance return false.
     */
    private void shutdown() {
    	executor.shutdown();
    	handlerThread.quit();
    	handlerThread=null;
    	sendHandler=null;
    }
    
    public boolean sendWhatDelayed(int what,long delayTimeMs){
    	Message msg=Message.obtain();
    	msg.what=what;
    	return sendDelayed(msg,delayTimeMs);
    }
    
    public boolean sendWhat(int what){
    	return sendWhatDelayed(what,0);
    }
    
    public boolean sendWhatAtTime(int what,long timeMs){
    	Message msg=Message.obtain();
    	msg.what=what;
    	return sendAtTime(msg,timeMs);
    }
    
    public boolean sendDelayed(Message msg,long delayTimeMs){
    	// Negative delays are clamped, e.g. -500 ms becomes a send at the current uptime; times
    	// use the SystemClock.uptimeMillis base.
    	delayTimeMs=delayTimeMs<0?0:delayTimeMs;
    	long timeMs=SystemClock.uptimeMillis()+delayTimeMs;
		return sendAtTime(msg,timeMs);
    }
    
    /**
     * Queues at the front, so this message dispatches before every message already waiting, unlike
     * the other sends, which order by time.
     */
    public boolean sendToFront(final Message msg){
    	if(msg==null)return false;
    	if(handlerThread==null)return false;
		if(sendHandler==null){
			if(handlerThread.getLooper()==null)return false;
			sendHandler=new Handler(handlerThread.getLooper());
		}
		//trick to get a copy of what passed in
		final Message copy=Message.obtain(msg);
		// The queued message carries a Runnable, so the Handler runs it instead of handleMessage;
		// what, args and obj are copied onto it so the cancel methods can match it while it waits.
		Message copiedMsg=Message.obtain(sendHandler, new Runnable(){
			public void run(){
				dispatchMessage(copy);
			}
		});
		copiedMsg.what=msg.what;
		copiedMsg.arg1=msg.arg1;
		copiedMsg.arg2=msg.arg2;
		copiedMsg.obj=msg.obj;
		copiedMsg.replyTo=msg.replyTo;
		if(msg.getData()!=null){
			// Copied so changes the caller makes to its own Bundle after sending do not alter the
			// queued data.
			copiedMsg.setData(new Bundle(msg.getData()));
		}
		return sendHandler.sendMessageAtFrontOfQueue(copiedMsg);
    }
   
    public boolean sendWithData(int what,Bundle bundle){
    	Message msg=Message.obtain();
    	msg.what=what;
    	msg.setData(bundle);
		return sendNow(msg);
    }
    
    public boolean sendNow(Message msg){
		return sendDelayed(msg,0);
    }
    
    public boolean sendAtTime(final Message msg,long timeMs){
    	return sendAtTimeWithObj(msg,null,timeMs);
    }

    /**
     * obj replaces msg.obj on both copies; sendAtTime passes null, so sends through sendAtTime,
     * sendDelayed, sendNow, sendWhat or sendWithData arrive with obj null.
     */
    public boolean sendAtTimeWithObj(final Message msg,Object obj,long timeMs){
    	if(msg==null)return false;
    	if(handlerThread==null)return false;
		if(sendHandler==null){
			if(handlerThread.getLooper()==null)return false;
			sendHandler=new Handler(handlerThread.getLooper());
		}
		//trick to get a copy of what passed in
		final Message copy=Message.obtain(msg);
		copy.obj=obj;
		Message copiedMsg=Message.obtain(sendHandler, new Runnable(){
			public void run(){
				dispatchMessage(copy);
			}
		});
		copiedMsg.what=msg.what;
		copiedMsg.arg1=msg.arg1;
		copiedMsg.arg2=msg.arg2;
		copiedMsg.obj=obj;
		copiedMsg.replyTo=msg.replyTo;
		if(msg.getData()!=null){
			copiedMsg.setData(new Bundle(msg.getData()));
		}
		return sendHandler.sendMessageAtTime(copiedMsg, timeMs);
    }
    
    public static synchronized MessageDispatcher getInstance(){
        if(instance==null){
            instance = new MessageDispatcher();
        }
        return instance;
    }

    public boolean cancelMessagesWithObj(int what,Object obj){
    	// Only messages still queued can be removed; obj is matched by identity against the obj
    	// given at send time, and false is returned before the first send.
    	if(sendHandler!=null && sendHandler.hasMessages(what, obj)){
    		sendHandler.removeMessages(what, obj);
    		return true;
    	}
    	return false;
    }
    public boolean cancelMessages(int what){
    	if(sendHandler!=null && sendHandler.hasMessages(what)){
    		sendHandler.removeMessages(what);
    		return true;
    	}
    	return false;
    }
    
    /**
     * Clears the callbacks under lock first, then shuts the threads down, so an in-flight
     * dispatchMessage finishes handing work off before the pool stops, and later ones see null.
     */
    public static void release(){
        MessageDispatcher current=instance;
        if(current!=null){
            synchronized(lock){
            	instance.callbacks.clear();
            	instance.callbacks=null;
            }
            current.shutdown();
            // Cleared last, so a later getInstance builds a new dispatcher with fresh threads.
            instance=null;
        }
    }


    public void addCallback(int what, BackgroundCallback bgCallback) {
        addCallback(what, null, bgCallback);
    }
    public void addCallback(int what, Activity acti, BackgroundCallback bgCallback) {
        addCallbacks(what, acti, bgCallback, null);
    }
    public void addCallback(int what, Activity acti, UiCallback uiCallback) {
        addCallbacks(what, acti, null, uiCallback);
    }
    
	public void addCallbacks(int what, Activity acti, BackgroundCallback bgCallback, UiCallback uiCallback) {
    	List<Object> boundCallbacks=new ArrayList<Object>();
    	synchronized(lock){
    	Map<Activity,List<Object>> actiCallbacks=callbacks.get(what);
    	//boundCallbacks is a 2-object list: background callback, ui callback
    	if(boundCallbacks.add(bgCallback)&&boundCallbacks.add(uiCallback)){
        		if(actiCallbacks==null){
        			actiCallbacks=new HashMap<Activity,List<Object>>();
        		}
        		// put replaces an earlier registration for the same activity and code, e.g.
        		// addCallback(5, a, bg) then addCallback(5, a, ui) leaves only ui for a under 5.
        		actiCallbacks.put(acti, boundCallbacks);
        		callbacks.put(what, actiCallbacks);
		}    	
    	}
    }
    
    /**
     * Does nothing once release has cleared instance; otherwise drops the registrations of
     * finishing activities.
     */
    public void cleanup(){
    	if(instance==null)return;
        removeFinishedActivities();
    }

    private void removeFinishedActivities(){
    	synchronized(lock){
			for(int i=0;i<callbacks.size();i++){
    			int key=callbacks.keyAt(i);
    			Map<Activity,List<Object>> entry=callbacks.get(key);
    			if(entry!=null){
    				List<Activity> activitiesToDelete=new ArrayList<Activity>();
    				Set<Activity> keySet=entry.keySet();
    				for(Activity acti:keySet){
    					// Null activity keys are never removed here.
    					if(acti!=null && acti.isFinishing()){
    						activitiesToDelete.add(acti);
    					}
    				}
    				if(activitiesToDelete.size()!=0){
    					for(int j=0;j<activitiesToDelete.size();j++){
    						entry.remove(activitiesToDelete.get(j));
    					}
    				}

    				if(entry!=null && entry.size()==0){
    					callbacks.remove(key);
    					// Removing shifts later keys down one slot, so i steps back to revisit
    					// that slot.
    					i--;
    				}
        		}
    		}
    	}
    }
    
    /**
     * Removes the activity's registration under every code, comparing by equals, and drops any
     * code left with no registrations.
     */
    public void removeActivity(Activity actiToRemove){
    	synchronized(lock){
    		for(int i=0;i<callbacks.size();i++){
    			int key=callbacks.keyAt(i);
    			Map<Activity,List<Object>> entry=callbacks.get(key);
    			if(entry!=null){
    				List<Activity> fillList=new ArrayList<Activity>();
    				if(actiToRemove!=null){
	    				for(Activity acti:entry.keySet()){
	    					if(acti!=null && acti.equals(actiToRemove)){
	    						fillList.add(acti);
	    					}
	    				}
    				}else{
    					//if acti is null, it removes the callbacks with that activity
    					fillList.add(actiToRemove);
    				}
    				for(int j=0;j<fillList.size();j++){
    					entry.remove(fillList.get(j));
    				}
    				if(entry==null || entry.size()==0){
    					callbacks.remove(key);
    					i--;
    				}
    			}else{
    				callbacks.remove(key);
    				i--;
    			}
    		}
    	}
    }
    
    /**
     * Like removeActivity, but only the entry for code what changes; the loop scans every key to
     * find it.
     */
    public void removeActivityCallbacks(Activity actiToRemove,int what){
    	synchronized(lock){
    		for(int j=0;j<callbacks.size();j++){
    			int key=callbacks.keyAt(j);
    			if(key==what){
	    			Map<Activity,List<Object>> entry=callbacks.get(what);
	    			if(entry!=null){
	    				List<Activity> fillList=new ArrayList<Activity>();
	    				if(actiToRemove!=null){
		    				for(Activity acti:entry.keySet()){
		    					if(acti!=null && acti.equals(actiToRemove)){
		    						fillList.add(acti);
		    					}
		    				}
	    				}else{
	    					//if acti is null, it removes the callbacks with that activity
	    					fillList.add(actiToRemove);
	    				}
	    				for(int k=0;k<fillList.size();k++){
	    					entry.remove(fillList.get(k));
	    				}
	    				if(entry==null || entry.size()==0){
	    					callbacks.remove(what);
	    					j--;
	    				}
	    			}else{
	    				callbacks.remove(what);
	    				j--;
	    			}
    			}
    		}
    	}
    }
}

/*
 * Lazily creates one shared Gson under double-checked locking and hands it out from getGson.
 */
package com.renvivan.util3;

import com.google.gson.Gson;

public class GsonHolder {
	private Gson gson;
	private static GsonHolder instance;
	private GsonHolder() {
		gson = new Gson();
	}
	
	public static Gson getGson() {
		if (instance == null) {
			synchronized (GsonHolder.class) {
				if (instance == null) {
					instance = new GsonHolder();
				}
			}
		}
		return instance.gson;
	}
}

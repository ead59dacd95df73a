package com.renvivan.util;

/**
 * Flag that is claimed by testAndSet() and released again when run.
 */

public class RunOnceGuard implements Runnable{

	private boolean claimed=false;

	// Returns true if already claimed; otherwise claims it and returns false.
	public boolean testAndSet(){
		if(claimed)return true;
		claimed=true;
		return false;
	}

	@Override
	public void run() {
		// Releases the claim so the next testAndSet() returns false again; usable as a posted
		// Runnable.
		claimed=false;
	}
}
